/*
 * Shows one text label in a bitmap font, drawn by its own Stage over a FitViewport on a batch the
 * caller supplies. It sits centred near 54% of the screen height. setText changes the text, and
 * dispose releases the stage and the font.
 */
package com.ixdebex.bookworm.engine.world.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ixdebex.bookworm.BookwormGame;

/**
 * Overlay that shows a single label in the high score font.
 */
public class HighScoreOverlay implements Disposable {

    /** The stage that holds the ui elements */
    public Stage stage;
    private Viewport viewport;
    private Label label;

    public HighScoreOverlay(SpriteBatch batch) {

        // The world width is fixed at 720 and the height follows the screen height; FitViewport
        // scales the world to fit and keeps its aspect ratio.
        viewport = new FitViewport(720.0F, BookwormGame.world.getScreenHeight(),
                new OrthographicCamera());
        stage = new Stage(viewport, batch);

        Table l = new Table();
        l.bottom();
        l.setFillParent(true);
        // The true argument asks for mipmaps, so the game's min filter can use them.
        Texture fontTexture = new Texture(Gdx.files.internal("font/high_score.png"),
                true);
        fontTexture
                .setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
        BitmapFont stickerFont = new BitmapFont(Gdx.files.internal("font/high_score.fnt"),
                new TextureRegion(fontTexture), false);
        // Disposing the font then also disposes the texture created just above.
        stickerFont.setOwnsTexture(true);
        Label.LabelStyle labelStyle = new Label.LabelStyle(
                stickerFont, Color.WHITE);


        label = new Label("", labelStyle);
        label.setFontScale(1.0F);
        Cell cCell = l.add(label).expandX();
        // The table is anchored to the bottom, so this padding lifts the label. For a screen
        // height of 1280 the padding is (int) 691.2 = 691.
        cCell.padBottom((int) (BookwormGame.world.getScreenHeight() * 0.54));

        stage.addActor(l);
    }

    @Override
    public void dispose() {

        // Each field is nulled after release, so calling dispose a second time does nothing.
        if (stage != null) {

            stage.dispose();
            stage = null;
        }
        if (label != null) {
            // the font was created here, so it is released with the label
            label.getStyle().font.dispose();
            label = null;
        }

        if (viewport != null) {

            viewport = null;
        }

    }

    public void setText(String num) {
        // Formatting with %s leaves a string unchanged and turns null into "null". This fails once
        // dispose has set label to null.
        label.setText(String.format("%s", num));

    }

}
