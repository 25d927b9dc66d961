/*
 * Owns a WordBoard and draws the play scene around it in world units of 100 pixels each, so 7.2
 * units span the 720-pixel-wide layout. The constructor loads the fixed textures, places the
 * button sprites and builds the spark and loading animations. Each render(delta) advances the
 * board and spinner unless the screen reports an overlay, then draws the scene in one batch pass
 * and lets the board render. It then layers the game-over panel and the level-up dialog on top.
 * Outside code chooses what is drawn through setters such as setLoading, setLevelUp and
 * setFadeTarget and the public gameOverVisible, and can read the sprites back through getters.
 */
package com.ixdebex.bookworm.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.ixdebex.bookworm.BookwormGame;
import com.ixdebex.bookworm.engine.world.WordBoard;
import com.ixdebex.bookworm.engine.world.overlay.LevelUpLabel;
import com.ixdebex.bookworm.engine.world.overlay.LevelUpLabelPair;
import com.ixdebex.bookworm.engine.world.overlay.ScreenRect;
import com.ixdebex.bookworm.engine.world.overlay.SoundManager;
import com.ixdebex.bookworm.inputs.InputDetection;
import com.ixdebex.bookworm.screens.PlayScreen;

/**
 * Draws the play scene, the game-over panel with the home button, and the level-up dialog. It owns the
 * textures it loads and the two label stages.
 */
public class GameRenderer {

    /**
     * While this is true, render() draws the game-over panel and the board's font-label stage
     * after the scene.
     */
    public boolean gameOverVisible;
    private Animation loadingAnimation, sparkAnimation;
    private Texture bgTexture, bgOverlayTexture, submitTexture, returnTexture, pauseTexture, rect1Texture, rect2Texture,
            toolsTexture, scrambleTexture, goboardTexture, levelUpTexture, levelUpContinueTexture, whiteTexture,
            rewardTexture, fadeTexture, homeTexture;

    private BookwormGame game;
    private LevelUpLabel levelBanner;
    private LevelUpLabelPair levelUpLabel;
    private PlayScreen screen;
    private WordBoard world;
    private Sprite submitSprite, pauseButton, scrambleButton,
            homeButton, loadingSprite, levelUpSprite,
            levelUpContinueSprite, fadeSprite,
            whiteSprite, rewardSprite, rect1Sprite, rect2Sprite,
            sparkSprite;

    /**
     * continueVisible starts true, so the level-up dialog shows its continue button unless
     * something clears the flag. initialized and showing are only stored and read back here.
     */
    private boolean initialized = true, levelUpShown, fadeIn, showing, scrambleVisible, loading, rewardVisible,
                sparkVisible, continueVisible = true;

    /**
     * fadeAlpha stays within 0 to 1 and sets the highlight's opacity. loadingTime and sparkTime
     * are animation clocks in seconds that are passed to getKeyFrame.
     */
    private float fadeAlpha, loadingTime, sparkTime;

    private Sprite returnButton;

    public GameRenderer(BookwormGame g, PlayScreen s, SoundManager sm) {
        game = g;
        screen = s;

        // The board is created here and disposed in dispose(), so this renderer owns it.
        world = new WordBoard(g, s, sm);

        bgTexture = new Texture(Gdx.files
                .internal("images//Background.png"), true);
        bgTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
        // This texture comes from the world configuration rather than a file load, yet dispose()
        // frees it along with the others.
        bgOverlayTexture = BookwormGame.world.getBustTexture();
        submitTexture = new Texture(Gdx.files
                .internal(BookwormGame.world.getSubmitPath()), true);
        submitTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

        returnTexture = new Texture(Gdx.files
                .internal("images//return.png"), true);
        returnTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

        pauseTexture = new Texture(Gdx.files
                .internal("images//pause.png"), true);
        pauseTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

        // rect1 and rect2 exist only when the world configuration asks for them. Otherwise their
        // texture and sprite stay null, and drawScene checks the same flags before drawing them.
        if (BookwormGame.world.hasRect1()) {
            rect1Texture = new Texture(Gdx.files
                    .internal("images//rect1.png"), true);
            rect1Texture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
        }

        if (BookwormGame.world.hasRect2()) {
            rect2Texture = new Texture(Gdx.files
                    .internal("images//rect2.png"), true);
            rect2Texture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
        }

        toolsTexture = new Texture(Gdx.files
                .internal("images//tools.png"), true);
        toolsTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

        scrambleTexture = new Texture(Gdx.files
                .internal("images//scramble.png"), true);
        scrambleTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

        homeTexture = new Texture(Gdx.files
                .internal("images//return-home.png"), true);
        homeTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

        goboardTexture = new Texture(Gdx.files
                .internal("images//goboard.png"), true);
        goboardTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

        returnButton = new Sprite();
        submitSprite = new Sprite();
        scrambleButton = new Sprite();
        pauseButton = new Sprite();
        levelUpSprite = new Sprite();
        levelUpContinueSprite = new Sprite();

        if (BookwormGame.world.hasRect1()) {
            rect1Sprite = new Sprite();
        }

        if (BookwormGame.world.hasRect2()) {
            rect2Sprite = new Sprite();
        }

        homeButton = new Sprite();

        // A world y is the pixel value over 100. For example, with a screen height of 1280 and a
        // top-bar offset of 60, the button sits at (1280 - 60) / 100 = 12.2.
        returnButton.setBounds(0.1f, (BookwormGame.world.getScreenHeight() - BookwormGame.world.getTopBarOffset()) / 100f, 0.91f, 0.55f);
        returnButton.setRegion(returnTexture);

        // Subtracting half the gap between 1280 and the screen height moves 1280-high positions
        // down so they stay centered on a shorter screen. At height 1120 the home button's y is
        // (-80 + 279) / 100 = 1.99; at 1280 it is 2.79. The same shift recurs below for the
        // game-over board, the dialog and the spark.
        homeButton.setBounds(0.61f, (-((1280 - BookwormGame.world.getScreenHeight()) / 2) + 279) / 100f, 5.97f, 0.90f);

        homeButton.setRegion(homeTexture);

        ScreenRect submitRect = BookwormGame.world.getTouchRegion();

        // The drawn submit bar takes exactly the rectangle the configuration reports as its touch
        // region.
        submitSprite.setBounds(submitRect.getLeft(), submitRect.getBottom(), submitRect.getWidth(), submitRect.getHeight());
        submitSprite.setRegion(submitTexture);

        pauseButton.setBounds(3.14f, (BookwormGame.world.getScreenHeight() - BookwormGame.world.getTopBarOffset()) / 100f, 0.91f, 0.55f);
        pauseButton.setRegion(pauseTexture);

        scrambleButton.setBounds(BookwormGame.world.getScrambleX(), BookwormGame.world.getScrambleY(), 0.91f, 0.55f);
        scrambleButton.setRegion(scrambleTexture);

        rewardTexture = new Texture(Gdx.files
                .internal("images//rewardable_green_tile.png"), true);
        rewardTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

        fadeTexture = new Texture(Gdx.files
                .internal("images//rect_fade.png"), true);
        fadeTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

        fadeSprite = new Sprite();
        // This is only the starting size; setFadeTarget moves and resizes this sprite over
        // whatever sprite it is given.
        fadeSprite.setBounds(0, 0, 0.91f, 0.55f);
        fadeSprite.setRegion(fadeTexture);

        rewardSprite = new Sprite();
        rewardSprite.setBounds(0.09f, BookwormGame.world.getRewardY(), 1.10f, 0.92f);
        rewardSprite.setRegion(rewardTexture);

        if (BookwormGame.world.hasRect1()) {
            rect1Sprite.setBounds(-0.020f, 0.57f, 2.56f, .65f);
            rect1Sprite.setRegion(rect1Texture);
        }

        if (BookwormGame.world.hasRect2()) {
            rect2Sprite.setBounds(4.66f, BookwormGame.world.getRect2Y(), 2.56f, .65f);
            rect2Sprite.setRegion(rect2Texture);
        }

        whiteSprite = new Sprite();
        whiteTexture = new Texture(Gdx.files
                .internal("images//whiteGO.png"), true);
        whiteTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
        // The sprite covers the full screen, 7.2 units by height / 100, and starts fully
        // transparent.
        whiteSprite.setBounds(0, 0, 7.2f, BookwormGame.world.getScreenHeight() / 100f);
        whiteSprite.setRegion(whiteTexture);
        whiteSprite.setAlpha(0f);

        // Both animations cut their frames from WordBoard's static atlases, so those atlases must
        // be loaded before this constructor runs.
        initLoadingAnimation();

        initSparkAnimation();

        // Both label stages draw with the game's shared batch.
        levelBanner = new LevelUpLabel(g.getBatch());
        levelUpLabel = new LevelUpLabelPair(g.getBatch());
    }

    /**
     * The frame is set from the current clock before the clock advances, so each frame shows the
     * time reached by the previous call.
     */
    private void updateSparkle(float delta) {
        sparkSprite.setRegion(getSparkFrame(sparkTime));
        sparkTime += delta;
    }

    /**
     * The spinner clock runs only while loading. setLoading restarts it at 0 on every call, so
     * each show begins from the first frame.
     */
    private void updateLoading(float delta) {
        if (loading) {
            loadingSprite.setRegion(getLoadingFrame(loadingTime));
            loadingTime += delta;
        }
    }

    /**
     * This opens and closes its own batch pass, so it must be called outside begin/end. The 7.20
     * by 12.80 board is shifted down by half the height gap, like the other 1280-high layouts.
     */
    private void drawGameOver() {
        game.getBatch().begin();
        screen.drawBackground();

        game.getBatch().draw(goboardTexture, 0f, -((1280 - BookwormGame.world.getScreenHeight()) / 2) / 100f,
                7.20f, 12.80f);

        homeButton.draw(game.getBatch());
        game.getBatch().end();
    }

    public void setRewardVisible(boolean visible) {
        System.out.println(visible);
        rewardVisible = visible;
    }

    public void setLoading(boolean visible) {
        loadingTime = 0f;
        loading = visible;
    }

    /**
     * Showing the dialog loads both dialog textures fresh, sets the focused window to the level-up
     * dialog and starts the spark. Hiding it sets the focus back to the game, frees those textures
     * and resets the spark clock. A false call therefore needs an earlier true call, because it
     * disposes the textures that call created.
     */
    public void setLevelUp(boolean visible) {
        levelUpShown = visible;

        if (visible) {
            InputDetection.focusedWindow = InputDetection.WINDOW_FOCUSED.LEVEL_UP_DIALOG;
            levelUpTexture = new Texture(Gdx.files
                    .internal("images//level-up.png"), true);
            levelUpTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
            levelUpSprite.setBounds(0, -((1280 - BookwormGame.world.getScreenHeight()) / 2) / 100f + 0f, 7.2f, 12.8f);
            levelUpSprite.setRegion(levelUpTexture);

            levelUpContinueTexture = new Texture(Gdx.files
                    .internal("images//level-up-continue.png"), true);
            levelUpContinueTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
            // At screen height 1120 the continue button's bottom lands at -0.8 + 4.12 = 3.32
            // units.
            levelUpContinueSprite.setBounds(0.87f, -((1280 - BookwormGame.world.getScreenHeight()) / 2) / 100f + 4.12f, 5.41f, .76f);
            levelUpContinueSprite.setRegion(levelUpContinueTexture);

            showSpark();
        } else {
            InputDetection.focusedWindow = InputDetection.WINDOW_FOCUSED.GAME;
            levelUpTexture.dispose();
            levelUpContinueTexture.dispose();
            hideSpark();
        }
    }

    public void setScrambleVisible(boolean visible) {
        scrambleVisible = visible;
    }

    /**
     * A sprite starts a fade-in from alpha 0 over that sprite's bounds. Null leaves the position
     * and alpha as they are, so drawScene fades the highlight out from its current value.
     */
    public void setFadeTarget(Sprite target) {
        if (target != null) {
            fadeIn = true;
            fadeSprite.setPosition(target.getX(), target.getY());
            fadeSprite.setSize(target.getWidth(), target.getHeight());
            fadeAlpha = 0;
        } else {
            fadeIn = false;
        }
    }

    public void showSpark() {
        sparkVisible = true;
    }

    /**
     * Resetting the clock makes the next showSpark play from the first frame.
     */
    public void hideSpark() {
        sparkVisible = false;
        sparkTime = 0f;
    }

    /**
     * Textures, the two label stages and the board are disposed here, while sprites and animations
     * only lose their references. Every drawing field is cleared, so render must not be called
     * afterwards.
     */
    public void dispose() {
        if (bgTexture != null) {
            bgTexture.dispose();
            bgTexture = null;
        }

        if (bgOverlayTexture != null) {
            bgOverlayTexture.dispose();
            bgOverlayTexture = null;
        }

        if (returnTexture != null) {
            returnTexture.dispose();
            returnTexture = null;
        }

        if (scrambleTexture != null) {
            scrambleTexture.dispose();
            scrambleTexture = null;
        }

        if (submitTexture != null) {
            submitTexture.dispose();
            submitTexture = null;
        }

        if (goboardTexture != null) {
            goboardTexture.dispose();
            goboardTexture = null;
        }

        if (toolsTexture != null) {
            toolsTexture.dispose();
            toolsTexture = null;
        }

        if (homeTexture != null) {
            homeTexture.dispose();
            homeTexture = null;
        }

        if (pauseTexture != null) {
            pauseTexture.dispose();
            pauseTexture = null;
        }

        if (levelUpTexture != null) {
            levelUpTexture.dispose();
            levelUpTexture = null;
        }

        if (levelUpContinueTexture != null) {
            levelUpContinueTexture.dispose();
            levelUpContinueTexture = null;
        }

        if (whiteTexture != null) {
            whiteTexture.dispose();
            whiteTexture = null;
        }

        if (rewardTexture != null) {
            rewardTexture.dispose();
            rewardTexture = null;
        }

        if (fadeTexture != null) {
            fadeTexture.dispose();
            fadeTexture = null;
        }

        if (rect1Texture != null) {
            rect1Texture.dispose();
            rect1Texture = null;
        }

        if (rect2Texture != null) {
            rect2Texture.dispose();
            rect2Texture = null;
        }

        if (returnButton != null) {
            returnButton = null;
        }

        if (submitSprite != null) {
            submitSprite = null;
        }

        if (scrambleButton != null) {
            scrambleButton = null;
        }

        if (homeButton != null) {
            homeButton = null;
        }

        if (pauseButton != null) {
            pauseButton = null;
        }

        if (levelUpSprite != null) {
            levelUpSprite = null;
        }

        if (levelUpContinueSprite != null) {
            levelUpContinueSprite = null;
        }

        if (whiteSprite != null) {
            whiteSprite = null;
        }

        if (rewardSprite != null) {
            rewardSprite = null;
        }

        if (fadeSprite != null) {
            fadeSprite = null;
        }

        if (loadingSprite != null) {
            loadingSprite = null;
        }

        if (rect1Sprite != null) {
            rect1Sprite = null;
        }

        if (rect2Sprite != null) {
            rect2Sprite = null;
        }

        if (gameOverVisible) {
            gameOverVisible = false;
        }

        if (initialized) {
            initialized = false;
        }

        if (levelUpShown) {
            levelUpShown = false;
        }

        if (fadeIn) {
            fadeIn = false;
        }

        if (showing) {
            showing = false;
        }

        if (scrambleVisible) {
            scrambleVisible = false;
        }

        if (rewardVisible) {
            rewardVisible = false;
        }

        if (loading) {
            loading = false;
        }

        if (sparkVisible) {
            sparkVisible = false;
        }

        if (continueVisible) {
            continueVisible = false;
        }

        fadeAlpha = 0f;
        sparkTime = 0f;

        if (screen != null) {
            screen = null;
        }

        if (levelBanner != null) {
            levelBanner.dispose();
            levelBanner = null;
        }

        if (levelUpLabel != null) {
            levelUpLabel.dispose();
            levelUpLabel = null;
        }

        if (loadingAnimation != null) {
            loadingAnimation = null;
        }

        if (game != null) {
            game = null;
        }

        if (world != null) {
            world.dispose();
            world = null;
        }

        if (sparkAnimation != null) {
            sparkAnimation = null;
        }

        if (sparkSprite != null) {
            sparkSprite = null;
        }
    }

    /**
     * Must be called between batch begin and end. The draw order sets layering: background, board,
     * submit bar, overlay, fade highlight, foreground, then buttons.
     */
    public void drawScene(float delta) {
        game.getBatch().draw(bgTexture, 0, 0, 7.2f, BookwormGame.world.getScreenHeight() / 100f);
        world.drawTiles(game.getBatch(), delta);

        submitSprite.draw(game.getBatch());

        game.getBatch().draw(bgOverlayTexture, 0, 0, 7.2f, BookwormGame.world.getScreenHeight() / 100f);

        // the highlight fades in quickly and fades out at a third of that speed
        if (fadeIn) {

            // Once alpha passes 1 it is clamped to exactly 1 and applied once, and later frames
            // skip setAlpha. At 6 per second full opacity takes about 0.17 s, roughly 10 frames at
            // 60 fps, while the fade-out at 2 per second takes 0.5 s from full.
            if (fadeAlpha >= 1) {
                if (fadeAlpha != 1.0f) {
                    fadeAlpha = 1f;
                    fadeSprite.setAlpha(fadeAlpha);
                }
            } else {
                // Alpha is applied before it grows, so the first frame after setFadeTarget draws
                // at 0.
                fadeSprite.setAlpha(fadeAlpha);
                fadeAlpha += delta * 6f;
            }

            fadeSprite.draw(game.getBatch());
        } else {
            // Once alpha reaches 0, the highlight is no longer drawn at all.
            if (fadeAlpha > 0) {
                fadeAlpha -= delta * 2f;

                if (fadeAlpha <= 0) {
                    fadeAlpha = 0f;
                }

                fadeSprite.setAlpha(fadeAlpha);
                fadeSprite.draw(game.getBatch());
            }
        }

        // Board overlays and buttons come after the fade, so the highlight sits beneath them.
        world.drawOverlays(game.getBatch());
        returnButton.draw(game.getBatch());

        if (scrambleVisible) {
            scrambleButton.draw(game.getBatch());
        }

        pauseButton.draw(game.getBatch());

        if (BookwormGame.world.hasRect1()) {
            rect1Sprite.draw(game.getBatch());
        }

        if (BookwormGame.world.hasRect2()) {
            rect2Sprite.draw(game.getBatch());
        }

        if (rewardVisible) {
            rewardSprite.draw(game.getBatch());
        }

        if (loading) {
            loadingSprite.draw(game.getBatch());
        }

    }

    public Sprite getHomeButton() {
        return homeButton;
    }

    public boolean isRewardVisible() {
        return rewardVisible;
    }

    public LevelUpLabel getLevelBanner() {
        return levelBanner;
    }

    public Sprite getLevelUpContinueSprite() {
        return levelUpContinueSprite;
    }

    /**
     * The lookup loops, so any time value maps to a frame. The filter is reapplied to the frame's
     * texture on every call.
     */
    public TextureRegion getSparkFrame(float time) {
        TextureRegion ft = (TextureRegion) sparkAnimation.getKeyFrame(time, true);
        ft.getTexture().setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
        return ft;
    }

    public Sprite getPauseButton() {
        return pauseButton;
    }

    public Sprite getRewardSprite() {
        return rewardSprite;
    }

    public TextureRegion getLoadingFrame(float time) {
        TextureRegion ft = (TextureRegion) loadingAnimation.getKeyFrame(time, true);
        ft.getTexture().setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
        return ft;
    }

    public Sprite getRect1Sprite() {
        return rect1Sprite;
    }

    public Sprite getRect2Sprite() {
        return rect2Sprite;
    }

    public Sprite getReturnButton() {
        return returnButton;
    }

    public Sprite getScrambleButton() {
        return scrambleButton;
    }

    public Sprite getSubmitSprite() {
        return submitSprite;
    }

    public LevelUpLabelPair getLevelUpLabel() {
        return levelUpLabel;
    }

    public WordBoard getWorld() {
        return world;
    }

    public void initSparkAnimation() {
        TextureAtlas.AtlasRegion ft = WordBoard.sparkAtlas.findRegion("spark");
        Array ft2 = new Array();
        // Frames are 250-pixel squares stacked vertically in the "spark" region, with frame i
        // starting at y = i * 250 (frame 13 at 3250). At 0.12 s each, the 14 frames run for 1.68
        // s.
        for (int i = 0; i < 14; i++) {
            TextureRegion frame = new TextureRegion(ft, 0, i * 250, 250, 250);
            frame.getTexture().setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
            ft2.add(frame);
        }

        sparkAnimation = new Animation(0.12f, ft2);
        sparkSprite = new Sprite();
        ft2.clear();

        sparkSprite = new Sprite();
        sparkSprite.setBounds(0, 0, 2.50f, 2.50f);
        // At screen height 1280 the spark sits at x = 2.35 and y = 6.30; a shorter screen shifts
        // it down by half the height gap.
        sparkSprite.setPosition(2.35f, (-((1280 - BookwormGame.world.getScreenHeight()) / 2) + 630) / 100f);
        sparkSprite.setRegion(getSparkFrame(0f));
    }

    public void initLoadingAnimation() {
        TextureAtlas.AtlasRegion ft = WordBoard.loadingAtlas.findRegion("loading");
        Array ft2 = new Array();
        // Eight 47-pixel frames stacked vertically in the "loading" region, at 0.15 s each, give a
        // 1.2 s loop.
        for (int i = 0; i < 8; i++) {
            TextureRegion frame = new TextureRegion(ft, 0, i * 47, 47, 47);
            frame.getTexture().setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
            ft2.add(frame);
        }

        loadingAnimation = new Animation(0.15f, ft2);
        ft2.clear();

        loadingSprite = new Sprite();

        // 0.47 units is 47 pixels at 100 pixels per unit, matching the frame size.
        loadingSprite.setBounds(0, 0, .47f, .47f);

        // The spinner is placed relative to the reward tile, 0.23 units above the tile's bottom
        // edge.
        loadingSprite.setPosition(0.40f, BookwormGame.world.getRewardY() + 0.23f);

        loadingSprite.setRegion(getLoadingFrame(0f));
    }

    /**
     * Unlike setFadeTarget(null), this also zeroes alpha, so the highlight vanishes at once
     * instead of fading out.
     */
    public void resetFade() {
        fadeIn = false;
        fadeAlpha = 0;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isContinueVisible() {
        return continueVisible;
    }

    /**
     * While the screen reports an overlay, the board's timers and the spinner stand still, but the
     * scene is still drawn every frame.
     */
    public void render(float delta) {

        if (!screen.isOverlayActive()) {
            updateLoading(delta);
            world.advanceTime(delta);
        }

        game.getBatch().begin();
        drawScene(delta);
        game.getBatch().end();

        // The board's own render runs after the scene's batch pass has ended.
        world.render(delta);

        if (gameOverVisible) {
            drawGameOver();
            // The batch takes the font-label stage's camera before that stage draws over the
            // game-over panel.
            game.getBatch().setProjectionMatrix(world.getFontLabel().getStage().getCamera().combined);
            world.getFontLabel().getStage().draw();
        }

        // The level-up dialog is drawn last so it covers everything, including the game-over panel.
        if (levelUpShown) {
            game.getBatch().begin();
            screen.drawBackground();
            levelUpSprite.draw(game.getBatch());

            if (continueVisible) {
                levelUpContinueSprite.draw(game.getBatch());
            }

            if (sparkVisible) {
                updateSparkle(delta);
                sparkSprite.draw(game.getBatch());

                // the spark plays once, then stops on its last frame
                if (sparkAnimation.getKeyFrameIndex(sparkTime) == sparkAnimation.getKeyFrames().length - 1) {
                    hideSpark();
                }
            }

            game.getBatch().end();

            // The banner stage draws after the batch pass ends, above the dialog sprites.
            game.getBatch().setProjectionMatrix(levelBanner.stage.getCamera().combined);
            levelBanner.stage.draw();
        }
    }

    /**
     * The flag is only stored here; isShowing reads it back and dispose clears it.
     */
    public void setShowing(boolean value) {
        this.showing = value;
    }
}
