/*
 * Shows one line of level-up text, set through setText, in a bottom-anchored label on its own
 * 720-wide stage that draws with the caller's SpriteBatch.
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

public class LevelUpLabel implements Disposable {
    public Stage stage;
    private Label label;
    private Viewport viewport;

    public LevelUpLabel(SpriteBatch batch) {
        viewport = new FitViewport(720f, BookwormGame.world.getScreenHeight(),
                new OrthographicCamera());
        stage = new Stage(viewport, batch);
        Table table = new Table();
        table.bottom();
        table.setFillParent(true);
        Texture texture = new Texture(Gdx.files.internal("font/level_up_label.png"), true);
        texture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
        BitmapFont font = new BitmapFont(Gdx.files.internal("font/level_up_label.fnt"),
                new TextureRegion(texture), false);
        // With this set, disposing the font in dispose() frees its texture as well.
        font.setOwnsTexture(true);
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
        label = new Label("", labelStyle);
        label.setFontScale(0.687f);
        // The bottom padding is 587 minus half of the amount by which the screen height falls
        // short of 1280; a height of 1120 gives 587 - 80 = 507, which keeps the label the same
        // distance below the vertical centre as on a 1280-high screen.
        table.add(label).expandX().padBottom(
                -((1280 - BookwormGame.world.getScreenHeight()) / 2) + 587);
        stage.addActor(table);
    }

    @Override
    public void dispose() {
        if (stage != null) {
            // The stage was given the caller's batch, so disposing the stage leaves that batch
            // alive.
            stage.dispose();
            stage = null;
        }
        if (label != null) {
            label.getStyle().font.dispose();
            label = null;
        }
        if (viewport != null) {
            viewport = null;
        }
    }

    public void setText(String s) {
        label.setText(s);
    }
}
