package com.ixdebex.bookworm;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.ixdebex.bookworm.engine.world.WordBoard;
import com.ixdebex.bookworm.engine.world.overlay.AdController;
import com.ixdebex.bookworm.inputs.InputDetection;
import com.ixdebex.bookworm.screens.PlayScreen;
import java.io.File;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;

/**
 * Runs the real game (BookwormGame → PlayScreen → ...) on the headless backend: GL is a mock whose
 * shaders compile and whose textures get a handle that dispose clears, the screen has the size under
 * test, frames are driven by the test at 30 per second, and touches go through InputDetection as the
 * desktop backend hands them in. Prefs live in target/test-home (set by the pom).
 */
public abstract class GameHarness {
  /** A headless application whose loop the test drives itself. */
  static class TestApp extends HeadlessApplication {
    TestApp() {
      super(new ApplicationAdapter() {}, new HeadlessApplicationConfiguration());
    }

    @Override
    protected void mainLoop() {}

    boolean exited() {
      return !running;
    }
  }

  protected TestApp app;
  protected BookwormGame game;
  protected PlayScreen screen;
  protected AdController platform = mock(AdController.class);
  protected PlayScreen.LeaderboardHandler leaderboard = mock(PlayScreen.LeaderboardHandler.class);
  /** The game's sounds by file name, and its music, as mocks that record what is played. */
  protected final Map<String, Sound> sounds = new ConcurrentHashMap<>();
  protected final Music music = mock(Music.class);
  private int pointerX, pointerY, width, height;

  protected static void clearPrefs() {
    new File(System.getProperty("user.home"), ".prefs/game.prefs").delete();
  }

  /** Starts the game on a screen of the given size, as the launcher does. */
  protected void start(int width, int height) {
    this.width = width;
    this.height = height;
    app = new TestApp();
    GL20 gl = mock(GL20.class);
    when(gl.glCreateShader(anyInt())).thenReturn(1);
    when(gl.glCreateProgram()).thenReturn(1);
    when(gl.glGenTexture()).thenReturn(1);
    doAnswer(i -> status(i.getArgument(1), i.getArgument(2)))
        .when(gl).glGetShaderiv(anyInt(), anyInt(), any());
    doAnswer(i -> status(i.getArgument(1), i.getArgument(2)))
        .when(gl).glGetProgramiv(anyInt(), anyInt(), any());
    Gdx.gl = Gdx.gl20 = gl;
    Graphics graphics = mock(Graphics.class);
    when(graphics.getWidth()).thenAnswer(i -> this.width);
    when(graphics.getHeight()).thenAnswer(i -> this.height);
    when(graphics.getBackBufferWidth()).thenAnswer(i -> this.width);
    when(graphics.getBackBufferHeight()).thenAnswer(i -> this.height);
    when(graphics.getDeltaTime()).thenReturn(1 / 30f);
    Gdx.graphics = graphics;
    Input input = mock(Input.class);
    when(input.getX()).thenAnswer(i -> pointerX);
    when(input.getY()).thenAnswer(i -> pointerY);
    Gdx.input = input;
    Audio audio = mock(Audio.class);
    when(audio.newSound(any())).thenAnswer(i -> {
      Sound sound = mock(Sound.class);
      sounds.put(((FileHandle) i.getArgument(0)).name(), sound);
      return sound;
    });
    when(audio.newMusic(any())).thenReturn(music);
    Gdx.audio = audio;
    when(platform.isReady()).thenReturn(true);
    BookwormGame.gameName = "test";
    game = new BookwormGame(platform, leaderboard);
    game.create();
    game.resize(width, height);
    screen = (PlayScreen) game.getScreen();
  }

  private static Object status(int pname, IntBuffer params) {
    params.put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
    return null;
  }

  protected WordBoard board() {
    return screen.getGameHost().getWorld();
  }

  protected void frames(int count) {
    for (int i = 0; i < count; i++) {
      game.render();
      app.executeRunnables();
    }
  }

  /** Runs frames until the condition holds, failing after the given number of seconds. */
  protected void until(BooleanSupplier condition, float seconds) {
    for (int i = 0; i < seconds * 30; i++) {
      if (condition.getAsBoolean()) return;
      frames(1);
      try {
        Thread.sleep(2);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
    if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
  }

  /** From the start to the enabled main menu, past the 2 s splash and the word load. */
  protected void startToMenu(int width, int height) {
    start(width, height);
    until(() -> screen.getOverlay() != null && screen.getOverlay().isEnabled(), 10);
    frames(20);
  }

  /** From the start, through Play, to a board settled and ready for input. */
  protected void startToBoard() {
    startToMenu(720, 1280);
    playToBoard();
  }

  /** Play from the menu until the board is settled and ready for input. */
  protected void playToBoard() {
    tap(screen.getOverlay().getPlayButton());
    until(() -> WordBoard.getBoardFull() && InputDetection.introShown && !screen.isTransitioning(), 20);
  }

  /** Presses and releases at a point in world units, one frame each, through the InputProcessor. */
  protected void tap(float x, float y) {
    pointerX = Math.round(x * 100);
    pointerY = Math.round(height - y * 100);
    screen.getInputDetection().touchDown(pointerX, pointerY, 0, 0);
    frames(1);
    screen.getInputDetection().touchUp(pointerX, pointerY, 0, 0);
    frames(1);
  }

  protected void tap(Sprite sprite) {
    Rectangle r = sprite.getBoundingRectangle();
    tap(r.x + r.width / 2, r.y + r.height / 2);
  }

  /** The text of the first label on a stage. */
  protected static String text(Stage stage) {
    return firstLabel(stage.getRoot()).getText().toString();
  }

  protected static Label firstLabel(Actor actor) {
    if (actor instanceof Label)
      return (Label) actor;
    if (actor instanceof Group)
      for (Actor child : ((Group) actor).getChildren()) {
        Label label = firstLabel(child);
        if (label != null) return label;
      }
    return null;
  }

  protected void pressBack() {
    screen.getInputDetection().keyDown(Input.Keys.BACK);
    frames(1);
  }

  @AfterEach
  void stopGame() {
    if (game != null && game.getScreen() != null) game.dispose();
    game = null;
  }
}
