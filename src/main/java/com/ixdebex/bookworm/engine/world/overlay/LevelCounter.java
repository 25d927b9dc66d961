/*
 * Shows "LEVEL n" in a bottom-anchored label and converts between levels and score thresholds. The
 * level is static: the constructor derives it from the saved score with levelForPoints, and
 * pointsForLevel reads it to return the current threshold and store the gap from the previous
 * level in levelGap. setText also keeps a rectangle around the label, scaled down by 100, which
 * getBounds returns.
 */
package com.ixdebex.bookworm.engine.world.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import com.ixdebex.bookworm.BookwormGame;

public class LevelCounter implements Disposable {
    public Stage stage;
    private Viewport viewport;
    private Label label;
    private Label.LabelStyle labelStyle;
    private Rectangle bounds;
    /**
     * Static, so every user sees the same values until dispose resets them to 1 and 0.
     */
    public static long level = 1, levelGap;

    public LevelCounter(SpriteBatch batch) {
        level = levelForPoints(GamePrefs.getScore64());
        viewport = new FitViewport(720f, BookwormGame.world.getScreenHeight(),
                new OrthographicCamera());
        stage = new Stage(viewport, batch);
        Table table = new Table();
        table.bottom();
        table.setFillParent(true);
        Texture texture = new Texture(Gdx.files.internal("font/level.png"), true);
        texture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
        BitmapFont font = new BitmapFont(Gdx.files.internal("font/level.fnt"),
                new TextureRegion(texture), false);
        font.setOwnsTexture(true);
        labelStyle = new Label.LabelStyle(font, Color.WHITE);
        label = new Label("", labelStyle);
        label.setFontScale(BookwormGame.world.getLevelFontScale());
        table.add(label).expandX().padBottom(BookwormGame.world.getLevelPadBottom())
                .padRight(BookwormGame.world.getLevelPadRight());
        stage.addActor(table);
        bounds = new Rectangle();
        // %,d adds the default locale's grouping separators; for example, level 1234 shows as
        // LEVEL 1,234.
        this.setText(String.format("LEVEL %,d", level));
        // Called so that levelGap matches the level just restored.
        pointsForLevel();
    }

    public static long pointsForLevel() {
        // The threshold is level*4525 plus half of level squared, rounded down to whole hundreds:
        // level 20 gives 90500 + 200 = 90700, level 19 gives 85975 + 100 = 86075, so levelGap is
        // 4625.
        long ret = level * 4525 + (level * level / 2 / 100 * 100);
        long prevRet = (level - 1) * 4525 + ((level - 1) * (level - 1) / 2 / 100 * 100);
        LevelCounter.levelGap = ret - prevRet;
        return ret < 0 ? Long.MAX_VALUE : ret; // overflow
    }

    @Override
    public void dispose() {
        if (stage != null) {
            stage.dispose();
            stage = null;
        }
        if (viewport != null)
            viewport = null;
        if (label != null) {
            label.getStyle().font.dispose();
            label = null;
        }
        if (bounds != null)
            bounds = null;
        if (labelStyle != null) {
            labelStyle.font.dispose();
            labelStyle = null;
        }
        level = 1;
        levelGap = 0;
    }

    /**
     * Probes levels with growing steps, starting at the current static level (1 at class load and
     * after dispose), and each probe whose threshold reaches p restarts the steps one above the
     * last probe that fell short; it returns when the first probe after a restart already reaches
     * p. For p = 45250 from level 1, it probes 1, 3, 8, 18 (reached), 9, 14 (reached), 10 (reached
     * right after a restart) and returns 10, whose threshold is exactly 45250.
     */
    public static long levelForPoints(long p) {
        // points = level * 4525 + (floor(level^2 / 2 / 100) * 100)
        long l = level;
        long v = 0;
        long flr;
        long totalPts = 0;
        boolean odd = false;
        while (l < Long.MAX_VALUE) {
            flr = v * v + l;
            totalPts = flr * 4525 + flr * flr / 2 / 100 * 100;
            // Once the long overflows, the threshold counts as Long.MAX_VALUE, so any p reaches it
            // and the search stops climbing.
            totalPts = totalPts >= 0 ? totalPts : Long.MAX_VALUE; // Overflow
            if (p <= totalPts) {
                if (odd)
                    return flr;
                flr = l - 2;
                v = 0;
                odd = true;
            } else
                odd = false;
            v++;
            l = flr + 1;
        }
        return Long.MAX_VALUE;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setText(String text) {
        if (text.isEmpty()) {
            label.setText("");
            // Empty text gives a zero-size rectangle.
            bounds.set(0, 0, 0, 0);
        } else {
            label.setText(text);
            // The rectangle is centred on the level centre x and sits at the bottom padding with
            // the label's preferred size, and every value is divided by 100.
            bounds.set((BookwormGame.world.getLevelCenterX() - label.getPrefWidth() / 2) / 100f,
                    BookwormGame.world.getLevelPadBottom() / 100f,
                    label.getPrefWidth() / 100f, label.getPrefHeight() / 100f);
        }
    }
}
