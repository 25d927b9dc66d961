/*
 * Implements both the ad controller and the leaderboard handler in one object, so a single
 * instance can fill both constructor arguments of BookwormGame. The query methods answer with
 * fixed values and print nothing, while each void method only passes its name, and any argument,
 * to log.
 */
package com.ixdebex.bookworm.desktop;

import com.ixdebex.bookworm.engine.world.overlay.AdController;
import com.ixdebex.bookworm.screens.PlayScreen;

/**
 * Stand-in for the platform services (ads, store links, leaderboard sign-in), which are not rebuilt
 * here. No ad is ever ready or visible, nothing is opened, and each call that asks it to act
 * prints one line so that a run shows which call was reached. It never blocks menu input.
 */
public class PlatformStandIn implements AdController, PlayScreen.LeaderboardHandler {
    private void log(String call) {
        System.out.println("[platform stand-in] " + call);
    }

    @Override
    public void showBanner() {
        log("showBanner");
    }

    @Override
    public void hideBanner() {
        log("hideBanner");
    }

    @Override
    public void showInterstitial() {
        log("showInterstitial");
    }

    @Override
    public void showRewardedVideo() {
        log("showRewardedVideo");
    }

    @Override
    public boolean isInterstitialReady() {
        return false;
    }

    @Override
    public boolean isRewardedReady() {
        return false;
    }

    @Override
    public void loadRewardedVideo() {
        log("loadRewardedVideo");
    }

    @Override
    public void loadAds() {
        log("loadAds");
    }

    @Override
    public void setAdsEnabled(boolean enabled) {
        log("setAdsEnabled " + enabled);
    }

    @Override
    public void setTestMode(boolean testMode) {
        log("setTestMode " + testMode);
    }

    @Override
    public boolean isBannerVisible() {
        return false;
    }

    @Override
    public void setAdTimer(long ms) {
        log("setAdTimer " + ms);
    }

    @Override
    public void onTick(long ms) {
        log("onTick " + ms);
    }

    @Override
    public void setRewardAmount(int amount) {
        log("setRewardAmount " + amount);
    }

    @Override
    public void onAdLoaded() {
        log("onAdLoaded");
    }

    @Override
    public void onAdClosed() {
        log("onAdClosed");
    }

    @Override
    public void onVideoClosed() {
        log("onVideoClosed");
    }

    @Override
    public void onRewardEarned() {
        log("onRewardEarned");
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void dispose() {
        log("dispose");
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void openClassic() {
        log("openClassic");
    }

    @Override
    public void openGooglePlay() {
        log("openGooglePlay");
    }

    @Override
    public void openWeb() {
        log("openWeb");
    }

    @Override
    public void openTa() {
        log("openTa");
    }

    @Override
    public void setLeaderboardVisible(boolean visible) {
        log("setLeaderboardVisible " + visible);
    }

    @Override
    public void open() {
        log("open leaderboard");
    }
}
