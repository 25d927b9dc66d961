/*
 * Shows a single right-aligned number near the bottom of the screen, in its own Stage with a
 * FitViewport that is 720 units wide and as tall as the world's screen height. The constructor
 * loads a bitmap font from the font folder and builds a label inside a bottom-aligned, full-screen
 * table, using the scale and padding supplied by the world. setCount changes the label text, and
 * dispose releases the stage and the font.
 */
package com.ixdebex.bookworm.engine.world.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.ixdebex.bookworm.BookwormGame;

public class ScoreOverlay implements Disposable {
	public Stage stage;
	private Viewport viewport;
	private Label.LabelStyle labelStyle;
	private Label label;
	
	public ScoreOverlay(SpriteBatch batch) {
		// Create our viewport and stage for the overlay
		viewport = new FitViewport(720f,BookwormGame.world.getScreenHeight(),
			new OrthographicCamera());
		stage=new Stage(viewport,batch);
		// Create a container
		Table table=new Table();
		table.bottom();
		table.setFillParent(true);
		// Create a style for the label
		Texture fontTex = new Texture(Gdx.files.internal("font/selected_word.png"), true);
		fontTex.setFilter(BookwormGame.minFilter, BookwormGame.magFilter);
		BitmapFont font = new BitmapFont(Gdx.files.internal("font/selected_word.fnt"), new TextureRegion(fontTex), false);
		// The font then owns the texture, so disposing the font also frees the texture.
		font.setOwnsTexture(true);
		labelStyle = new Label.LabelStyle(font,Color.WHITE);
		// Create the label from the style and add it to the table
		label = new Label("",labelStyle);
		label.setFontScale(BookwormGame.world.getScoreLabelScale());
		// right-aligned
		label.setAlignment(Align.right);
		// The label cell is fixed at 216 by 40 units, and the right alignment makes the number
		// grow leftward from the right edge of that cell.
		table.add(label).padBottom(BookwormGame.world.getScorePadBottom()).padLeft(BookwormGame.world.getScorePadLeft()).size(216,40);
		// Add the table to the stage
		stage.addActor(table);
	}
	
	public void setCount(int level) {
		// Shows the value plus one with grouping separators, so 1233 displays as 1,234 under an
		// English locale.
		label.setText(String.format("%,d", level+1));
	}
	
	@Override
	public void dispose() {
		// The stage is disposed and set to null first; after dispose, setCount must not be called
		// because label is null.
		if(stage!=null) {
			stage.dispose();
			stage=null;
		}
		if(label!=null) {
			label.getStyle().font.dispose();
			label=null;
		}
		if(viewport!=null)
			viewport=null;
		if(labelStyle!=null) {
			labelStyle.font.dispose();
			labelStyle=null;
		}
	}
}
