/*
 * Declares the calls that game code makes into a platform layer: banner, interstitial and rewarded
 * video ads, their timing, reward amounts and load and close callbacks, pause, resume and dispose,
 * plus opening outside pages and showing or hiding a leaderboard.
 */
package com.ixdebex.bookworm.engine.world.overlay;

public interface AdController {
    void showBanner();
    void hideBanner();
    void showInterstitial();
    void showRewardedVideo();
    boolean isInterstitialReady();
    boolean isRewardedReady();
    void loadRewardedVideo();
    void loadAds();
    void setAdsEnabled(boolean enabled);
    void setTestMode(boolean testMode);
    boolean isBannerVisible();
    void setAdTimer(long ms);
    void onTick(long ms);
    void setRewardAmount(int amount);
    void onAdLoaded();
    void onAdClosed();
    void onVideoClosed();
    void onRewardEarned();
    void onPause();
    void onResume();
    void dispose();
    /**
     * True when the platform is not blocking menu input.
     */
    boolean isReady();
    void openClassic();
    void openGooglePlay();
    void openWeb();
    void openTa();
    void setLeaderboardVisible(boolean visible);
}
