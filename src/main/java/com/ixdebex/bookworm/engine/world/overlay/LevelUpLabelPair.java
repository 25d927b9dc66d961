/*
 * Builds a separate scene2d stage whose table is anchored to the bottom of a 720-unit-wide fitted
 * viewport and stacks two labels, both drawn in one bitmap font at 0.69 scale. Callers draw
 * through the public stage. dispose() tears down the stage and frees the font, and toString()
 * returns the stored text, which the constructor sets to an empty string.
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
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ixdebex.bookworm.BookwormGame;

public class LevelUpLabelPair implements Disposable {

    private String text;
    private Viewport viewport;
    public Stage stage;
    private Label labelLeft;
    private Label labelRight;

    public LevelUpLabelPair(SpriteBatch sb) {
        text = "";
        // The virtual size is 720 wide by the configured screen height, and FitViewport keeps that
        // aspect ratio, letterboxing when the window's shape differs.
        viewport = new FitViewport(720, BookwormGame.world.getScreenHeight(),
                new OrthographicCamera());
        stage = new Stage(viewport, sb);

        Table table = new Table();
        table.bottom();
        table.setFillParent(true);
        Texture font2 = new Texture(Gdx.files
                .internal("font/level_up_label.png"), true);

        font2.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);

        BitmapFont bitmapFont = new BitmapFont(
                Gdx.files.internal("font/level_up_label.fnt"), new TextureRegion(font2), false);
        // With ownership turned on, disposing the font also frees font2, so the texture needs no
        // field of its own.
        bitmapFont.setOwnsTexture(true);
        Label.LabelStyle labelStyle = new Label.LabelStyle(bitmapFont, Color.WHITE);
        // Both labels are built from this one style, so they share the same font object.
        labelLeft = new Label("", labelStyle);
        labelLeft.setFontScale(0.69f);
        table.add(labelLeft).expandX().padBottom(8f);
        table.row();

        labelRight = new Label("", labelStyle);
        labelRight.setFontScale(0.69f);
        // The pad shifts the second row by half the gap between a 1280-high layout and the actual
        // screen height. At height 1280 it is 587; at 1120 it is -80 + 587 = 507.
        table.add(labelRight).expandX().padBottom(-((1280 - BookwormGame.world.getScreenHeight()) / 2) + 587);

        stage.addActor(table);
    }

    @Override
    public void dispose() {
        if (stage != null) {
            stage.dispose();
            stage = null;
        }
        
        if (viewport != null) {
            viewport = null;
        }
        
        if(labelLeft != null) {
            labelLeft.getStyle().font.dispose();
            labelLeft = null;
        }
        
        if (labelRight != null) {
            labelRight.getStyle().font.dispose();
            labelRight = null;
        }
        if (text != null) {
            text = null;
        }
    }

    @Override
    public String toString() {
        return text;
    }

}
