package com.ixdebex.bookworm.screens.bustintro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.ixdebex.bookworm.BookwormGame;
import com.ixdebex.bookworm.screens.PlayScreen;
import com.ixdebex.bookworm.screens.bustintro.api.Scene;

/**
 * Responsible for rendering the textures for the intro splash scene
 */
public class WordBustSplash implements Scene {

    private PlayScreen screen;
    private BookwormGame game;
    private Texture splashTexture, titleTexture;

    private float elapsed;
    private boolean active, loadingStarted;

    public WordBustSplash(BookwormGame game, PlayScreen screen) {
        this.screen = screen;
        this.game = game;

        splashTexture = new Texture(Gdx.files.internal("images//WORD_BUST_SPLASH.png"), true);
        splashTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
        titleTexture = new Texture(Gdx.files.internal("images//WORD_BUST_TITLE.png"), true);
        titleTexture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
    }

    @Override
    public void update(float delta) {
        if (active) {
            elapsed += delta;
            // After two seconds of active time the play screen is set up and starts loading, once
            // only; loadingStarted blocks a second start and elapsed is reset to zero.
            if (elapsed >= 2f && !loadingStarted) {
                screen.initialize();
                screen.resizeViewport();
                screen.startLoading();

                elapsed = 0f;
                loadingStarted = true;
            }
            render();
            // Teardown waits until loading has started and the words are loaded, so the splash keeps
            // drawing while loading runs.
            if (loadingStarted && this.screen.getGameHost().getWorld().isLoaded()) {
                this.screen.getOverlay().setEnabled(true);
                this.screen.getOverlay().startSlideIn();
                this.screen.setInputEnabled(true); //Enable input finally
                this.screen.awaitLoading();
                // Dispose clears game and screen, so active must be false afterward or the next
                // update would render through a null game.
                this.dispose(); //This was the final render call for the scene
                active = false;
            }
        }
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    public void render() {
        game.getBatch().begin();
        {
            // Width is fixed at 7.2 world units and height is the world height divided by 100, so
            // a height of 1280 gives 12.8.
            game.getBatch().draw(splashTexture, 0f, 0f, 7.2f, BookwormGame.world.getScreenHeight() / 100f);
            // The title sits at 48% of world height, truncated to an int before scaling; 1280
            // gives 614 and a y of 6.14.
            game.getBatch().draw(titleTexture, 1.6f, (int)(BookwormGame.world.getScreenHeight() * 0.48) / 100f, 4.04f, 2.21f);
        }
        game.getBatch().end();
    }

    @Override
    public void dispose() {
        // Safe to call twice, since each field is checked for null before release.
        if (screen != null) {
            screen = null;
        }
        if (game != null) {
            game = null;
        }
        if (splashTexture != null) {
            splashTexture.dispose();
            splashTexture = null;
        }
        if (titleTexture != null) {
            titleTexture.dispose();
            titleTexture = null;
        }
        elapsed = 0f;
        if (active) {
            active = false;
        }
        if (loadingStarted) {
            loadingStarted = false;
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
