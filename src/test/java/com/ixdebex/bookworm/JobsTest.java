/*
 * Drives the whole game through the harness, one test per player-facing job. Each test starts the
 * real game, taps sprites and tiles, and runs frames until a condition holds. It then checks the
 * static game state (WordBoard.tiles and chain, ScoreBoard.score, InputDetection.focusedWindow,
 * LevelCounter.level), the saved preferences, and the sound, music and platform mocks. These
 * statics and the prefs file outlive a single game. Tests that restart the game within one method
 * rely on that to check what a new start restores.
 */
package com.ixdebex.bookworm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.ixdebex.bookworm.engine.world.Block;
import com.ixdebex.bookworm.engine.world.WordBoard;
import com.ixdebex.bookworm.engine.world.overlay.GamePrefs;
import com.ixdebex.bookworm.engine.world.overlay.LevelCounter;
import com.ixdebex.bookworm.engine.world.overlay.ScoreBoard;
import com.ixdebex.bookworm.inputs.InputDetection;
import com.ixdebex.bookworm.inputs.InputDetection.WINDOW_FOCUSED;
import com.ixdebex.bookworm.menu.MainMenu;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test for each job in jobs.md, from where the job starts to the result that shows it. */
class JobsTest extends GameHarness {

  @BeforeEach
  void freshSave() {
    // Without this, a board, score or sound setting saved by an earlier test would be restored at
    // start and change what the test sees.
    clearPrefs();
  }

  /**
   * The lookup is by getPoints as the column and getCategory as the row, the same pair placesOf
   * and the column counts use as the grid position.
   */
  private Block tile(int column, int row) {
    for (Block b : WordBoard.tiles)
      if (b.getPoints() == column && b.getCategory() == row) return b;
    throw new AssertionError("no tile at " + column + "," + row);
  }

  /** The tiles of a word that the board's own search found on it. */
  private List<Block> wordOnBoard() {
    // Waits up to 10 s for the board's own search to list at least one word, so the test never has
    // to invent one.
    until(() -> !board().wordCombos.isEmpty(), 10);
    List<Block> word = new ArrayList<>();
    // Each entry of a combo is a slot index, and pieceIds maps that slot to a tile's hashCode, so
    // the tiles are matched by hashCode and come out in the combo's spelling order.
    for (int slot : board().wordCombos.get(0))
      for (Block b : WordBoard.tiles)
        if (b.hashCode() == board().pieceIds.get(slot)) word.add(b);
    return word;
  }

  /**
   * A Block's toString is its letter, as the save test compares it with WordBoard.letters; upper
   * case matches what the info panel shows.
   */
  private String letters(List<Block> tiles) {
    StringBuilder s = new StringBuilder();
    for (Block b : tiles) s.append(b);
    return s.toString().toUpperCase();
  }

  /**
   * A snapshot keyed by grid position, so a rebuild or a restore can be compared with an earlier
   * board even though the Block objects change.
   */
  private Map<String, String> lettersByPlace() {
    return placesOf(WordBoard.tiles);
  }

  /** Each frame of an animation is cut from inside its atlas region. */
  private static void assertFramesInside(TextureRegion region, Function<Float, TextureRegion> frameAt,
      int frames, float duration) {
    // This is the bottom edge of the atlas region in texture coordinates; only the vertical extent
    // is checked.
    int bottom = region.getRegionY() + region.getRegionHeight();
    for (int i = 0; i < frames; i++) {
      // Each frame is sampled at the middle of its time slot, away from the boundaries. With a
      // duration of 0.05, frame 2 is read at 0.125 s.
      TextureRegion frame = frameAt.apply((i + 0.5f) * duration);
      assertTrue(frame.getRegionY() >= region.getRegionY()
          && frame.getRegionY() + frame.getRegionHeight() <= bottom, "frame " + i);
    }
  }

  /**
   * Taps build the chain in word order, then the submit bar sends it, just as a player would.
   */
  private void submit(List<Block> word) {
    for (Block b : word) tap(b);
    tap(screen.getGameHost().getSubmitSprite());
  }

  @Test
  void startShowsTheSplashThenTheMenuWithTheBestScore() {
    start(720, 1280);
    // The best score is written before the 2 s splash ends, so the menu reads it when it is built.
    Gdx.app.getPreferences("game.prefs").putLong(GamePrefs.keyPrefix + "highestScore64", 12345).flush();
    // 45 frames at 1/30 s are 1.5 s, still inside the splash, so no overlay exists yet.
    frames(45);
    assertNull(screen.getOverlay(), "the splash lasts 2 s");
    until(() -> screen.getOverlay() != null && screen.getOverlay().isEnabled(), 10);
    assertEquals(WINDOW_FOCUSED.MAIN, InputDetection.focusedWindow);
    // The menu groups thousands with commas, so 12345 reads as 12,345.
    assertEquals("12,345", text(screen.getOverlay().getHighScoreOverlay().stage));
    Texture classic = screen.getOverlay().getClassicButton().getTexture();
    Texture highScoreFont = firstLabel(screen.getOverlay().getHighScoreOverlay().stage.getRoot()).getStyle().font
        .getRegion().getTexture();
    // The harness's GL gives textures a handle that dispose clears, so a handle of 0 afterwards
    // shows the menu released that texture.
    stopGame();
    assertEquals(0, classic.getTextureObjectHandle(), "the menu's textures are freed");
    assertEquals(0, highScoreFont.getTextureObjectHandle());
  }

  @Test
  void speakerButtonSilencesSoundsAndIsRememberedAtTheNextStart() {
    startToMenu(720, 1280);
    tap(screen.getOverlay().getSpeakerButton());
    assertFalse(GamePrefs.isSound());
    // Ending the game and starting again checks that the sound setting was persisted rather than
    // only held in memory.
    game.dispose();
    // The new start puts fresh sound mocks in the map, and clearing it first means the
    // verifications below see only plays from the second run.
    sounds.clear();
    startToMenu(720, 1280);
    tap(screen.getOverlay().getMusicButton());
    // Sound is still off from the first run, so a button tap must not play the click.
    verify(sounds.get("buttonclick.wav"), never()).play(anyFloat());
    tap(screen.getOverlay().getSpeakerButton());
    // With the default of exactly one play, this shows the click plays only on the tap that turns
    // sound back on.
    verify(sounds.get("buttonclick.wav")).play(anyFloat());
    assertTrue(GamePrefs.isSound());
  }

  @Test
  void musicButtonKeepsTheMusicOffInTheGame() {
    startToMenu(720, 1280);
    tap(screen.getOverlay().getMusicButton());
    assertFalse(GamePrefs.isMusic());
    tap(screen.getOverlay().getPlayButton());
    // The extra frames after the game takes focus give it time to start music, so "never played"
    // is meaningful.
    until(() -> InputDetection.focusedWindow == WINDOW_FOCUSED.GAME, 10);
    frames(10);
    verify(music, never()).play();
  }

  @Test
  void playFillsTheBoardInFiveColumnsBetweenTheBars() {
    startToBoard();
    // 27 tiles are the 5 + 6 + 5 + 6 + 5 column heights checked below.
    assertEquals(27, WordBoard.tiles.size());
    int[] heights = new int[5];
    // The pause button's y is taken as the top bar's lower edge; tiles must end at or below it and
    // start above the submit bar.
    float top = screen.getGameHost().getPauseButton().getY();
    Rectangle submitBar = screen.getGameHost().getSubmitSprite().getBoundingRectangle();
    for (Block b : WordBoard.tiles) {
      // getPoints is the tile's column, so this counts the tiles in each column.
      heights[b.getPoints()]++;
      Rectangle r = b.getBoundingRectangle();
      assertTrue(r.y >= submitBar.y + submitBar.height && r.y + r.height <= top, "tile between the bars");
    }
    assertArrayEquals(new int[] {5, 6, 5, 6, 5}, heights);
    verify(music, atLeastOnce()).play();
    // The tray's text and the label on its stage must agree.
    assertEquals(board().getTray().toString(), text(board().getTray().stage));
    assertEquals("LEVEL 1", text(board().getLevelLabel().stage));
    // The board is saved as soon as it fills, and the save holds the same letter and type at every
    // position.
    assertTrue(GamePrefs.isBlocksSave());
    assertEquals(lettersByPlace(), placesOf(GamePrefs.loadBlocks()));
  }

  private static Map<String, String> placesOf(List<Block> blocks) {
    // Keys are "column,row" and values are the letter followed by the type name, so a change in
    // either shows as a different map.
    Map<String, String> places = new HashMap<>();
    for (Block b : blocks) places.put(b.getPoints() + "," + b.getCategory(), b + b.name);
    return places;
  }

  @Test
  void tapsChainOnlyAdjacentTilesAndATapOnTheChainCutsIt() {
    startToBoard();
    // Column 0 is even, so from row 1 its neighbour in column 1 is at row 1 or 2; (1,1) therefore
    // extends the chain.
    tap(tile(0, 0));
    tap(tile(0, 1));
    tap(tile(1, 1));
    assertEquals(3, WordBoard.chain.size());
    // Only the last tile of the chain shows the arrow.
    assertTrue(tile(1, 1).isArrowShown());
    assertEquals(letters(List.of(tile(0, 0), tile(0, 1), tile(1, 1))), board().getInfoPanel().getWord());
    // (3,0) is not next to (1,1), so the old chain is dropped and this tile starts a new one. The
    // chain stores hashCodes.
    tap(tile(3, 0));
    assertEquals(List.of(tile(3, 0).hashCode()), WordBoard.chain, "a far tile starts a new chain");
    tap(tile(3, 1));
    tap(tile(3, 2));
    // Tapping a tile already in the chain keeps the chain up to that tile; since (3,0) was first,
    // only it remains.
    tap(tile(3, 0));
    assertEquals(List.of(tile(3, 0).hashCode()), WordBoard.chain, "the chain is cut after the tapped tile");
  }

  @Test
  void aDictionaryWordScoresBustsAndRefillsAndANonWordBuzzes() {
    startToBoard();
    List<Block> word = wordOnBoard();
    String spelled = letters(word);
    submit(word);
    assertTrue(ScoreBoard.score > 0);
    // The spelled tiles leave the board and new ones refill it back to 27.
    for (Block b : word) assertFalse(WordBoard.tiles.contains(b));
    assertEquals(27, WordBoard.tiles.size());
    assertFalse(WordBoard.effects.isEmpty(), "the tiles bust");
    // The bust effect has 13 frames of 0.05 s, each of which must lie inside the "bust" region.
    assertFramesInside(WordBoard.smokeAtlas.findRegion("bust"), WordBoard.effects.get(0)::getFrame, 13, 0.05f);
    // Saving is not immediate, so the test waits until the stored best score equals the live score
    // before checking the best word.
    until(() -> GamePrefs.getHighestScore64() == ScoreBoard.score, 10);
    assertEquals(spelled, GamePrefs.getBestWord());

    long score = ScoreBoard.score;
    List<Block> before = new ArrayList<>(WordBoard.tiles);
    // A single tile is not a word, so the submit buzzes and neither the tiles nor the score
    // change.
    tap(tile(2, 2));
    tap(screen.getGameHost().getSubmitSprite());
    verify(sounds.get("buzzer.wav")).play(anyFloat());
    assertEquals(before, WordBoard.tiles);
    assertEquals(score, ScoreBoard.score);
  }

  @Test
  void scrambleAsksAndRebuildsTheLettersOnlyOnYes() {
    startToBoard();
    // The scramble button works only once the board reports it ready.
    until(() -> board().getShuffleReady(), 10);
    tap(screen.getGameHost().getScrambleButton());
    assertEquals(WINDOW_FOCUSED.SCRAMBLE_DIALOG, InputDetection.focusedWindow);
    // No closes the dialog and leaves the board alone, so no rebuild animation starts.
    tap(screen.getNoSprite());
    assertEquals(WINDOW_FOCUSED.GAME, InputDetection.focusedWindow);
    assertFalse(WordBoard.levelAnimating);

    Map<String, String> before = lettersByPlace();
    tap(screen.getGameHost().getScrambleButton());
    // Yes closes the dialog and starts the rebuild at once; the letters are compared after it ends
    // and the board is full.
    tap(screen.getYesSprite());
    assertEquals(WINDOW_FOCUSED.GAME, InputDetection.focusedWindow);
    assertTrue(WordBoard.levelAnimating);
    until(() -> !WordBoard.levelAnimating && WordBoard.getBoardFull(), 10);
    assertNotEquals(before, lettersByPlace());
  }

  @Test
  void aBoardWithNoWordRebuildsItself() {
    startToBoard();
    for (int i = 0; i < WordBoard.tiles.size(); i++) {
      // Every tile is replaced in place by a neutral Z. The tile position is scaled by 100 back to
      // the constructor's units, the same factor the harness uses for pointer positions.
      Block old = WordBoard.tiles.get(i);
      WordBoard.tiles.set(i, new Block(Math.round(old.getTileX() * 100), Math.round(old.getTileY() * 100),
          old.getPoints(), old.getCategory(), "tile_neutral", "Z", true, false));
    }
    // The board's index must be rebuilt to see the new tiles, and the word search must be
    // requested for it to notice that no word is left.
    WordBoard.reindexTiles();
    InputDetection.requestAdjust();
    // The rebuild must first start and then finish before the letters are counted.
    until(() -> WordBoard.levelAnimating, 10);
    until(() -> !WordBoard.levelAnimating, 10);
    // After the rebuild, not all 27 tiles can still be Z.
    assertNotEquals(27, WordBoard.tiles.stream().filter(b -> b.toString().equals("Z")).count());
  }

  @Test
  void reachingTheNextLevelShowsTheLevelUpDialog() {
    startToBoard();
    // With the score one point short of the next level, any scoring word crosses it.
    ScoreBoard.score = LevelCounter.pointsForLevel() - 1;
    submit(wordOnBoard());
    until(() -> InputDetection.focusedWindow == WINDOW_FOCUSED.LEVEL_UP_DIALOG, 5);
    assertEquals(2, LevelCounter.level);
    assertEquals("Level 2", text(screen.getGameHost().getLevelBanner().stage));
    assertFramesInside(WordBoard.sparkAtlas.findRegion("spark"), screen.getGameHost()::getSparkFrame, 14, 0.12f);
    // The level-up asks the platform whether an interstitial is ready.
    verify(platform).isInterstitialReady();
    // The continue button appears only after a delay, so the test waits for it before tapping.
    until(() -> screen.getGameHost().isContinueVisible(), 5);
    tap(screen.getGameHost().getLevelUpContinueSprite());
    assertEquals(WINDOW_FOCUSED.GAME, InputDetection.focusedWindow);
    assertEquals("LEVEL 2", text(board().getLevelLabel().stage));
  }

  @Test
  void tappingTheLevelLabelShowsTheNextLevelBannerUntilItFades() throws Exception {
    startToBoard();
    // The next-level banner is a private field of WordBoard, so reflection is used to reach its
    // stage.
    java.lang.reflect.Field field = WordBoard.class.getDeclaredField("banner");
    field.setAccessible(true);
    Stage banner = ((com.ixdebex.bookworm.engine.world.overlay.NextScorerLabel) field.get(board())).stage;
    Rectangle label = board().getLevelLabel().getBounds();
    tap(label.x + label.width / 2, label.y + label.height / 2);
    // The banner shows the points needed for the next level with grouped thousands, for example
    // "UP AT 4,525".
    assertEquals(String.format("UP AT %,d", LevelCounter.pointsForLevel()), text(banner));
    assertTrue(banner.getActors().get(0).getColor().a > 0.9f);
    // 60 frames are 2 s at 30 per second, enough for the banner to fade completely.
    frames(60);
    assertEquals(0f, banner.getActors().get(0).getColor().a, "faded out");
  }

  @Test
  void pauseFromTheButtonOrTheSystemPausesTheMusicUntilResume() {
    startToBoard();
    // This calls pause as the backend would when the system pauses the app; two frames let the
    // dialog open.
    screen.pause();
    frames(2);
    assertEquals(WINDOW_FOCUSED.PAUSE_DIALOG, InputDetection.focusedWindow);
    verify(music).pause();
    // Clearing here means the play verified next comes from the resume tap, not from the game's
    // start.
    clearInvocations(music);
    tap(screen.getResumeSprite());
    assertEquals(WINDOW_FOCUSED.GAME, InputDetection.focusedWindow);
    verify(music).play();
    // The pause button opens the same dialog as a system pause.
    tap(screen.getGameHost().getPauseButton());
    assertEquals(WINDOW_FOCUSED.PAUSE_DIALOG, InputDetection.focusedWindow);
  }

  @Test
  void returnAndBackKeyLeadToTheMenuWithTheNewBestScore() {
    startToBoard();
    submit(wordOnBoard());
    until(() -> GamePrefs.getHighestScore64() == ScoreBoard.score, 10);
    // The return button leads back to the menu, which must show the new best score in its grouped
    // form.
    tap(screen.getGameHost().getReturnButton());
    until(() -> screen.getOverlay().isEnabled() && !screen.isTransitioning(), 5);
    assertEquals(WINDOW_FOCUSED.MAIN, InputDetection.focusedWindow);
    verify(music, atLeastOnce()).pause();
    assertEquals(String.format("%,d", ScoreBoard.score), text(screen.getOverlay().getHighScoreOverlay().stage));

    // As in startToMenu, 20 frames let the menu settle before Play is tapped.
    frames(20);
    tap(screen.getOverlay().getPlayButton());
    until(() -> InputDetection.focusedWindow == WINDOW_FOCUSED.GAME && !screen.isTransitioning(), 10);
    // The back key during a game also returns to the menu.
    pressBack();
    until(() -> screen.getOverlay().isEnabled() && !screen.isTransitioning(), 5);
    assertEquals(WINDOW_FOCUSED.MAIN, InputDetection.focusedWindow);
  }

  @Test
  void backKeyOnTheMenuAsksBeforeExiting() {
    startToMenu(720, 1280);
    pressBack();
    assertEquals(WINDOW_FOCUSED.EXIT_DIALOG, InputDetection.focusedWindow);
    // No closes the exit dialog and the application keeps running; Yes stops it.
    tap(screen.getNoSprite());
    assertEquals(WINDOW_FOCUSED.MAIN, InputDetection.focusedWindow);
    assertFalse(app.exited());
    pressBack();
    tap(screen.getYesSprite());
    assertTrue(app.exited());
  }

  @Test
  void aGameLeftMidwayComesBackAtTheNextStart() {
    startToBoard();
    submit(wordOnBoard());
    // The test waits until the current score has been saved, not only the best score.
    until(() -> GamePrefs.getScore64() == ScoreBoard.score, 10);
    // Two tiles are chained but not submitted, so the restore must bring back an unfinished
    // selection.
    tap(tile(0, 0));
    tap(tile(0, 1));
    Map<String, String> board = lettersByPlace();
    long score = ScoreBoard.score;
    String bonusWord = board().getTray().toString();
    // The selection is stored by grid position because after a restart the tiles are new objects
    // with other hashCodes.
    List<String> selection = List.of(tile(0, 0).getPoints() + "," + tile(0, 0).getCategory(),
        tile(0, 1).getPoints() + "," + tile(0, 1).getCategory());
    // Disposing ends the run the way closing the game would; the prefs survive because freshSave
    // runs only before each test.
    game.dispose();

    startToBoard();
    assertEquals(board, lettersByPlace());
    assertEquals(score, ScoreBoard.score);
    assertEquals(bonusWord, board().getTray().toString());
    List<String> restored = new ArrayList<>();
    // The restored chain holds hashCodes, which are mapped back to positions to compare with the
    // saved selection.
    for (int hash : WordBoard.chain)
      for (Block b : WordBoard.tiles)
        if (b.hashCode() == hash) restored.add(b.getPoints() + "," + b.getCategory());
    assertEquals(selection, restored);
  }

  @Test
  void platformButtonsReachThePlatformServices() {
    startToMenu(720, 1280);
    // The extra platform buttons are hidden until this flag is set.
    MainMenu.setShowExtra(true);
    // With no platform object, the tap must not fail. The verify below then accounts for only the
    // second tap, made with the platform restored.
    game.worldData = null;
    tap(screen.getOverlay().getClassicButton());
    game.worldData = platform;
    tap(screen.getOverlay().getClassicButton());
    verify(platform).openClassic();
    tap(screen.getOverlay().getLeaderboardButton());
    verify(leaderboard).open();
    tap(screen.getOverlay().getGooglePlayButton());
    verify(platform).openGooglePlay();
    tap(screen.getOverlay().getWebButton());
    verify(platform).openWeb();
    tap(screen.getOverlay().getTaButton());
    verify(platform).openTa();

    playToBoard();
    // The test waits for WordBoard.checkEnabled to clear, then forces the reward button visible
    // instead of waiting for a reward to become available.
    until(() -> !WordBoard.checkEnabled, 5);
    screen.getGameHost().setRewardVisible(true);
    tap(screen.getGameHost().getRewardSprite());
    verify(platform).showRewardedVideo();
    // The loading animation shown after the tap has 8 frames of 0.15 s, each inside the "loading"
    // region.
    assertFramesInside(WordBoard.loadingAtlas.findRegion("loading"), screen.getGameHost()::getLoadingFrame, 8, 0.15f);
  }
}
