/*
 * Picks one of six fixed layouts from a width-to-height ratio and keeps its numbers for the rest
 * of the game. The numbers are a screen height, grid gap and icon size, label scales and paddings,
 * three flags, image paths, a mipmapped texture and a touch rectangle. The constructor tests the
 * ratio against falling lower bounds, so the first branch whose bound the ratio meets wins. After
 * the branch it derives totalHeight from that branch's panel height and gap. Other code reads the
 * values through getters, several of which return a field stored under a different name. reset
 * zeroes everything and frees the texture and touch region this object owns.
 */
package com.ixdebex.bookworm.engine.world.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.ixdebex.bookworm.BookwormGame;

/**
 * A class which deals with the layout design based in the aspect ratio
 */

public class AspectLayout {
    /**
     * Chosen per branch, from 960 in the 3:4 branch up to 1440 in the last; rewardY and the two
     * bottom pads are computed from it.
     */
    private int screenHeight;
    /**
     * 116 in the first three branches and 125 in the other three; multiplied by six into
     * totalHeight.
     */
    private int gap;
    private int iconSize;
    private int gridOffset;
    private int panelHeight;
    /**
     * Set only after the branch chain, never inside a branch.
     */
    private int totalHeight;
    private int bannerHeight;
    private float scrambleY;
    private float scrambleX;
    private float rewardY;
    private float scoreFontScale;
    private int wordPadBottom;
    private int scorePadBottom;
    private float hoverScale;
    private float pressScale;
    private float offsetRatio;
    private float borderRatio;
    private int marginY;
    private int headerY;
    private int sparkOffset;
    private float fadeRatio;
    private int levelCenterX;
    private int scrollLimit;
    private int bannerX;
    private int barOffset;
    private int buttonSize;
    private boolean showBanner;
    private boolean compact;
    private boolean shadowed;
    private float rect2Y;
    private String bustImagePath;
    /**
     * Loaded from bustImagePath in the constructor and owned here; reset disposes it.
     */
    private Texture bustTexture;
    private String submitPath;
    private String pressPath;
    /**
     * Built per branch and owned here; reset disposes it.
     */
    private ScreenRect touchRegion;

    /**There are six layouts based on your Ratio
     * {3 is to 4,2 is to 3,5 is to 8,3 is to 5,9 is to 16, 9 is to 18}*/
    public AspectLayout(double ratio) {
        //3 is to 4
        if(ratio>=0.75){
            // Ratios of 0.75 and above, such as 0.8, land here. Each branch writes its own tag, _A
            // through _F, into the static BookwormGame.saveName, so building a layout changes that
            // shared value.
            BookwormGame.saveName = "_A";
            System.out.println("YOUR RATIO IS 3:4");
            screenHeight = 960;
            // leftX is computed but never read; for screenHeight 960 it would be (1280-960)/2 = 160.
            int leftX = (1280-screenHeight)/2;
            gap = 116;
            iconSize = 58;
            gridOffset = 17;
            panelHeight = 169;
            bannerHeight = 67;
            scrambleY = 1.04f;
            scrambleX = 3.15f;
            // rewardY is derived from screenHeight, for example (960-165)/100 = 7.95.
            rewardY = (screenHeight-165) / 100f;
            scoreFontScale = 0.73f;
            // wordPadBottom carries a +1 that scorePadBottom does not, yet after the offsets both
            // are equal: 960-168+1 = 793 and 960-167 = 793.
            wordPadBottom = screenHeight-168+1;
            scorePadBottom = screenHeight-167;
            hoverScale = 0.53f;
            pressScale = 0.38f;
            offsetRatio = 0.7f;
            borderRatio =0.42f;
            marginY = 70;
            headerY = 67;
            sparkOffset = 470;
            fadeRatio = 0.46f;
            levelCenterX = 125;
            scrollLimit = 470;
            bannerX = 480;
            barOffset = 460;
            buttonSize = 60;
            showBanner = false;
            compact = true;
            shadowed = true;
            rect2Y = 7.84f;
            bustImagePath = "images//WORD_BUST_GAME_UPDATE3isto4.png";
            // The texture is created with mipmaps and needs a live GL context, so the layout has
            // to be built on the render thread. This branch filters it Linear both ways, as do the
            // last two; the 2:3, 5:8 and 3:5 branches use BookwormGame.minFilter and magFilter.
            bustTexture = new Texture(Gdx.files.internal(bustImagePath),true);
            bustTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
            submitPath = "images//submit3isto4.png";
            pressPath = "images//press-buttons//submit3isto4-press.png";
            // The 3:4, 2:3 and 5:8 branches share these four values; the last three branches use
            // their own.
            touchRegion = new ScreenRect(0.7f,0.12f,5.8f,0.72f);

        //2 is to 3
        }else if (ratio>= 0.666666666666666666666){
            // A ratio of 0.7 fails the 0.75 test and passes this one. A ratio computed as 2.0/3
            // equals this literal as a double, so an exact 2:3 lands here.
            BookwormGame.saveName = "_B";
            System.out.println("YOUR RATIO IS 2:3");
            screenHeight = 1080;
            int leftX = (1280-screenHeight)/2;
            gap = 116;
            iconSize = 58;
            gridOffset = 17;
            panelHeight = 264;
            scrambleY = 1.99f;
            scrambleX = 3.15f;
            // For screenHeight 1080 this gives (1080-183)/100 = 8.97.
            rewardY = (screenHeight-183) / 100f;
            bannerHeight = 83;
            scoreFontScale = 0.73f;
            // Both bounds come to 889 for screenHeight 1080.
            wordPadBottom = screenHeight-192+1;
            scorePadBottom = screenHeight-191;
            hoverScale = 0.53f;
            pressScale = 0.38f;
            offsetRatio = 0.53f;
            borderRatio = 0.43f;
            marginY = 101;
            headerY=108;
            sparkOffset = 0;
            fadeRatio = 0.65f;
            levelCenterX = 360;
            scrollLimit = 470;
            bannerX = 480;
            barOffset = 0;
            buttonSize = 60;
            // From this branch on showBanner is true and compact is false, the reverse of the 3:4
            // branch.
            showBanner = true;
            compact = false;
            shadowed = true;
            rect2Y = 8.8f;
            bustImagePath = "images//WORD_BUST_GAME_UPDATE2isto3.png";
            bustTexture = new Texture(Gdx.files.internal(bustImagePath),true);
            bustTexture.setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
            submitPath = "images//submit2isto3.png";
            pressPath = "images//press-buttons//submit2isto3-press.png";
            touchRegion = new ScreenRect(0.7f,0.12f,5.8f,0.72f);

        //5 is to 8
        }else if (ratio >=0.625){
            // Ratios from 0.625 up to just under 2/3, such as 0.64, reach this branch.
            BookwormGame.saveName = "_C";
            System.out.println("YOUR RATIO IS 5:8");
            screenHeight = 1152;
            int leftX = (1280-screenHeight)/2;
            gap = 116;
            iconSize = 58;
            gridOffset = 17;
            panelHeight = 282;
            bannerHeight = 83;
            scrambleY = 2.18f;
            scrambleX = 3.15f;
            // For screenHeight 1152 this gives (1152-177)/100 = 9.75.
            rewardY = (screenHeight-177) / 100f;
            scoreFontScale = 0.75f;
            wordPadBottom = screenHeight-206+1;
            scorePadBottom = screenHeight-205;
            hoverScale = 0.52f;
            pressScale = 0.37f;
            offsetRatio = 0.65f;
            borderRatio = 0.47f;
            marginY = 102;
            headerY = 111;
            sparkOffset = 0;
            fadeRatio = 0.74f;
            levelCenterX = 360;
            // From this branch on scrollLimit is 0 and bannerX is 230, where the first two
            // branches use 470 and 480.
            scrollLimit = 0;
            bannerX = 230;
            barOffset = 0;
            buttonSize = 60;
            showBanner = true;
            compact = false;
            // shadowed is false and rect2Y is 0 in this branch and every later one.
            shadowed = false;
            rect2Y = 0;
            bustImagePath = "images//WORD_BUST_GAME_UPDATE5isto8.png";
            bustTexture = new Texture(Gdx.files.internal(bustImagePath),true);
            bustTexture.setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
            submitPath = "images//submit5isto8.png";
            pressPath = "images//press-buttons//submit5isto8-press.png";
            touchRegion = new ScreenRect(0.7f,0.12f,5.8f,0.72f);

            //3 is to 5
        }else if (ratio>=0.6){
            // Ratios from 0.6 up to just under 0.625, such as 0.61, reach this branch.
            BookwormGame.saveName = "_D";
            System.out.println("YOUR RATIO IS 3:5");
            screenHeight = 1200;
            int leftX = (1280-screenHeight)/2;
            // From here on gap is 125 and iconSize is 62, and gridOffset turns negative.
            gap = 125;
            iconSize = 62;
            gridOffset = -1;
            panelHeight = 288;
            bannerHeight = 79;
            scrambleY = 2.24f;
            scrambleX = 3.14f;
            rewardY = (screenHeight-177) / 100f;
            scoreFontScale = 0.75f;
            // Unlike most branches, both bottom pads are written as the same expression, 999 for
            // screenHeight 1200.
            wordPadBottom = screenHeight-201;
            scorePadBottom = screenHeight-201;
            hoverScale = 0.52f;
            pressScale = 0.37f;
            offsetRatio = 0.65f;
            borderRatio = 0.47f;
            marginY = 110;
            headerY = 118;
            sparkOffset = 0;
            fadeRatio = 0.74f;
            levelCenterX = 360;
            scrollLimit = 0;
            bannerX = 230;
            barOffset = 0;
            buttonSize = 60;
            showBanner = true;
            compact = false;
            shadowed = false;
            rect2Y = 0;
            bustImagePath = "images//WORD_BUST_GAME_UPDATE3isto5.png";
            bustTexture = new Texture(Gdx.files.internal(bustImagePath),true);
            bustTexture.setFilter(BookwormGame.minFilter,BookwormGame.magFilter);
            submitPath = "images//submit3isto5.png";
            pressPath = "images//press-buttons//submit3isto5-press.png";
            touchRegion = new ScreenRect(0.47f,0.17f,6.25f,0.74f);

        //9 is to 16
        } else if (ratio>=0.5625){
            // Ratios from 0.5625 up to just under 0.6 reach this branch; 9:16 is exactly 0.5625.
            // Unlike the earlier branches, it also prints the ratio itself.
            BookwormGame.saveName = "_E";
            System.out.println("YOUR RATIO IS 9 is to 16: "+ratio);
            screenHeight = 1280;
            gridOffset = -1;
            bannerHeight = 96;
            panelHeight = 321;
            gap = 125;
            iconSize = 62;
            scrambleY = 2.56f;
            scrambleX = 3.14f;
            // For screenHeight 1280 this gives (1280-210)/100 = 10.7.
            rewardY = (screenHeight-210) / 100f;
            scoreFontScale = 0.88f;
            // Both bounds come to 1041 for screenHeight 1280.
            wordPadBottom = screenHeight-240+1;
            scorePadBottom = screenHeight-239;
            hoverScale = 0.6f;
            pressScale = 0.39f;
            offsetRatio = 0.72f;
            borderRatio = 0.5f;
            marginY = 126;
            headerY = 135;
            sparkOffset = 0;
            fadeRatio = 0.8f;
            levelCenterX = 360;
            scrollLimit = 0;
            bannerX = 230;
            barOffset = 0;
            buttonSize = 60;
            showBanner = true;
            compact = false;
            shadowed = false;
            rect2Y = 0;
            bustImagePath = "images//WORD_BUST_GAME_UPDATE9isto16.png";
            bustTexture = new Texture(Gdx.files.internal(bustImagePath),true);
            bustTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
            submitPath = "images//submit9isto16.png";
            pressPath = "images//press-buttons//submit9isto16-press.png";
            touchRegion = new ScreenRect(0.47f,0.17f,6.26f,0.81f);

        //9 is to 18
        } else {
            // Any ratio under 0.5625 falls through to here, such as 0.5 for 9:18. Zero, negative
            // and NaN ratios land here too, since every comparison with NaN is false.
            BookwormGame.saveName = "_F";
            System.out.println("YOUR RATIO IS 9 is to 18: "+ratio);
            screenHeight = 1440;
            gridOffset = -1;
            bannerHeight = 136;
            panelHeight = 404;
            gap = 125;
            iconSize = 62;
            scrambleY = 3.38f;
            scrambleX = 3.14f;
            // For screenHeight 1440 this gives (1440-253)/100 = 11.87.
            rewardY = (screenHeight-253) / 100f;
            scoreFontScale = 0.88f;
            // Here the bounds differ: wordPadBottom is 1157 and scorePadBottom is 1160.
            wordPadBottom = screenHeight-283;
            scorePadBottom = screenHeight-280;
            hoverScale = 0.6f;
            pressScale = 0.43f;
            offsetRatio = 0.72f;
            borderRatio = 0.5f;
            marginY = 208;
            headerY = 217;
            sparkOffset = 0;
            fadeRatio = 0.8f;
            levelCenterX = 360;
            scrollLimit = 0;
            bannerX = 230;
            barOffset = 0;
            // Only this branch sets buttonSize to 67; the others use 60.
            buttonSize = 67;
            showBanner = true;
            compact = false;
            shadowed = false;
            rect2Y = 0;
            bustImagePath = "images//WORD_BUST_GAME_UPDATE9isto18.png";
            bustTexture = new Texture(Gdx.files.internal(bustImagePath),true);
            bustTexture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
            submitPath = "images//submit9isto18.png";
            pressPath = "images//press-buttons//submit9isto18-press.png";
            touchRegion = new ScreenRect(0.47f,0.99f,6.26f,0.81f);

        }




        // Uses the numbers of whichever branch ran, for example 169 + 116*6 = 865 for 3:4 and 404
        // + 125*6 = 1154 for the last branch.
        totalHeight = panelHeight+ (gap*6);


    }






























    //getters
    public String getSubmitPath() {
        return submitPath;
    }

    /**
     * Backed by buttonSize, so it returns 60 in every branch but the last, which returns 67.
     */
    public int getTopBarOffset() {
        return buttonSize;
    }

    public float getBorderRatio() {
        return borderRatio;
    }

    /**
     * Returns marginY widened to float, for example 70.0 in the 3:4 branch and 208.0 in the last.
     */
    public float getLevelPadBottom() {
        return marginY;
    }

    /**
     * Backed by barOffset, which is 460 for 3:4 and 0 in the other branches.
     */
    public int getPointsPadRight() {
        return barOffset;
    }

    /**
     * Backed by offsetRatio.
     */
    public float getPointsFontScale() {
        return offsetRatio;
    }

    /**
     * Backed by compact, which only the 3:4 branch sets true.
     */
    public boolean hasRect1() {
        return compact;
    }

    /**
     * Backed by shadowed, true only in the 3:4 and 2:3 branches.
     */
    public boolean hasRect2() {
        return shadowed;
    }

    /**
     * Backed by showBanner, false only in the 3:4 branch.
     */
    public boolean showsSelectedWord() {
        return showBanner;
    }

    /**
     * Zeroes every numeric field and clears the paths and flags, so afterwards getters return 0,
     * false or null. BookwormGame.saveName keeps the tag the constructor wrote. The null checks
     * make a second call skip both disposals.
     */
    public void reset(){
        screenHeight = 0;
        gap = 0;
        gridOffset = 0;
        totalHeight = 0;
        bannerHeight = 0;
        wordPadBottom = 0;
        scorePadBottom = 0;
        marginY = 0;
        headerY = 0;
        scrollLimit = 0;
        bannerX = 0;
        barOffset = 0;
        sparkOffset = 0;
        levelCenterX = 0;
        buttonSize = 0;
        iconSize = 0;
        panelHeight = 0;
        scrambleY = 0;
        scrambleX = 0;
        rewardY = 0;
        scoreFontScale = 0;
        hoverScale = 0;
        pressScale = 0;
        offsetRatio = 0;
        borderRatio = 0;
        fadeRatio = 0;
        rect2Y = 0;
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
        // Any reference a caller got from getBustTexture points to this disposed texture, so it
        // must not be drawn after reset.
        if(bustTexture != null){
            bustTexture.dispose();
            bustTexture = null;
        }
    }
    public float getRewardY() {
        return rewardY;
    }

    public int getGap() {
        return gap;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    /**
     * 17 in the first three branches and -1 in the rest, so callers get a negative offset on
     * narrower ratios.
     */
    public int getGridOffset() {
        return gridOffset;
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    /**
     * Returns the texture this layout still owns, not a copy; reset disposes it.
     */
    public Texture getBustTexture() {
        return bustTexture;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getIconSize() {
        return iconSize;
    }

    /**
     * Backed by pressScale.
     */
    public float getScoreLabelScale() {
        return pressScale;
    }

    /**
     * Backed by bannerX.
     */
    public int getScorePadLeft() {
        return bannerX;
    }

    public int getScorePadBottom() {
        return scorePadBottom;
    }

    /**
     * Backed by fadeRatio.
     */
    public float getLevelFontScale() {
        return fadeRatio;
    }

    /**
     * Backed by sparkOffset.
     */
    public int getLevelPadRight() {
        return sparkOffset;
    }

    /**
     * Backed by headerY.
     */
    public int getPointsPadBottom() {
        return headerY;
    }

    public int getLevelCenterX() {
        return levelCenterX;
    }

    /**
     * Backed by hoverScale.
     */
    public float getWordFontScale() {
        return hoverScale;
    }

    /**
     * Backed by scrollLimit.
     */
    public int getWordPadLeft() {
        return scrollLimit;
    }

    public int getWordPadBottom() {
        return wordPadBottom;
    }

    public float getRect2Y() {
        return rect2Y;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public float getScoreFontScale() {
        return scoreFontScale;
    }

    public float getScrambleX() {
        return scrambleX;
    }

    public float getScrambleY() {
        return scrambleY;
    }

    public String getPressPath() {
        return pressPath;
    }

    /**
     * The layout keeps ownership of this rectangle and disposes it in reset.
     */
    public ScreenRect getTouchRegion() {
        return touchRegion;
    }
}
