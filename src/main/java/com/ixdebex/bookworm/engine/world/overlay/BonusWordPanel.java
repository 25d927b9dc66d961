/*
 * Shows one bonus word at a time in a bottom-anchored label on its own 720-wide stage, taking
 * words from bonus_words.txt in a saved order that is shuffled within groups. The constructor
 * restores the position and the order array from GamePrefs. loadBonusWords must run before
 * showWord, because it fills the static word list and rebuilds the order when the order's length
 * does not match the list. showWord maps the position through the order to a word, advance moves
 * the position and reports it to the ScoreOverlay, and save stores the position.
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class BonusWordPanel implements Disposable {
    public Stage stage;
    private Label label;
    private Label.LabelStyle labelStyle;
    private Viewport viewport;
    /**
     * Static, so it is shared across instances; each constructor replaces it with an empty list
     * and dispose sets it to null.
     */
    public static List<String> bonusWords;
    /**
     * Static position in the order array, restored from GamePrefs; advance keeps it at or below
     * 3909, the last slot of the 3910-entry order that buildOrder writes.
     */
    public static int wordIndex;
    /**
     * Maps each position to an index into bonusWords.
     */
    private int[] tempIndex;
    private ScoreOverlay listener;
    private String currentWord;

    public BonusWordPanel(SpriteBatch batch, ScoreOverlay l) {
        listener = l;
        currentWord = "";
        bonusWords = new ArrayList<String>();
        wordIndex = GamePrefs.getIndexPlugBonus();
        viewport = new FitViewport(720f, BookwormGame.world.getScreenHeight(),
                new OrthographicCamera());
        stage = new Stage(viewport, batch);
        Table table = new Table();
        table.bottom();
        table.setFillParent(true);
        Texture texture = new Texture(Gdx.files.internal("font/selected_word.png"), true);
        texture.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
        BitmapFont font = new BitmapFont(Gdx.files.internal("font/selected_word.fnt"),
                new TextureRegion(texture), false);
        // With this set, disposing the font also disposes its texture.
        font.setOwnsTexture(true);
        labelStyle = new Label.LabelStyle(font, Color.WHITE);
        label = new Label("", labelStyle);
        label.setFontScale(BookwormGame.world.getWordFontScale());
        table.add(label).expandX().padBottom(BookwormGame.world.getWordPadBottom())
                .padLeft(BookwormGame.world.getWordPadLeft());
        stage.addActor(table);
        tempIndex = GamePrefs.getBonusWordOrder();
    }

    @Override
    public void dispose() {
        if (bonusWords != null) {
            bonusWords.clear();
            bonusWords = null;
        }
        if (tempIndex != null)
            tempIndex = null;
        if (stage != null) {
            stage.dispose();
            stage = null;
        }
        if (label != null) {
            label.getStyle().font.dispose();
            label = null;
        }
        if (viewport != null)
            viewport = null;
        if (currentWord != null)
            currentWord = null;
        if (labelStyle != null) {
            labelStyle.font.dispose();
            labelStyle = null;
        }
        // Reset because the field is static and would otherwise carry over into the next panel.
        wordIndex = 0;
    }

    // Shuffles the words within each group and stores the resulting order.
    public void buildOrder() {
        if (tempIndex != null) {
            for (int i = 0; i < tempIndex.length; i++)
                tempIndex[i] = 0;
            tempIndex = null;
        }
        int cnt0 = 0, cnt1 = 0, cnt2 = 0, cnt3 = 0, cnt4 = 0, cnt5 = 0;
        // The six groups hold 709, 907, 612, 600, 580 and 501 indices, 3909 in all; the extra slot
        // takes index 3909 itself, which falls in no group.
        tempIndex = new int[3910];
        int i0[] = new int[709];
        int i1[] = new int[907];
        int i2[] = new int[612];
        int i3[] = new int[600];
        int i4[] = new int[580];
        int i5[] = new int[501];
        // Each list index goes to the group whose range holds it; for example, index 800 lies in
        // 709..1615 and goes to i1, while indices from 3909 up join no group.
        for (int i = 0; i < bonusWords.size(); i++) {
            if (i < 709) {
                i0[cnt0] = i;
                cnt0++;
            } else if (i < 1616) { // 709 + 907
                i1[cnt1] = i;
                cnt1++;
            } else if (i < 2228) { // 1616 + 612
                i2[cnt2] = i;
                cnt2++;
            } else if (i < 2828) { // 2228 + 600
                i3[cnt3] = i;
                cnt3++;
            } else if (i < 3408) {
                i4[cnt4] = i;
                cnt4++;
            } else if (i < 3909) {
                i5[cnt5] = i;
                cnt5++;
            }
        }
        int pos = 0;
        // Each group is shuffled on its own and copied in fixed order, so index 800 lands
        // somewhere in positions 709..1615: words still come group by group, random only within a
        // group.
        WordBoard.shuffleArray(i0);
        for (int i = 0; i < 709; i++) {
            tempIndex[pos] = i0[i];
            pos++;
        }
        WordBoard.shuffleArray(i1);
        for (int i = 0; i < 907; i++) {
            tempIndex[pos] = i1[i];
            pos++;
        }
        WordBoard.shuffleArray(i2);
        for (int i = 0; i < 612; i++) {
            tempIndex[pos] = i2[i];
            pos++;
        }
        WordBoard.shuffleArray(i3);
        for (int i = 0; i < 600; i++) {
            tempIndex[pos] = i3[i];
            pos++;
        }
        WordBoard.shuffleArray(i4);
        for (int i = 0; i < 580; i++) {
            tempIndex[pos] = i4[i];
            pos++;
        }
        WordBoard.shuffleArray(i5);
        for (int i = 0; i < 501; i++) {
            tempIndex[pos] = i5[i];
            pos++;
        }
        tempIndex[pos] = 3909;
        // Save
        GamePrefs.saveBonusWordOrder(tempIndex);
    }

    public int getWordIndex() {
        return wordIndex;
    }

    /**
     * Reads one word per line and skips empty lines; the finally block runs even when reading
     * fails, so the order check also covers a partial list.
     */
    public void loadBonusWords() {
        bonusWords.clear();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(Gdx.files.internal("bonus_words.txt").read()), 2048)) {
            String str;
            while ((str = reader.readLine()) != null) {
                if (!str.isEmpty())
                    bonusWords.add(str.toLowerCase()); // save every word in lower case
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // An order written by buildOrder has 3910 entries, so a list of exactly 3910 words
            // keeps the saved order and any other size rebuilds it.
            if (bonusWords.size() != GamePrefs.getBonusWordOrder().length)
                buildOrder();
        }
    }

    public void advance() {
        // At 3909, further calls change nothing and do not call the listener; the new position is
        // not stored here, only by save().
        if (wordIndex < 3909) {
            wordIndex++;
            // Update Score Overlay listener
            listener.setCount(wordIndex);
        }
    }

    public void save() {
        GamePrefs.setIndexPlugBonus(wordIndex);
    }

    public void showWord() {
        // Looks the word up through the order array and shows it in upper case, though the list
        // holds it in lower case.
        currentWord = bonusWords.get(tempIndex[wordIndex]).toUpperCase();
        label.setText(String.format("%s", currentWord));
    }

    @Override
    public String toString() {
        // Empty until showWord runs, and null after dispose.
        return currentWord;
    }


}
