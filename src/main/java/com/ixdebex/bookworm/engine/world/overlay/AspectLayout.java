package com.ixdebex.bookworm.engine.world.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.ixdebex.bookworm.BookwormGame;

/**
 * A class which deals with the layout design based in the aspect ratio
 */

public class AspectLayout {
    private int width;
    private int gap;
    private int iconSize;
    private int gridOffset;
    private int panelHeight;
    private int totalHeight;
    private int bannerHeight;
    private float scaleX;
    private float scaleY;
    private float textScale;
    private float fadeSpeed;
    private int minX;
    private int maxX;
    private float hoverScale;
    private float pressScale;
    private float offsetRatio;
    private float borderRatio;
    private int marginY;
    private int headerY;
    private int sparkOffset;
    private float fadeRatio;
    private int rotation;
    private int scrollLimit;
    private int bannerX;
    private int barOffset;
    private int buttonSize;
    private boolean showBanner;
    private boolean compact;
    private boolean shadowed;
    private float spinSpeed;
    private String bustImagePath;
    private Texture bustTexture;
    private String submitPath;
    private String pressPath;
    private ScreenRect touchRegion;

    /**There are six layouts based on your Ratio
     * {3 is to 4,2 is to 3,5 is to 8,3 is to 5,9 is to 16, 9 is to 18}*/
    public AspectLayout(double ratio) {
        //3 is to 4
        if(ratio>=0.75){
            // The ratio thresholds are checked from widest to narrowest, so each branch takes
            // every ratio from its own value up to the threshold above it; anything below 0.5625
            // falls through to the last branch.
            BookwormGame.saveName = "_A";
            System.out.println("YOUR RATIO IS 3:4");
            width = 960;
            // leftX is computed but never read; for width 960 it would be (1280-960)/2 = 160.
            int leftX = (1280-width)/2;
            gap = 116;
            iconSize = 58;
            gridOffset = 17;
            panelHeight = 169;
            bannerHeight = 67;
            scaleX = 1.04f;
            scaleY = 3.15f;
            // textScale is derived from width, for example (960-165)/100 = 7.95.
            textScale = (width-165) /(float)100;
            fadeSpeed = 0.73f;
            // minX is one more than maxX here, 793 against 793 after the offsets, so both are
            // equal: 960-168+1 = 793 and 960-167 = 793.
            minX = width-168+1;
            maxX = width-167;
            hoverScale = 0.53f;
            pressScale = 0.38f;
            offsetRatio = 0.7f;
            borderRatio =0.42f;
            marginY = 70;
            headerY = 67;
            sparkOffset = 470;
            fadeRatio = 0.46f;
            rotation = 125;
            scrollLimit = 470;
            bannerX = 480;
            barOffset = 460;
            buttonSize = 60;
            showBanner = false;
            compact = true;
            shadowed = true;
            spinSpeed = 7.84f;
            bustImagePath = "images//WORD_BUST_GAME_UPDATE3isto4.png";
            // Every branch loads its own bust texture with mipmaps enabled; reset must dispose it,
            // or the texture stays allocated.
            bustTexture = new Texture(Gdx.files.internal(bustImagePath),true);
            bustTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
            submitPath = "images//submit3isto4.png";
            pressPath = "images//press-buttons//submit3isto4-press.png";
            touchRegion = new ScreenRect(0.7f,0.12f,5.8f,0.72f);

        //2 is to 3
        }else if (ratio>= 0.666666666666666666666){
            BookwormGame.saveName = "_B";
            System.out.println("YOUR RATIO IS 2:3");
            width = 1080;
            int leftX = (1280-width)/2;
            gap = 116;
            iconSize = 58;
            gridOffset = 17;
            panelHeight = 264;
            scaleX = 1.99f;
            scaleY = 3.15f;
            // For width 1080 this gives (1080-183)/100 = 8.97.
            textScale = (width-183) /(float)100;
            bannerHeight = 83;
            fadeSpeed = 0.73f;
            // Both bounds come to 889 for width 1080.
            minX = width-192+1;
            maxX = width-191;
            hoverScale = 0.53f;
            pressScale = 0.38f;
            offsetRatio = 0.53f;
            borderRatio = 0.43f;
            marginY = 101;
            headerY=108;
            sparkOffset = 0;
            fadeRatio = 0.65f;
            rotation = 360;
            scrollLimit = 470;
            bannerX = 480;
            barOffset = 0;
            buttonSize = 60;
            showBanner = true;
            compact = false;
            shadowed = true;
            spinSpeed = 8.8f;
            bustImagePath = "images//WORD_BUST_GAME_UPDATE2isto3.png";
            bustTexture = new Texture(Gdx.files.internal(bustImagePath),true);
            bustTexture.setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
            submitPath = "images//submit2isto3.png";
            pressPath = "images//press-buttons//submit2isto3-press.png";
            touchRegion = new ScreenRect(0.7f,0.12f,5.8f,0.72f);

        //5 is to 8
        }else if (ratio >=0.625){
            BookwormGame.saveName = "_C";
            System.out.println("YOUR RATIO IS 5:8");
            width = 1152;
            int leftX = (1280-width)/2;
            gap = 116;
            iconSize = 58;
            gridOffset = 17;
            panelHeight = 282;
            bannerHeight = 83;
            scaleX = 2.18f;
            scaleY = 3.15f;
            // For width 1152 this gives (1152-177)/100 = 9.75.
            textScale = (width-177) /(float)100;
            fadeSpeed = 0.75f;
            minX = width-206+1;
            maxX = width-205;
            hoverScale = 0.52f;
            pressScale = 0.37f;
            offsetRatio = 0.65f;
            borderRatio = 0.47f;
            marginY = 102;
            headerY = 111;
            sparkOffset = 0;
            fadeRatio = 0.74f;
            rotation = 360;
            scrollLimit = 0;
            bannerX = 230;
            barOffset = 0;
            buttonSize = 60;
            showBanner = true;
            compact = false;
            shadowed = false;
            spinSpeed = 0;
            bustImagePath = "images//WORD_BUST_GAME_UPDATE5isto8.png";
            bustTexture = new Texture(Gdx.files.internal(bustImagePath),true);
            bustTexture.setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
            submitPath = "images//submit5isto8.png";
            pressPath = "images//press-buttons//submit5isto8-press.png";
            touchRegion = new ScreenRect(0.7f,0.12f,5.8f,0.72f);

            //3 is to 5
        }else if (ratio>=0.6){
            BookwormGame.saveName = "_D";
            System.out.println("YOUR RATIO IS 3:5");
            width = 1200;
            int leftX = (1280-width)/2;
            gap = 125;
            iconSize = 62;
            gridOffset = -1;
            panelHeight = 288;
            bannerHeight = 79;
            scaleX = 2.24f;
            scaleY = 3.14f;
            textScale = (width-177) /(float)100;
            fadeSpeed = 0.75f;
            // Unlike most branches, minX and maxX are written as the same expression, 999 for
            // width 1200.
            minX = width-201;
            maxX = width-201;
            hoverScale = 0.52f;
            pressScale = 0.37f;
            offsetRatio = 0.65f;
            borderRatio = 0.47f;
            marginY = 110;
            headerY = 118;
            sparkOffset = 0;
            fadeRatio = 0.74f;
            rotation = 360;
            scrollLimit = 0;
            bannerX = 230;
            barOffset = 0;
            buttonSize = 60;
            showBanner = true;
            compact = false;
            shadowed = false;
            spinSpeed = 0;
            bustImagePath = "images//WORD_BUST_GAME_UPDATE3isto5.png";
            bustTexture = new Texture(Gdx.files.internal(bustImagePath),true);
            bustTexture.setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
            submitPath = "images//submit3isto5.png";
            pressPath = "images//press-buttons//submit3isto5-press.png";
            touchRegion = new ScreenRect(0.47f,0.17f,6.25f,0.74f);

        //9 is to 16
        } else if (ratio>=0.5625){
            BookwormGame.saveName = "_E";
            // This branch and the next print the raw ratio as well as the label.
            System.out.println("YOUR RATIO IS 9 is to 16: "+ratio);
            width = 1280;
            gridOffset = -1;
            bannerHeight = 96;
            panelHeight = 321;
            gap = 125;
            iconSize = 62;
            scaleX = 2.56f;
            scaleY = 3.14f;
            // For width 1280 this gives (1280-210)/100 = 10.7.
            textScale = (width-210) /(float)100;
            fadeSpeed = 0.88f;
            // Both bounds come to 1041 for width 1280.
            minX = width-240+1;
            maxX = width-239;
            hoverScale = 0.6f;
            pressScale = 0.39f;
            offsetRatio = 0.72f;
            borderRatio = 0.5f;
            marginY = 126;
            headerY = 135;
            sparkOffset = 0;
            fadeRatio = 0.8f;
            rotation = 360;
            scrollLimit = 0;
            bannerX = 230;
            barOffset = 0;
            buttonSize = 60;
            showBanner = true;
            compact = false;
            shadowed = false;
            spinSpeed = 0;
            bustImagePath = "images//WORD_BUST_GAME_UPDATE9isto16.png";
            bustTexture = new Texture(Gdx.files.internal(bustImagePath),true);
            bustTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
            submitPath = "images//submit9isto16.png";
            pressPath = "images//press-buttons//submit9isto16-press.png";
            touchRegion = new ScreenRect(0.47f,0.17f,6.26f,0.81f);

        //9 is to 18
        } else {
            BookwormGame.saveName = "_F";
            System.out.println("YOUR RATIO IS 9 is to 18: "+ratio);
            width = 1440;
            gridOffset = -1;
            bannerHeight = 136;
            panelHeight = 404;
            gap = 125;
            iconSize = 62;
            scaleX = 3.38f;
            scaleY = 3.14f;
            // For width 1440 this gives (1440-253)/100 = 11.87.
            textScale = (width-253) /(float)100;
            fadeSpeed = 0.88f;
            // Here the bounds differ: minX is 1157 and maxX is 1160.
            minX = width-283;
            maxX = width-280;
            hoverScale = 0.6f;
            pressScale = 0.43f;
            offsetRatio = 0.72f;
            borderRatio = 0.5f;
            marginY = 208;
            headerY = 217;
            sparkOffset = 0;
            fadeRatio = 0.8f;
            rotation = 360;
            scrollLimit = 0;
            bannerX = 230;
            barOffset = 0;
            buttonSize = 67;
            showBanner = true;
            compact = false;
            shadowed = false;
            spinSpeed = 0;
            bustImagePath = "images//WORD_BUST_GAME_UPDATE9isto18.png";
            bustTexture = new Texture(Gdx.files.internal(bustImagePath),true);
            bustTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
            submitPath = "images//submit9isto18.png";
            pressPath = "images//press-buttons//submit9isto18-press.png";
            touchRegion = new ScreenRect(0.47f,0.99f,6.26f,0.81f);

        }




        // This runs after the branch, so it uses that branch's panel height and gap; for 9:16 it
        // gives 321 + 125*6 = 1071.
        totalHeight = panelHeight+ (gap*6);


    }






























    //getters
    public String getSubmitPath() {
        return submitPath;
    }

    public int getTopBarOffset() {
        return buttonSize;
    }

    public float getBorderRatio() {
        return borderRatio;
    }

    public float getLevelPadBottom() {
        return marginY;
    }

    public int getPointsPadRight() {
        return barOffset;
    }

    public float getPointsFontScale() {
        return offsetRatio;
    }

    public boolean hasRect1() {
        return compact;
    }

    public boolean hasRect2() {
        return shadowed;
    }

    public boolean showsSelectedWord() {
        return showBanner;
    }

    /**
     * Zeroes every value and releases the touch region and bust texture; after this, the getters
     * return zeros or null until a new layout is built.
     */
    public void reset(){
        width = 0;
        gap = 0;
        gridOffset = 0;
        totalHeight = 0;
        bannerHeight = 0;
        minX = 0;
        maxX = 0;
        marginY = 0;
        headerY = 0;
        scrollLimit = 0;
        bannerX = 0;
        barOffset = 0;
        sparkOffset = 0;
        rotation = 0;
        buttonSize = 0;
        iconSize = 0;
        panelHeight = 0;
        scaleX = 0;
        scaleY = 0;
        textScale = 0;
        fadeSpeed = 0;
        hoverScale = 0;
        pressScale = 0;
        offsetRatio = 0;
        borderRatio = 0;
        fadeRatio = 0;
        spinSpeed = 0;
        if(bustImagePath != null)
            bustImagePath = null;
        if(submitPath!= null)
            submitPath = null;
        if(pressPath!= null)
            pressPath = null;
        if(showBanner)
            showBanner = false;
        if(compact)
            compact = false;
        if(shadowed)
            shadowed = false;
        if(touchRegion != null){
            touchRegion.dispose();
            touchRegion =null;
        }
        // Disposing before clearing the reference releases the GPU texture exactly once, and the
        // null check makes a second reset a no-op.
        if(bustTexture != null){
            bustTexture.dispose();
            bustTexture = null;
        }
    }
    public float getRewardY() {
        return textScale;
    }

    public int getGap() {
        return gap;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public int getGridOffset() {
        return gridOffset;
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public Texture getBustTexture() {
        return bustTexture;
    }

    public int getScreenHeight() {
        return width;
    }

    public int getIconSize() {
        return iconSize;
    }

    public float getScoreLabelScale() {
        return pressScale;
    }

    public int getScorePadLeft() {
        return bannerX;
    }

    public int getScorePadBottom() {
        return maxX;
    }

    public float getLevelFontScale() {
        return fadeRatio;
    }

    public int getLevelPadRight() {
        return sparkOffset;
    }

    public int getPointsPadBottom() {
        return headerY;
    }

    public int getLevelCenterX() {
        return rotation;
    }

    public float getWordFontScale() {
        return hoverScale;
    }

    public int getWordPadLeft() {
        return scrollLimit;
    }

    public int getWordPadBottom() {
        return minX;
    }

    public float getRect2Y() {
        return spinSpeed;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public float getScoreFontScale() {
        return fadeSpeed;
    }

    public float getScrambleX() {
        return scaleY;
    }

    public float getScrambleY() {
        return scaleX;
    }

    public String getPressPath() {
        return pressPath;
    }

    public ScreenRect getTouchRegion() {
        return touchRegion;
    }
}
