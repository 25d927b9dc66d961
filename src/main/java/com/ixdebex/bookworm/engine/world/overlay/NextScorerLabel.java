/*
 * Shows a line of text just above the level label on its own 720-wide stage, slightly larger and
 * using the same level padding values. setText keeps the old text unless LevelCounter's current
 * threshold has changed since the last call, so the text is replaced only when the level changes.
 * setLabelY moves the whole table vertically.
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

public class NextScorerLabel implements Disposable {
    public Stage stage;
    private Table table;
    private Label label;
    private Viewport viewport;
    private String text;

    /**
     * Threshold seen on the previous setText call; it is 0 at start and after dispose, so the
     * first call sets the text for any nonzero threshold.
     */
    private long lastGap;

    public NextScorerLabel(SpriteBatch batch) {
        text = "";
        viewport = new FitViewport(720f, BookwormGame.world.getScreenHeight(),
                new OrthographicCamera());
        stage = new Stage(viewport, batch);
        table = new Table();
        table.bottom();
        table.setFillParent(true);
        Texture texture = new Texture(Gdx.files.internal("font/next_scorer.png"), true);
        texture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
        BitmapFont font = new BitmapFont(Gdx.files.internal("font/next_scorer.fnt"),
                new TextureRegion(texture), false);
        font.setOwnsTexture(true);
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
        label = new Label("", labelStyle);
        label.setFontScale(BookwormGame.world.getLevelFontScale() + 0.14f);
        // The preferred height is read after the font scale is set, so the lift of half a label
        // height uses the scaled size.
        table.add(label).expandX().padBottom(BookwormGame.world.getLevelPadBottom() + label.getPrefHeight() / 2f)
                .padRight(BookwormGame.world.getLevelPadRight());
        stage.addActor(table);
    }

    @Override
    public void dispose() {
        if (text != null)
            text = null;
        if (stage != null) {
            stage.dispose();
            stage = null;
        }
        if (viewport != null)
            viewport = null;
        if (table != null) {
            table.clear();
            table = null;
        }
        if (label != null) {
            label.getStyle().font.dispose();
            label = null;
        }
        lastGap = 0;
    }

    public void setText(String s) {
        // Each pointsForLevel call here also rewrites LevelCounter.levelGap.
        if (lastGap != LevelCounter.pointsForLevel())
            label.setText(s);
        lastGap = LevelCounter.pointsForLevel();
    }

    public void setLabelY(int y) {
        // The stage's first actor is the table added in the constructor; its y becomes y/100 (250
        // gives 2.5) and its x stays unchanged.
        stage.getActors().get(0).setPosition(
                stage.getActors().get(0).getX(),
                y / 100f);
    }

    @Override
    public String toString() {
        return text;
    }
}
