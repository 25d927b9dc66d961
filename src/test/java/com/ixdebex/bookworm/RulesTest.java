/*
 * Checks the rules beneath the jobs by calling game code directly on a running, settled board. The
 * rules covered are chain adjacency, word scores with tile types and level bonus, streak flips,
 * level points and their inverse, score saturation, save and load of blocks with legacy keys, word
 * search, and the choice of layout by aspect ratio. startQuietBoard stops the background word
 * search first, so the tests can set static state such as tiles, levelGap and score without a
 * search or rebuild changing it underneath them. Most tests build tiles at position 0,0 and
 * identify them only by column, row, type and letter.
 */
package com.ixdebex.bookworm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.ixdebex.bookworm.engine.world.Block;
import com.ixdebex.bookworm.engine.world.WordBoard;
import com.ixdebex.bookworm.engine.world.overlay.AspectLayout;
import com.ixdebex.bookworm.engine.world.overlay.BonusWordPanel;
import com.ixdebex.bookworm.engine.world.overlay.GamePrefs;
import com.ixdebex.bookworm.engine.world.overlay.LevelCounter;
import com.ixdebex.bookworm.engine.world.overlay.ScoreBoard;
import com.ixdebex.bookworm.inputs.InputDetection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: adjacency, scoring, streaks, levels, saving, word search, layouts. */
class RulesTest extends GameHarness {

  /**
   * The column and row go into the fields that getPoints and getCategory return, which the game
   * uses as grid position.
   */
  private static Block tile(int column, int row, String type, String letter) {
    return new Block(0, 0, column, row, type, letter, true, false);
  }

  /** Three tiles spelling CAT, the one at index special (-1: none) of the given type. */
  private static Block[] cat(int special, String type) {
    // For example, cat(2, "tile_divide2") gives neutral C and A and a divide-by-two T; with -1 no
    // index matches, so the type argument is unused.
    Block[] tiles = new Block[3];
    for (int i = 0; i < 3; i++)
      tiles[i] = tile(0, i, i == special ? type : "tile_neutral", "CAT".substring(i, i + 1));
    return tiles;
  }

  /** The word's letters down column 0 on neutral tiles. */
  private static Block[] neutral(String word) {
    Block[] tiles = new Block[word.length()];
    for (int i = 0; i < tiles.length; i++)
      tiles[i] = tile(0, i, "tile_neutral", word.substring(i, i + 1));
    return tiles;
  }

  /** Submits a word as the game does: its first letter alone picks the dictionary bucket. */
  private boolean submit(String word, Block... tiles) {
    // The return value of this first call is ignored; only the bucket it picks matters, and a
    // single letter never scores.
    board().submitWord(word.substring(0, 1), null);
    return board().submitWord(word, tiles);
  }

  /** A settled board whose background word search is idle and does not start again. */
  private void startQuietBoard() throws InterruptedException {
    // RulesTest has no per-test prefs reset, so this clears them itself before starting.
    clearPrefs();
    startToBoard();
    do {
      // Clearing gameRunning keeps the search from starting again. The sleep lets the polling
      // thread see the change before the wait for an idle, full board. The loop repeats if the
      // game set the flag back meanwhile.
      InputDetection.gameRunning = false;
      Thread.sleep(150); // the adjust thread polls every 100 ms
      until(() -> !InputDetection.waitingForAdjust && !InputDetection.adjustRequested
          && !WordBoard.levelAnimating && WordBoard.getBoardFull(), 20);
    } while (InputDetection.gameRunning);
  }

  @Test
  void adjacencyFollowsTheStaggeredColumns() {
    startToMenu(720, 1280);
    InputDetection input = screen.getInputDetection();
    // With an empty chain there is no last tile, so any position counts as adjacent.
    input.clearChain();
    assertTrue(input.isAdjacent(0, 0) && input.isAdjacent(4, 5), "no last tile: any tile starts a chain");

    input.addToChain(tile(2, 3, "tile_neutral", "A")); // even column: neighbours at row and row+1
    // The six neighbours of (2,3) are rows 2 and 4 in its own column and rows 3 and 4 in columns 1
    // and 3; the tile itself is not its own neighbour.
    for (int[] t : new int[][] {{2, 2}, {2, 4}, {1, 3}, {1, 4}, {3, 3}, {3, 4}})
      assertTrue(input.isAdjacent(t[0], t[1]), "from (2,3) to " + t[0] + "," + t[1]);
    for (int[] t : new int[][] {{2, 3}, {2, 5}, {1, 2}, {3, 2}, {0, 3}, {4, 3}, {4, 4}})
      assertFalse(input.isAdjacent(t[0], t[1]), "from (2,3) to " + t[0] + "," + t[1]);

    // Adding (3,3) makes it the last tile, so the neighbours are now taken from column 3.
    input.addToChain(tile(3, 3, "tile_neutral", "B")); // odd column: neighbours at row and row-1
    for (int[] t : new int[][] {{3, 2}, {3, 4}, {2, 3}, {2, 2}, {4, 3}, {4, 2}})
      assertTrue(input.isAdjacent(t[0], t[1]), "from (3,3) to " + t[0] + "," + t[1]);
    for (int[] t : new int[][] {{3, 1}, {2, 4}, {4, 4}, {1, 3}, {1, 2}})
      assertFalse(input.isAdjacent(t[0], t[1]), "from (3,3) to " + t[0] + "," + t[1]);

    input.clearChain();
    assertTrue(input.isAdjacent(0, 4), "a cleared chain has no last tile");
  }

  @Test
  void wordsScoreByLettersTilesBonusWordAndLevel() throws InterruptedException {
    startQuietBoard();
    // A level gap of 0 adds no level bonus, so only letters and tile types count.
    LevelCounter.levelGap = 0;
    // Per tile: letter (1 point: 15, n points: (n-1)*15) + 50 on a neutral tile.
    assertTrue(submit("CAT", cat(-1, null)));
    assertEquals(195, WordBoard.wordScore); // 3 * (15 + 50)
    // J's 45 comes from (n-1)*15 with n = 4.
    assertTrue(submit("JAM", tile(0, 0, "tile_neutral", "J"), tile(0, 1, "tile_neutral", "A"),
        tile(0, 2, "tile_neutral", "M")));
    assertEquals(225, WordBoard.wordScore); // (45 + 50) + (15 + 50) + (15 + 50)
    submit("CAT", cat(2, "tile_divide2"));
    assertEquals(31, WordBoard.wordScore); // (130 + 15 + 170) / 10
    submit("CAT", cat(1, "tile_plus1k"));
    assertEquals(1275, WordBoard.wordScore); // 65 + 15 + 130 + 1000 + 65
    submit("CAT", cat(2, "tile_times2"));
    assertEquals(710, WordBoard.wordScore); // (130 + 15 + 210) * 2
    submit("CAT", cat(2, "tile_times3"));
    assertEquals(1065, WordBoard.wordScore); // (130 + 15 + 210) * 3

    // Integer division gives 9000 / 4000 = 2, and 2 per tile times 3 tiles adds 6 to 195.
    LevelCounter.levelGap = 9000;
    submit("CAT", cat(-1, null));
    assertEquals(201, WordBoard.wordScore); // 195 + 9000 / 4000 * 3 tiles
    LevelCounter.levelGap = 0;

    BonusWordPanel tray = board().getTray();
    BonusWordPanel.wordIndex = 4;
    // The first showWord puts the bonus word at index 4 in the tray. Replacing that entry, found
    // through its lower-case form, and showing again makes the tray read CRATE, which the board
    // can then be given.
    tray.showWord();
    BonusWordPanel.bonusWords.set(BonusWordPanel.bonusWords.indexOf(tray.toString().toLowerCase()), "crate");
    tray.showWord();
    assertEquals("CRATE", tray.toString());
    assertTrue(submit("CRATE", neutral("CRATE")));
    assertEquals(575, WordBoard.wordScore); // 5 * 65 + 50 * (4 + 1)

    // A failed submit leaves wordScore at 0 even right after a scoring word, as the CAT then CTA
    // pair shows.
    assertFalse(board().submitWord("c", null), "a single letter only picks the bucket");
    assertEquals(0, WordBoard.wordScore);
    assertTrue(board().submitWord("CAT", cat(-1, null)));
    assertFalse(board().submitWord("CTA", cat(-1, null)), "not a word");
    assertEquals(0, WordBoard.wordScore);
  }

  private static int count(String type) {
    int n = 0;
    // Names are compared by reference, which works because the game's type names are the same
    // string literals.
    for (Block b : WordBoard.tiles)
      if (b.name == type)
        n++;
    return n;
  }

  /** Submits a word and applies its bonus; true when a tile started flipping, after the flip ends. */
  private boolean play(String word) {
    // Neutral tiles are used so that only the streak, not a tile type, decides whether a tile
    // flips.
    assertTrue(submit(word, neutral(word)));
    board().applyBonus();
    // The flag is read right after applyBonus, before the flip can finish.
    boolean flipped = WordBoard.tileFlipping;
    until(() -> !WordBoard.tileFlipping && WordBoard.getBoardFull(), 5);
    frames(3); // the settled board is saved, which forgets the flipped tile
    return flipped;
  }

  @Test
  void streaksOfPlainWordsFlipATile() throws InterruptedException {
    startQuietBoard();
    // The number of neutral tiles is recorded first, so the flip can be shown to turn exactly one
    // of them.
    int neutral = count("tile_neutral");
    for (int i = 0; i < 4; i++)
      assertFalse(play("CAT"));
    // A 4-tile word breaks a run of 3-tile words, so four more CATs are needed again before the
    // fifth flips.
    assertFalse(play("CATS"), "a 4-tile word ends the short streak");
    for (int i = 0; i < 4; i++)
      assertFalse(play("CAT"), "short word " + (i + 1) + " after the reset");
    // The fifth 3-tile word in a row turns one neutral tile into a divide-by-two tile.
    assertTrue(play("CAT"), "the 5th short word in a row");
    assertEquals(1, count("tile_divide2"));
    assertEquals(neutral - 1, count("tile_neutral"));

    for (int i = 0; i < 4; i++)
      assertFalse(play("CATS"));
    // A run of five 4-tile words turns a tile into a plus-1000 tile instead.
    assertTrue(play("CATS"), "the 5th 4-tile word in a row");
    assertEquals(1, count("tile_plus1k"));
  }

  @Test
  void levelsAndTheirPointsRoundTrip() {
    // level and levelGap are static and outlive the test, so they are reset even when an assertion
    // fails.
    try {
      LevelCounter.level = 20;
      assertEquals(90700, LevelCounter.pointsForLevel()); // 20 * 4525 + 400 / 2 / 100 * 100
      assertEquals(4625, LevelCounter.levelGap); // 90700 - (19 * 4525 + 361 / 2 / 100 * 100)
      // For levels 1 to 400, points must rise strictly and levelForPoints must invert them. Level
      // 0 has no points call and counts as 0.
      for (long n = 1; n <= 400; n++) {
        LevelCounter.level = n - 1;
        long below = n == 1 ? 0 : LevelCounter.pointsForLevel();
        LevelCounter.level = n + 1;
        long above = LevelCounter.pointsForLevel();
        LevelCounter.level = n;
        long points = LevelCounter.pointsForLevel();
        assertTrue(below < points && points < above, "level " + n);
        LevelCounter.level = 1;
        assertEquals(n, LevelCounter.levelForPoints(points), "the points of level " + n);
        LevelCounter.level = 1;
        // One point more than pointsForLevel(n) already belongs to level n+1, so pointsForLevel
        // gives the highest score still at level n.
        assertEquals(n + 1, LevelCounter.levelForPoints(points + 1), "one past level " + n);
      }
      // level * level passes Long.MAX_VALUE from 3037000500 on
      LevelCounter.level = 3037000499L;
      // At 3037000499 the square is still below Long.MAX_VALUE, so the ordinary value is returned.
      assertEquals(4611699757890382475L, LevelCounter.pointsForLevel());
      LevelCounter.level = 3037000500L;
      // From 3037000500 on, pointsForLevel saturates at Long.MAX_VALUE instead of wrapping, and
      // levelForPoints maps that value back to the same level.
      assertEquals(Long.MAX_VALUE, LevelCounter.pointsForLevel());
      LevelCounter.level = 1;
      assertEquals(3037000500L, LevelCounter.levelForPoints(Long.MAX_VALUE));
    } finally {
      LevelCounter.level = 1;
      LevelCounter.levelGap = 0;
    }
  }

  @Test
  void scoreAddsUpAndStopsAtLongMax() throws InterruptedException {
    startQuietBoard();
    // The submit only sets wordScore; applyBonus is what adds it to ScoreBoard.score, so it can be
    // applied repeatedly with a chosen starting score.
    submit("CAT", cat(-1, null));
    long word = WordBoard.wordScore;
    ScoreBoard.score = 1000;
    board().applyBonus();
    assertEquals(1000 + word, ScoreBoard.score);
    // This start is one point further below the limit than the word adds, so the first addition
    // lands exactly on Long.MAX_VALUE - 1.
    ScoreBoard.score = Long.MAX_VALUE - word - 1;
    board().applyBonus();
    assertEquals(Long.MAX_VALUE - 1, ScoreBoard.score);
    board().applyBonus(); // would wrap past Long.MAX_VALUE
    assertEquals(Long.MAX_VALUE, ScoreBoard.score);
  }

  /** A legacy int moves to the 64-bit key once; a later 0 or negative int leaves the long alone. */
  private static void migrates(String name, LongSupplier get) {
    Preferences prefs = Gdx.app.getPreferences("game.prefs");
    // The legacy int key has no "64" suffix; reading through the getter moves 777 to the long key
    // and zeroes the int.
    prefs.putInteger(GamePrefs.keyPrefix + name, 777).flush();
    assertEquals(777, get.getAsLong(), name);
    assertEquals(0, prefs.getInteger(GamePrefs.keyPrefix + name), name);
    assertEquals(777, prefs.getLong(GamePrefs.keyPrefix + name + "64"), name);
    // A value beyond int range shows the long key is what is read once migrated.
    prefs.putLong(GamePrefs.keyPrefix + name + "64", 5_000_000_000L).flush();
    assertEquals(5_000_000_000L, get.getAsLong(), name);
    // A negative legacy int is not migrated and leaves the stored long unchanged.
    prefs.putInteger(GamePrefs.keyPrefix + name, -5).flush();
    assertEquals(5_000_000_000L, get.getAsLong(), name);
  }

  @Test
  void prefsRoundTripBoardStreaksAndLegacyScores() {
    clearPrefs();
    startToMenu(720, 1280);
    String[] types = {"tile_neutral", "tile_plus1k", "tile_divide2", "tile_times2", "tile_times3"};
    List<Block> saved = new ArrayList<>();
    // Each block gets column i % 5, row i / 5, a cycling type and letter, and distinct float
    // positions, so any field lost or swapped on reload fails its assertion.
    for (int i = 0; i < 27; i++) {
      Block b = tile(i % 5, i / 5, types[i % 5], WordBoard.letters[i % 26]);
      b.setTileX(i * 0.5f);
      b.setTileY(1 + i * 0.25f);
      saved.add(b);
    }
    GamePrefs.saveBlocks(saved);
    Preferences prefs = Gdx.app.getPreferences("game.prefs");
    // Legacy type names written over the first five saved types must load as the current names
    // paired with them, for example "tile_fire" as "tile_divide2".
    String[][] legacy = {{"tile_sapphire", "tile_times2"}, {"tile_fire", "tile_divide2"},
        {"tile_gold", "tile_plus1k"}, {"tile_diamond", "tile_times3"}, {"tile_minus300", "tile_divide2"}};
    for (int i = 0; i < legacy.length; i++)
      prefs.putString(GamePrefs.keyPrefix + "tileType" + i, legacy[i][0]);
    prefs.flush();

    List<Block> loaded = GamePrefs.loadBlocks();
    assertEquals(27, loaded.size());
    for (int i = 0; i < 27; i++) {
      Block b = loaded.get(i);
      String at = "block " + i;
      assertEquals(WordBoard.letters[i % 26], b.toString(), at);
      // the game compares types with ==, so the loaded name must be the literal itself
      assertSame(i < legacy.length ? legacy[i][1] : types[i % 5], b.name, at);
      assertEquals(i % 5, b.getPoints(), at);
      assertEquals(i / 5, b.getCategory(), at);
      assertEquals(i * 0.5f, b.getTileX(), at);
      assertEquals(1 + i * 0.25f, b.getTileY(), at);
    }

    // The combo counts must come back in the same order.
    GamePrefs.saveComboCounts(new int[] {3, 1, 4});
    assertArrayEquals(new int[] {3, 1, 4}, GamePrefs.getComboCounts());

    migrates("highestScore", GamePrefs::getHighestScore64);
    migrates("score", GamePrefs::getScore64);
  }

  /** Puts a board of 27 tiles in the game's columns (5, 6, 5, 6, 5), with CAT down column 0. */
  private void boardOf(boolean withCat) {
    WordBoard.tiles.clear();
    // Each odd column gets 6 rows and each even column 5, giving 27 tiles; only column 0 rows 0 to
    // 2 spell CAT.
    for (int column = 0; column < 5; column++)
      for (int row = 0; row < 5 + column % 2; row++)
        WordBoard.tiles.add(tile(column, row, "tile_neutral",
            withCat && column == 0 && row < 3 ? "CAT".substring(row, row + 1) : "Z"));
    // The index and the tile names must be rebuilt for findWords to see the new letters.
    WordBoard.reindexTiles();
    board().buildTileNames();
    // activeColumn is set to a known value to show whether findWords keeps or resets it.
    WordBoard.activeColumn = 3;
  }

  @Test
  void findWordsKeepsABoardWithAWordAndRebuildsOneWithout() throws InterruptedException {
    startQuietBoard();
    // With C, A, T and Z the dictionary spells act, cat, tat, tact and acct; only cat is a path here.
    boardOf(true);
    // findWords runs on the test's thread here, so its result can be read right after the call.
    board().findWords();
    assertEquals(1, board().wordCombos.size());
    // Slots 0, 1 and 2 are column 0's first three rows in insertion order, the C, A and T tiles.
    assertArrayEquals(new int[] {0, 1, 2}, board().wordCombos.get(0));
    assertFalse(WordBoard.levelAnimating);
    assertEquals(3, WordBoard.activeColumn);

    boardOf(false); // no dictionary word is made of Z alone
    board().findWords();
    assertTrue(WordBoard.levelAnimating, "the column rebuild starts");
    // A board with no word starts the rebuild and sets activeColumn to -1.
    assertEquals(-1, WordBoard.activeColumn);
  }

  @Test
  void aspectRatioPicksTheLayout() {
    startToMenu(720, 1280);
    AspectLayout world = BookwormGame.world;
    String saveName = BookwormGame.saveName;
    // Each layout is tested at its lower boundary and just above it. Thresholds are inclusive:
    // 0.75 and above is _A, then 2/3, 0.625, 0.6 and 9/16, and anything below 9/16 is _F.
    Object[][] cases = {
        {0.8, "_A", 960}, {0.75, "_A", 960}, {Math.nextDown(0.75), "_B", 1080}, {2 / 3.0, "_B", 1080},
        {0.65, "_C", 1152}, {0.625, "_C", 1152}, {0.61, "_D", 1200}, {3 / 5.0, "_D", 1200},
        {0.58, "_E", 1280}, {9 / 16.0, "_E", 1280}, {Math.nextDown(9 / 16.0), "_F", 1440}, {0.5, "_F", 1440}};
    try {
      for (Object[] c : cases) {
        // The constructor sets BookwormGame.saveName as a side effect, which is what the first
        // assertion reads.
        AspectLayout layout = new AspectLayout((Double) c[0]);
        assertEquals(c[1], BookwormGame.saveName, "ratio " + c[0]);
        assertEquals(c[2], layout.getScreenHeight(), "ratio " + c[0]);
        // Each test layout is reset before the next is built.
        layout.reset();
      }
    } finally {
      // The running game's layout and save suffix are put back so later code sees the layout it
      // started with.
      BookwormGame.world = world;
      BookwormGame.saveName = saveName;
    }
  }
}
