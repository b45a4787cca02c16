/*
 * Adapts AdUnionInterstitial to InterstitialWrapper and adds a daily show cap per placement, kept
 * in the "wd_share" preferences. initAD creates the SDK object, and its callbacks set isAdReady
 * and forward events to mListener; a close clears readiness and calls loadAd so the next ad is
 * requested at once. showAd reads the limit from mAdBean: -2 selects a path that grants a click
 * callback up to 3 times a day without showing an ad, -1 removes the cap, and any other value caps
 * real shows. Only a ready ad is shown and counted; otherwise loadAd asks again.
 */
package com.tendcloud.wd.m4399;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.tendcloud.wd.ad.InterstitialWrapper;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

public class InterstitialManager extends InterstitialWrapper {

    private AdUnionInterstitial mInterstitialAd;

    public InterstitialManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    protected InterstitialManager(Activity activity, @NonNull String adId, String openId, int limit, int param) {
        init(activity, adId, openId, limit, param);
    }

    @Override
    public void loadAd() {
        // Drops the old object so the next one is built with a new listener by initAD.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
        initAD();
    }

    @Override
    public void initAD() {
        try {
            // With no activity no object is created, so after loadAd mInterstitialAd stays null
            // and showAd reports failure.
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，插屏广告初始化失败");
            } else {
                mInterstitialAd = new AdUnionInterstitial(mActivity.get(), mAdId, new OnAuInterstitialAdListener() {
                    @Override public void onInterstitialLoaded() {
                        WdLog.loge("Intertitial loaded and show");
                        // Set only by this callback; showAd shows the ad only while it is true.
                        isAdReady = true;
                        if (mListener != null) {
                            mListener.onAdReady();
                        }
                    }

                    @Override public void onInterstitialLoadFailed(String message) {
                        WdLog.loge(message);
                        isAdReady = false;
                        if (mListener != null) {
                            mListener.onAdFailed(message);
                        }
                    }

                    @Override public void onInterstitialClicked() {
                        WdLog.loge("Intertitial clicked");
                        if (mListener != null) {
                            mListener.onAdClick(true, mParam);
                        }
                    }

                    // Readiness is cleared and loadAd follows, so a later showAd finds either a
                    // newly loaded ad or the "2" path.
                    @Override public void onInterstitialClosed() {
                        if (mListener != null) {
                            mListener.onAdClose();
                        }
                        isAdReady = false;
                        loadAd();
                        WdLog.loge("Intertitial closed");
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from the SDK constructor is logged, and mInterstitialAd keeps its
            // earlier value.
            WdLog.loge("InterstitialManager-initInterstitial", e);
        }
    }

    @Override
    public void destroyAd(Activity activity) {

        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public boolean showAd() {

        if (mActivity.get() == null) {
            WdLog.loge("activity对象为空，插屏广告展示失败");
            if (mListener != null) {
                mListener.onAdFailed("activity对象为空，插屏广告展示失败");
            }
            return false;
        }

        // The key joins the current day and the placement, so each placement gets a new counter
        // starting at 0 each day.
        String currentTime = WdUtils.getCurrentDay() + "_" + mParam;
        SharedPreferences preferences = mActivity.get()
                .getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        int timeNum = preferences.getInt(currentTime, 0);

        int limit =  mAdBean.getLimit();
        WdLog.loge("4399-showAd--openid" + mOpenId + "--limit:" + limit);
        // For this path the limit becomes a fixed 3: stored counts 0, 1 and 2 pass, and a count of
        // 3 gets message "3".
        if (limit == -2) {// 公共广告
            int publicNum = preferences.getInt("public_coins_" + currentTime, 0);
            limit = 3;
            if (publicNum < limit) {//未超次数
                // The counter is written before mListener is checked, so with no listener the use
                // is counted yet the method falls through and returns false.
                preferences.edit().putInt("public_coins_" + currentTime, publicNum + 1).apply();
                if (mListener != null) {
                    mListener.onAdClick(true, mParam);
                    return true ;
                }
            } else {
                showMsg(false, "3");
            }
        } else if (timeNum >= limit && limit != -1) {
            WdLog.loge("展示次数已达上限，插屏广告展示失败-次数:" + timeNum);
            showMsg(false, "3");
        } else {

            if (mInterstitialAd == null) {
                WdLog.loge("InterstitialAd对象为空，插屏广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed("InterstitialAd对象为空，插屏广告展示失败");
                }
                return false;
            }

            // canShow is a wrapper flag that this class never sets.
            if (!canShow) {
                WdLog.loge("数据还未请求到，插屏广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed("数据还未请求到，插屏广告展示失败");
                }
                return false;
            }

            if (isAdReady) {
                // Counted only here, when the ad is actually shown, not on failed or unready
                // attempts.
                preferences.edit().putInt(currentTime, timeNum + 1).apply();
                WdLog.loge("InterstitialAd.showAd方法调用成功");
                showMsg(true, "1");
                mInterstitialAd.show();
            } else {
                loadAd();
                WdLog.loge("广告未准备好-次数:" + timeNum);
                showMsg(false, "2");
            }
        }
        // Real shows also return false; only the granted path above returns true.
        return false;
    }

    /**
     * Unset fields default to null or 0 and are passed straight to init.
     */
    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int limit;
        private int param;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public InterstitialManager build() {
            return new InterstitialManager(this);
        }
    }
}
