/*
 * Static entry point the game calls: init builds one WdSDKWrapper and hands it the application and
 * debug flag, and every other method passes its arguments unchanged to that wrapper. Load calls
 * register an ad point of one kind with its listener, show calls find it again by the same param,
 * and the lifecycle calls pass the activity through. init must run before any other method,
 * because mWrapper is null until then.
 */
package com.tendcloud.wd;

import android.app.Activity;
import android.app.Application;

import com.tendcloud.wd.base.WdWrapper;
import com.tendcloud.wd.listener.WBannerListener;
import com.tendcloud.wd.listener.WOnlyInterstitialListener;
import com.tendcloud.wd.listener.WRewardListener;
import com.tendcloud.wd.m4399.WdSDKWrapper;

/**
 * 广告 SDK 的入口。init 在 Application.onCreate 中调用一次，其余方法转给它创建的 WdSDKWrapper。
 */
public class WD {

    /**
     * Single wrapper shared by all static methods; a second init replaces it, and points
     * registered on the old one are no longer reachable from here.
     */
    private static WdWrapper mWrapper;

    /**
     * Creates a fresh WdSDKWrapper on each call and passes it the application and the flag.
     */
    public static void init(Application application, boolean isDebug) {
        mWrapper = new WdSDKWrapper();
        mWrapper.init(application, isDebug);
    }

    public static void initInterstitialAd(Activity activity, String adId, String openId, int param, int limit,
        WRewardListener listener) {
        mWrapper.initInterstitialAd(activity, adId, openId, param, limit, listener);
    }

    /**
     * Here the first int is a gravity, not a point id; all banners share one key, so a later call
     * replaces the earlier banner.
     */
    public static void initBanner(Activity activity, String adId, String openId, int gravity, int limit,
        WBannerListener listener) {
        mWrapper.initBanner(activity, adId, openId, gravity, limit, listener);
    }

    public static void initReward(Activity activity, String adId, String openId, int param, int limit,
        WRewardListener listener) {
        mWrapper.initReward(activity, adId, openId, param, limit, listener);
    }

    public static void initOnlyInterstitialAd(Activity activity, String adId, String openId, int param, int limit,
        WOnlyInterstitialListener listener) {
        mWrapper.initOnlyInterstitialAd(activity, adId, openId, param, limit, listener);
    }

    public static void showInterstitialAd(int param) {
        mWrapper.showInterstitialAd(param);
    }

    public static void showReward(int param) {
        mWrapper.showReward(param);
    }

    public static void showOnlyInterstitialAd(int param) {
        mWrapper.showOnlyInterstitialAd(param);
    }

    public static void showBanner() {
        mWrapper.showBanner();
    }

    public static void closeBanner() {
        mWrapper.closeBanner();
    }

    public static void onQuitGame(Activity activity) {
        mWrapper.onQuitGame(activity);
    }

    public static void onDestroy(Activity activity) {
        mWrapper.onDestroy(activity);
    }
}
