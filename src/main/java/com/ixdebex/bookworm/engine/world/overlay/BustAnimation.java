package com.ixdebex.bookworm.engine.world.overlay;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.ixdebex.bookworm.BookwormGame;
import com.ixdebex.bookworm.engine.world.WordBoard;

/**
 * A class which represents a Bust Animation
 */

public class BustAnimation implements Disposable {
    private boolean playing;
    private Animation bustAnimation;
    private float startX;
    private float startY;
    private float elapsed;
    private Sprite trigger;
    private Batch toApply;


    public BustAnimation(float pStartX, float pStartY, Batch batch){
        //define global
        this.startX = pStartX;
        this.startY = pStartY;
        this.toApply = batch;
        //get the bust region
        TextureAtlas.AtlasRegion region = WordBoard.smokeAtlas.findRegion("bust");
        //create and define an Array
        Array<TextureRegion> temp = new Array<TextureRegion>();

        // There are 13 frames in all; each frame is a 150x150 cell stacked vertically.
        for (int i = 0; i < 13; i++) {
            TextureRegion current = new TextureRegion(region, 0, i * 150 ,150 ,150);
            current.getTexture().setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
            temp.add(current);
        }
        //create the animation
        this.bustAnimation = new Animation(150/3000f, temp);
        //clear temp since the animation keeps its own frames
        temp.clear();
        //create a temp sprite
        this.trigger = new Sprite();
        // The sprite bounds are 1.35 by 1.35 world units, whatever the 150-pixel source size.
        this.trigger.setBounds(0,0,1.35f,1.35f);
        this.trigger.setPosition(pStartX,pStartY);
        this.trigger.setRegion(getFrame(0));
    }

    @Override
    public void dispose() {
        if(playing)
            playing = false;
        if(bustAnimation != null){
            bustAnimation = null;
        }
        if(trigger != null){
            trigger = null;
        }
        if(toApply != null){
            toApply = null;
        }
        startX = 0;
        startY = 0;
        elapsed = 0;
    }

    /**
     *Draw will only draw when playing is true.
     */

    public void draw(float delta) {
        //only draw when it is playing
        if(playing){
            trigger.draw(toApply);
        }
    }

    /**
     * Returns the key frame at the given time with the filters applied.
     **/
    public TextureRegion getFrame(float t) {
        //get the key frame and apply the filters
        TextureRegion interpolated = (TextureRegion)bustAnimation.getKeyFrame(t,true);
        interpolated.getTexture().setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
        return interpolated;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean val) {
        //set playing
        this.playing = val;
        if(val){
            //elapsed becomes zero
            elapsed = 0f;
            //move to the start position
            this.trigger.setPosition(startX,startY);
            //show the first frame
            trigger.setRegion(getFrame(elapsed));
        }
    }

    /**
     * Calls setPlaying(true)
     */
    public void start() {
        setPlaying(true);
    }

    public boolean isFinished() {
        // This is true only while elapsed falls inside the last frame's slot; because the
        // animation loops, it turns false again once elapsed moves past that slot.
        return bustAnimation.getKeyFrameIndex(elapsed) == bustAnimation.getKeyFrames().length - 1;
    }

    public void advance(float delta){
        if (playing) {
            //sum delta to the elapsed to come with a reference
            elapsed += delta;
            // The sprite drifts down and left by one unit per second of elapsed time from its
            // start point.
            trigger.setPosition(startX-elapsed,startY-elapsed);
            trigger.setRegion(getFrame(elapsed));
        }
    }
}
