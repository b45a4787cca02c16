/*
 * Plugs the 4399 AdUnion SDK into the WdWrapper framework. Init can call an extra SDK named in
 * manifest meta-data through reflection. initSDK starts AdUnion with the "m4399_appId" meta-data
 * value and reports the result through _Listener. Factory methods assemble banner, interstitial
 * and reward managers from their builders. Most attach the listener and call initAD before
 * returning, so loading starts when the wrapper is created. Ad instances live in the base maps
 * mBMap, mIMap, mOMap and mRMap, and the destroy hooks empty these maps through WdUtils.onClean.
 */
package com.tendcloud.wd.m4399;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mob4399.adunion.AdUnionParams;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.tendcloud.wd.ad.BannerWrapper;
import com.tendcloud.wd.ad.InterstitialWrapper;
import com.tendcloud.wd.ad.OnlyInterstitialWrapper;
import com.tendcloud.wd.ad.RewardWrapper;
import com.tendcloud.wd.base.WdWrapper;
import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

import java.lang.reflect.Method;

public class WdSDKWrapper extends WdWrapper {

    /**
     * Base init runs first. Any failure in the reflective step is logged and swallowed, so a wrong
     * class or method name in the manifest does not stop the app from starting.
     */
    @Override
    public void init(Application application, boolean isDebug) {
        super.init(application, isDebug);
        try {
            String sdkInfoClass = WdUtils.getMETA_Data(application.getApplicationContext(), "38SDK_INIT");
            String sdkInfoMethod = WdUtils.getMETA_Data(application.getApplicationContext(), "38SDK_METHOD");
            // Both meta-data values must be non-empty. The named class needs a public static
            // method that takes one Context, because invoke is called with a null target and the
            // Application as its argument.
            if (!TextUtils.isEmpty(sdkInfoClass) && !TextUtils.isEmpty(sdkInfoMethod)) {
                Class<?> sdkClazz = Class.forName(sdkInfoClass);
                Method method = sdkClazz.getMethod(sdkInfoMethod, Context.class);
                method.invoke(null, application);
                WdLog.loge("init()--38sdk初始化成功");
            }
        } catch (Exception e) {
            WdLog.loge("init()--38sdkinit error", e);
        }
    }


    @Override
    public void closeBanner() {
        // Only the banner stored under key "0" is closed. A missing or null entry just logs.
        if (mBMap.containsKey("0") && (mBMap.get("0") != null)) {
            BannerWrapper wrapper = (BannerWrapper) mBMap.get("0");
            wrapper.closeBanner();
        } else {
            WdLog.loge("BannerWrapper 不存在或被回收了");
        }
    }


    @Override
    protected void getPermissions(Activity activity) {
        // The request goes through PermissionsManager with the base mPermission value. Results
        // come back through onRequestPermissionsResult below.
        String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, perms, mPermission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The host activity must forward its permission callback here, or PermissionsManager never
        // sees the outcome.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Each cleanup has its own try/catch, so a failure while clearing one map does not stop
        // the others from being cleared.
        onBannerDestroy(activity);
        onInterstitialAdDestroy(activity);
        onInterstitialAd2Destroy(activity);
        onRewardDestroy(activity);
    }

    @Override
    public void onBannerDestroy(Activity activity) {
        try {
            WdUtils.onClean(activity, mBMap); //回收广告
        } catch (Exception e) {
            WdLog.loge("onDestroy--Clean mBMap", e);
        }
    }

    @Override
    public void onInterstitialAdDestroy(Activity activity) {
        try {
            WdUtils.onClean(activity, mIMap); //回收广告
        } catch (Exception e) {
            WdLog.loge("onDestroy--Clean mIMap", e);
        }
    }

    @Override
    public void onInterstitialAd2Destroy(Activity activity) {
        try {
            WdUtils.onClean(activity, mOMap); //回收广告
        } catch (Exception e) {
            WdLog.loge("onDestroy--Clean mOMap", e);
        }
    }

    @Override
    public void onRewardDestroy(Activity activity) {
        try {
            WdUtils.onClean(activity, mRMap); //回收广告
        } catch (Exception e) {
            WdLog.loge("onDestroy--Clean mRMap", e);
        }
    }

    @Override
    public void onQuitGame(final Activity activity) {
        // The game only ends when the positive button calls activity.finish(). The negative button
        // just dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("退出")
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    @Override
    public void initSDK() {
        try {
            // A missing or empty app id skips initialisation and only logs. In that case _Listener
            // receives no callback.
            String appId = WdUtils.getMETA_Data(mContext.get(), "m4399_appId");
            if (!TextUtils.isEmpty(appId)) {
                AdUnionParams params = new AdUnionParams.Builder(appId)
                        .setDebug(WdLog.debug)
                        .build();
                // Needs both mContext and mActivity to be set. Success and failure both report
                // with param -1, which keeps them apart from per-ad callbacks.
                AdUnionSDK.init(mActivity.get(), params, new OnAuInitListener() {
                    @Override
                    public void onSucceed() {
                        WdLog.loge("SDK initialize succeed");
                        if (_Listener != null) _Listener.onShowMsg(true, -1, "");
                    }

                    @Override
                    public void onFailed(String error) {
                        WdLog.loge("SDK initialize onFailed,error msg = " + error);
                        if (_Listener != null) _Listener.onShowMsg(false, -1, error);
                    }


                });
            } else {
                WdLog.loge("请检查AndroidManifest.xml文件中的m4399_appId标签元素");
            }
        } catch (Throwable e) {
            // Catching Throwable also covers linkage errors if the AdUnion classes are missing at
            // runtime. They are reported to _Listener as a failure.
            if (_Listener != null) _Listener.onShowMsg(false, -1, e.getMessage());
            WdLog.loge("WdManager-init", e);
        }

    }

    @Override
    public InterstitialWrapper getInterstitialWrapper(Activity activity, String adId, String openId, int param, int limit, WDListener listener) {
        InterstitialManager.Builder builder = new InterstitialManager.Builder().setContext(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setParam(param);
        // An empty openId is left off the builder, so the manager gets null. The value is only
        // logged, not rejected.
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            WdLog.loge("请设置openId");
        }
        InterstitialWrapper interstitialWrapper = builder.build();
        // The listener is attached before initAD, so load callbacks that come soon after initAD
        // already find it.
        interstitialWrapper.setAdListener(listener);
        interstitialWrapper.initAD();
        return interstitialWrapper;
    }

    /**
     * Unlike the other factories, this one attaches no listener and does not call initAD. The
     * caller must do both.
     */
    @Override
    public OnlyInterstitialWrapper getOnlyInterstitialWrapper(Activity activity, String adId, String openId, int param, int limit) {
        OnlyInterstitialManager.Builder builder = new OnlyInterstitialManager.Builder().setContext(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setParam(param);
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            WdLog.loge("请设置openId");
        }
        return builder.build();
    }


    @Override
    public BannerWrapper getBannerWrapper(Activity activity, String adId, String openId, int gravity, int limit, WDListener listener) {
        // Banners take a gravity code instead of a param, converted by WdUtils.getGravity.
        BannerManager.Builder builder = new BannerManager.Builder().setContext(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setGravity(WdUtils.getGravity(gravity));
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            WdLog.loge("请设置openId");
        }
        BannerWrapper bannerWrapper = builder.build();
        bannerWrapper.setAdListener(listener);
        bannerWrapper.initAD();
        return bannerWrapper;
    }

    @Override
    public RewardWrapper getRewardWrapper(Activity activity, String adId, String openId, int param, int limit, WDListener listener) {
        // Param and limit arrive in the opposite order to RewardManager's constructor. The named
        // builder setters keep them from being swapped.
        RewardManager.Builder builder = new RewardManager.Builder().setContext(activity)
                .setAdId(adId)
                .setLimit(limit)
                .setParam(param);
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            WdLog.loge("请设置openId");
        }
        RewardWrapper rewardWrapper = builder.build();
        rewardWrapper.setAdListener(listener);
        rewardWrapper.initAD();
        return rewardWrapper;
    }

}
