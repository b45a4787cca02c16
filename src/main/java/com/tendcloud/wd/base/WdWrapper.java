/*
 * Base for the platform wrapper behind the WD facade. A load call builds a wrapper through the
 * abstract factory for its kind, stores it in that kind's map under the point's text, and passes
 * the activity to keepActivity; a show call reads the same map with the same key. The first
 * activity triggers the abstract permission request, and mPermission starts initSDK once an answer
 * arrives. If init has not run, configUrl stays null and every remote config fetch is skipped.
 */
package com.tendcloud.wd.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tendcloud.wd.ad.BannerWrapper;
import com.tendcloud.wd.ad.InterstitialWrapper;
import com.tendcloud.wd.ad.OnlyInterstitialWrapper;
import com.tendcloud.wd.ad.RewardWrapper;
import com.tendcloud.wd.grant.PermissionsResultAction;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.listener.WOnlyInterstitialListener;
import com.tendcloud.wd.listener.WRewardListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告 SDK 的基类：保存各类广告的包装（键为点位文本，横幅为 "0"），并在第一次带来 Activity 时申请权限、初始化 SDK。
 */
public abstract class WdWrapper {

    protected WeakReference<Context> mContext;
    /**
     * Set once by keepActivity; the reference stays non-null even after the activity is collected.
     */
    protected WeakReference<Activity> mActivity;
    /** 插屏或激励视频的监听，也接收 SDK 初始化结果 onShowMsg(…, -1, …) */
    protected WRewardListener _Listener;

    /**
     * One map per ad kind; a HashMap keeps one wrapper per key, so loading a point again replaces
     * the older wrapper in the map.
     */
    protected Map<String, BaseWrapper> mBMap = new HashMap<>();
    protected Map<String, BaseWrapper> mIMap = new HashMap<>();
    protected Map<String, BaseWrapper> mOMap = new HashMap<>();
    protected Map<String, BaseWrapper> mRMap = new HashMap<>();

    /** 权限申请有了结果（同意或拒绝）之后初始化 SDK */
    protected PermissionsResultAction mPermission = new PermissionsResultAction() {
        @Override public void onGranted() {
            initSDK();
        }

        @Override public void onDenied(String permission) {
            WdLog.loge("权限被拒绝:" + permission);
            initSDK();
        }
    };

    public void init(Application application, boolean isDebug) {
        // Weak reference to the Application, taken before any activity is known.
        mContext = new WeakReference<Context>(application);
        WdLog.debug = isDebug;
        // Null when the manifest has no wd_config_url; newAdBean then skips every request, and
        // each point keeps the limit passed at load time.
        WdUtils.configUrl = WdUtils.getMETA_Data(application, "wd_config_url");
    }

    public void initInterstitialAd(Activity activity, String adId, String openId, int param, int limit,
        WRewardListener listener) {
        // Each interstitial or reward load overwrites it, so only the latest such listener is kept
        // here.
        _Listener = listener;
        mIMap.put(String.valueOf(param), getInterstitialWrapper(activity, adId, openId, param, limit, listener));
        keepActivity(activity);
    }

    public void initBanner(Activity activity, String adId, String openId, int gravity, int limit, WDListener listener) {
        // Always key "0" because the banner takes no point id, and showBanner reads the same key.
        mBMap.put("0", getBannerWrapper(activity, adId, openId, gravity, limit, listener));
        keepActivity(activity);
    }

    public void initReward(Activity activity, String adId, String openId, int param, int limit,
        WRewardListener listener) {
        _Listener = listener;
        mRMap.put(String.valueOf(param), getRewardWrapper(activity, adId, openId, param, limit, listener));
        keepActivity(activity);
    }

    public void initOnlyInterstitialAd(Activity activity, String adId, String openId, int param, int limit,
        WOnlyInterstitialListener listener) {
        // For this kind the listener and initAD are applied here, not passed to the factory.
        OnlyInterstitialWrapper wrapper = getOnlyInterstitialWrapper(activity, adId, openId, param, limit);
        wrapper.setAdListener(listener);
        wrapper.initAD();
        mOMap.put(String.valueOf(param), wrapper);
        keepActivity(activity);
    }

    public void showInterstitialAd(int param) {
        showAd(mIMap, String.valueOf(param));
    }

    public void showBanner() {
        showAd(mBMap, "0");
    }

    public void showReward(int param) {
        showAd(mRMap, String.valueOf(param));
    }

    public void showOnlyInterstitialAd(int param) {
        showAd(mOMap, String.valueOf(param));
    }

    /** 第一次带来 Activity 的初始化调用保存它，并申请 SDK 所需的权限 */
    private void keepActivity(Activity activity) {
        // Because of the null check the permission request runs at most once per wrapper; later
        // activities are not stored, even after the first one is collected.
        if (mActivity == null && activity != null) {
            mActivity = new WeakReference<>(activity);
            getPermissions(activity);
        }
    }

    private void showAd(Map<String, BaseWrapper> map, String key) {
        BaseWrapper wrapper = map.get(key);
        if (wrapper != null) {
            // Whether anything appears depends on the wrapper's own checks; the boolean it returns
            // is not read.
            wrapper.showAd();
        } else {
            // A point that was never loaded, or was cleared from the map, only produces this log,
            // and only while WdLog.debug is on.
            WdLog.loge("点位" + key + "的广告不存在或被回收了");
        }
    }

    public abstract void closeBanner();

    protected abstract void getPermissions(Activity activity);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onBannerDestroy(Activity activity);

    public abstract void onInterstitialAdDestroy(Activity activity);

    public abstract void onInterstitialAd2Destroy(Activity activity);

    public abstract void onRewardDestroy(Activity activity);

    public abstract void onQuitGame(Activity activity);

    public abstract void initSDK();

    public abstract InterstitialWrapper getInterstitialWrapper(Activity activity, String adId, String openId,
        int param, int limit, WDListener listener);

    public abstract OnlyInterstitialWrapper getOnlyInterstitialWrapper(Activity activity, String adId,
        String openId, int param, int limit);

    public abstract BannerWrapper getBannerWrapper(Activity activity, String adId, String openId, int gravity,
        int limit, WDListener listener);

    public abstract RewardWrapper getRewardWrapper(Activity activity, String adId, String openId, int param,
        int limit, WDListener listener);
}
