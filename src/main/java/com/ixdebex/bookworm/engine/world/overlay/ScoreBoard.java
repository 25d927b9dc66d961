package com.ixdebex.bookworm.engine.world.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ixdebex.bookworm.BookwormGame;
import com.ixdebex.bookworm.engine.world.WordBoard;
import com.ixdebex.bookworm.inputs.InputDetection;
import com.ixdebex.bookworm.screens.PlayScreen;

/**
 * A class which uses a Stage to showcase the current score and level
 */

public class ScoreBoard implements Disposable {
    /** A static variable showing the current score**/
    public static long score;
    /** the label placed in the stage showing the score**/
    private Label scoreLabel;
    /** A value loaded from the preferences at start up **/
    public static long highScore;
    /** A counter saved in the preferences each time it is incremented **/
    public static long turnCount;
    /** Whether the level check in update may run **/
    public static boolean canAdvance;
    /** Whether the level should be recomputed from the score **/
    public static boolean resumePending;

    private boolean hasPending;
    public boolean frameTicked;
    public Stage stage;
    private Viewport viewport;
    private Label.LabelStyle scoreStyle, grayStyle;
    private String pendingTitle;
    private long pendingRecord;
    private long bestRecorded;
    private WordBoard world;
    private PlayScreen screen;


    /**Time accumulated before the level up is applied*/
    private float interstitialTimer = 0;

    /**A callback used to play the level up sound*/
    private SoundManager callback;
    /**The best word loaded from the preferences*/
    private String levelTitle;


    public ScoreBoard(SpriteBatch batch, PlayScreen screen, WordBoard world, SoundManager callback) {
        this.callback = callback;
        // The static score, turn count and high score are reloaded from preferences, so every new
        // board replaces the shared values.
        this.score = GamePrefs.getScore64();
        this.turnCount = GamePrefs.getTimer();
        this.levelTitle = GamePrefs.getBestWord();
        this.bestRecorded = GamePrefs.getBestPoints64();
        this.highScore = GamePrefs.getHighestScore64();
        // canAdvance must be true before the first update, or no level check runs.
        this.canAdvance = true;

        this.screen = screen;
        this.world = world;
        this.viewport = new FitViewport(720,BookwormGame.world.getScreenHeight(),new OrthographicCamera());
        this.stage = new Stage(viewport,batch);
        //create a table
        Table top = new Table();
        top.top();
        //set it to fit the screen
        top.setFillParent(true);

        //create a Font for the scoreStyle
        Texture scoreTexture = new Texture(Gdx.files.internal("font/scorer.png"),true);
        scoreTexture.setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
        BitmapFont scoreFont = new BitmapFont(Gdx.files.internal("font/scorer.fnt"), new TextureRegion(scoreTexture),false);
        scoreFont.setOwnsTexture(true);
        this.scoreStyle = new Label.LabelStyle(scoreFont, Color.WHITE);

        Texture grayTexture = new Texture(Gdx.files.internal("font/scorer_gray.png"),true);
        grayTexture.setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
        BitmapFont grayFont = new BitmapFont(Gdx.files.internal("font/scorer_gray.fnt"), new TextureRegion(grayTexture),false);
        grayFont.setOwnsTexture(true);
        this.grayStyle = new Label.LabelStyle(grayFont, Color.WHITE);
        this.scoreLabel = new Label((String.format("%,d",score)), scoreStyle);
        this.scoreLabel.setFontScale(BookwormGame.world.getScoreFontScale());

        //expand and pad it from the top
        top.add(scoreLabel).expandX().padTop(BookwormGame.world.getBannerHeight());
        this.stage.addActor(top);


    }

    @Override
    public void dispose() {
        if(stage != null){
            stage.dispose();
            stage = null;
        }
        if(grayStyle != null){
            grayStyle.font.dispose();
            grayStyle = null;
        }
        if(scoreStyle != null){
            scoreStyle.font.dispose();
            scoreStyle = null;
        }
        if(viewport != null){
            viewport = null;
        }
        if(scoreLabel != null){
            scoreLabel = null;
        }
        if(screen != null){
            screen = null;
        }
        if(world != null){
            world = null;
        }
        if(callback != null){
            callback = null;
        }
        if(levelTitle != null){
            levelTitle = null;
        }
        if(pendingTitle != null){
            pendingTitle = null;
        }
        // The static counters are reset as well, which affects every reader of these shared
        // fields.
        score = 0;
        highScore = 0;
        bestRecorded = 0;
        pendingRecord = 0;
        turnCount = 0;
        interstitialTimer = 0;

        if(hasPending)
            hasPending = false;
        if(frameTicked)
            frameTicked = false;
        if(canAdvance)
            canAdvance = false;
        if(resumePending)
            resumePending = false;
    }

    /**
     * The method to add the score the scoreboard and update the label
     */
    public void addScore(long what) {
        // The sum is checked through the remaining headroom; score + what itself can overflow and
        // wrap negative, so the second test is the one that guards. When what equals exactly the
        // headroom, the score is clamped to Long.MAX_VALUE.
        if((score + what) <= Long.MAX_VALUE && ((Long.MAX_VALUE - score) > what))
            score  += what;
        else
            score = Long.MAX_VALUE;
        // The label is refreshed by a posted runnable, so it changes on the next application loop.
        refreshScoreLabel();
    }

    /**
     * Does nothing unless queueRecord accepted a higher record since the last call; hasPending is
     * not cleared here, so a repeated call writes the same values again.
     */
    public void applyPending() {
        if (hasPending) {
            this.levelTitle = pendingTitle;
            this.bestRecorded = pendingRecord;
            GamePrefs.setBestWord(levelTitle);
            GamePrefs.setBestPoints64(bestRecorded);
        }
    }

    public void queueRecord(long newRecord, String title) {
        // The new value must be strictly greater, so ties keep the stored best word.
        if (newRecord > this.bestRecorded){
            this.pendingTitle = title;
            this.pendingRecord = newRecord;
            this.hasPending = true;
        } else {
            this.hasPending = false;
        }
    }

    /**
     *Update will only happen in gameRunning and focused in game. Once the score reaches the points of the
     *next level, the level is raised after 0.3 seconds and the interstitial is shown if it is ready.
     */
    public void update(float delta) {
        // The level check runs only while the game runs with focus and no screen transition, and
        // while canAdvance is set.
        if(InputDetection.gameRunning && canAdvance && InputDetection.focusedWindow == InputDetection.WINDOW_FOCUSED.GAME && !screen.isTransitioning()){
            if(frameTicked)
                frameTicked = false;
            // The level is not raised when the level is out of range, the score is below the next
            // threshold, or the score is clamped at Long.MAX_VALUE.
            if(LevelCounter.level <= 0 || LevelCounter.level>=Long.MAX_VALUE || score < LevelCounter.pointsForLevel() || score == Long.MAX_VALUE){
                // On resume, the level is recomputed from the score once, and both flags are then
                // cleared.
                if(resumePending){
                    LevelCounter.level = LevelCounter.levelForPoints(score);
                    if(world.getInfoPanel().getWord().isEmpty()) {
                        world.getLevelLabel().setText(String.format("LEVEL %,d",LevelCounter.level));
                        System.out.println(LevelCounter.level+" - "+score);
                    }
                    canAdvance = false;
                    resumePending = false;
                }
            } else {
                // The timer accumulates only while the score meets the threshold; once it reaches
                // 0.3 s, it applies a single level up.
                interstitialTimer += delta;
                if (interstitialTimer >= 0.300f) {
                    LevelCounter.level++;
                    if(world.getInfoPanel().getWord().isEmpty()) {
                        world.getLevelLabel().setText(String.format("LEVEL %,d",LevelCounter.level));
                    }
                    screen.setOverlayActive(true);
                    // Clearing canAdvance stops further level ups until something sets it again,
                    // so a big jump in score raises the level by only one per re-enable.
                    canAdvance = false;
                    callback.playLevelUp();
                    screen.getGameHost().getLevelBanner().setText(String.format("Level %,d",LevelCounter.level));
                    screen.getInputDetection().clearPendingClicks();
                    screen.getGameHost().setLevelUp(true);
                    interstitialTimer = 0;
                    System.out.println("SHOW INTERSTITIAL AD");
                    //show interstitial
                    if(BookwormGame.gameName != null && screen.getGame().worldData.isInterstitialReady()) {
                        screen.getGame().worldData.showInterstitial();
                    }
                }
            }

        }
        // This is set on every call, even when the check is skipped.
        frameTicked = true;
    }

    public void incrementCounter(){
        turnCount+=1;
        GamePrefs.setTimer(turnCount);
    }


    /**
     * The method to refresh the scoreboard label on the application thread.
     */

    public void refreshScoreLabel() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The closure reads the static score when the runnable runs, not when it is
                // posted.
                scoreLabel.setText(String.format("%,d",score));            }
        });
    }
}
