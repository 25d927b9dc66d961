/*
 * Builds a scene2d Stage that stacks three labels, empty at first, near the bottom of a 720-wide
 * FitViewport whose height comes from BookwormGame.world. All three labels share one LabelStyle.
 * Its bitmap font is loaded from the given font file with the given texture and owns that texture,
 * so one font dispose frees both. Only the stage is exposed to other code.
 */
package com.ixdebex.bookworm.engine.world.overlay;

import com.badlogic.gdx.files.FileHandle;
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

/**
 * A class which uses a Stage to show messages in three labels
 */

public class MessageStage implements Disposable{
    private Table table;

    private Stage stage;
    private Viewport viewport;
    private Label topLabel,middleLabel,bottomLabel;

    public MessageStage(SpriteBatch go, FileHandle tx, FileHandle fnt, float scale) {
        this.table = new Table();
        // BookwormGame.world has to be set before construction, since its screen height sizes the
        // viewport.
        this.viewport = new FitViewport(720,BookwormGame.world.getScreenHeight(),new OrthographicCamera());
        // The stage draws with the caller's batch; a Stage given a batch does not dispose it, so
        // the caller keeps that batch.
        this.stage = new Stage(viewport,go);
        this.table.bottom();
        this.table.setFillParent(true);
        Texture texture = new Texture(tx,true);
        texture.setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
        BitmapFont font = new BitmapFont(fnt, new TextureRegion(texture), false);
        // Because the font owns the texture, the single font dispose in dispose also frees the
        // texture.
        font.setOwnsTexture(true);
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, new Color(0.52156866f, 0.32941177f, 0.19215687f, 1.0f));
        this.topLabel = new Label("", labelStyle);
        this.topLabel.setFontScale(scale);
        this.table.add(topLabel).expandX().padBottom(83.0f);
        this.table.row();
        this.middleLabel = new Label("", labelStyle);
        this.middleLabel.setFontScale(scale);
        this.table.add(middleLabel).expandX().padBottom(83.0f);
        this.table.row();
        this.bottomLabel = new Label("", labelStyle);
        this.bottomLabel.setFontScale(scale);
        // The integer expression makes the pad grow with screen height: 1280 gives 425, 960 gives
        // -160 + 425 = 265, and 1440 gives 80 + 425 = 505.
        this.table.add(bottomLabel).expandX().padBottom(-((1280-BookwormGame.world.getScreenHeight())/2)+425);
        this.stage.addActor(this.table);
    }

    @Override
    public void dispose() {
        // The stage is disposed first, then the font the three labels share, with its texture; the
        // other fields are only cleared.
        if(stage != null){
            stage.dispose();
            stage = null;
        }
        if(viewport != null){
            viewport = null;
        }
        if(table != null){
            table.clear();
            table = null;
        }
        if(topLabel != null){
            topLabel.getStyle().font.dispose();
            topLabel = null;
        }
        if(middleLabel != null){
            middleLabel = null;
        }
        if(bottomLabel != null){
            bottomLabel = null;
        }
    }

    public Stage getStage() {
        return stage;
    }
}
