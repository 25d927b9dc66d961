/*
 * Runs the tile board of a word game: it keeps 27 tiles in five stacked columns, drops and stacks
 * them each frame, searches the grid for dictionary words traceable through neighbouring tiles,
 * scores submitted words and turns tiles into special types as rewards. Much of the state is
 * static, so other classes read and change the tile list and flags directly. advanceTime drives
 * update, which steps the flip, replace and level animations, moves tiles and refreshes cached
 * flags that later checks read. Word search needs loadWords, then buildTileNames, then findWords;
 * scoring needs submitWord followed by applyBonus.
 */
package com.ixdebex.bookworm.engine.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.ixdebex.bookworm.BookwormGame;
import com.ixdebex.bookworm.engine.world.overlay.BonusWordPanel;
import com.ixdebex.bookworm.engine.world.overlay.BustAnimation;
import com.ixdebex.bookworm.engine.world.overlay.FlagHolder;
import com.ixdebex.bookworm.engine.world.overlay.GamePrefs;
import com.ixdebex.bookworm.engine.world.overlay.LevelCounter;
import com.ixdebex.bookworm.engine.world.overlay.MessageStage;
import com.ixdebex.bookworm.engine.world.overlay.NextScorerLabel;
import com.ixdebex.bookworm.engine.world.overlay.ScoreBoard;
import com.ixdebex.bookworm.engine.world.overlay.ScoreLabel;
import com.ixdebex.bookworm.engine.world.overlay.ScoreOverlay;
import com.ixdebex.bookworm.engine.world.overlay.SoundManager;
import com.ixdebex.bookworm.inputs.InputDetection;
import com.ixdebex.bookworm.screens.PlayScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Each construction replaces the shared static lists and dispose sets them to null, so the static
 * state belongs to whichever instance was built last.
 */
public class WordBoard {

  /**
   * Every tile on the board, shared with other classes; list order sets the category numbering and
   * hash seed in reindexTiles.
   */
  public static List<Block> tiles;

  /**
   * Burst effects: update advances the playing ones and render draws them, disposing and removing
   * each once it reports finished.
   */
  public static List<BustAnimation> effects;

  public static List<Integer> chain;

  /**
   * Tile type names restored from preferences in the constructor; when useStock is set,
   * fillColumns hands them out in order to newly spawned tiles.
   */
  private static List<String> stockTypes;

  /**
   * New tiles from a fillColumns pass that had no stored types; one of them gets rollSpecialTiles
   * and all their names are then saved as the next type list.
   */
  private static List<Block> stockBlocks;

  private BookwormGame game;

  /**
   * Tile letters in the same order as letterScores, so an index found here picks that letter's
   * weight; the Q entry is the two-letter "Qu".
   */
  public static String[] letters;

  /**
   * Lowercase first letters, one per wordLists bucket, used to file dictionary words in loadWords
   * and to pick the bucket in submitWord.
   */
  private String[] alphabet;

  /**
   * Order of values from preferences consumed by nextShuffleIndex, with shuffleIndex as the read
   * position.
   */
  public static int[] shuffleOrder;

  /**
   * One dictionary bucket per first letter, 26 in all, filled by loadWords.
   */
  private static List<String>[] wordLists;

  /**
   * Per-letter weights; submitWord turns a weight w into (w - 1) * 15 points with a floor of 15,
   * so weights 1 and 2 both give 15, 3 gives 30 and 4 gives 45.
   */
  public static int[] letterScores;

  /**
   * Flat per-tile points added in submitWord by tile type: 50 for neutral, 130 for the plus tile
   * (which also adds 1000), 210 for both multiplier tiles and 170 for the divider, each added
   * before that tile's multiply or divide step.
   */
  private static final long TILE_BASE_SCORE = 50;

  private static final long TILE_ADD_SCORE = 130;

  private static final long TILE_MULTIPLIER2_SCORE = 210;

  private static final long TILE_DIVIDER_SCORE = 170;

  public static TextureAtlas loadingAtlas;

  public static TextureAtlas sparkAtlas;

  public static TextureAtlas smokeAtlas;

  /**
   * Unit of letter scoring; see letterScores.
   */
  private static final int BASE_SCORE = 15;

  /**
   * Score of the last word passed to submitWord, zero after any rejected or single-letter call;
   * applyBonus hands it to the scorer.
   */
  public static long wordScore;

  public static int shuffleIndex;

  /**
   * Tile count of the last accepted word, set by submitWord and read by applyBonus.
   */
  private int blocksUsed;

  /**
   * Bonus weight of the last accepted word: each plus tile adds 3, each times-two 5 and each
   * times-three 6.
   */
  private int bonusCount;

  /**
   * Streak of consecutive two- or three-tile plain words; restored with comboTier2 and comboTier3
   * from preferences and saved by saveGame.
   */
  private int comboCount;

  /**
   * Tiles currently in each of the five columns; capacity is 5 for even and 6 for odd indexes, and
   * fillColumns spawns the difference.
   */
  public static int[] columnHeights;

  /**
   * Chooses the spawn layout in fillColumns, which clears it after one pass.
   */
  public static boolean needsRefill;

  public static boolean levelAnimating;

  public static boolean useStock;

  public static boolean runEnded;

  public static boolean tileFlipping;

  /**
   * Latch that lets the full-board handling in update run once; it is rearmed only when the cached
   * boardFull flag reads false.
   */
  public static boolean checkEnabled;

  /**
   * Cached result of isBoardFull, refreshed at the end of each update.
   */
  private static boolean boardFull;

  /**
   * Cached result of isNotStuck, refreshed near the end of each update, just before boardFull.
   */
  private static boolean validMoveExists;

  /**
   * Set by requestShuffle; update calls onShuffleDone and clears it the next time the cached board
   * state reads full.
   */
  private static boolean shufflePending;

  public static boolean gameOver;

  public static boolean rebuilding;

  /**
   * Restored from preferences; dropColumn compares it with tile list positions, and -1 matches
   * none.
   */
  public static int activeColumn;

  /**
   * True while the replace animation in update runs on replaceBlocks.
   */
  private static boolean replacingTiles;

  /**
   * Bucket index chosen by the last one-letter submitWord call; the next longer word is looked up
   * only in that bucket.
   */
  private int currentLetter;

  private Random random;

  private Animation animation;

  /**
   * Tile-index paths that spell found words, one path per distinct word, left in shuffled order.
   */
  public List<int[]> wordCombos;

  /**
   * Dictionary words that the current search matched exactly; findWords empties it when done.
   */
  private List<String> foundWords;

  /**
   * Maps a grid index 0 to 26, as assigned by buildTileNames, to that tile's lowercase text.
   */
  private HashMap<Integer, String> tileNames;

  /**
   * Maps the same grid index to the tile's hashCode.
   */
  public HashMap<Integer, Integer> pieceIds;

  private PlayScreen screen;

  private ScoreOverlay spriteLayer;

  private BonusWordPanel tray;

  private ScoreBoard scorer;

  private LevelCounter levelLabel;

  private ScoreLabel infoPanel;

  private NextScorerLabel banner;

  private MessageStage fontLabel;

  /**
   * Set by onShuffleDone once a requested shuffle can run.
   */
  public boolean shuffleReady;

  private boolean loaded;

  private boolean running;

  /**
   * Streak counters for four-tile and five-tile plain words.
   */
  private int comboTier2, comboTier3;

  /**
   * Tile type applied to flipBlock when its flip finishes.
   */
  private String pendingTileType;

  private Block flipBlock;

  /**
   * Parallel to replaceBlocks: pendingTypes[i] is the type applied to replaceBlocks[i] when the
   * replace animation ends.
   */
  private String[] pendingTypes;

  private Block[] replaceBlocks;

  private SoundManager listener;

  /**
   * Category animated by the level sequence, counting from 5 down to 0.
   */
  private int levelCounter;

  /**
   * Level sequence phase: true while shrinking, false while growing back.
   */
  private boolean shrinking;

  /**
   * flipOut and replaceOut mean the matching animation is still in its shrinking half.
   */
  private boolean bannerVisible, flipOut, replaceOut;

  /**
   * Horizontal scale of the tiles in the level sequence, going from 1 down to 0 and back.
   */
  private float levelProgress;

  private float flipProgress;

  private float replaceProgress;

  /**
   * Banner fade progress, advanced by 250 per frame up to 14000.
   */
  private int bannerTimer;

  /**
   * Length of the paths extendCombo builds next; buildWordCombos starts it at 1.
   */
  private int searchDepth;

  /**
   * Background loop that advances the scorer's counter once per second while the intro has been
   * shown, the game window has focus and the screen is not transitioning, and otherwise polls
   * every 100 ms. It ends when running turns false, which dispose sets before joining it.
   */
  private Thread autosaveThread = new Thread(new Runnable() {
    @Override
    public void run() {
      while (running) {
        try {
          while (InputDetection.introShown && InputDetection.focusedWindow == InputDetection.WINDOW_FOCUSED.GAME
              && !screen.isTransitioning() && running) {
            // Once the conditions hold at a check, one count follows a second later even if they
            // lapse during the sleep.
            Thread.sleep(1000);
            scorer.incrementCounter();
          }
          Thread.sleep(100);
        } catch (InterruptedException e) {
          // An interrupt is only printed; the loop keeps going until running is false.
          e.printStackTrace();
        }
      }
    }
  });

  /**
   * The board counts as settled only when several things hold together. There must be exactly 27
   * tiles, which is 5 + 6 + 5 + 6 + 5 from resetColumnHeights. Every tile must have movable set
   * and none may have stack 1. A valid move must exist, and no flip or replace animation may be
   * running.
   */
  public static synchronized boolean isBoardFull() {

    boolean invalid = false;

    if (!getValidMoveExists())
      invalid = true;

    if (tileFlipping)
      invalid = true;

    if (replacingTiles)
      invalid = true;

    if (tiles.size() != 27)
      return false;

    for (int i = 0; i < tiles.size(); i++)
      if (!tiles.get(i).movable || tiles.get(i).stack == 1)
        return false;

    if (!invalid)
      return true;

    return false;
  }

  /**
   * Reads the value cached by update instead of recomputing, so it can lag the live board by one
   * frame.
   */
  public static boolean getBoardFull() {
    return boardFull;
  }

  public static boolean getValidMoveExists() {
    return validMoveExists;
  }

  /**
   * Returns false when a highlighted tile sits in the top slot of its column. That top slot is
   * category 4 for tiles with even points and 5 for odd ones, matching columns 5 and 6 high. It
   * also returns false if tiles shrinks during the scan.
   */
  private static boolean isNotStuck() {
    synchronized (WordBoard.class) {
      try {
        for (int i = 0; i < tiles.size(); i++) {
          if (tiles.get(i).getPoints() % 2 == 0) {
            if (tiles.get(i).getCategory() == 4 && tiles.get(i).highlighted) {
              return false;
            }
          } else {
            if (tiles.get(i).getCategory() == 5 && tiles.get(i).highlighted) {
              return false;
            }
          }
        }
      } catch (IndexOutOfBoundsException e) {
        return false;
      }
    }

    return true;
  }

  /**
   * Even indexes get 5 and odd ones 6; fillColumns treats these same numbers as capacities, so
   * right after this call it has nothing to spawn.
   */
  public static void resetColumnHeights() {
    for (int i = 0; i < columnHeights.length; i++) {
      if (i % 2 == 0)
        columnHeights[i] = 5;
      else
        columnHeights[i] = 6;
    }
  }

  /**
   * Squeezes every tile whose category equals index, and its group, horizontally to t with
   * vertical scale 1; the level sequence calls it each frame with the current progress.
   */
  private void animateColumn(float t, int index) {

    for (int i = 0; i < tiles.size(); i++) {

      if (tiles.get(i).getCategory() == index) {

        tiles.get(i).setScale(t, 1F);

        tiles.get(i).getGroup().setScale(t, 1F);
      }
    }
  }

  /**
   * Repeats the path search using only the words findWords matched, and records one path per
   * distinct word into wordCombos. Each round keeps paths whose text starts some found word,
   * records a path when its text equals a word not yet recorded, then extends the kept paths by
   * one neighbour; it ends when a round keeps nothing.
   */
  private void buildWordCombos() {

    List<int[]> next = new ArrayList<int[]>();

    List<int[]> current = new ArrayList<int[]>();

    List<String> completed = new ArrayList<String>();

    StringBuilder prefix = new StringBuilder();

    wordCombos.clear();

    // extendCombo increments this before sizing new paths, so starting at 1 makes the first
    // extension produce paths of length 2.
    this.searchDepth = 1;

    // One single-tile seed path per grid index.
    for (int i = 0; i < tileNames.size(); i++) {
      current.add(new int[] { i });
    }

    List<String> filtered = foundWords;

    do {

      next.clear();

      for (int[] seed : current) {

        for (int idx : seed) {
          prefix.append(tileNames.get(Integer.valueOf(idx)));
        }

        for (String word : filtered) {

          if (word.startsWith(prefix.toString())) {

            // Several words can share the prefix, so this stops the same path array being queued
            // once per word.
            if (!next.contains(seed))
              next.add(seed);

            // completed keeps only the first path found for each word, so a word reachable by
            // several paths yields one entry.
            if (word.equals(prefix.toString()) && !completed.contains(prefix.toString())) {
              wordCombos.add(seed);
              completed.add(prefix.toString());
            }
          }
        }

        // Empties the builder for the next path.
        prefix.replace(0, prefix.length(), "");
      }

      current = extendCombo(next);
      // Shuffling every round leaves wordCombos in random order when the search ends.
      Collections.shuffle(wordCombos);

    } while (!next.isEmpty());
  }

  /**
   * Reloads the letter texture of every tile with the given category. A tile whose list position
   * equals activeColumn also gets the divide texture and that position is saved to preferences;
   * with activeColumn at -1 no tile matches.
   */
  public static void dropColumn(int index) {

    for (int i = 0; i < tiles.size(); i++)
      if (tiles.get(i).getCategory() == index) {
        if (i == activeColumn) {
          GamePrefs.setNegHash(activeColumn);
          tiles.get(i).loadTextures("tile_divide2", false);
        }
        tiles.get(i).reloadLetterTexture();
      }
  }

  /**
   * Fisher–Yates shuffle in place with a fresh Random: from the last slot down, each slot swaps
   * with a random slot at or below it; for length 3, slot 2 swaps with one of 0 to 2, then slot 1
   * with 0 or 1.
   */
  public static void shuffleArray(int[] array) {

    final Random r = new Random();

    for (int i = array.length - 1; i > 0; i--) {
      int index = r.nextInt(i + 1);

      int a = array[index];
      array[index] = array[i];
      array[i] = a;
    }
  }

  /**
   * Resets the shared static state, restores saved tile types, shuffle order and position, active
   * column and streak counts from preferences, builds the overlays and loads the three atlases.
   * Animation phase flags start at their shrinking phase and progress values at full scale.
   */
  public WordBoard(BookwormGame game, PlayScreen screen, SoundManager listener) {

    WordBoard.effects = new ArrayList<BustAnimation>();

    WordBoard.chain = new ArrayList<Integer>();

    WordBoard.stockTypes = GamePrefs.getTileTypeList();

    WordBoard.stockBlocks = new ArrayList<Block>();

    WordBoard.letters = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
        "K", "L", "M", "N", "O", "P", "Qu", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    this.alphabet =
        new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };

    // Raw array of generic lists, one per alphabet letter.
    wordLists = new ArrayList[alphabet.length];

    for (int i = 0; i < wordLists.length; i++)
      wordLists[i] = new ArrayList<String>();

    WordBoard.shuffleOrder = GamePrefs.getScrabDist();

    WordBoard.letterScores = new int[] { 1, 2, 2, 2, 1, 3, 2, 3, 1, 4, 3, 2,
        2, 2, 1, 2, 4, 2, 1, 2, 2, 3, 3, 4, 3, 4 };

    this.random = new Random();

    this.wordCombos = new ArrayList<int[]>();

    this.foundWords = new ArrayList<String>();

    this.tileNames = new HashMap<Integer, String>();

    this.pieceIds = new HashMap<Integer, Integer>();

    WordBoard.shuffleIndex = GamePrefs.getScrabIndex();

    // Heights start at zero, so the first fillColumns call spawns a full board of 27 tiles.
    WordBoard.columnHeights = new int[5];

    // The level sequence starts at category 5, the top slot that only the six-high columns have.
    this.levelCounter = 5;

    WordBoard.checkEnabled = true;

    WordBoard.activeColumn = GamePrefs.getNegHash();

    this.shrinking = true;

    this.flipOut = true;

    this.replaceOut = true;

    this.levelProgress = 1F;

    this.flipProgress = 1F;

    this.replaceProgress = 1F;

    this.game = game;

    this.screen = screen;

    this.listener = listener;

    this.spriteLayer = new ScoreOverlay(game.getBatch());

    this.tray = new BonusWordPanel(game.getBatch(), this.spriteLayer);

    this.fontLabel = new MessageStage(game.getBatch(), Gdx.files.internal("font/scorer_go.png"),
        Gdx.files.internal("font/scorer_go.fnt"), 1F);

    WordBoard.loadingAtlas = new TextureAtlas("images/progress/loading.pack");

    WordBoard.sparkAtlas = new TextureAtlas("images/level-up-spark/spark.pack");

    WordBoard.smokeAtlas = new TextureAtlas("images/smoke_bust/smoke.pack");

    this.scorer = new ScoreBoard(game.getBatch(), screen, this, this.listener);

    this.screen.pauseAction.run();

    this.levelLabel = new LevelCounter(game.getBatch());

    this.infoPanel = new ScoreLabel(game.getBatch(), this);

    WordBoard.tiles = new ArrayList<Block>();

    this.banner = new NextScorerLabel(game.getBatch());

    // running must be true before the thread starts, or its loop would exit at once.
    this.running = true;

    // Three saved streak values, in the order saveGame writes them.
    int[] counts = GamePrefs.getComboCounts();

    this.comboCount = counts[0];
    this.comboTier2 = counts[1];
    this.comboTier3 = counts[2];

    this.spriteLayer.setCount(this.tray.getWordIndex());

    // Started last, after scorer and screen are assigned, because its loop reads both.
    this.autosaveThread.start();
  }

  /**
   * One frame of board logic in a fixed order: effects advance, the flip, replace and level
   * animations step, tiles fall and stack, one-shot full-board work runs, and the cached
   * validMoveExists and boardFull flags are refreshed last. Anything that reads those caches
   * earlier in this call sees the previous frame's values.
   */
  private void update(float delta) {

    for (int i = 0; i < effects.size(); i++)
      if (effects.get(i).isPlaying())
        effects.get(i).advance(delta);

    if (tileFlipping) {

      if (flipOut) {

        // At 8 units of scale per second each half of the flip lasts about 1/8 s, roughly 8 frames
        // at 60 frames per second.
        flipProgress -= (delta * 8f);

        if (flipProgress <= 0F) {
          flipProgress = 0F;
          this.flipOut = false;
        }

        // Keeps the current vertical scale so the flip only narrows the tile.
        flipBlock.setScale(flipProgress, flipBlock.getScaleY());

        flipBlock.getGroup().setScale(flipProgress, flipBlock.getScaleY());

      } else {

        flipProgress += (delta * 8f);

        if (flipProgress >= 1F) {

          // Snaps to exactly 1 so accumulated steps cannot leave the tile slightly narrow or wide.
          flipProgress = 1F;

          flipBlock.setScale(1F, flipBlock.getScaleY());

          flipBlock.getGroup().setScale(flipProgress, flipBlock.getScaleY());

          // The texture swap happens at full width after the grow half; tile_neutral keeps the
          // current texture.
          switch (pendingTileType) {

            case "tile_neutral":
              break;

            case "tile_plus1k":
              flipBlock.loadTextures("tile_plus1k", false);
              break;

            case "tile_divide2":
              flipBlock.loadTextures("tile_divide2", false);
              break;

            case "tile_times2":
              flipBlock.loadTextures("tile_times2", false);
              break;

            case "tile_times3":
              flipBlock.loadTextures("tile_times3", false);
              break;
          }

          // Clearing the block and resetting flipOut readies the next markSpecialTile call.
          flipBlock = null;

          this.flipOut = true;

          WordBoard.tileFlipping = false;

        } else {
          flipBlock.setScale(flipProgress, flipBlock.getScaleY());
          flipBlock.getGroup().setScale(flipProgress, flipBlock.getScaleY());
        }
      }
    }

    // Same two-half scale as the flip, applied to every non-null entry of replaceBlocks at once.
    if (replacingTiles) {

      if (replaceOut) {

        replaceProgress -= (delta * 8f);

        if (replaceProgress <= 0F) {
          replaceProgress = 0F;
          this.replaceOut = false;
        }

        for (int i = 0; i < replaceBlocks.length; i++) {
          if (replaceBlocks[i] != null) {
            replaceBlocks[i].setScale(replaceProgress, replaceBlocks[i].getScaleY());
            replaceBlocks[i].getGroup().setScale(replaceProgress, replaceBlocks[i].getScaleY());
          }
        }

      } else {

        replaceProgress += (delta * 8f);

        if (replaceProgress >= 1F) {

          replaceProgress = 1F;

          for (int i = 0; i < replaceBlocks.length; i++) {
            if (replaceBlocks[i] != null) {

              replaceBlocks[i].setScale(replaceProgress, replaceBlocks[i].getScaleY());
              replaceBlocks[i].getGroup().setScale(replaceProgress, replaceBlocks[i].getScaleY());

              switch (pendingTypes[i]) {
                case "tile_neutral":
                  break;

                case "tile_plus1k":
                  replaceBlocks[i].loadTextures("tile_plus1k", false);
                  break;

                case "tile_divide2":
                  replaceBlocks[i].loadTextures("tile_divide2", false);
                  break;

                case "tile_times2":
                  replaceBlocks[i].loadTextures("tile_times2", false);
                  break;

                case "tile_times3":
                  replaceBlocks[i].loadTextures("tile_times3", false);
                  break;
              }
            }
          }

          // Entries are cleared and the arrays dropped so that beginReplace, which does nothing
          // while replaceBlocks is non-null, can start another replace.
          for (int i = 0; i < replaceBlocks.length; i++) {
            replaceBlocks[i] = null;
            pendingTypes[i] = null;
          }

          replaceBlocks = null;

          pendingTypes = null;

          this.replaceOut = true;

          WordBoard.replacingTiles = false;

        } else {
          for (int i = 0; i < replaceBlocks.length; i++) {
            if (replaceBlocks[i] != null) {

              replaceBlocks[i].setScale(replaceProgress, replaceBlocks[i].getScaleY());
              replaceBlocks[i].getGroup().setScale(replaceProgress, replaceBlocks[i].getScaleY());
            }
          }
        }
      }
    }

    // The level sequence steps a fixed 0.3 per frame, not scaled by delta: 1, 0.7, 0.4, 0.1, then
    // -0.2 clamped to 0, so each half takes four frames.
    if (WordBoard.levelAnimating) {

      if (shrinking) {

        levelProgress -= 0.3F;

        if (levelProgress <= 0F) {
          // The letter textures of this category are reloaded at zero width, while the tiles are
          // not visible.
          dropColumn(this.levelCounter);
          levelProgress = 0F;

          listener.playScramble();

          this.shrinking = false;
        }

        animateColumn(levelProgress, this.levelCounter);

      } else {

        levelProgress += 0.3F;

        if (levelProgress >= 1F) {
          levelProgress = 1F;
          animateColumn(1F, this.levelCounter);
          // After category 0 regrows the sequence ends: runEnded triggers the end-of-run handling
          // below once the board is full, input is re-enabled and the counter returns to 5.
          // Otherwise the next lower category follows, six passes in all from 5 to 0.
          if (this.levelCounter == 0) {
            WordBoard.runEnded = true;
            WordBoard.levelAnimating = false;
            InputDetection.gameRunning = true;
            this.levelCounter = 5;
          } else
            this.levelCounter--;
          this.shrinking = true;
        }

        // Also runs right after a decrement, applying full scale 1 to the next category before it
        // starts shrinking.
        animateColumn(levelProgress, this.levelCounter);
      }
    }

    for (int i = 0; i < tiles.size(); i++)
      tiles.get(i).updatePosition(delta);

    // Runs once per full-board period because of checkEnabled. After the intro it saves; on a game
    // restored from a save it replays queued touches instead; the very first time it saves and
    // marks the intro shown. A pending host load then shows a rewarded video and clears loading.
    if (WordBoard.checkEnabled && WordBoard.isBoardFull()) {

      if (InputDetection.introShown)
        saveGame();

      else if (InputDetection.loadedFromSave) {
        screen.getInputDetection().processPendingTouches();
        InputDetection.loadedFromSave = false;
      } else if (!InputDetection.introShown) {
        saveGame();
        InputDetection.introShown = true;
      }

      if (screen.getGameHost().isLoading()) {
        screen.getGame().worldData.showRewardedVideo();
        screen.getGameHost().setLoading(false);
      }

      WordBoard.checkEnabled = false;
    }

    // End of a level sequence: once the board is full again, request a shuffle, save the tiles and
    // clear the active column both in memory and in preferences.
    if (WordBoard.runEnded && WordBoard.isBoardFull()) {

      requestShuffle();

      FlagHolder.disable();

      GamePrefs.saveBlocks(tiles);

      GamePrefs.setNegHash(-1);

      WordBoard.activeColumn = -1;

      InputDetection.requestAdjust();

      System.out.println("RUN 12");

      if (screen.getGameHost().isLoading()) {
        screen.getGame().worldData.showRewardedVideo();
        screen.getGameHost().setLoading(false);
      }

      WordBoard.runEnded = false;

    }

    // Rearms the full-board latch only when the cached flag from the previous update reads not
    // full, so one full period triggers one pass.
    if (!WordBoard.checkEnabled) {
      if (!getBoardFull()) {
        WordBoard.checkEnabled = true;
      }
    }

    // Tiles fall by fallSpeed each frame, not scaled by delta. Only the bottom tile of each group,
    // category 0, is clamped to a floor, and even groups rest higher than odd ones by the icon
    // size; world sizes are divided by 100 for positions.
    for (int i = 0; i < tiles.size(); i++) {

      if (tiles.get(i).movable)
        tiles.get(i).y -= tiles.get(i).fallSpeed;

      if (tiles.get(i).getPoints() % 2 == 0) {

        if (tiles.get(i).getCategory() == 0) {

          if (tiles.get(i).getTileY() <= (BookwormGame.world.getPanelHeight()
              + BookwormGame.world.getIconSize()) / 100F) {

            // hitBottom makes the landing sound play once per landing rather than on every frame
            // the tile rests.
            if (!tiles.get(i).hitBottom) {
              tiles.get(i).hitBottom = true;

              listener.playPieceHit();
            }

            tiles.get(i).setTileY((BookwormGame.world.getPanelHeight()
                + BookwormGame.world.getIconSize()) / 100F);
          }
        }

      } else {

        if (tiles.get(i).getCategory() == 0) {

          if (tiles.get(i).getTileY() <= BookwormGame.world.getPanelHeight() / 100F) {

            if (!tiles.get(i).hitBottom) {
              tiles.get(i).hitBottom = true;

              listener.playPieceHit();
            }

            tiles.get(i).setTileY(BookwormGame.world.getPanelHeight() / 100F);
          }
        }
      }
    }

    // Stacks each group: for each pair with equal points where one tile's category is one above
    // the other's, the upper tile is held at least one gap above the lower. With 27 tiles this
    // checks 702 ordered pairs per frame.
    for (int i = 0; i < tiles.size(); i++) {
      for (int j = 0; j < tiles.size(); j++) {

        if (i == j)
          continue;

        if (tiles.get(i).getPoints() == tiles.get(j).getPoints()) {

          if (tiles.get(i).getCategory() + 1 == tiles.get(j).getCategory()) {

            pushBlockUp(tiles.get(i), tiles.get(j));
          }
        }
      }
    }

    // A requested shuffle is offered only once the cached state reads full.
    if (shufflePending && getBoardFull()) {

      onShuffleDone();

      shufflePending = false;
    }

    this.scorer.update(delta);

    // validMoveExists is refreshed before boardFull because isBoardFull reads it.
    if (WordBoard.isNotStuck()) {

      if (!WordBoard.validMoveExists)
        WordBoard.validMoveExists = true;

    } else {

      if (WordBoard.validMoveExists)
        WordBoard.validMoveExists = false;
    }

    if (WordBoard.isBoardFull()) {

      if (!WordBoard.boardFull)
        WordBoard.boardFull = true;

    } else {

      if (WordBoard.boardFull)
        WordBoard.boardFull = false;
    }

  }

  /**
   * For every tile, walks the whole list and numbers the tiles that share its points value 0, 1, 2
   * and so on in list order, storing each one's list position as its hash seed. Each group member
   * repeats the same numbering, so the result depends only on list order: group tiles at positions
   * 3, 9 and 14 get categories 0, 1 and 2.
   */
  public synchronized static void reindexTiles() {

    int outerCategory;

    for (int i = 0; i < tiles.size(); i++) {

      outerCategory = 0;

      for (int j = 0; j < tiles.size(); j++) {

        if (tiles.get(i).getPoints() == tiles.get(j).getPoints()) {

          tiles.get(j).setCategory(outerCategory++);

          tiles.get(j).setHashSeed(j);
        }
      }
    }
  }

  /**
   * Keeps b no lower than one gap above a and returns true when it had to move b. The sound flag
   * on a is set at first contact and cleared only once b is clear while a valid move exists, so
   * one contact plays one sound.
   */
  private boolean pushBlockUp(Block a, Block b) {

    if (b.getTileY() <= a.getTileY() + BookwormGame.world.getGap() / 100F) {

      b.setTileY(a.getTileY() + BookwormGame.world.getGap() / 100F);

      if (!a.hitBlock) {
        a.hitBlock = true;

        listener.playPieceHit();
      }

      return true;
    } else {

      if (a.hitBlock)
        if (WordBoard.getValidMoveExists())
          a.hitBlock = false;
    }

    return false;
  }

  /**
   * Only sets the flag; update acts on it when the board reads full.
   */
  public static void requestShuffle() {
    shufflePending = true;
  }

  /**
   * Walks two ascending lists together, words and candidate prefixes, returning the words that
   * start with some prefix and the prefixes that some word starts with. A word equal to a prefix
   * is added once to foundWords. Both inputs must share the same ascending order; findWords sorts
   * the prefixes, and each round's word list is the previous round's filtered output.
   */
  private ArrayList[] filterPrefixes(List<String> words, List<String> prefixes) {

    Iterator<String> nextPrefix = prefixes.iterator();
    Iterator<String> nextWord = words.iterator();

    String match;

    // With no words the placeholder stands in for the current word so the loops below have a
    // string to compare.
    if (nextWord.hasNext())
      match = nextWord.next();
    else
      match = "^";

    ArrayList<String> filteredWords = new ArrayList<String>();

    ArrayList<String> matchedPrefixes = new ArrayList<String>();

    while (nextPrefix.hasNext()) {

      String prefix = nextPrefix.next();

      if (match.startsWith(prefix)) {

        if (match.equals(prefix))
          if (!foundWords.contains(match))
            foundWords.add(match);

        filteredWords.add(match);

        if (!matchedPrefixes.contains(prefix))
          matchedPrefixes.add(prefix);

        if (nextWord.hasNext())
          match = nextWord.next();

        // Consumes the run of following words that share this prefix; ascending order keeps such
        // words adjacent.
        while (match.startsWith(prefix)) {

          if (match.equals(prefix))
            if (!foundWords.contains(match))
              foundWords.add(match);

          filteredWords.add(match);

          if (!matchedPrefixes.contains(prefix))
            matchedPrefixes.add(prefix);

          if (!nextWord.hasNext())
            break;

          match = nextWord.next();
        }

        // Moves to the next prefix with the word cursor already past this run.
        continue;
      }

      // skip the words that sort before the prefix
      while (prefix.compareTo(match) > 0 && nextWord.hasNext())
        match = nextWord.next();

      // Collects the run of matching words in the same way as above, for prefixes reached by
      // skipping ahead.
      while (match.startsWith(prefix)) {

        if (match.equals(prefix))
          if (!foundWords.contains(match))
            foundWords.add(match);

        filteredWords.add(match);

        if (!matchedPrefixes.contains(prefix))
          matchedPrefixes.add(prefix);

        if (!nextWord.hasNext())
          break;

        match = nextWord.next();
      }
    }

    return new ArrayList[] { filteredWords, matchedPrefixes };
  }

  /**
   * Spawns the missing tiles of each column above the visible area so they fall into place, then
   * renumbers categories. Each new tile takes the column's current height as its slot and raises
   * that height, so every column ends at capacity.
   */
  public synchronized static void fillColumns() {

    int k = 0;

    int count;

    int tileSize = BookwormGame.world.getGap();

    boolean zero = false;

    for (int i = 0; i < WordBoard.columnHeights.length; i++) {

      if (i % 2 == 0) {
        count = 5 - WordBoard.columnHeights[i];
        zero = true;
      } else {
        count = 6 - WordBoard.columnHeights[i];
        zero = false;
      }

      int inset = 0;

      // In the non-refill branch this condition reduces to odd columns, which spawn 63 units
      // higher; the refill branch instead offsets each column by 150 times its index.
      if (!zero && !WordBoard.needsRefill || zero && WordBoard.needsRefill)
        inset = 63;

      if (!WordBoard.needsRefill) {

        int refill = 0;

        while (refill < count) {

          Block t = new Block(BookwormGame.world.getGridOffset() + (tileSize
              * i + 111), BookwormGame.world.getTotalHeight() + (tileSize * refill
              + inset + 148), i, WordBoard.columnHeights[i]++,
              "tile_neutral", null, true, true);

          // With stored types, k runs across all columns, so the n-th new tile in column order
          // takes the n-th stored name; without them the tile is kept for the special-tile roll
          // below.
          if (WordBoard.useStock) {

            if (stockTypes.size() > 0) {

              switch (stockTypes.get(k++)) {

                case "tile_neutral":
                  t.loadTextures("tile_neutral", false);
                  break;

                case "tile_plus1k":
                  t.loadTextures("tile_plus1k", false);
                  break;

                case "tile_divide2":
                  t.loadTextures("tile_divide2", false);
                  break;

                case "tile_times2":
                  t.loadTextures("tile_times2", false);
                  break;

                case "tile_times3":
                  t.loadTextures("tile_times3", false);
                  break;
                default:
                  break;
              }

            } else
              stockBlocks.add(t);

          }

          WordBoard.tiles.add(t);

          refill++;
        }

      } else
        for (int refill = 0; refill < count; refill++)
          WordBoard.tiles.add(new Block(BookwormGame.world.getGridOffset() + (tileSize
              * i + 111), BookwormGame.world.getTotalHeight() + (tileSize * refill
              + 148 + (i * 150)), i, WordBoard.columnHeights[i]++,
              "tile_neutral", null, true, true));
    }

    // The refill layout is used for one pass only.
    if (WordBoard.needsRefill)
      WordBoard.needsRefill = false;

    if (WordBoard.useStock) {

      // Only a pass without stored types rolls specials: one random new tile gets
      // rollSpecialTiles, and the names of all new tiles are saved so a restore can reproduce
      // them.
      if (stockTypes.size() == 0 && stockBlocks.size() > 0) {

        Random r = new Random();

        int a = r.nextInt(stockBlocks.size());

        stockBlocks.get(a).rollSpecialTiles();

        int b = a;

        while (b == a)
          b = r.nextInt(stockBlocks.size());

        int c;

        do {

          c = r.nextInt(stockBlocks.size());

          System.out.println("STOCK? " + c);

        } while ((c == a || c == b) && stockBlocks.size() > 2);

        for (int i = 0; i < stockBlocks.size(); i++)
          stockTypes.add(stockBlocks.get(i).name);

        GamePrefs.saveTileTypeList(stockTypes);
      }

      // The in-memory list is emptied and useStock reset, so stored types apply to one pass only.
      if (stockTypes.size() > 0)
        stockTypes.clear();

      stockBlocks.clear();

      WordBoard.useStock = false;
    }

    // New tiles were appended to the list, so renumbering puts them above the existing tiles of
    // their group.
    WordBoard.reindexTiles();
  }

  /**
   * Extends each path by every neighbour of its last tile that the path does not already contain,
   * returning the spelled strings and the new paths as two parallel lists. For path {0},
   * neighbours 1, 6 and 5 give {0,1}, {0,6} and {0,5}.
   */
  private Object[] expandCombos(List<int[]> words) {

    List<String> names = new ArrayList<String>();

    List<int[]> lists = new ArrayList<int[]>();

    Object[] value = new Object[2];

    for (int i = 0; i < words.size(); i++) {

      // grab the whole string in each of the arrays.

      StringBuilder builder = new StringBuilder();

      int[] temp = words.get(i);

      for (int j = 0; j < temp.length; j++)
        builder.append(tileNames.get(Integer.valueOf(temp[j])));

      // then find the neighbors of the last letter in each series.

      for (int n : this.getNeighbors(temp[temp.length - 1])) {

        boolean flag = true;

        int index;
        int[] newList = new int[temp.length + 1];

        index = 0;

        for (int k = 0; k < temp.length; k++) {

          // A neighbour already on the path rules this candidate out; the partly filled array is
          // then dropped.
          if (temp[k] == n) {
            flag = false;
          } else {
            newList[index] = temp[k];
            index++;
          }
        }

        // add the tile being examined to the word.

        if (flag) {
          newList[index] = n;

          lists.add(newList);

          names.add(builder.toString() + tileNames.get(Integer.valueOf(n)));
        }
      }
    }

    value[0] = names;
    value[1] = lists;

    return value;
  }

  /**
   * Returns the value at the cursor and advances it; on passing the end the array is reshuffled in
   * place and the cursor returns to 0. With length 100, the call at cursor 99 returns that entry
   * and leaves a new order with cursor 0.
   */
  public static int nextShuffleIndex() {

    int result = shuffleOrder[shuffleIndex];

    if (++shuffleIndex >= shuffleOrder.length) {
      shuffleArray(shuffleOrder);
      shuffleIndex = 0;
    }

    return result;
  }

  /**
   * Grows paths like expandCombos without building strings: every neighbour of a path's last tile
   * not already on it gives a path one longer. The new length comes from searchDepth, so each path
   * must have length searchDepth - 1 on entry, which buildWordCombos keeps by calling once per
   * round.
   */
  private List<int[]> extendCombo(List<int[]> prefixes) {

    int selection;

    searchDepth++;

    List<int[]> combos = new ArrayList<int[]>();

    for (int i = 0; i < prefixes.size(); i++) {

      int[] ids = prefixes.get(i);

      for (int n : this.getNeighbors(ids[ids.length - 1])) {

        selection = 1;

        for (int v = 0; v < ids.length; v++) {
          if (ids[v] == n)
            selection = 0;
        }

        if (selection == 1) {

          int[] str = new int[searchDepth];

          for (int j = 0; j < ids.length; j++) {

            str[j] = ids[j];
          }

          str[searchDepth - 1] = n;

          combos.add(str);
        }
      }
    }

    return combos;
  }

  public boolean isLoaded() {
    return loaded;
  }

  /**
   * Reads the dictionary asset line by line, lowercases each word and files it under its first
   * letter. The bucket search starts at the last bucket used, so the file must be grouped in a to
   * z order; a word whose first letter lies before that bucket, or outside a to z, is not filed.
   */
  public void loadWords() {

    BufferedReader stream;

    int alphaIndex = 0;

    int index = 0;

    while (index < wordLists.length) {
      wordLists[index].clear();
      index++;
    }

    try {

      String word;

      try {

        stream = new BufferedReader(
            new InputStreamReader(Gdx.files.internal("words_box_infinity.zet").read()),
            2048);

        try {

          while ((word = stream.readLine()) != null) {

            if (!word.isEmpty())
              for (int j = alphaIndex; j < alphabet.length; j++) {

                if (word.toLowerCase().startsWith(alphabet[j])) {

                  wordLists[j].add(word.toLowerCase());

                  alphaIndex = j;

                  break;

                }

              }

          }

        } finally {
          stream.close();
        }

      } catch (IOException e) {

        e.printStackTrace();
      }

    } finally {

      // In finally, so the bonus words load and loaded is set even when reading fails, leaving the
      // buckets empty or partial.
      tray.loadBonusWords();

      loaded = true;
    }
  }

  /**
   * Starts the flip that turns one tile into the given type. With no saved special tile it picks a
   * random neutral tile, saves it and plays the bonus sound; otherwise it flips the tile whose
   * hashCode matches the saved value, without the sound. If no tile qualifies nothing flips,
   * though the type is still stored.
   */
  public void markSpecialTile(String type) {

    this.pendingTileType = type;

    int hash = GamePrefs.getSpecialTile();

    if (hash == -1) {

      List<Block> candidates = new ArrayList<Block>();

      for (int i = 0; i < tiles.size(); i++)
        if (tiles.get(i).name == "tile_neutral")
          candidates.add(tiles.get(i));

      if (candidates.size() > 0) {

        Collections.shuffle(candidates);

        this.flipBlock = candidates.get(0);

        candidates.clear();

        if (flipBlock != null) {

          // Saving the choice lets a later call find the same tile again through the saved value.
          GamePrefs.saveSpecialTile(flipBlock);

          listener.playSuperBonus();

          WordBoard.tileFlipping = true;
        }
      }

    } else {

      for (int i = 0; i < tiles.size(); i++)
        if (tiles.get(i).hashCode() == hash) {

          this.flipBlock = tiles.get(i);

          GamePrefs.saveSpecialTile(tiles.get(i));

          WordBoard.tileFlipping = true;

          break;
        }
    }

  }

  /**
   * Block.tileScale accumulates total elapsed time before the frame update runs.
   */
  public void advanceTime(float deltaTime) {

    Block.tileScale += deltaTime;

    update(deltaTime);
  }

  /**
   * Draws each overlay stage with its own camera, then burst effects and the fading banner, and
   * finally restores the screen camera so later tile drawing uses it.
   */
  public void render(float delta) {

    game.getBatch().setProjectionMatrix(scorer.stage.getCamera().combined);
    scorer.stage.draw();

    game.getBatch().setProjectionMatrix(tray.stage.getCamera().combined);
    tray.stage.draw();

    game.getBatch().setProjectionMatrix(spriteLayer.stage.getCamera().combined);
    spriteLayer.stage.draw();

    game.getBatch().setProjectionMatrix(levelLabel.stage.getCamera().combined);
    levelLabel.stage.draw();

    game.getBatch().setProjectionMatrix(infoPanel.stage.getCamera().combined);
    infoPanel.stage.draw();

    if (WordBoard.effects.size() > 0) {

      game.getBatch().setProjectionMatrix(screen.getCamera().combined);

      game.getBatch().begin();

      for (int i = 0; i < WordBoard.effects.size(); i++) {
        if (WordBoard.effects.get(i).isFinished()) {
          WordBoard.effects.get(i).dispose();
          // Stepping i back after removal keeps the next effect from being skipped.
          WordBoard.effects.remove(i--);
        } else
          WordBoard.effects.get(i).draw(delta);
      }

      game.getBatch().end();
    }

    if (bannerVisible) {

      banner.setLabelY(bannerTimer);

      // Alpha falls linearly with the timer: 0.5 at 7000, and the banner hides at 14000, which is
      // 56 frames of 250.
      float diff = (1F - bannerTimer / 14000F);

      banner.stage.getActors().get(0).setColor(215F / 255F, 186F / 255F, 120F / 255F, diff);

      // While an overlay is active the timer pauses and the text is refreshed with the current
      // level target.
      if (bannerTimer >= 14000)
        setBannerVisible(false);
      else if (!screen.isOverlayActive())
        bannerTimer += 250;
      else
        banner.setText(String.format("UP AT %,d", Long.valueOf(LevelCounter.pointsForLevel())));

      game.getBatch().setProjectionMatrix(banner.stage.getCamera().combined);
      banner.stage.draw();
    }

    game.getBatch().setProjectionMatrix(screen.getCamera().combined);
  }

  /**
   * Clears only the four- and five-tile streaks; comboCount is kept.
   */
  public void resetCombo() {
    comboTier3 = 0;
    comboTier2 = 0;
  }

  /**
   * Persists the board, tray and streak counters, clears the saved special tile, type list and
   * fire positions, and requests a shuffle. Pending points are committed and the score saved only
   * when a block was cleared, raising the stored and shown high score when it is beaten.
   */
  public void saveGame() {

    requestShuffle();

    GamePrefs.saveBlocks(tiles);
    GamePrefs.saveSpecialTile(null);
    GamePrefs.saveTileTypeList(null);

    tray.save();

    GamePrefs.saveComboCounts(new int[] { comboCount, comboTier2, comboTier3 });
    GamePrefs.saveRemoveFirePos(new int[] { -1, -1, -1, -1, -1 });

    if (InputDetection.blockCleared) {

      scorer.applyPending();

      GamePrefs.saveSelectedBlocks(false);
      GamePrefs.setScore64(ScoreBoard.score);

      if (ScoreBoard.score > ScoreBoard.highScore) {
        screen.getOverlay().getHighScoreOverlay().setText(String.format("%,d", ScoreBoard.score));
        GamePrefs.setHighestScore64(ScoreBoard.highScore = ScoreBoard.score);
      }

      InputDetection.blockCleared = false;
    }

    InputDetection.requestAdjust();
  }

  /**
   * Showing sets the text once; hiding also rewinds the fade timer so the next showing starts
   * opaque.
   */
  public void setBannerVisible(boolean set) {

    if (set)
      banner.setText(String.format("UP AT %,d", Long.valueOf(LevelCounter.pointsForLevel())));
    else {
      bannerTimer = 0;
      banner.setText("");
    }

    this.bannerVisible = set;
  }

  public void onShuffleDone() {

    shuffleReady = true;

    screen.getGameHost().setScrambleVisible(true);

    System.out.println("SHUFFLE DONE. CAN SHUFFLE");
  }

  /**
   * Adds the last word's score, then may award a special tile from the tile count and bonus weight
   * set by submitWord. The first branches need a word with no special tiles: 2 or 3 tiles feed
   * comboCount, 4 tiles comboTier2, 5 tiles comboTier3. The resets at the end break any streak
   * whose size this word did not match.
   */
  public void applyBonus() {

    this.scorer.addScore(WordBoard.wordScore);

    System.out.println(bonusCount);

    if ((blocksUsed == 3 || blocksUsed == 2) && bonusCount == 0) {

      // Checked before the increment: from 0, the fifth consecutive short plain word finds 4 and
      // earns a divide tile; the counter drops to 2 and rises to 3, so afterwards every second
      // such word earns one.
      if (comboCount == 4) {

        markSpecialTile("tile_divide2");

        comboCount = 2;
      }

      comboCount++;

    }

    else if (blocksUsed == 4 && bonusCount == 0) {

      // Same pattern as comboCount for four-tile words, rewarding a plus tile.
      if (comboTier2 >= 4) {

        markSpecialTile("tile_plus1k");

        comboTier2 = 2;
      }

      comboTier2++;

    } else if (blocksUsed == 5 && bonusCount == 0 || comboTier3 >= 5) {

      // Once five consecutive five-tile plain words push the counter to 5, the next word reaching
      // this branch gets a times-two tile and the counter restarts at 3, then 4.
      if (comboTier3 >= 5) {

        markSpecialTile("tile_times2");

        comboTier3 = 3;
      } else {

        // spin runs 1 to 100, so spin < 80 gives the plus tile 79 times in 100 when no special
        // tile is saved; with one saved the plus tile always follows.
        int spin = random.nextInt(100) + 1;

        int tile = GamePrefs.getSpecialTile();

        if (tile != -1)
          markSpecialTile("tile_plus1k");
        else if (spin < 80)
          markSpecialTile("tile_plus1k");
      }

      comboTier3++;

    } else if (blocksUsed >= 8 || bonusCount >= 10) {

      // Reached when no streak branch applied; thresholds are tested from the largest down, so one
      // times-three tile (6) plus one plus tile (3) totals 9 and earns times two, not times three.
      markSpecialTile("tile_times3");

    } else if (blocksUsed >= 7 || bonusCount >= 6) {

      markSpecialTile("tile_times2");

    } else if (blocksUsed >= 6 || bonusCount >= 4) {

      markSpecialTile("tile_plus1k");
    }

    if (blocksUsed != 2 && blocksUsed != 3)
      comboCount = 0;

    if (blocksUsed != 4)
      comboTier2 = 0;

    if (blocksUsed != 5)
      comboTier3 = 0;

  }

  /**
   * Assigns grid indexes 0 to 26 by sorting "points w category" keys as text, then maps each index
   * to the matching tile's lowercase text and hashCode. With points 0 to 4 and categories below 10
   * text order equals numeric order, so group 0 takes indexes 0 to 4, group 1 takes 5 to 10 and so
   * on, matching the layout in getNeighbors.
   */
  public synchronized void buildTileNames() {

    List<String> draft = new ArrayList<String>();

    this.tileNames.clear();

    for (int i = 0; i < tiles.size(); i++)
      draft.add(tiles.get(i).getPoints() + "w" + tiles.get(i).getCategory());

    Collections.sort(draft);

    for (int i = 0; i < draft.size(); i++) {

      String[] pair = draft.get(i).split("w");

      int x = Integer.parseInt(pair[0]);
      int y = Integer.parseInt(pair[1]);

      for (int j = 0; j < tiles.size(); j++) {
        if (tiles.get(j).getPoints() == x && tiles.get(j).getCategory() == y) {
          tileNames.put(i, tiles.get(j).toString().toLowerCase());

          this.pieceIds.put(i, tiles.get(j).hashCode());

          break;
        }
      }
    }

  }

  /**
   * Requires a full 27-tile board, loaded words and current tileNames. With no word found it
   * starts the level sequence with no active tile and requests a count adjustment; otherwise
   * buildWordCombos turns the matches into paths.
   */
  public void findWords() {

    // Expands tile paths across neighbouring tiles, keeping only the paths that are
    // still a prefix of some dictionary word, until no path can be extended.

    if (tiles.size() != 27)
      return;

    int stringIndex = 0;

    List<String> allPossibleWords = new ArrayList<String>();

    // The first round's dictionary joins the buckets in alphabet order, so it is ascending when
    // each bucket is.
    for (int i = 0; i < WordBoard.wordLists.length; i++) {

      for (int j = 0; j < WordBoard.wordLists[i].size(); j++)
        allPossibleWords.add(WordBoard.wordLists[i].get(j));
    }

    List<int[]> totalCombos = new ArrayList<int[]>();

    // Seeds are single tiles, but each round extends before filtering, so the shortest strings
    // tested span two tiles.
    for (int i = 0; i < tileNames.size(); i++)
      totalCombos.add(new int[] { i });

    List<String> entries;

    do {

      Object[] entry = expandCombos(totalCombos);

      entries = (List<String>) entry[0];

      List<int[]> expanded = (List<int[]>) entry[1];

      if (entry == null)
        totalCombos = expanded;
      else {

        // filterPrefixes needs the prefixes in ascending order.
        Collections.sort(entries);

        ArrayList[] result = filterPrefixes(allPossibleWords, entries);

        // Each round searches only the words that survived the last, so the dictionary shrinks as
        // paths grow.
        allPossibleWords = result[0];

        entries = result[1];

        totalCombos = new ArrayList<int[]>();

        // Only paths whose text is a prefix of some remaining word carry forward; the loop ends
        // when none are.
        for (int i = 0; i < expanded.size(); i++) {

          StringBuilder b = new StringBuilder();

          for (int index : expanded.get(i))
            b.append(this.tileNames.get(Integer.valueOf(index)));

          if (entries.contains(b.toString()))
            totalCombos.add(expanded.get(i));
        }

      }

    } while (entries.size() != 0);

    if (foundWords.size() > 0)
      buildWordCombos();
    else {
      startLevel(-1);

      InputDetection.countAdjustRequested = true;
    }

    stringIndex = foundWords.size();

    // Cleared so the next search starts empty.
    foundWords.clear();
  }

  /**
   * Replaces a sprite's texture with one loaded from the given internal path with mipmaps and the
   * game's filters, disposing the old one first; a sprite with no texture is left unchanged.
   */
  public void reloadTexture(Sprite sprite, String atlas) {
    if (sprite.getTexture() != null) {
      sprite.getTexture().dispose();
      Texture texture = new Texture(Gdx.files.internal(atlas), true);
      texture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
      sprite.setTexture(texture);
    }
  }

  /**
   * Stops the counter thread, releases tiles, disposes atlases and overlays, then nulls or resets
   * every shared static so the next instance starts fresh. The join can wait about a second, since
   * the thread may be mid-sleep.
   */
  public void dispose() {

    Block.tileScale = 0F;

    // Must come before the join, since the thread exits only after it sees running false.
    if (this.running)
      this.running = false;

    if (this.autosaveThread != null) {
      try {
        this.autosaveThread.join();
        this.autosaveThread = null;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    int index;

    if (WordBoard.tiles != null) {
      for (index = 0; index < WordBoard.tiles.size(); index++)
        WordBoard.tiles.get(index).release();
      WordBoard.tiles.clear();
      WordBoard.tiles = null;
    }

    if (WordBoard.effects != null) {
      WordBoard.effects.clear();
      WordBoard.effects = null;
    }

    if (WordBoard.chain != null) {
      WordBoard.chain.clear();
      WordBoard.chain = null;
    }

    if (WordBoard.stockTypes != null) {
      WordBoard.stockTypes.clear();
      WordBoard.stockTypes = null;
    }

    if (WordBoard.stockBlocks != null) {
      WordBoard.stockBlocks.clear();
      WordBoard.stockBlocks = null;
    }

    if (WordBoard.wordLists != null) {
      for (index = 0; index < WordBoard.wordLists.length; index++)
        WordBoard.wordLists[index].clear();

      WordBoard.wordLists = null;
    }

    if (this.wordCombos != null) {
      this.wordCombos.clear();
      this.wordCombos = null;
    }

    if (foundWords != null) {
      foundWords.clear();
      foundWords = null;
    }

    if (tileNames != null) {
      tileNames.clear();
      tileNames = null;
    }

    if (this.pieceIds != null) {
      this.pieceIds.clear();
      this.pieceIds = null;
    }

    if (this.game != null)
      this.game = null;

    if (WordBoard.letters != null)
      WordBoard.letters = null;

    if (this.alphabet != null)
      this.alphabet = null;

    if (WordBoard.shuffleOrder != null)
      WordBoard.shuffleOrder = null;

    if (WordBoard.letterScores != null)
      WordBoard.letterScores = null;

    if (scorer != null) {
      scorer.dispose();
      scorer = null;
    }

    if (levelLabel != null) {
      levelLabel.dispose();
      levelLabel = null;
    }

    if (random != null)
      random = null;

    if (infoPanel != null) {
      infoPanel.dispose();
      infoPanel = null;
    }

    this.loaded = false;

    if (WordBoard.loadingAtlas != null) {
      loadingAtlas.dispose();
      loadingAtlas = null;
    }

    if (WordBoard.sparkAtlas != null) {
      WordBoard.sparkAtlas.dispose();
      WordBoard.sparkAtlas = null;
    }

    if (WordBoard.smokeAtlas != null) {
      WordBoard.smokeAtlas.dispose();
      WordBoard.smokeAtlas = null;
    }

    if (screen != null) {
      screen = null;
    }

    if (spriteLayer != null) {
      spriteLayer.dispose();
      spriteLayer = null;
    }

    if (tray != null) {
      tray.dispose();
      tray = null;
    }

    if (fontLabel != null) {
      fontLabel.dispose();
      fontLabel = null;
    }

    WordBoard.wordScore = 0;

    WordBoard.shuffleIndex = 0;

    this.blocksUsed = 0;

    this.bonusCount = 0;

    this.comboCount = 0;

    this.comboTier2 = 0;

    this.comboTier3 = 0;

    WordBoard.activeColumn = 0;

    this.currentLetter = 0;

    if (WordBoard.columnHeights != null)
      WordBoard.columnHeights = null;

    this.levelCounter = 0;

    this.bannerTimer = 0;

    this.searchDepth = 0;

    if (WordBoard.needsRefill)
      WordBoard.needsRefill = false;

    if (WordBoard.levelAnimating)
      WordBoard.levelAnimating = false;

    if (WordBoard.useStock)
      WordBoard.useStock = false;

    if (WordBoard.runEnded)
      WordBoard.runEnded = false;

    if (WordBoard.tileFlipping)
      WordBoard.tileFlipping = false;

    if (WordBoard.replacingTiles)
      WordBoard.replacingTiles = false;

    if (WordBoard.boardFull)
      WordBoard.boardFull = false;

    if (WordBoard.validMoveExists)
      WordBoard.validMoveExists = false;

    if (WordBoard.checkEnabled)
      WordBoard.checkEnabled = false;

    if (WordBoard.shufflePending)
      WordBoard.shufflePending = false;

    if (this.shrinking)
      this.shrinking = false;

    if (this.bannerVisible)
      this.bannerVisible = false;

    if (this.flipOut)
      flipOut = false;

    if (this.replaceOut)
      replaceOut = false;

    if (shuffleReady)
      shuffleReady = false;

    if (WordBoard.gameOver)
      WordBoard.gameOver = false;

    if (WordBoard.rebuilding)
      WordBoard.rebuilding = false;

    this.levelProgress = 0;

    this.flipProgress = 0;

    this.replaceProgress = 0;

    if (this.listener != null)
      this.listener = null;

    if (banner != null) {
      banner.dispose();
      banner = null;
    }

    if (animation != null)
      animation = null;

    if (this.pendingTileType != null)
      this.pendingTileType = null;

    if (this.pendingTypes != null) {
      for (int i = 0; i < pendingTypes.length; i++)
        if (pendingTypes[i] != null)
          pendingTypes[i] = null;
      this.pendingTileType = null;
    }

    if (this.flipBlock != null) {
      flipBlock.release();
      flipBlock = null;
    }

    if (this.replaceBlocks != null) {

      for (int i = 0; i < replaceBlocks.length; i++) {
        if (replaceBlocks[i] != null) {
          replaceBlocks[i].release();
          replaceBlocks[i] = null;
        }
      }

      replaceBlocks = null;
    }
  }

  /**
   * Draws every tile and, for tiles not flagged onTop, its group right after it; onTop groups are
   * left to drawOverlays so they appear above all tiles.
   */
  public void drawTiles(Batch batch, float delta) {
    for (int i = 0; i < tiles.size(); i++) {

      tiles.get(i).draw(batch);

      if (!tiles.get(i).onTop)
        tiles.get(i).group.draw(batch);
    }
  }

  /**
   * Call after drawTiles: onTop groups first, then arrow groups, so arrows draw over everything.
   */
  public void drawOverlays(Batch batch) {
    for (int i = 0; i < tiles.size(); i++)
      if (tiles.get(i).onTop)
        tiles.get(i).group.draw(batch);

    for (int i = 0; i < tiles.size(); i++)
      if (tiles.get(i).isArrowShown())
        tiles.get(i).arrowGroup.draw(batch);
  }

  /**
   * Blocks input and starts the level sequence in update; column goes to activeColumn, where -1
   * marks no tile for dropColumn.
   */
  public void startLevel(int column) {
    InputDetection.gameRunning = false;

    WordBoard.levelAnimating = true;

    WordBoard.activeColumn = column;
  }

  public BookwormGame getGame() {
    return game;
  }

  public List<Block> getTiles() {
    return tiles;
  }

  public boolean getShuffleReady() {
    return shuffleReady;
  }

  public LevelCounter getLevelLabel() {
    return levelLabel;
  }

  /**
   * Adjacency of the 27 grid indexes in the staggered rows shown below; index 6 touches 5 and 7 in
   * its row, 0 and 1 above, 11 and 12 below. Indexes outside 0 to 26 return null.
   */
  public int[] getNeighbors(int identity) {

    switch (identity) {
      case 0:
        return new int[] { 1, 6, 5 };
      case 1:
        return new int[] { 2, 7, 6, 0 };
      case 2:
        return new int[] { 3, 8, 7, 1 };
      case 3:
        return new int[] { 4, 9, 8, 2 };
      case 4:
        return new int[] { 10, 9, 3 };
      case 5:
        return new int[] { 0, 6, 11 };
      case 6:
        return new int[] { 7, 12, 11, 5, 0, 1 };
      case 7:
        return new int[] { 8, 13, 12, 6, 1, 2 };
      case 8:
        return new int[] { 9, 14, 13, 7, 2, 3 };
      case 9:
        return new int[] { 10, 15, 14, 8, 3, 4 };
      case 10:
        return new int[] { 15, 9, 4 };
      case 11:
        return new int[] { 12, 17, 16, 5, 6 };
      case 12:
        return new int[] { 13, 18, 17, 11, 6, 7 };
      case 13:
        return new int[] { 14, 19, 18, 12, 7, 8 };
      case 14:
        return new int[] { 15, 20, 19, 13, 8, 9 };
      case 15:
        return new int[] { 21, 20, 14, 9, 10 };
      case 16:
        return new int[] { 17, 22, 11 };
      case 17:
        return new int[] { 18, 23, 22, 16, 11, 12 };
      case 18:
        return new int[] { 19, 24, 23, 17, 12, 13 };
      case 19:
        return new int[] { 20, 25, 24, 18, 13, 14 };
      case 20:
        return new int[] { 21, 26, 25, 19, 14, 15 };
      case 21:
        return new int[] { 26, 20, 15 };
      case 22:
        return new int[] { 23, 16, 17 };
      case 23:
        return new int[] { 24, 22, 17, 18 };
      case 24:
        return new int[] { 25, 23, 18, 19 };
      case 25:
        return new int[] { 26, 24, 19, 20 };
      case 26:
        return new int[] { 25, 20, 21 };
      default:
        return null;
    }

    // -- formation --
    //
    // 0 - 1 - 2 - 3 - 4
    // 5 - 6 - 7 - 8 - 9 - 10
    // 11 - 12 - 13 - 14 - 15
    // 16 - 17 - 18 - 19 - 20 - 21
    // 22 - 23 - 24 - 25 - 26
  }

  public BonusWordPanel getTray() {
    return tray;
  }

  public MessageStage getFontLabel() {
    return fontLabel;
  }

  /**
   * Starts turning up to pending.length random distinct neutral tiles into the given types,
   * pairing pending[i] with the i-th shuffled candidate, and does nothing while a previous replace
   * still holds its arrays. With fewer candidates the extra slots stay null and update skips them;
   * the animation starts only if at least one tile was chosen.
   */
  public void beginReplace(String[] pending) {

    int pendingCount = pending.length;

    if (this.replaceBlocks != null)
      return;

    this.pendingTypes = new String[pendingCount];

    this.replaceBlocks = new Block[pendingCount];

    List<Block> candidates = new ArrayList<Block>();

    for (int i = 0; i < tiles.size(); i++)
      if (tiles.get(i).name == "tile_neutral")
        candidates.add(tiles.get(i));

    Collections.shuffle(candidates);

    boolean found = false;

    for (int i = 0; i < pendingCount; i++) {

      this.pendingTypes[i] = pending[i];

      if (i < candidates.size()) {

        this.replaceBlocks[i] = candidates.get(i);

        if (replaceBlocks[i] != null)
          found = true;
      }
    }

    if (found == true) {

      WordBoard.replacingTiles = true;

      listener.playSuperBonus();

      candidates.clear();
    }
  }

  public ScoreLabel getInfoPanel() {
    return infoPanel;
  }

  /**
   * Scores a word spelled by the tiles in container. A one-letter word, or "qu", only records its
   * first letter as currentLetter and returns false; longer words are looked up in that letter's
   * bucket, so the first tile must be submitted alone before the full word. An accepted word is
   * queued to the scorer and returns true; a rejected one sets wordScore to 0.
   */
  public boolean submitWord(String word, Block[] container) {

    this.blocksUsed = 0;

    this.bonusCount = 0;

    String temp = word.toLowerCase();

    int tIndex = 0;

    System.out.println(LevelCounter.level);

    if (temp.length() == 1 || temp.equals("qu")) {

      for (int i = 0; i < alphabet.length; i++) {

        if (temp.startsWith(alphabet[i].toLowerCase())) {

          tIndex = i;

          currentLetter = tIndex;

          break;
        }
      }

      WordBoard.wordScore = 0;
      return false;

    } else {

      if (wordLists[currentLetter].contains(temp)) {

        WordBoard.wordScore = 0;

        // Tiles are scored in order and multiply or divide steps act on the running total, so
        // placement matters: a neutral A (65) then a times-two A gives (65 + 15 + 210) × 2 = 580,
        // while the reverse gives (15 + 210) × 2 + 15 + 50 = 515. A divide tile adds 170, then
        // divides by ten, dropping the remainder.
        for (int i = 0; i < container.length; i++) {

          for (int j = 0; j < letters.length; j++) {

            // Compares the tile's text with the letter table, including "Qu".
            if (letters[j].equals(container[i].toString())) {
              if (letterScores[j] - 1 == 0)
                WordBoard.wordScore += BASE_SCORE;
              else
                WordBoard.wordScore += (letterScores[j] - 1) * (long) BASE_SCORE;
            }
          }

          if (container[i].name == "tile_neutral") {

            WordBoard.wordScore += TILE_BASE_SCORE;
          }

          else if (container[i].name == "tile_divide2") {

            WordBoard.wordScore += TILE_DIVIDER_SCORE;

            WordBoard.wordScore = WordBoard.wordScore / 10;

          }

          else if (container[i].name == "tile_plus1k") {

            WordBoard.wordScore += TILE_ADD_SCORE;

            WordBoard.wordScore += 1000;

            this.bonusCount += 3;
          }

          else if (container[i].name == "tile_times2") {

            WordBoard.wordScore += TILE_MULTIPLIER2_SCORE;

            WordBoard.wordScore = WordBoard.wordScore * 2;

            this.bonusCount += 5;

          }

          else if (container[i].name == "tile_times3") {

            WordBoard.wordScore += TILE_MULTIPLIER2_SCORE;

            WordBoard.wordScore = WordBoard.wordScore * 3;

            this.bonusCount += 6;
          }

          this.blocksUsed++;
        }

        System.out.println(this.blocksUsed + " -- " + this.bonusCount + " -- ");

        // Matching the tray's bonus word adds 50 per step of wordIndex plus one, giving 150 at
        // index 2.
        if (this.tray.toString().equals(word.toUpperCase()))
          WordBoard.wordScore += (50L * (BonusWordPanel.wordIndex + 1));

        // Integer division: a levelGap below 4000 adds nothing, and 12000 adds 3 per tile.
        WordBoard.wordScore += ((LevelCounter.levelGap / 4000L) * this.blocksUsed);

        String msg = String.format("%,d", WordBoard.wordScore);

        this.scorer.queueRecord(WordBoard.wordScore, word.toUpperCase());

        this.infoPanel.setPoints(msg + " pts.");

        return true;

      } else {
        WordBoard.wordScore = 0;
        return false;
      }
    }
  }
}
