/*
 * Turns libGDX pointer and key events into actions for a word-tile game: menu buttons, in-game
 * buttons, modal dialogs and chains of selected letter tiles. Buttons work in two phases:
 * handleTouchDown marks a pressed flag and swaps in a pressed texture, then handleTap acts only if
 * the release point is still inside the same sprite with that flag set, and it always restores the
 * normal texture and clears the flag. Tile selection is kept in WordBoard.chain as a list of tile
 * hash codes. handleInput finds the touched tile, handleBlockTouch extends, trims or restarts the
 * chain using column/row adjacency, and updateWordDisplay rebuilds the word and validates it. The
 * static focusedWindow decides which controls respond, and a background thread started by the
 * constructor polls static flags to recount words once the board is full, until dispose stops it.
 */
package com.ixdebex.bookworm.inputs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.ixdebex.bookworm.BookwormGame;
import com.ixdebex.bookworm.engine.world.Block;
import com.ixdebex.bookworm.engine.world.WordBoard;
import com.ixdebex.bookworm.engine.world.overlay.BustAnimation;
import com.ixdebex.bookworm.engine.world.overlay.FlagHolder;
import com.ixdebex.bookworm.engine.world.overlay.GamePrefs;
import com.ixdebex.bookworm.engine.world.overlay.ScoreBoard;
import com.ixdebex.bookworm.engine.world.overlay.SoundManager;
import com.ixdebex.bookworm.menu.GameRenderer;
import com.ixdebex.bookworm.menu.MainMenu;
import com.ixdebex.bookworm.screens.PlayScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The InputProcessor callbacks only record raw events into touchPoints and touchCodes, or latch a
 * key; the handle* methods receive an already unprojected world point from their caller. Returning
 * false from the callbacks leaves each event unhandled, so an InputMultiplexer passes it on to
 * later processors.
 */
public class InputDetection implements InputProcessor {

    /**
     * Incremented once per drag event by touchDragged; no method in this class reads or resets it.
     */
    int touchDownCount = 0;

    /**
     * currentWord is the word validateWord last accepted, or "" after a rejection. previousWord
     * holds the word present at the last tap on the chain's last tile. Comparing the two makes a
     * chain that was last changed by touchDown submit only on a repeated tap with an unchanged
     * word.
     */
    private String currentWord, previousWord;
    /**
     * wordValid is true only between an accepting validateWord and the next reset. dragLocked is
     * set after a touchDown on a one-tile chain and cleared on the next tap release. backPressed
     * latches a key from keyDown until handleBackKey consumes it.
     */
    private boolean wordValid, dragLocked, backPressed;
    public boolean dirtyFlag;
    /**
     * Key code captured by keyDown while backPressed was clear; handleBackKey acts on it only when
     * it equals Input.Keys.BACK.
     */
    private int keyCode;

    /**
     * Column and row of the chain's anchor tile, normally the last tile added; -1 in both means
     * there is no anchor, so isAdjacent accepts any tile. lastHoveredId is the hash of the tile
     * the last drag event handled, or 0 when that drag was not over a tile.
     */
    private int lastCol, lastRow, lastHoveredId;

    /**
     * Codes stored in touchCodes next to each recorded point; the instance initializer sets them
     * to 0, 1 and 2, and dispose sets all three to 0.
     */
    public static int eventTouchUp, eventTouchDown, eventTouchDragged;

    /**
     * Scratch buffer that updateWordDisplay empties and refills from the chain on every call.
     */
    public StringBuilder wordBuilder;

    /**
     * Each pressed flag is set by handleTouchDown when the press lands on its control and is
     * cleared by handleTap whether or not the release fires the action.
     */
    private boolean resumePressed, levelUpPressed, submitPressed, noPressed, yesPressed;
    private boolean pausePressed, shufflePressed, playPressed, returnPressed, rewardPressed, resetPressed;
    private boolean musicPressed, speakerPressed, homePressed, leaderboardPressed, googlePlayPressed;
    private boolean classicPressed, webPressed, taPressed, levelPressed;

    /**
     * Collaborators taken from the PlayScreen in the constructor: menu is playScreen.getOverlay(),
     * overlay is playScreen.getGameHost(), and level is that host's world, so overlay.getWorld()
     * and level reach the same board.
     */
    private PlayScreen playScreen;
    private MainMenu menu;
    private GameRenderer overlay;
    private SoundManager feedback;
    private WordBoard level;
    /**
     * Parallel lists filled by recordTouch: the point at index n was recorded with the event code
     * at index n.
     */
    private ArrayList<Vector3> touchPoints;
    private ArrayList<Integer> touchCodes;

    /**
     * Last point handled by handleInput. The reference itself is stored, not a copy, and a drag at
     * identical coordinates is dropped.
     */
    private Vector3 lastPoint;

    /**
     * Loop condition of adjustThread; cleared by stopThread so the thread exits after its current
     * sleep.
     */
    private boolean running;
    private boolean touchActive;

    /**
     * Whether the chain's latest change came from a touchDown or a drag. Both the tap submit path
     * and checkWordSubmit apply the unchanged-word rule only when it is touchDown.
     */
    private INPUT_CASE inputCase;

    /**
     * Static, so every instance and the other screens share one focus; MAIN and EXIT_DIALOG are
     * served by the menu block of handleTouchDown and handleTap, while the remaining values are
     * served by the overlay block.
     */
    public static WINDOW_FOCUSED focusedWindow;

    /**
     * Static game-state flags shared with other classes and with adjustThread; the instance
     * initializer sets several of them and dispose clears them.
     */
    public static boolean initialized;
    public static boolean firstLoad, loadedFromSave, introShown, gameActive;
    public static boolean resetPending, blockCleared, needsCountAdjust, countAdjustRequested;
    public static boolean gameRunning, inputLocked;

    /**
     * Handshake between adjustThread and refreshWords. The thread raises waitingForAdjust and
     * waits for it to drop, and it recounts words only if adjustRequested is then set.
     */
    public static boolean waitingForAdjust, adjustRequested;

    /**
     * Static list shared across instances; dispose clears it and sets it to null.
     */
    public static ArrayList<Block> allBlocks = new ArrayList<>();

    /**
     * Created per instance and deactivated in dispose.
     */
    private FlagHolder session;

    /**
     * Background poller that recounts the board's words through level.findWords once the board is
     * full and an adjustment is pending. It reads the static flags and level from a thread other
     * than the one that delivers input.
     */
    private Thread adjustThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try{
                // Each pass ends with a 100 ms sleep, so the flags are re-examined about ten times
                // a second until running is cleared.
                while (running) {
                    // A recount needs all five conditions: a pending adjustment, input not locked,
                    // a running game, a full board, and a loaded level.
                    if (needsCountAdjust && !inputLocked && gameRunning && WordBoard.getBoardFull() && level.isLoaded()) {
                        // Blocks in 300 ms steps until waitingForAdjust is cleared; stopThread
                        // clears it, which lets the join in stopThread return.
                        waitingForAdjust = true;
                        while (waitingForAdjust) {
                            Thread.sleep(300);
                        }

                        // Without adjustRequested, which refreshWords sets, the wait ends with no
                        // recount, and needsCountAdjust stays set for the next pass.
                        if (adjustRequested) {
                            System.out.println("ADJUSTING WORDS COUNT");
                            level.findWords();
                            // When requestAdjust asked for another adjustment while one was
                            // pending, countAdjustRequested keeps needsCountAdjust set so the loop
                            // recounts again on a later pass.
                            if (!countAdjustRequested) {
                                needsCountAdjust = false;
                            }

                            // The follow-up request is dropped only if the board is still full
                            // after findWords; otherwise it stays set for the next fill.
                            if (WordBoard.getBoardFull()) {
                                countAdjustRequested = false;
                            }

                            adjustRequested = false;
                        }
                    }

                    // Re-arms the recount whenever the board stops being full during a game, so
                    // the words are counted again as soon as it fills back up.
                    if (!needsCountAdjust && gameRunning && !WordBoard.getBoardFull()) {
                        needsCountAdjust = true;
                    }

                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    });

    {
        initialized = true;
        firstLoad = true;
        needsCountAdjust = true;
        GamePrefs.getTwiceToFireCount();
        GamePrefs.getShuffleUtilTemp();
        lastCol = -1;
        lastRow = -1;
        eventTouchUp = 0;
        eventTouchDown = 1;
        eventTouchDragged = 2;
        focusedWindow = WINDOW_FOCUSED.MAIN;
        inputCase = INPUT_CASE.touchDown;
        lastPoint = new Vector3();
        wordBuilder = new StringBuilder();
    }


    /**
     * Wires the collaborators from the PlayScreen and starts adjustThread, which then runs until
     * dispose calls stopThread. The host's world must already exist, because the thread reads
     * level on its first passes.
     */
    public InputDetection(PlayScreen parent, SoundManager feedback) {
        playScreen = parent;
        menu = playScreen.getOverlay();
        overlay = playScreen.getGameHost();
        this.feedback = feedback;

        level = playScreen.getGameHost().getWorld();
        session = new FlagHolder();
        running = true;

        touchPoints = new ArrayList<>();
        touchCodes = new ArrayList<>();

        // Started last, so level and running are set before the thread's first read; Thread.start
        // makes those writes visible to it.
        adjustThread.start();
    }

    /**
     * Applies one touch to the tile at index tileIndex of level.getTiles(). A tile not yet chained
     * is appended if it neighbours the anchor. A non-neighbouring tile on touchDown re-roots the
     * chain at the latest chained neighbour, or starts a new chain. A tile already chained cuts
     * the chain back to itself, or deselects a lone light tile. The return value is always false.
     */
    private boolean handleBlockTouch(int tileIndex, INPUT_CASE input) {
        int i = tileIndex;
        boolean pending = true;
        // Chain entries are tile hash codes, so membership is tested by hash.
        if (!WordBoard.chain.contains(overlay.getWorld().getTiles().get(i).hashCode())) {
            // getPoints() serves as the column and getCategory() as the row, the same pair that
            // addToChain stores in lastCol and lastRow.
            int h = level.getTiles().get(i).getPoints();
            int d = level.getTiles().get(i).getCategory();

            if (isAdjacent(h, d)) {
                setArrow(h, d, i);
                switch (input) {
                    case touchDown:
                        break;
                    case touchDragged:
                        // A drag never starts a chain. With an empty chain and no anchor,
                        // isAdjacent returns true, but this check still ignores the tile, so only
                        // a touchDown can begin a selection.
                        if (WordBoard.chain.size() == 0) {
                            pending = false;
                        }
                        break;
                }

                if (pending) {
                    inputCase = input;
                    setArrow(h, d, i);
                    addToChain(level.getTiles().get(i));
                    updateWordDisplay();
                }
            } else {
                // Drags onto non-neighbouring tiles are ignored. For a touchDown the touched tile
                // becomes a temporary anchor, and the chain is scanned from its end for the most
                // recent tile that neighbours it. Everything after that tile is dropped and the
                // touched tile is appended. Example: with chain A,B,C and X touching only A, j=2
                // and j=1 fail, j=0 matches, removeChainFrom(1) drops B and C, and the chain
                // becomes A,X.
                if (input == INPUT_CASE.touchDown) {
                    lastCol = h;
                    lastRow = d;
                    for (int j = WordBoard.chain.size() - 1; j >= 0; j--) {
                        boolean found = false;
                        for (int k = 0; k < level.getTiles().size(); k++) {
                            if (WordBoard.chain.get(j) == level.getTiles().get(k).hashCode()) {
                                // isAdjacent is symmetric on this grid, so testing the chained
                                // tile against the touched tile's position answers whether they
                                // are neighbours.
                                if (isAdjacent(level.getTiles().get(k).getPoints(), level.getTiles().get(k).getCategory())) {
                                    removeChainFrom(j + 1, input);
                                    found = true;

                                    // The anchor moves to the matched chain tile before setArrow,
                                    // so the arrow on the new tile points away from the tile it is
                                    // attached to.
                                    lastCol = level.getTiles().get(k).getPoints();
                                    lastRow = level.getTiles().get(k).getCategory();
                                    setArrow(h, d, i);
                                    addToChain(level.getTiles().get(i));
                                    inputCase = input;
                                    updateWordDisplay();

                                    pending = false;
                                    break;
                                }
                            }
                        }

                        if (found) {
                            break;
                        }
                    }

                    // No chained tile neighbours the touched one, so the old chain is discarded
                    // and a new one starts with this tile.
                    if (pending) {
                        inputCase = input;
                        clearChain();
                        setArrow(h, d, i);
                        addToChain(level.getTiles().get(i));
                        updateWordDisplay();
                    }
                }
            }

            inputCase = input;
        } else {
            switch (input) {
                case touchDown:
                    // Only the first touchDown on a one-tile chain, while dragLocked is clear, can
                    // deselect, and only if that tile's lightTile is set. dragLocked is then set
                    // either way, so a second press before a tap release falls through to the
                    // truncation below.
                    if (!dragLocked && WordBoard.chain.size() == 1) {
                        pending = true;
                        for (int j = 0; j < level.getTiles().size(); j++) {
                            for (int k = 0; k < WordBoard.chain.size(); k++) {
                                if (level.getTiles().get(j).hashCode() == WordBoard.chain.get(k)) {
                                    if (level.getTiles().get(j).lightTile) {
                                        removeFromChain(level.getTiles().get(j));
                                        inputCase = input;
                                        updateWordDisplay();

                                        pending = false;
                                    }
                                }
                            }
                        }

                        dragLocked = true;
                    }
            }

            // Cuts the chain back to the touched tile: m becomes its index and every later entry
            // is removed. Example: in chain A,B,C,D, touching B gives m=1, which removes C and D
            // and makes B the anchor. Integer.hashCode returns the int value itself, so the
            // comparison is by hash value.
            if (pending) {
                int m = 0;
                for (int j = 0; j < WordBoard.chain.size(); j++) {
                    if (WordBoard.chain.get(j).hashCode() == overlay.getWorld().getTiles().get(i).hashCode()) {
                        m = j;
                    }
                }

                boolean cleanUp = removeChainFrom(m + 1, input);
                lastCol = level.getTiles().get(i).getPoints();
                lastRow = level.getTiles().get(i).getCategory();

                // The display is refreshed only if something was removed; tapping the chain's last
                // tile leaves the word, and so currentWord, unchanged.
                if (cleanUp) {
                    updateWordDisplay();
                }
            }
        }

        return false;
    }

    /**
     * If an adjustment is already pending, this records a follow-up that adjustThread honours
     * after its next recount; otherwise it arms the first one.
     */
    public static void requestAdjust() {
        if (needsCountAdjust) {
            countAdjustRequested = true;
        } else {
            needsCountAdjust = true;
        }
    }

    /**
     * Drops the anchor and hides every arrow, so the next chain starts without a direction.
     */
    private void clearTouchState() {
        lastCol = -1;
        lastRow = -1;
        clearArrows();
    }

    /**
     * Shared by the pause, scramble, count and exit dialogs. Yes on the exit dialog skips the
     * click sound and calls Gdx.app.exit(); otherwise it closes the dialog and returns focus to the game.
     */
    private void handleDialogTouch(Vector3 point, WINDOW_FOCUSED windowFocused) {
        // Yes acts only when the release is inside the Yes sprite and the matching press was
        // recorded. handleTouchDown records Yes and No presses only for the exit and scramble
        // dialogs, so in the pause and count dialogs only Resume can fire.
        if (playScreen.getYesSprite().getBoundingRectangle().contains(point.x, point.y) && yesPressed) {
            if (windowFocused != WINDOW_FOCUSED.EXIT_DIALOG) {
                feedback.playButtonClick("YES_2");
            }

            level.reloadTexture(playScreen.getYesSprite(), "images//option-yes-button.png");
            // Only the scramble dialog has an extra Yes action: the board is rescrambled and the
            // scramble control is disabled and hidden.
            switch (windowFocused) {
                case SCRAMBLE_DIALOG:
                    applyScramble(true);
                    level.shuffleReady = false;
                    overlay.setScrambleVisible(false);
                    break;
            }

            if (windowFocused != WINDOW_FOCUSED.EXIT_DIALOG) {
                playScreen.showDialog(false, null, windowFocused);
                focusedWindow = WINDOW_FOCUSED.GAME;
            } else {
                focusedWindow = WINDOW_FOCUSED.MAIN;
                Gdx.app.exit();
            }

            yesPressed = false;
        } else {
            // A release outside Yes still restores the normal texture and clears the flag, so a
            // press dragged off the button is cancelled.
            level.reloadTexture(playScreen.getYesSprite(), "images//option-yes-button.png");
            yesPressed = false;
        }

        if (playScreen.getResumeSprite().getBoundingRectangle().contains(point.x, point.y) && resumePressed) {
            onResumePressed(windowFocused);
            resumePressed = false;
        } else {
            level.reloadTexture(playScreen.getResumeSprite(), "images//option-resume-button.png");
            resumePressed = false;
        }

        if (playScreen.getNoSprite().getBoundingRectangle().contains(point.x, point.y) && noPressed) {
            onNoPressed(windowFocused);
            noPressed = false;
        } else {
            level.reloadTexture(playScreen.getNoSprite(), "images//option-no-button.png");
            noPressed = false;
        }
    }

    /**
     * Used when a saved selection is replayed through handleInput. It submits when the replayed
     * tile is the chain's last tile, the pointer is currently over a tile, and the word passes the
     * unchanged-word rule. Example: after a touchDown the first tap on the end of a valid chain
     * "CAT" stores previousWord "CAT" without submitting; a second tap with currentWord still
     * "CAT" submits.
     */
    private void checkWordSubmit(Block tile) {
        boolean stopInput = false;
        if (!WordBoard.chain.isEmpty()) {
            for (int i = 0; i < level.getTiles().size(); i++) {
                if (WordBoard.chain.get(WordBoard.chain.size() - 1) == level.getTiles().get(i).hashCode()) {
                    if (level.getTiles().get(i).hashCode() == tile.hashCode()) {
                        stopInput = true;
                    }
                }
            }
        }

        if (stopInput) {
            // isTouchOnBlock reads the live pointer position, not the replayed tile, so the
            // outcome depends on where the pointer is when the replay runs.
            if (isTouchOnBlock()) {
                if (dragLocked) {
                    dragLocked = false;
                }

                boolean allowWordSubmit = true;
                switch (inputCase) {
                    case touchDown:
                        if (!currentWord.equals(previousWord)) {
                            allowWordSubmit = false;
                        }
                        break;
                }

                if (allowWordSubmit) {
                    if (wordValid) {
                        submitWord();
                    }
                }

                previousWord = currentWord;
            }
        }
    }

    /**
     * Only tiles that currently show an arrow are reset.
     */
    private void clearArrows() {
        for (int i = 0; i < level.getTiles().size(); i++) {
            if (level.getTiles().get(i).isArrowShown()) {
                level.getTiles().get(i).showArrow(Block.ARROW.NONE);
            }
        }
    }

    /**
     * Clearing running ends the loop, and clearing waitingForAdjust releases a thread stuck in its
     * 300 ms wait. Clearing adjustRequested keeps that released thread from recounting. join then
     * blocks the caller until the thread has exited.
     */
    private void stopThread() {
        try {
            running = false;
            waitingForAdjust = false;
            adjustRequested = false;
            adjustThread.join();
            adjustThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The transition check keeps a repeated call from restarting a transition already in progress.
     */
    public void onPlaySlideOutFinished() {
        if (!playScreen.isTransitioning()) {
            feedback.playButtonClick("PLAY");
            playScreen.resetTransition();
            playScreen.startTransition(PlayScreen.ENTER_MODE.TO_GAME);
        }
    }

    public void onReturnPressed() {
        if (!playScreen.isTransitioning()) {
            feedback.playButtonClick("RETURN");
            playScreen.resetTransition();
            playScreen.startTransition(PlayScreen.ENTER_MODE.TO_MAIN);
        }
    }

    /**
     * The position comes from Gdx.input rather than the callback arguments and is unprojected
     * through the screen camera into world coordinates. Down and drag events are recorded only
     * while both lists hold at most 10 entries, so up to 11 of them fit, but a touchUp is always
     * recorded so a release is not lost. No method here empties the lists.
     */
    public void recordTouch(int type) {
        if (touchPoints.size() <= 10 && touchCodes.size() <= 10 || type == eventTouchUp) {
            Vector3 v = new Vector3();
            v.set(Gdx.input.getX(), Gdx.input.getY(), 0);
            playScreen.getCamera().unproject(v);
            touchPoints.add(v);
            touchCodes.add(type);
        }
    }

    /**
     * Tests the live pointer position, unprojected like recordTouch, against every tile's bounds;
     * true on the first tile that contains it.
     */
    public boolean isTouchOnBlock() {
        Vector3 v = new Vector3();
        v.set(Gdx.input.getX(), Gdx.input.getY(), 0);
        playScreen.getCamera().unproject(v);

        for (int i = 0; i < level.getTiles().size(); i++) {
            Block tile = level.getTiles().get(i);
            if (tile.getBoundingRectangle().contains(v.x, v.y)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Closes the level-up dialog, lifts the overlay, and allows ScoreBoard to advance again.
     */
    public void onLevelUpContinue() {
        feedback.playButtonClick("LEVEL UP RETURN");
        level.reloadTexture(overlay.getLevelUpContinueSprite(), "images//level-up-continue.png");
        overlay.setLevelUp(false);
        playScreen.setOverlayActive(false);
        ScoreBoard.canAdvance = true;
    }

    /**
     * Closing the exit dialog returns focus to the main menu, and any other dialog returns it to
     * the game.
     */
    public void onNoPressed(WINDOW_FOCUSED windowFocused) {
        feedback.playButtonClick("NO_2");
        level.reloadTexture(playScreen.getNoSprite(), "images//option-no-button.png");
        playScreen.showDialog(false, null, windowFocused);

        if (windowFocused == WINDOW_FOCUSED.EXIT_DIALOG) {
            focusedWindow = WINDOW_FOCUSED.MAIN;
        } else {
            focusedWindow = WINDOW_FOCUSED.GAME;
        }
    }

    /**
     * Enters play. The first start after launch restores a saved board when one exists. Without a
     * save it builds and saves a fresh board. A later start that has a save keeps the board
     * already in memory, because needsRefill is false and firstLoad is cleared.
     */
    public void startGame() {
        focusedWindow = WINDOW_FOCUSED.GAME;
        menu.setEnabled(false);
        overlay.setShowing(true);
        gameRunning = true;
        WordBoard.needsRefill = !GamePrefs.isBlocksSave();

        if (GamePrefs.isBlocksSave() && firstLoad) {
            // The loaded tiles replace the board list, column heights are recomputed, and the
            // tiles are reindexed before anything reads their positions.
            WordBoard.tiles = GamePrefs.loadBlocks();
            WordBoard.resetColumnHeights();
            WordBoard.reindexTiles();
            level.getTray().showWord();
            if (FlagHolder.enabled) {
                applyScramble(false);
            }

            loadedFromSave = true;
            GamePrefs.setBlocksSave(true);

            WordBoard.requestShuffle();
        } else {
            // Fresh board: the tray order is built and shuffled, and the shuffle index restarts at
            // 0 before fillColumns draws from it. The result is saved right away and marked as
            // saved, so the next launch restores it.
            if (WordBoard.needsRefill) {
                overlay.setRewardVisible(false);

                level.getTray().buildOrder();
                WordBoard.shuffleArray(WordBoard.shuffleOrder);
                WordBoard.shuffleIndex = 0;

                WordBoard.fillColumns();

                GamePrefs.saveBlocks(WordBoard.tiles);
                level.getTray().showWord();
                GamePrefs.setBlocksSave(true);

                // worldData can be null here, so the timer is set only when it exists.
                if (playScreen.getGame().worldData != null) {
                    playScreen.getGame().worldData.setAdTimer(10);
                }
            }
        }

        // Cleared so later starts in the same session never reload from preferences.
        firstLoad = false;
        gameActive = true;
    }

    /**
     * Removes every chain entry at index chainIndex or later, resetting each removed tile's arrow
     * and texture, and returns whether at least one entry was removed. A chainIndex equal to the
     * chain size removes nothing and returns false.
     */
    public boolean removeChainFrom(int chainIndex, INPUT_CASE input) {
        boolean success = false;
        for (int i = 0; i < level.getTiles().size(); i++) {
            for (int j = chainIndex; j < WordBoard.chain.size(); j++) {
                if (level.getTiles().get(i).hashCode() == WordBoard.chain.get(j)) {
                    inputCase = input;
                    WordBoard.chain.remove(j);
                    level.getTiles().get(i).showArrow(Block.ARROW.NONE);
                    cycleTileType(level.getTiles().get(i), false);
                    success = true;
                }
            }
        }

        return success;
    }

    /**
     * Cancels any pending press on the in-game pause, reset, return or shuffle control and drops
     * the fade highlight.
     */
    public void clearPendingClicks() {
        if (pausePressed || resetPressed || returnPressed || shufflePressed) {
            overlay.setFadeTarget(null);
            pausePressed = false;
            resetPressed = false;
            returnPressed = false;
            shufflePressed = false;
        }
    }

    /**
     * Closes the pause or count dialog and hands focus back to the game. The banner is hidden only
     * when a game name is set and the banner is showing, a pending screenshot is cancelled, and
     * music resumes.
     */
    public void onResumePressed(WINDOW_FOCUSED windowFocused) {
        feedback.playButtonClick("RESUME");

        level.reloadTexture(playScreen.getResumeSprite(), "images//option-resume-button.png");

        if (BookwormGame.gameName != null && playScreen.getGame().worldData.isBannerVisible()) {
            playScreen.getGame().worldData.hideBanner();
        }

        playScreen.showDialog(false, null, windowFocused);

        if (playScreen.isScreenshotPending()) {
            playScreen.setScreenshotPending(false);
        }

        focusedWindow = WINDOW_FOCUSED.GAME;
        feedback.resumeMusic();
    }

    /**
     * Leaves play: the overlay fade is reset and hidden, the menu takes input again, and
     * adjustThread stops looking for recounts because gameRunning is false.
     */
    public void endGame() {
        overlay.resetFade();
        overlay.setFadeTarget(null);
        focusedWindow = WINDOW_FOCUSED.MAIN;
        overlay.setShowing(false);
        menu.setEnabled(true);
        gameRunning = false;
    }

    /**
     * Release phase of every button. The menu block runs while the menu is enabled and worldData
     * is absent or ready. The overlay block then runs independently while the game overlay is
     * showing. For each control the action fires only if the release lands inside it and its press
     * flag is set; otherwise the normal look is restored and the flag cleared.
     */
    public void handleTap(Vector3 point) {
        if (menu.isEnabled() && (playScreen.getGame().worldData == null || playScreen.getGame().worldData.isReady())) {
            if (menu.getPlayButton().getBoundingRectangle().contains(point.x, point.y) && playPressed) {
                level.reloadTexture(menu.getPlayButton(), "images//play.png");
                menu.startSlideOut();

                GamePrefs.incrementPlayCount();

                playPressed = false;
            } else {
                level.reloadTexture(menu.getPlayButton(), "images//play.png");
                playPressed = false;
            }

            // Speaker and music use a highlight target instead of a texture swap, so both branches
            // clear the highlight.
            if (menu.getSpeakerButton().getBoundingRectangle().contains(point.x, point.y) && speakerPressed) {
                menu.setHighlightTarget(null);
                menu.toggleSpeaker();
                feedback.playButtonClick("SPEAKER");

                speakerPressed = false;
            } else {
                menu.setHighlightTarget(null);
                speakerPressed = false;
            }

            // The classic, leaderboard, Google Play, web and TA presses are recorded only when
            // worldData is non-null, so their actions never run without it.
            if (menu.getClassicButton().getBoundingRectangle().contains(point.x, point.y) && classicPressed) {
                level.reloadTexture(menu.getClassicButton(), "images//app_classic.png");
                playScreen.getGame().worldData.openClassic();
                classicPressed = false;
            } else {
                level.reloadTexture(menu.getClassicButton(), "images//app_classic.png");
                classicPressed = false;
            }

            if (menu.getMusicButton().getBoundingRectangle().contains(point.x, point.y) && musicPressed) {
                menu.setHighlightTarget(null);
                menu.toggleMusic();

                musicPressed = false;
                feedback.playButtonClick("MUSIC");
            } else {
                menu.setHighlightTarget(null);
                musicPressed = false;
            }

            if (menu.getLeaderboardButton().getBoundingRectangle().contains(point.x, point.y) && leaderboardPressed) {
                playScreen.getGame().worldData.setLeaderboardVisible(false);
                level.reloadTexture(menu.getLeaderboardButton(), "images//leaderboard.png");
                playScreen.leaderboardHandler.open();
                leaderboardPressed = false;
            } else {
                level.reloadTexture(menu.getLeaderboardButton(), "images//leaderboard.png");
                leaderboardPressed = false;
            }

            if (menu.getGooglePlayButton().getBoundingRectangle().contains(point.x, point.y) && googlePlayPressed) {
                playScreen.getGame().worldData.setLeaderboardVisible(false);
                level.reloadTexture(menu.getGooglePlayButton(), "images//googleplay.png");
                playScreen.getGame().worldData.openGooglePlay();

                googlePlayPressed = false;
            } else {
                level.reloadTexture(menu.getGooglePlayButton(), "images//googleplay.png");
                googlePlayPressed = false;
            }

            if (menu.getWebButton().getBoundingRectangle().contains(point.x, point.y) && webPressed) {
                level.reloadTexture(menu.getWebButton(), "images//web.png");
                playScreen.getGame().worldData.openWeb();

                webPressed = false;
            } else {
                level.reloadTexture(menu.getWebButton(), "images//web.png");
                webPressed = false;
            }

            if (menu.getTaButton().getBoundingRectangle().contains(point.x, point.y) && taPressed) {
                level.reloadTexture(menu.getTaButton(), "images//TA.png");
                playScreen.getGame().worldData.openTa();
                taPressed = false;
            } else {
                level.reloadTexture(menu.getTaButton(), "images//TA.png");
                taPressed = false;
            }

            // The exit dialog is opened from the main menu, so its buttons are handled in the menu
            // block.
            switch (focusedWindow) {
                case EXIT_DIALOG:
                    handleDialogTouch(point, focusedWindow);
                    break;
            }
        }

        if (overlay.isShowing()) {
            switch (focusedWindow) {
                case LEVEL_UP_DIALOG:
                    if (overlay.getLevelUpContinueSprite().getBoundingRectangle().contains(point.x, point.y) && levelUpPressed) {
                        onLevelUpContinue();
                        levelUpPressed = false;
                    } else {
                        level.reloadTexture(overlay.getLevelUpContinueSprite(), "images//level-up-continue.png");
                        levelUpPressed = false;
                    }

                    break;
                case GAME:
                    if (gameActive) {
                        if (overlay.getPauseButton().getBoundingRectangle().contains(point.x, point.y)) {
                            if (pausePressed) {
                                feedback.playButtonClick("PAUSE");
                                overlay.setFadeTarget(null);
                                playScreen.showDialog(true, "images//option-pause.png", WINDOW_FOCUSED.PAUSE_DIALOG);
                                pausePressed = false;
                            }
                        } else {
                            if (pausePressed) {
                                overlay.setFadeTarget(null);
                                pausePressed = false;
                            }
                        }

                        if (overlay.getReturnButton().getBoundingRectangle().contains(point.x, point.y)) {
                            if (returnPressed) {
                                onReturnPressed();
                                returnPressed = false;
                            }
                        } else {
                            if (returnPressed) {
                                overlay.setFadeTarget(null);
                                returnPressed = false;
                            }
                        }

                        // The rewarded video is shown only when checkEnabled is off and the board
                        // is full; in every other case the overlay switches to its loading state.
                        if (overlay.getRewardSprite().getBoundingRectangle().contains(point.x, point.y)) {
                            if (rewardPressed) {
                                level.reloadTexture(overlay.getRewardSprite(), "images//rewardable_green_tile.png");
                                if (!WordBoard.checkEnabled && WordBoard.getBoardFull()) {
                                    playScreen.getGame().worldData.showRewardedVideo();
                                } else {
                                    overlay.setLoading(true);
                                }

                                rewardPressed = false;
                            }
                        } else {
                            if (rewardPressed) {
                                level.reloadTexture(overlay.getRewardSprite(), "images//rewardable_green_tile.png");
                                rewardPressed = false;
                            }
                        }
                    }

                    // Releasing on the chain's last tile submits under the same unchanged-word
                    // rule as checkWordSubmit, after saving the selected-blocks flag.
                    if (gameRunning && gameActive) {
                        boolean checkTile = false;
                        if (!WordBoard.chain.isEmpty()) {
                            for (int i = 0; i < level.getTiles().size(); i++) {
                                if (WordBoard.chain.get(WordBoard.chain.size() - 1) == level.getTiles().get(i).hashCode()) {
                                    if (level.getTiles().get(i).getBoundingRectangle().contains(point.x, point.y)) {
                                        checkTile = true;
                                    }
                                }
                            }
                        }

                        // Any release in the game clears dragLocked, so the next touchDown on a
                        // one-tile chain can deselect it again.
                        if (dragLocked) {
                            dragLocked = false;
                        }

                        if (checkTile && isTouchOnBlock()) {
                            boolean proceed = true;
                            switch (inputCase) {
                                case touchDown:
                                    if (!currentWord.equals(previousWord)) {
                                        proceed = false;
                                    }
                                    break;
                            }

                            if (proceed) {
                                if (wordValid) {
                                    GamePrefs.saveSelectedBlocks(true);
                                    submitWord();
                                }
                            }

                            previousWord = currentWord;
                        }

                        // A valid word is submitted from the submit button. An invalid one plays
                        // the buzzer only when tiles are selected, so pressing submit on an empty
                        // chain is silent.
                        if (overlay.getSubmitSprite().getBoundingRectangle().contains(point.x, point.y)) {
                            if (submitPressed) {
                                level.reloadTexture(overlay.getSubmitSprite(), BookwormGame.world.getSubmitPath());

                                if (wordValid) {
                                    GamePrefs.saveSelectedBlocks(true);
                                    submitWord();
                                } else {
                                    if (!WordBoard.chain.isEmpty()) {
                                        feedback.playBuzzer();
                                    }
                                }

                                submitPressed = false;
                            }
                        } else {
                            if (submitPressed) {
                                level.reloadTexture(overlay.getSubmitSprite(), BookwormGame.world.getSubmitPath());
                                submitPressed = false;
                            }
                        }

                        // The release requires a full board; handleTouchDown additionally required
                        // getShuffleReady for the press.
                        if (WordBoard.getBoardFull() && overlay.getScrambleButton().getBoundingRectangle().contains(point.x, point.y)) {
                            if (shufflePressed) {
                                feedback.playButtonClick("SHUFFLE");
                                overlay.setFadeTarget(null);
                                playScreen.showDialog(true, "images//option-scramble.png", WINDOW_FOCUSED.SCRAMBLE_DIALOG);
                                shufflePressed = false;
                            }
                        } else {
                            if (shufflePressed) {
                                overlay.setFadeTarget(null);
                                shufflePressed = false;
                            }
                        }

                        if (level.getLevelLabel().getBounds().contains(point.x, point.y)) {
                            if (levelPressed) {
                                feedback.playButtonClick("LEVEL");

                                level.setBannerVisible(true);
                                levelPressed = false;
                            }
                        } else {
                            if (levelPressed) {
                                levelPressed = false;
                            }
                        }
                    }
                    break;
                case COUNT_DIALOG:
                case PAUSE_DIALOG:
                case SCRAMBLE_DIALOG:
                    handleDialogTouch(point, focusedWindow);
                    break;
                // The transition check keeps repeated releases from starting a second trip home,
                // but the texture and flag are reset either way.
                case GAME_OVER:
                    if (overlay.getHomeButton().getBoundingRectangle().contains(point.x, point.y) && homePressed) {
                        if (!playScreen.isTransitioning()) {
                            feedback.playButtonClick("GO RETURN");
                            level.reloadTexture(overlay.getHomeButton(), "images//return-home.png");
                            playScreen.startTransition(PlayScreen.ENTER_MODE.TO_MAIN_FR_GO);
                        }

                        homePressed = false;
                    } else {
                        level.reloadTexture(overlay.getHomeButton(), "images//return-home.png");
                        homePressed = false;
                    }
                    break;
            }
        }
    }

    /**
     * Restores a saved selection by replaying a touchDown for every tile whose hash matches a
     * stored hash, in stored order; stored hashes with no matching tile are skipped. The word is
     * then submitted if the auto touch-up flag is set. introShown is set on every path that does
     * not submit.
     */
    public void processPendingTouches() {
        if (GamePrefs.getBlockSelectedLength() > 0) {
            List<Integer> readdSelectedBlocks = GamePrefs.getSelectedBlockHashes();
            for (int i = 0; i < readdSelectedBlocks.size(); i++) {
                for (int j = 0; j < WordBoard.tiles.size(); j++) {
                    if (readdSelectedBlocks.get(i) == WordBoard.tiles.get(j).hashCode()) {
                        handleInput(INPUT_CASE.touchDown, WordBoard.tiles.get(j), null);
                    }
                }
            }

            if (GamePrefs.isAutoBlockTouchUp()) {
                submitWord();
            } else {
                if (!introShown) {
                    introShown = true;
                }
            }
        } else {
            if (!introShown) {
                introShown = true;
            }
        }
    }

    /**
     * Press phase: records which control was pressed and shows its pressed look, then starts tile
     * selection for a press on a tile. The menu block needs the menu enabled and worldData absent
     * or ready; the overlay block needs the overlay showing and no screen transition.
     */
    public void handleTouchDown(Vector3 point) {
        if (menu.isEnabled() && (playScreen.getGame().worldData == null || playScreen.getGame().worldData.isReady())) {
            switch (focusedWindow) {
                case MAIN:
                    if (menu.getPlayButton().getBoundingRectangle().contains(point.x, point.y)) {
                        level.reloadTexture(menu.getPlayButton(), "images//press-buttons//play-press.png");
                        playPressed = true;
                    }

                    if (menu.getSpeakerButton().getBoundingRectangle().contains(point.x, point.y)) {
                        menu.setHighlightTarget(menu.getSpeakerButton());
                        speakerPressed = true;
                    }

                    if (playScreen.getGame().worldData != null && menu.getClassicButton().getBoundingRectangle().contains(point.x, point.y)) {
                        level.reloadTexture(menu.getClassicButton(), "images//press-buttons//app_classic-press.png");
                        classicPressed = true;
                    }

                    if (menu.getMusicButton().getBoundingRectangle().contains(point.x, point.y)) {
                        menu.setHighlightTarget(menu.getMusicButton());
                        musicPressed = true;
                    }

                    if (playScreen.getGame().worldData != null) {
                        if (menu.getLeaderboardButton().getBoundingRectangle().contains(point.x, point.y)) {
                            level.reloadTexture(menu.getLeaderboardButton(), "images//press-buttons//leaderboard-press.png");
                            leaderboardPressed = true;
                        }

                        if (menu.getGooglePlayButton().getBoundingRectangle().contains(point.x, point.y)) {
                            level.reloadTexture(menu.getGooglePlayButton(), "images//press-buttons//googleplay-press.png");
                            googlePlayPressed = true;
                        }

                        if (menu.getWebButton().getBoundingRectangle().contains(point.x, point.y)) {
                            level.reloadTexture(menu.getWebButton(), "images//press-buttons//web-press.png");
                            webPressed = true;
                        }

                        // The TA button is pressable only when MainMenu.showExtra is set.
                        if (menu.getTaButton().getBoundingRectangle().contains(point.x, point.y) && MainMenu.showExtra) {
                            level.reloadTexture(menu.getTaButton(), "images//press-buttons//TA-press.png");
                            taPressed = true;
                        }
                    }

                    break;
                case EXIT_DIALOG:
                    if (playScreen.getYesSprite().getBoundingRectangle().contains(point.x, point.y)) {
                        level.reloadTexture(playScreen.getYesSprite(), "images//press-buttons//option-yes-button-press.png");
                        yesPressed = true;
                    }

                    if (playScreen.getNoSprite().getBoundingRectangle().contains(point.x, point.y)) {
                        level.reloadTexture(playScreen.getNoSprite(), "images//press-buttons//option-no-button-press.png");
                        noPressed = true;
                    }
                    break;
            }
        }

        if (overlay.isShowing() && !playScreen.isTransitioning()) {
            switch (focusedWindow) {
                case GAME:
                    if (gameActive) {
                        if (overlay.getPauseButton().getBoundingRectangle().contains(point.x, point.y)) {
                            overlay.setFadeTarget(overlay.getPauseButton());
                            pausePressed = true;
                        }

                        if (overlay.getRewardSprite().getBoundingRectangle().contains(point.x, point.y) && overlay.isRewardVisible()) {
                            level.reloadTexture(overlay.getRewardSprite(), "images//press-buttons//rewardable_green_tile-press.png");
                            rewardPressed = true;
                        }

                        if (overlay.getReturnButton().getBoundingRectangle().contains(point.x, point.y)) {
                            overlay.setFadeTarget(overlay.getReturnButton());
                            returnPressed = true;
                        }
                    }

                    if (gameRunning && gameActive) {
                        if (level.getLevelLabel().getBounds().contains(point.x, point.y)) {
                            levelPressed = true;
                        }

                        // When the world defines the rect1 or rect2 areas and the press lands in
                        // them, they take priority: a rect1 hit blocks the submit press, and
                        // either hit blocks tile selection.
                        boolean rect1Hit = false;
                        if (BookwormGame.world.hasRect1()) {
                            if (overlay.getRect1Sprite().getBoundingRectangle().contains(point.x, point.y)) {
                                rect1Hit = true;
                            }
                        }

                        boolean rect2Hit = false;
                        if (BookwormGame.world.hasRect2()) {
                            if (overlay.getRect2Sprite().getBoundingRectangle().contains(point.x, point.y)) {
                                rect2Hit = true;
                            }
                        }

                        if (overlay.getSubmitSprite().getBoundingRectangle().contains(point.x, point.y) && !rect1Hit) {
                            level.reloadTexture(overlay.getSubmitSprite(), BookwormGame.world.getPressPath());
                            submitPressed = true;
                        }

                        if (level.getShuffleReady() && overlay.getScrambleButton().getBoundingRectangle().contains(point.x, point.y)) {
                            overlay.setFadeTarget(overlay.getScrambleButton());
                            shufflePressed = true;
                        }

                        // lastHoveredId is reset so the first drag after this press is processed
                        // even over the tile just pressed.
                        if (isTouchOnBlock() && !rect1Hit && !rect2Hit) {
                            lastHoveredId = 0;
                            handleInput(INPUT_CASE.touchDown, null, point);
                        }
                    }
                    break;
                case EXIT_DIALOG:
                case SCRAMBLE_DIALOG:
                    if (playScreen.getYesSprite().getBoundingRectangle().contains(point.x, point.y)) {
                        level.reloadTexture(playScreen.getYesSprite(), "images//press-buttons//option-yes-button-press.png");
                        yesPressed = true;
                    }

                    if (playScreen.getNoSprite().getBoundingRectangle().contains(point.x, point.y)) {
                        level.reloadTexture(playScreen.getNoSprite(), "images//press-buttons//option-no-button-press.png");
                        noPressed = true;
                    }
                    break;
                case COUNT_DIALOG:
                case PAUSE_DIALOG:
                    if (playScreen.getResumeSprite().getBoundingRectangle().contains(point.x, point.y)) {
                        level.reloadTexture(playScreen.getResumeSprite(), "images//press-buttons//option-resume-button-press.png");
                        resumePressed = true;
                    }
                    break;
                case LEVEL_UP_DIALOG:
                    // The continue press is accepted only while the continue sprite is visible.
                    if (overlay.getLevelUpContinueSprite().getBoundingRectangle().contains(point.x, point.y) && overlay.isContinueVisible()) {
                        level.reloadTexture(overlay.getLevelUpContinueSprite(), "images//press-buttons//level-up-continue-press.png");
                        levelUpPressed = true;
                    }
                    break;
                case GAME_OVER:
                    if (overlay.getHomeButton().getBoundingRectangle().contains(point.x, point.y)) {
                        level.reloadTexture(overlay.getHomeButton(), "images//press-buttons//return-home-press.png");
                        homePressed = true;
                    }
                    break;
            }
        }
    }

    /**
     * Drags select tiles only while the game window has focus, the overlay shows, the game runs,
     * the pointer is over a tile and no transition is under way.
     */
    public void handleTouchDragged(Vector3 point) {
        if (focusedWindow == WINDOW_FOCUSED.GAME && overlay.isShowing() && gameRunning && isTouchOnBlock() && !playScreen.isTransitioning()) {
            handleInput(INPUT_CASE.touchDragged, null, point);
        }
    }

    /**
     * Joins each chained tile's text in chain order into one word, collects the tiles in the same
     * order, and asks the board to accept the pair. Acceptance sets currentWord and wordValid and
     * plays the gold-tile sound if any special tile is chained, otherwise the normal select sound.
     * Rejection plays the select sound and clears both.
     */
    public void validateWord() {
        Block[] tiles = new Block[WordBoard.chain.size()];

        StringBuilder builder = new StringBuilder();
        boolean isSpecial = false;
        for (int i = 0; i < WordBoard.chain.size(); i++) {
            for (int j = 0; j < level.getTiles().size(); j++) {
                if (WordBoard.chain.get(i) == level.getTiles().get(j).hashCode()) {
                    if (level.getTiles().get(j).name == "tile_times3" || level.getTiles().get(j).name == "tile_times2"
                            || level.getTiles().get(j).name == "tile_divide2" || level.getTiles().get(j).name == "tile_plus1k") {
                        isSpecial = true;
                    }

                    builder.append(level.getTiles().get(j).toString());

                    tiles[i] = level.getTiles().get(j);
                }
            }
        }

        if (level.submitWord(builder.toString(), tiles)) {
            currentWord = builder.toString();
            if (isSpecial) {
                feedback.playGoldTile();
            } else {
                feedback.playNextSelect();
            }

            wordValid = true;
        } else {
            feedback.playNextSelect();
            currentWord = "";
            wordValid = false;
        }
    }

    /**
     * Reloads the textures of the five listed tile kinds with the given sub value: addToChain
     * passes true, and every removal path passes false. Tiles with any other name are left
     * unchanged.
     */
    public void cycleTileType(Block tile, boolean sub) {
        switch (tile.name) {
            case "tile_plus1k":
                tile.loadTextures("tile_plus1k", sub);
                break;
            case "tile_times2":
                tile.loadTextures("tile_times2", sub);
                break;
            case "tile_times3":
                tile.loadTextures("tile_times3", sub);
                break;
            case "tile_divide2":
                tile.loadTextures("tile_divide2", sub);
                break;
            case "tile_neutral":
                tile.loadTextures("tile_neutral", sub);
                break;
        }
    }

    /**
     * Rescrambles the board. The selection is dropped first, the shuffle preference is set, the
     * shown word is cleared and the word made invalid. The value handed to startLevel is
     * WordBoard.activeColumn unless that is -1.
     */
    public void applyScramble(boolean applyChance) {
        unlockSelected();
        GamePrefs.setPressShuffle(true);
        level.getInfoPanel().setWord("");
        int index = 0;
        wordValid = false;
        int chance = WordBoard.activeColumn;
        // no preset value: pick the hash of a random neutral tile
        if (chance == -1) {
            ArrayList<Integer> tCode = new ArrayList<>();
            for (int i = 0; i < WordBoard.tiles.size(); i++) {
                if (WordBoard.tiles.get(i).name == "tile_neutral") {
                    tCode.add(WordBoard.tiles.get(i).hashCode());
                }
            }

            // With no neutral tile on the board, index stays 0 and startLevel receives 0.
            if (tCode.size() > 0) {
                Collections.shuffle(tCode);
                index = tCode.get(0);
                tCode.clear();
            }

            chance = index;
        }

        System.out.println("HASH: " + chance);
        // Resets the combo after the restart.
        level.startLevel(chance);
        level.resetCombo();
    }

    /**
     * Shows an arrow on tile i pointing from the anchor at (lastCol, lastRow) toward the tile at
     * column h, row d. A higher row is NORTH. Adjacent columns are offset, so an even anchor
     * column reaches row and row+1 next door, and an odd one reaches row-1 and row. Example:
     * anchor (2,3) to (3,4) gives NORTH_EAST; anchor (3,4) to (4,3) gives SOUTH_EAST. With no
     * anchor, or a non-neighbouring tile, no arrow is set.
     */
    public void setArrow(int h, int d, int i) {
        if (lastCol != -1) {
            if (lastRow != -1) {
                if (lastCol == h) {
                    if (lastRow + 1 == d) {
                        level.getTiles().get(i).showArrow(Block.ARROW.NORTH);
                    } else {
                        if (lastRow - 1 == d) {
                            level.getTiles().get(i).showArrow(Block.ARROW.SOUTH);
                        }
                    }
                } else {
                    if (lastCol % 2 == 0) {
                        if (lastCol + 1 == h) {
                            if (lastRow + 1 == d) {
                                level.getTiles().get(i).showArrow(Block.ARROW.NORTH_EAST);
                            } else {
                                if (lastRow == d) {
                                    level.getTiles().get(i).showArrow(Block.ARROW.SOUTH_EAST);
                                }
                            }
                        } else {
                            if (lastCol - 1 == h) {
                                if (lastRow + 1 == d) {
                                    level.getTiles().get(i).showArrow(Block.ARROW.NORTH_WEST);
                                } else {
                                    if (lastRow == d) {
                                        level.getTiles().get(i).showArrow(Block.ARROW.SOUTH_WEST);
                                    }
                                }
                            }
                        }
                    } else {
                        if (lastCol + 1 == h) {
                            if (lastRow - 1 == d) {
                                level.getTiles().get(i).showArrow(Block.ARROW.SOUTH_EAST);
                            } else {
                                if (lastRow == d) {
                                    level.getTiles().get(i).showArrow(Block.ARROW.NORTH_EAST);
                                }
                            }
                        } else {
                            if (lastCol - 1 == h) {
                                if (lastRow - 1 == d) {
                                    level.getTiles().get(i).showArrow(Block.ARROW.SOUTH_WEST);
                                } else {
                                    if (lastRow == d) {
                                        level.getTiles().get(i).showArrow(Block.ARROW.NORTH_WEST);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the word from the chain in order, appending each tile through its toString, shows
     * it in the info panel, and then revalidates. It shares this instance's monitor with
     * handleInput.
     */
    public synchronized void updateWordDisplay() {
        wordBuilder.replace(0, wordBuilder.length(), "");

        for (int i = 0; i < WordBoard.chain.size(); i++) {
            for (int j = 0; j < level.getTiles().size(); j++) {
                if (WordBoard.chain.get(i) == level.getTiles().get(j).hashCode()) {
                    wordBuilder.append(level.getTiles().get(j));
                }
            }
        }

        level.getInfoPanel().setWord(wordBuilder.toString());
        validateWord();
    }

    /**
     * Appends the tile, gives it the selected texture, and makes it the anchor for the next
     * adjacency check and arrow.
     */
    public void addToChain(Block tile) {
        WordBoard.chain.add(tile.hashCode());
        cycleTileType(tile, true);
        lastCol = tile.getPoints();
        lastRow = tile.getCategory();
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        recordTouch(eventTouchDown);
        return false;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        recordTouch(eventTouchUp);
        return false;
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Sets the flag that adjustThread checks after its wait, then reindexes the tiles and rebuilds
     * their names.
     */
    public void refreshWords() {
        adjustRequested = true;
        WordBoard.reindexTiles();
        level.buildTileNames();
    }

    /**
     * Clears the chained tiles from the board and refills it. The reindex happens before removal,
     * and the tray advances only when the submitted word (upper-cased) equals the tray's text.
     * The chain is cleared before updateWordDisplay, so the display and validity reset to empty.
     */
    public void submitWord() {
        feedback.playWordComplete();

        // The scramble control is disabled and hidden, and the anchor and arrows are cleared
        // before the chained tiles are removed.
        level.shuffleReady = false;
        blockCleared = true;
        overlay.setScrambleVisible(false);
        clearTouchState();
        WordBoard.reindexTiles();
        StringBuilder builder = new StringBuilder();
        // For each chained hash, the matching tile gets a bust animation at its position, lowers
        // its column's height by one, is released, and leaves the tile list, so fillColumns below
        // refills the gaps.
        for (int i = 0; i < WordBoard.chain.size(); i++) {
            for (int j = 0; j < level.getTiles().size(); j++) {
                if (level.getTiles().get(j).hashCode() == WordBoard.chain.get(i)) {
                    builder.append(level.getTiles().get(j).toString());
                    BustAnimation bust = new BustAnimation(level.getTiles().get(j).getTileX(), level.getTiles().get(j).getTileY(), level.getGame().getBatch());
                    bust.start();
                    WordBoard.effects.add(bust);

                    overlay.getWorld().columnHeights[level.getTiles().get(j).getPoints()]--;
                    level.getTiles().get(j).release();
                    level.getTiles().remove(j);
                }
            }
        }

        // The tray advances only for an exact case-insensitive-on-one-side match: the built word
        // is upper-cased and compared with the tray's text as is.
        if (builder.toString().toUpperCase().equals(level.getTray().toString())) {
            level.getTray().advance();
            level.getTray().showWord();
        }

        // useStock is set before fillColumns so the refill can read it.
        level.applyBonus();
        WordBoard.useStock = true;
        WordBoard.fillColumns();
        WordBoard.chain.clear();
        updateWordDisplay();

        wordValid = false;
        ScoreBoard.resumePending = true;
        ScoreBoard.canAdvance = true;
    }

    /**
     * Handles a back key latched by keyDown. Only the back key acts, though any key latches the flag; the
     * flag is cleared either way so the next key can latch.
     */
    public void handleBackKey() {
        if (backPressed) {
            if (keyCode == Input.Keys.BACK) {
                // In the game with input unlocked, Back goes to the main menu unless the menu is
                // already sliding away. The slide-in starts even when a transition was already
                // running and no new one was started. With input locked in the game, no branch
                // matches and Back does nothing.
                if (InputDetection.focusedWindow == WINDOW_FOCUSED.GAME && !inputLocked) {
                    if (!menu.isSlidingAway()) {
                        if (!playScreen.isTransitioning()) {
                            feedback.playButtonClick("RETURN");
                            playScreen.resetTransition();
                            playScreen.startTransition(PlayScreen.ENTER_MODE.TO_MAIN);
                        }

                        menu.startSlideIn();
                    }
                } else {
                    if (InputDetection.focusedWindow == WINDOW_FOCUSED.GAME_OVER) {
                        if (!playScreen.isTransitioning()) {
                            feedback.playButtonClick("GO RETURN");
                            playScreen.startTransition(PlayScreen.ENTER_MODE.TO_MAIN_FR_GO);
                        }
                    } else {
                        // On the main menu, Back opens the exit dialog only when the menu is
                        // settled and no transition runs. In each dialog it acts as that dialog's
                        // cancel control: resume for pause and count, no for scramble and exit,
                        // continue for level up.
                        if (InputDetection.focusedWindow == WINDOW_FOCUSED.MAIN) {
                            if (!menu.isSlidingAway() && !playScreen.isTransitioning()) {
                                focusedWindow = WINDOW_FOCUSED.EXIT_DIALOG;
                                playScreen.showDialog(true, "images//option-exit.png", InputDetection.focusedWindow);
                            }
                        } else {
                            if (InputDetection.focusedWindow == WINDOW_FOCUSED.PAUSE_DIALOG) {
                                onResumePressed(WINDOW_FOCUSED.PAUSE_DIALOG);
                            } else {
                                if (InputDetection.focusedWindow == WINDOW_FOCUSED.COUNT_DIALOG) {
                                    onResumePressed(WINDOW_FOCUSED.COUNT_DIALOG);
                                } else {
                                    if (InputDetection.focusedWindow == WINDOW_FOCUSED.SCRAMBLE_DIALOG) {
                                        onNoPressed(WINDOW_FOCUSED.SCRAMBLE_DIALOG);
                                    } else {
                                        if (InputDetection.focusedWindow == WINDOW_FOCUSED.EXIT_DIALOG) {
                                            onNoPressed(WINDOW_FOCUSED.EXIT_DIALOG);
                                        } else {
                                            if (InputDetection.focusedWindow == WINDOW_FOCUSED.LEVEL_UP_DIALOG) {
                                                onLevelUpContinue();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            backPressed = false;
        }
    }

    @Override
    public boolean keyUp(int value) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Records the drag and counts it; tile handling for drags happens in handleTouchDragged.
     */
    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        recordTouch(eventTouchDragged);
        touchDownCount++;
        return false;
    }

    /**
     * Neighbour test against the anchor on a grid whose alternate columns are offset by half a
     * tile. The same column at row±1 always counts. From an even column, the adjacent columns at
     * the same row or row+1 count; from an odd column, those at row-1 or the same row. Example:
     * from (2,3), (3,3), (3,4), (1,3), (1,4), (2,2) and (2,4) pass, while (3,2) fails. With no
     * anchor it returns true, but a column set with a row of -1 returns false.
     */
    public boolean isAdjacent(int h, int d) {
        if (lastCol != -1) {
            if (lastRow != -1) {
                if (lastCol == h) {
                    if (lastRow + 1 == d) {
                        return true;
                    }

                    if (lastRow - 1 == d) {
                        return true;
                    }
                } else {
                    if (lastCol % 2 == 0) {
                        if (lastCol + 1 == h) {
                            if (lastRow + 1 == d) {
                                return true;
                            }

                            if (lastRow == d) {
                                return true;
                            }
                        } else {
                            if (lastCol - 1 == h) {
                                if (lastRow + 1 == d) {
                                    return true;
                                }

                                if (lastRow == d) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        if (lastCol + 1 == h) {
                            if (lastRow - 1 == d) {
                                return true;
                            }

                            if (lastRow == d) {
                                return true;
                            }
                        } else {
                            if (lastCol - 1 == h) {
                                if (lastRow - 1 == d) {
                                    return true;
                                }

                                if (lastRow == d) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Resets every chained tile's arrow and texture, then empties the chain and drops the anchor.
     */
    public void clearChain() {
        for (int i = 0; i < level.getTiles().size(); i++) {
            for (int j = 0; j < WordBoard.chain.size(); j++) {
                if (WordBoard.chain.get(j) == level.getTiles().get(i).hashCode()) {
                    level.getTiles().get(i).showArrow(Block.ARROW.NONE);
                    cycleTileType(level.getTiles().get(i), false);
                }
            }
        }

        WordBoard.chain.clear();
        lastCol = -1;
        lastRow = -1;
    }

    /**
     * Clears the saved-selection flag and removes each chained tile through removeFromChain, which
     * restores its look and drops the anchor.
     */
    public void unlockSelected() {
        GamePrefs.saveSelectedBlocks(false);
        for (int i = 0; i < WordBoard.tiles.size(); i++) {
            for (int j = 0; j < WordBoard.chain.size(); j++) {
                if (WordBoard.tiles.get(i).hashCode() == WordBoard.chain.get(j)) {
                    removeFromChain(level.getTiles().get(i));
                }
            }
        }
    }

    /**
     * Latches only the first key pressed while input is enabled; further keys are ignored until
     * handleBackKey clears the latch.
     */
    @Override
    public boolean keyDown(int keycode) {
        if (!backPressed && playScreen.isInputEnabled()) {
            keyCode = keycode;
            backPressed = true;
        }

        return false;
    }

    /**
     * Does nothing for a tile that is not chained. Otherwise the tile is restored and removed, and
     * the anchor is dropped, so any tile can follow.
     */
    public void removeFromChain(Block tile) {
        if (WordBoard.chain.indexOf(tile.hashCode()) != -1) {
            tile.showArrow(Block.ARROW.NONE);
            cycleTileType(tile, false);
            WordBoard.chain.remove(WordBoard.chain.indexOf(tile.hashCode()));
            lastCol = -1;
            lastRow = -1;
        }
    }

    /**
     * Entry point for tile selection from a replayed tile (tile set, point null) or a live pointer
     * (point set). Nothing happens unless the board is full. The inputCase parameter shadows the
     * field; handleBlockTouch writes the field.
     */
    public synchronized void handleInput(INPUT_CASE inputCase, Block tile, Vector3 point) {
        boolean forTouchUp = false;
        if (tile != null) {
            forTouchUp = true;
        }

        if (!WordBoard.getBoardFull()) {
            return;
        }

        // A drag is handled only when it reaches a different tile than the previous drag.
        // tileIndex holds the hovered tile's hash, or 0 over empty space, so moving within one
        // tile or repeatedly over empty space is ignored.
        if (inputCase == INPUT_CASE.touchDragged) {
            if (point != null) {
                int tileIndex = 0;
                for (int i = 0; i < level.getTiles().size(); i++) {
                    if (level.getTiles().get(i).getBoundingRectangle().contains(point.x, point.y)) {
                        tileIndex = level.getTiles().get(i).hashCode();
                        break;
                    }
                }

                if (tileIndex == lastHoveredId) {
                    return;
                }

                lastHoveredId = tileIndex;
            }
        }

        if (point != null) {
            if (lastPoint.x == point.x && lastPoint.y == point.y) {
                if (inputCase == INPUT_CASE.touchDragged) {
                    return;
                }
            }
        }

        if (point != null) {
            lastPoint = point;
        }

        for (int i = 0; i < level.getTiles().size(); i++) {
            // A replayed tile is matched by hash and then checked for submission. A live point
            // picks the first tile whose bounds contain it.
            if (forTouchUp && (tile != null && tile.hashCode() == level.getTiles().get(i).hashCode())) {
                handleBlockTouch(i, inputCase);
                checkWordSubmit(tile);

                break;
            } else {
                if (!forTouchUp) {
                    if (point != null) {
                        if (level.getTiles().get(i).getBoundingRectangle().contains(point.x, point.y)) {
                            handleBlockTouch(i, inputCase);
                            break;
                        }
                    }
                }
            }
        }

        // Live input clears the saved-selection flag, so only a replay leaves it as it was.
        if (!forTouchUp) {
            GamePrefs.saveSelectedBlocks(false);
        }
    }

    /**
     * Stops adjustThread first, blocking until it exits, so the thread no longer reads level once
     * the references below are dropped. It then clears static flags, press flags and references.
     * lastCol and lastRow end at 0 here; the instance initializer of the next instance restores -1
     * and the event codes.
     */
    public void dispose() {
        stopThread();

        if (playScreen != null) {
            playScreen = null;
        }

        if (menu != null) {
            menu = null;
        }

        if (overlay != null) {
            overlay = null;
        }

        if (level != null) {
            level = null;
        }

        if (inputLocked) {
            inputLocked = false;
        }

        if (initialized) {
            initialized = false;
        }

        if (firstLoad) {
            firstLoad = false;
        }

        if (loadedFromSave) {
            loadedFromSave = false;
        }

        if (introShown) {
            introShown = false;
        }

        if (gameActive) {
            gameActive = false;
        }

        if (resetPending) {
            resetPending = false;
        }

        if (blockCleared) {
            blockCleared = false;
        }

        if (needsCountAdjust) {
            needsCountAdjust = false;
        }

        if (countAdjustRequested) {
            countAdjustRequested = false;
        }

        if (gameRunning) {
            gameRunning = false;
        }

        if (playPressed) {
            playPressed = false;
        }

        if (homePressed) {
            homePressed = false;
        }

        if (submitPressed) {
            submitPressed = false;
        }

        if (speakerPressed) {
            speakerPressed = false;
        }

        if (musicPressed) {
            musicPressed = false;
        }

        if (returnPressed) {
            returnPressed = false;
        }

        if (shufflePressed) {
            shufflePressed = false;
        }

        if (pausePressed) {
            pausePressed = false;
        }

        if (resetPressed) {
            resetPressed = false;
        }

        if (yesPressed) {
            yesPressed = false;
        }

        if (noPressed) {
            noPressed = false;
        }

        if (resumePressed) {
            resumePressed = false;
        }

        if (levelUpPressed) {
            levelUpPressed = false;
        }

        if (levelPressed) {
            levelPressed = false;
        }

        if (touchActive) {
            touchActive = false;
        }

        if (running) {
            running = false;
        }

        if (wordValid) {
            wordValid = false;
        }

        if (dragLocked) {
            dragLocked = false;
        }

        if (backPressed) {
            backPressed = false;
        }

        if (dirtyFlag) {
            dirtyFlag = false;
        }

        eventTouchUp = 0;
        eventTouchDown = 0;
        eventTouchDragged = 0;
        lastCol = 0;
        lastRow = 0;
        lastHoveredId = 0;
        keyCode = 0;

        if (currentWord != null) {
            currentWord = null;
        }

        if (previousWord != null) {
            previousWord = null;
        }

        if (focusedWindow != null) {
            focusedWindow = null;
        }

        if (inputCase != null) {
            inputCase = null;
        }

        if (lastPoint != null) {
            lastPoint = null;
        }

        if (wordBuilder != null) {
            wordBuilder = null;
        }

        if (session != null) {
            session.deactivate();
            session = null;
        }

        if (touchPoints != null) {
            touchPoints = null;
        }

        if (touchCodes != null) {
            touchCodes = null;
        }

        if (allBlocks != null) {
            allBlocks.clear();
            allBlocks = null;
        }
    }

    /**
     * Returns the list itself, not a copy, so a caller sees and can change the recorded codes,
     * index-aligned with getTouchPoints.
     */
    public ArrayList<Integer> getTouchCodes() {
        return touchCodes;
    }

    public ArrayList<Vector3> getTouchPoints() {
        return touchPoints;
    }

    /**
     * Which screen or dialog receives input; handleTouchDown, handleTap and handleBackKey each
     * switch on it.
     */
    public enum WINDOW_FOCUSED {
        MAIN, GAME_OVER, GAME, PAUSE_DIALOG, SCRAMBLE_DIALOG, EXIT_DIALOG, COUNT_DIALOG, LEVEL_UP_DIALOG
    }

    /**
     * Distinguishes a fresh press from a drag for chain handling and for the unchanged-word submit
     * rule.
     */
    private enum INPUT_CASE {
        touchDragged, touchDown
    }
}
