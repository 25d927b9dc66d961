/*
 * Runs one libGDX screen that moves between an intro scene, a menu overlay and the game renderer,
 * and draws a modal dialog and a full-screen fade on top of them. The constructor builds the
 * camera, a 7.2-wide stretch viewport and the intro. initialize() must run next to create the
 * sound manager, menu, game renderer, input handler and sprites before render() leaves the intro
 * or any dialog or transition is used. Each frame, render() draws the active part and then, while
 * input is enabled, handles a deferred pause, one queued touch, the back key and a pending word
 * refresh. dispose() waits for the word-loading thread before releasing everything.
 */
package com.ixdebex.bookworm.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ixdebex.bookworm.BookwormGame;
import com.ixdebex.bookworm.engine.world.overlay.GamePrefs;
import com.ixdebex.bookworm.engine.world.overlay.ScoreBoard;
import com.ixdebex.bookworm.engine.world.overlay.SoundManager;
import com.ixdebex.bookworm.inputs.InputDetection;
import com.ixdebex.bookworm.menu.GameRenderer;
import com.ixdebex.bookworm.menu.MainMenu;
import com.ixdebex.bookworm.screens.bustintro.WordBustSplash;
import com.ixdebex.bookworm.screens.bustintro.api.Scene;

public class PlayScreen implements Screen {
  private BookwormGame game;
  private OrthographicCamera camera;

  private Viewport viewport;

  private Scene introScreen;
  private MainMenu overlay;
  private GameRenderer gameHost;
  private InputDetection inputDetection;
  /**
   * Created once in initialize() and passed to the menu, game renderer and input handler, so all
   * three share one sound state.
   */
  private SoundManager worldState;

  private Texture dialogTexture;
  private Texture fadeTexture;
  private Texture yesButtonTexture;
  private Texture noButtonTexture;
  private Texture resumeButtonTexture;
  private Texture blackTexture;

  /**
   * Invoked by renderTransition() at full fade opacity for TO_GAME and TO_MAIN; it does nothing
   * when worldData is null.
   */
  public RunnableAction pauseAction =
      Actions.run(
          new Runnable() {
            @Override
            public void run() {
              if (game.worldData != null) {
                game.worldData.setAdTimer(ScoreBoard.highScore);
              }
            }
          });
  /**
   * Run from initialize() only on the first launch, when GamePrefs reports not installed, and
   * skipped while the banner is visible.
   */
  public RunnableAction resumeAction =
      Actions.run(
          new Runnable() {
            @Override
            public void run() {
              if (game.worldData != null && !game.worldData.isBannerVisible()) {
                game.worldData.onRewardEarned();
              }
            }
          });

  public RunnableAction quitAction =
      Actions.run(
          new Runnable() {
            @Override
            public void run() {
              if (game.worldData != null) {
                game.worldData.loadRewardedVideo();
              }
            }
          });

  /** The platform's leaderboard, handed in by the launcher. */
  public interface LeaderboardHandler {
    void open();
  }

  public LeaderboardHandler leaderboardHandler;

  /**
   * TO_GAME starts the game and resumes sound; TO_MAIN runs pauseAction, ends the game, slides the
   * menu in and pauses sound; TO_MAIN_FR_GO only slides the menu in and stops sounds.
   */
  public enum ENTER_MODE {
    TO_MAIN,
    TO_GAME,
    TO_MAIN_FR_GO
  }

  private ENTER_MODE enterMode;

  private Sprite resumeSprite;
  private Sprite yesSprite;
  private Sprite noSprite;
  private Sprite fadeSprite;

  /**
   * Mirrors the last showDialog() argument; renderDialog() draws only when both this and
   * overlayActive are true.
   */
  private boolean dialogShown;
  private boolean overlayActive;
  private boolean screenshotPending;
  private boolean transitioning;
  private boolean fadingIn;
  private boolean inputEnabled;

  // Pause dialog to be shown after the next game frame has been rendered.
  private boolean pendingPauseDialog;
  // Set by pause(); handled on the next rendered frame.
  private boolean pausePending;

  /**
   * Built in initialize() but not started; startLoading() starts it, and a Thread can be started
   * only once, so a second call throws IllegalThreadStateException.
   */
  private Thread loadThread;

  /**
   * Fade alpha, clamped to the range 0 to 1 by renderTransition().
   */
  private float transitionProgress;

  public PlayScreen(BookwormGame game) {
    this.game = game;
    camera = new OrthographicCamera();

    // The world is 7.2 units wide and screen height divided by 100 tall, so a 1280-pixel-high
    // screen gives 12.8 units; centring the camera puts world (0,0) at the bottom-left corner.
    viewport = new StretchViewport(7.2f, BookwormGame.world.getScreenHeight() / 100f, camera);
    camera.position.set(viewport.getWorldWidth() / 2f, viewport.getWorldHeight() / 2f, 0);
    introScreen = new WordBustSplash(game, this);
    introScreen.setActive(true);
  }

  /**
   * Turning the overlay on calls into worldState, so initialize() must have run first.
   */
  public void setOverlayActive(boolean overlayActive) {
    this.overlayActive = overlayActive;

    if (overlayActive) {
      worldState.stopSounds();
    }
  }

  /**
   * Opening loads the dialog texture and the button textures for the given window; closing
   * disposes them. The close call must pass the same window kind as the open call, because that
   * kind decides which button textures are disposed.
   */
  public void showDialog(
      boolean showDialog, String assetPath, InputDetection.WINDOW_FOCUSED focusedWindow) {
    if (showDialog) {
      setOverlayActive(true);

      InputDetection.focusedWindow = focusedWindow;

      // A new texture is created on each open and disposed only by the matching close, so opens
      // and closes must alternate.
      dialogTexture = new Texture(Gdx.files.internal(assetPath), true);
      dialogTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

      if (focusedWindow == InputDetection.WINDOW_FOCUSED.PAUSE_DIALOG) {
        if (BookwormGame.gameName != null) {
          // worldData is used here without a null check; only the gameName guard protects this
          // path.
          if (game.worldData.isRewardedReady()) {
            getGame().worldData.onPause();
          }
        }

        System.out.println("SHOW NATIVE AD");
        worldState.pauseMusic();
      }

      if (focusedWindow == InputDetection.WINDOW_FOCUSED.PAUSE_DIALOG
          || focusedWindow == InputDetection.WINDOW_FOCUSED.COUNT_DIALOG) {
        resumeButtonTexture = new Texture(Gdx.files.internal("images//option-resume-button.png"), true);
        resumeButtonTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

        // The y value is (-(1280 - h) / 2 + 475) / 100 for screen height h: 1280 gives 4.75 and
        // 1120 gives 3.95. The button therefore shifts by half the height difference, the same
        // shift used for the dialog art.
        resumeSprite.setBounds(
            2.4f, (-((1280 - BookwormGame.world.getScreenHeight()) / 2) + 475) / 100f, 2.38f, 0.5f);
        resumeSprite.setRegion(resumeButtonTexture);
      } else {
        yesButtonTexture = new Texture(Gdx.files.internal("images//option-yes-button.png"), true);
        yesButtonTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

        // Yes spans x 1.95 to 3.44 and no spans 3.75 to 5.24, leaving a 0.31 gap between them on
        // the 7.2-wide world.
        yesSprite.setBounds(
            1.95f, (-((1280 - BookwormGame.world.getScreenHeight()) / 2) + 475) / 100f, 1.49f, 0.5f);
        yesSprite.setRegion(yesButtonTexture);

        noButtonTexture = new Texture(Gdx.files.internal("images//option-no-button.png"), true);
        noButtonTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

        noSprite.setBounds(
            3.75f, (-((1280 - BookwormGame.world.getScreenHeight()) / 2) + 475) / 100f, 1.49f, 0.5f);
        noSprite.setRegion(noButtonTexture);
      }
    } else {
      setOverlayActive(false);
      dialogTexture.dispose();

      if (focusedWindow == InputDetection.WINDOW_FOCUSED.PAUSE_DIALOG
          || focusedWindow == InputDetection.WINDOW_FOCUSED.COUNT_DIALOG) {
        resumeButtonTexture.dispose();
      } else {
        noButtonTexture.dispose();
        yesButtonTexture.dispose();
      }

      // Closing an exit dialog returns focus to the menu; every other dialog returns focus to the
      // game.
      if (focusedWindow == InputDetection.WINDOW_FOCUSED.EXIT_DIALOG) {
        InputDetection.focusedWindow = InputDetection.WINDOW_FOCUSED.MAIN;
      } else {
        InputDetection.focusedWindow = InputDetection.WINDOW_FOCUSED.GAME;
      }
    }

    dialogShown = showDialog;
  }

  /**
   * Only arms the fade; renderTransition() advances it on each frame while transitioning is true.
   */
  public void startTransition(ENTER_MODE mode) {
    this.enterMode = mode;
    transitioning = true;
    transitionProgress = 0;
    fadingIn = true;
  }

  public void startLoading() {
    loadThread.start();
  }

  /**
   * Cancels a fade without running the selected mode's switch.
   */
  public void resetTransition() {
    enterMode = null;
    transitioning = false;
    transitionProgress = 0;
    fadingIn = false;
  }

  /**
   * Blocks the caller until loadTask finishes. The thread is nulled even after an interrupt, so
   * later calls return at once and startLoading() has nothing to start.
   */
  public void awaitLoading() {
    if (loadThread != null) {
      try {
        loadThread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      } finally {
        loadThread = null;
      }
    }
  }

  /**
   * render() calls this first on each frame, so the shared batch starts from this camera's matrix.
   */
  public void applyCamera(float delta) {
    camera.update();
    game.getBatch().setProjectionMatrix(camera.combined);
  }

  /**
   * Reapplies the size that resize() last stored in the BookwormGame statics.
   */
  public void resizeViewport() {
    viewport.update(BookwormGame.lastWidth, BookwormGame.lastHeight);
  }

  /**
   * Runs on loadThread, so word loading happens off the render thread and must finish before
   * gameHost is disposed.
   */
  private final Runnable loadTask =
      new Runnable() {
        @Override
        public void run() {
          gameHost.getWorld().loadWords();
        }
      };

  @Override
  public void render(float delta) {
    applyCamera(delta);

    Gdx.gl.glClearColor(0f, 0f, 0f, 1);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    // While the intro is active, the menu, game, dialog and fade are all skipped, but the input
    // block below still runs if enabled.
    if (introScreen.isActive()) {
      introScreen.update(delta);
    } else {
      // The menu takes priority; the game renders only when the menu is disabled.
      if (overlay.isEnabled()) {
        overlay.render(delta);
      } else if (gameHost.isShowing()) {
        gameHost.render(delta);

        // A deferred pause opens only after a game frame has been drawn, and the flag is cleared
        // at once so it fires only once.
        if (pendingPauseDialog) {
          showDialog(
              true, "images//option-pause.png", InputDetection.WINDOW_FOCUSED.PAUSE_DIALOG);
          pendingPauseDialog = false;
        }
      }

      // The dialog draws after the scene and the fade draws last, so a running fade also darkens
      // an open dialog.
      if (overlayActive) {
        renderDialog(delta);
      }

      if (transitioning) {
        renderTransition(delta);
      }
    }

    if (inputEnabled) {
      // Queued touches are discarded here so that input gathered before the pause is not applied
      // to the pause dialog.
      if (pausePending) {
        checkPauseState();
        inputDetection.getTouchPoints().clear();
        inputDetection.getTouchCodes().clear();
        pausePending = false;
      }

      // One queued touch event is handled per frame.
      if (inputDetection != null
          && !inputDetection.getTouchPoints().isEmpty()
          && !inputDetection.getTouchCodes().isEmpty()) {
        // Points and codes are parallel lists; index 0 of each forms one event, and both are
        // removed together to keep them aligned. Three queued events therefore take three frames.
        Vector3 position = inputDetection.getTouchPoints().get(0);
        int eventCode = inputDetection.getTouchCodes().get(0);

        if (eventCode == InputDetection.eventTouchUp) {
          inputDetection.handleTap(position);
        } else if (eventCode == InputDetection.eventTouchDown) {
          inputDetection.handleTouchDown(position);
        } else if (eventCode == InputDetection.eventTouchDragged) {
          inputDetection.handleTouchDragged(position);
        }
        inputDetection.getTouchPoints().remove(0);
        inputDetection.getTouchCodes().remove(0);
      }

      if (inputDetection != null) {
        inputDetection.handleBackKey();
      }

      // A static flag set elsewhere; it is cleared right after one refresh so the refresh runs
      // once per request.
      if (InputDetection.waitingForAdjust) {
        inputDetection.refreshWords();
        InputDetection.waitingForAdjust = false;
      }
    }
  }

  /**
   * Stores the size so resizeViewport() can reapply it later.
   */
  @Override
  public void resize(int width, int height) {
    BookwormGame.lastHeight = height;
    BookwormGame.lastWidth = width;

    viewport.update(width, height);
  }

  @Override
  public void pause() {
    // The pause is only flagged here; checkPauseState() decides on the next frame that has input
    // enabled.
    pausePending = true;
  }

  @Override
  public void resume() {}

  @Override
  public void hide() {
  }

  @Override
  public void show() {}

  /**
   * Tears down the whole screen. awaitLoading() runs first, so the load thread is done with the
   * world before gameHost is released and nulled. game is cleared only when worldData is non-null.
   */
  @Override
  public void dispose() {
    // Must run first, since the load thread works on gameHost's world, which is disposed below.
    awaitLoading();

    if (game.worldData != null) {
      game.worldData.onAdLoaded();
    }

    if (camera != null) {
      camera = null;
    }

    if (viewport != null) {
      viewport = null;
    }

    if (introScreen != null) {
      introScreen.dispose();
      introScreen = null;
    }

    if (overlay != null) {
      overlay.dispose();
      overlay = null;
    }

    if (inputDetection != null) {
      inputDetection.dispose();
      inputDetection = null;
    }

    if (gameHost != null) {
      gameHost.dispose();
      gameHost = null;
    }

    if (worldState != null) {
      worldState.dispose();
      worldState = null;
    }

    if (dialogTexture != null) {
      dialogTexture.dispose();
      dialogTexture = null;
    }

    if (fadeTexture != null) {
      fadeTexture.dispose();
      fadeTexture = null;
    }

    if (yesButtonTexture != null) {
      yesButtonTexture.dispose();
      yesButtonTexture = null;
    }

    if (noButtonTexture != null) {
      noButtonTexture.dispose();
      noButtonTexture = null;
    }

    if (resumeButtonTexture != null) {
      resumeButtonTexture.dispose();
      resumeButtonTexture = null;
    }

    if (blackTexture != null) {
      blackTexture.dispose();
      blackTexture = null;
    }

    if (enterMode != null) {
      enterMode = null;
    }

    if (resumeSprite != null) {
      resumeSprite = null;
    }

    if (yesSprite != null) {
      yesSprite = null;
    }

    if (noSprite != null) {
      noSprite = null;
    }

    if (fadeSprite != null) {
      fadeSprite = null;
    }

    if (dialogShown) {
      dialogShown = false;
    }
    if (overlayActive) {
      overlayActive = false;
    }
    if (screenshotPending) {
      screenshotPending = false;
    }
    if (transitioning) {
      transitioning = false;
    }
    if (fadingIn) {
      fadingIn = false;
    }
    if (inputEnabled) {
      inputEnabled = false;
    }
    if (pendingPauseDialog) {
      pendingPauseDialog = false;
    }
    if (pausePending) {
      pausePending = false;
    }

    transitionProgress = 0;

    if (game.worldData != null) {
      game.worldData.dispose();
      game = null;
    }

    // Detaches the input processor so no further events reach the disposed InputDetection.
    Gdx.input.setInputProcessor(null);
  }

  public void renderDialog(float delta) {
    if (dialogShown) {
      renderPauseOverlay(delta);
    }
  }

  /**
   * Alpha rises or falls by 3 per second. At 60 fps (delta about 0.0167) that is about 0.05 per
   * frame, so each half of the fade takes about 20 frames. The mode's switch runs once at full
   * black, then enterMode is nulled and the fade reverses.
   */
  public void renderTransition(float delta) {
    if (fadingIn) {
      transitionProgress += delta * 3f;
      if (transitionProgress > 1f) {
        transitionProgress = 1f;

        if (enterMode != null) {
          if (enterMode == ENTER_MODE.TO_GAME) {
            pauseAction.run();
            inputDetection.startGame();

            worldState.resume();
          } else if (enterMode == ENTER_MODE.TO_MAIN) {
            pauseAction.run();

            inputDetection.endGame();
            overlay.startSlideIn();

            worldState.pause();
          } else if (enterMode == ENTER_MODE.TO_MAIN_FR_GO) {
            overlay.startSlideIn();
            worldState.stopSounds();
          }

          enterMode = null;
        }

        fadingIn = false;
      }
    } else {
      transitionProgress -= delta * 3f;
      if (transitionProgress < 0f) {
        transitionProgress = 0f;
        // fadingIn goes back to true for the next fade, while transitioning=false stops further
        // calls from render().
        fadingIn = true;
        transitioning = false;
      }
    }

    game.getBatch().setProjectionMatrix(camera.combined);

    game.getBatch().begin();
    // fadeSprite shows blackTexture, so its alpha alone sets how dark the screen is.
    fadeSprite.setAlpha(transitionProgress);
    fadeSprite.draw(game.getBatch());
    game.getBatch().end();
  }

  /**
   * Draws the darkened background, the dialog art and the buttons for the focused window, all in
   * one batch pass.
   */
  public void renderPauseOverlay(float delta) {
    game.getBatch().setProjectionMatrix(camera.combined);

    game.getBatch().begin();
    drawBackground();
    // The 12.8-tall dialog is offset by half of (1280 - height). For a 1120 screen it spans y -0.8
    // to 12.0, centred on the 11.2-unit viewport.
    game.getBatch()
        .draw(
            dialogTexture,
            0f,
            (-((1280 - BookwormGame.world.getScreenHeight()) / 2) / 100f),
            7.2f,
            12.8f);

    if (InputDetection.focusedWindow == InputDetection.WINDOW_FOCUSED.PAUSE_DIALOG
        || InputDetection.focusedWindow == InputDetection.WINDOW_FOCUSED.COUNT_DIALOG) {
      resumeSprite.draw(game.getBatch());
    } else {
      yesSprite.draw(game.getBatch());
      noSprite.draw(game.getBatch());
    }
    game.getBatch().end();

    // The level banner stage draws with its own camera, on top of the dialog.
    if (screenshotPending) {
      game.getBatch().setProjectionMatrix(gameHost.getLevelBanner().stage.getCamera().combined);

      gameHost.getLevelBanner().stage.draw();
    }
  }

  public BookwormGame getGame() {
    return game;
  }

  public Sprite getNoSprite() {
    return noSprite;
  }

  public Sprite getResumeSprite() {
    return resumeSprite;
  }

  public Sprite getYesSprite() {
    return yesSprite;
  }

  public InputDetection getInputDetection() {
    return inputDetection;
  }

  public boolean isOverlayActive() {
    return overlayActive;
  }

  public GameRenderer getGameHost() {
    return gameHost;
  }

  public MainMenu getOverlay() {
    return overlay;
  }

  public OrthographicCamera getCamera() {
    return camera;
  }

  /**
   * worldState is built first because the menu, renderer and input handler all take it. The input
   * handler also becomes the libGDX input processor.
   */
  public void initialize() {
    worldState = new SoundManager();

    overlay = new MainMenu(game, this, worldState);
    gameHost = new GameRenderer(game, this, worldState);
    inputDetection = new InputDetection(this, worldState);
    yesSprite = new Sprite();
    noSprite = new Sprite();
    resumeSprite = new Sprite();

    Gdx.input.setInputProcessor(inputDetection);

    // Shows the high score with locale grouping separators, for example 12345 as "12,345" in an
    // English locale.
    overlay.getHighScoreOverlay().setText(String.format("%,d", ScoreBoard.highScore));
    blackTexture = new Texture(Gdx.files.internal("images//black.png"), true);
    blackTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

    fadeTexture = new Texture(Gdx.files.internal("images//black_alpha.png"), true);
    fadeTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

    fadeSprite = new Sprite();
    // The sprite is 7.2 by 14.4 units from the origin, so it covers viewports up to 14.4 units
    // tall.
    fadeSprite.setBounds(0f, 0f, 7.2f, 14.4f);
    fadeSprite.setRegion(blackTexture);

    loadThread = new Thread(loadTask);

    // The first-run branch runs once, because the installed flag is saved right after it.
    if (!GamePrefs.isInstalled()) {
      resumeAction.run();

      GamePrefs.setInstalled(true);
    }

    if (BookwormGame.gameName != null) {
      // This runs only once the stored play count has reached 8 and the rate-app flag is off.
      if (GamePrefs.getPlayCount() >= 8 && !GamePrefs.isShowingRateApp()) {
        game.worldData.onVideoClosed();
      }

      game.worldData.setRewardAmount(GamePrefs.getVideoAdCount());

      if (GamePrefs.isBlocksSave()) {
        game.worldData.onTick(GamePrefs.getVideoAdTimer());
      }
    }
  }

  public boolean isInputEnabled() {
    return inputEnabled;
  }

  public boolean isTransitioning() {
    return transitioning;
  }

  public boolean isScreenshotPending() {
    return screenshotPending;
  }

  /**
   * The 14.4-tall texture is offset by half of (1440 - height). For a 1280 screen it spans y -0.8
   * to 13.6, which covers the whole 12.8-unit view.
   */
  public void drawBackground() {
    game.getBatch()
        .draw(
            fadeTexture,
            0f,
            (-((1440 - BookwormGame.world.getScreenHeight()) / 2) / 100f),
            7.2f,
            14.4f);
  }

  public void setScreenshotPending(boolean screenshotPending) {
    this.screenshotPending = screenshotPending;
  }

  /**
   * The pause dialog opens immediately only in game focus with no transition running and input
   * unlocked. When the screen is entering the game or the overlay is sliding away, the pause is
   * deferred to the next game frame instead.
   */
  public void checkPauseState() {
    if (!transitioning && InputDetection.focusedWindow == InputDetection.WINDOW_FOCUSED.GAME) {
      if (!InputDetection.inputLocked) {
        showDialog(
            true,
            "images//option-pause.png",
            InputDetection.WINDOW_FOCUSED.PAUSE_DIALOG);
      }
    }

    if (enterMode == ENTER_MODE.TO_GAME || overlay.isSlidingAway()) {
      pendingPauseDialog = true;
    }
  }

  /**
   * This gates the whole input block in render(), including pause handling, so a pause flagged
   * while input is off waits until input is enabled.
   */
  public void setInputEnabled(boolean inputEnabled) {
    this.inputEnabled = inputEnabled;
  }
}
