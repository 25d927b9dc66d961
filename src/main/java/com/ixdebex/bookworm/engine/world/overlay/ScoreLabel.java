/*
 * Holds a stage with a bottom-anchored table of two rows, the selected word above its points, both
 * in one bitmap font scaled by the world configuration. setWord is the entry point. It first
 * clears the points through setPoints, which also zeroes the shared static WordBoard.wordScore. It
 * then updates the board's level label and, when the world shows the selected word, the word
 * label. Callers draw the public stage themselves.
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
import com.ixdebex.bookworm.engine.world.WordBoard;

/**
 * Shows the selected word and its points on a separate stage. It also writes the level or a blank
 * into the board's level label.
 */
public class ScoreLabel implements Disposable {

    /**
     * This is the board whose level label setWord rewrites; dispose() only drops the reference and
     * does not dispose the board.
     */
    private WordBoard world;

    private Viewport viewport;
    public Stage stage;
    private BitmapFont font;
    private Label wordLabel, pointsLabel;

    public ScoreLabel(SpriteBatch sb, WordBoard wc) {
        world = wc;

        viewport = new FitViewport(720, BookwormGame.world.getScreenHeight(),
                new OrthographicCamera());
        stage = new Stage(viewport, sb);

        Table table = new Table();
        table.bottom();
        table.setFillParent(true);

        Texture font2 = new Texture(Gdx.files
                .internal("font/selected_word_2.png"), true);
        font2.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
        font = new BitmapFont(Gdx.files.internal("font/selected_word_2.fnt"),
                new TextureRegion(font2), false);
        font.setOwnsTexture(true);
        // The style color is 220/255 on every channel and is shared by both labels.
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, new Color(0.8627451f, 0.8627451f, 0.8627451f, 1));
        wordLabel = new Label("", labelStyle);
        wordLabel.setFontScale(BookwormGame.world.getWordFontScale());

        pointsLabel = new Label("", labelStyle);
        pointsLabel.setFontScale(BookwormGame.world.getPointsFontScale());

        // The negative bottom pad pulls the word row 5 units toward the points row.
        table.add(wordLabel).expandX().padBottom(-5f);
        table.row();
        table.add(pointsLabel).expandX().padBottom(BookwormGame.world.getPointsPadBottom())
                .padRight(BookwormGame.world.getPointsPadRight());

        wordLabel.setColor(2.15f, 1.83f, 1.16f, 1.0f);
        pointsLabel.setColor(2.15f, 1.83f, 1.16f, 1.0f);
        stage.addActor(table);        
        
        // The values 215, 183 and 116 over 255 are the colors both labels keep once construction
        // ends.
        wordLabel.setColor(215 / 255f, 183 / 255f, 116 / 255f, 1);
        pointsLabel.setColor(215 / 255f, 183 / 255f, 116 / 255f, 1);
    }

    @Override
    public void dispose() {
        if (stage != null) {
            stage.dispose();
            stage = null;
        }
        
        if(viewport != null) {
            viewport = null;
        }

        if (pointsLabel != null) {
            pointsLabel.getStyle().font.dispose();
            pointsLabel = null;
        }

        if (wordLabel != null) {
            wordLabel.getStyle().font.dispose();
            wordLabel = null;
        }

        if (world != null) {
            world = null;
        }
        
        if(font != null){
            font.dispose();
            font = null;
        }
    }

    /**
     * This reads the label, not the last argument to setWord. So when the world hides the selected
     * word, it returns whatever the label last held, which is an empty string at first.
     */
    public String getWord() {
        return wordLabel.getText().toString();
    }

    public void setWord(String word) {
        setPoints("");

        // An empty word means no selection, so the level label shows the current level, such as
        // "LEVEL 12". Levels of a thousand or more get digit grouping.
        if (word.isEmpty()) {
            world.getLevelLabel().setText(String.format("LEVEL %,d", LevelCounter.level));
        } else {
            world.getLevelLabel().setText("");

            // setPoints("") above has just set WordBoard.wordScore to 0, so this branch runs
            // whenever the world hides the selected word, showing "0 pts." instead of the word.
            if (!BookwormGame.world.showsSelectedWord() && WordBoard.wordScore == 0) {
                setPoints("0 pts.");
            }
        }

        if (BookwormGame.world.showsSelectedWord()) {
            wordLabel.setText(String.format("%s", word.toUpperCase()));
        }
    }

    public void setPoints(String points) {
        // An empty points string also resets the shared score, which is how setWord clears it on
        // every call.
        if (points.isEmpty()) {
            WordBoard.wordScore = 0;
        }

        pointsLabel.setText(String.format("%s", points));
    }
}
