/*
 * Adapts AdUnionInterstitial to OnlyInterstitialWrapper, and every listener callback carries
 * mParam so one listener can tell placements apart. initTime starts a background thread that
 * passes each AdBean in _Map to WdUtils.newAdBean with the device IP and app version code, then
 * sets canShow, which the normal showAd path requires. showAd keeps a daily per-placement count in
 * the "wd_share" preferences. Unlike InterstitialManager, the grant-without-showing path is chosen
 * by mAdBean.isFree(). initAD's close callback reloads, so one object per placement keeps
 * preparing its next ad.
 */
package com.tendcloud.wd.m4399;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.tendcloud.wd.ad.OnlyInterstitialWrapper;
import com.tendcloud.wd.bean.AdBean;
import com.tendcloud.wd.bean.OnlyOne;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

public class OnlyInterstitialManager extends OnlyInterstitialWrapper {

    /**
     * Protected, so subclasses can reach the SDK object.
     */
    protected AdUnionInterstitial mInterstitialAd;

    public OnlyInterstitialManager(Builder builder) {
        init(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);
    }

    @Override public void initTime() {

        // The IP lookup and bean updates run off the calling thread; showAd's normal path fails
        // with "data not yet requested" until canShow is set.
        new Thread(new Runnable() {
            @Override public void run() {

                String ip = WdUtils.getIp();
                int versionCode = WdUtils.getVersionCode(mActivity.get());
                for (String key : _Map.keySet()) {
                    // Each entry has its own try, so one failing bean is logged and the loop goes
                    // on to the rest.
                    try {
                        OnlyOne onlyOne = _Map.get(key);
                        if (onlyOne != null) {
                            AdBean bean = onlyOne.getAdBean();
                            WdUtils.newAdBean(bean, onlyOne.getOpenId(), versionCode, ip);
                        }else {
                            WdLog.loge("_Map--key:"+key+"--value:null");
                        }
                    } catch (Exception e) {
                        WdLog.loge("OnlyInterstitialManager--initTime", e);
                    }
                }
                // Set after the loop even when entries failed. If getIp or getVersionCode throws,
                // the thread ends before this line and canShow stays false.
                canShow = true;
            }
        }).start();
    }

    @Override public void destroyAd(Activity activity) {

        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override public void loadAd() {

        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
        initAD();
    }

    @Override public boolean showAd() {

        if (mActivity.get() == null) {
            WdLog.loge("activity对象为空，插屏广告展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam,"activity对象为空，插屏广告展示失败");
            }
            return false;
        }

        // The key joins the current day and the placement, so a new day starts counting from 0.
        String currentTime = WdUtils.getCurrentDay() + "_" + mParam;
        SharedPreferences preferences = mActivity.get()
                .getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        int timeNum = preferences.getInt(currentTime, 0);

        int limit =  mAdBean.getLimit();
        WdLog.loge("vivo-showAd--openid" + mOpenId + "--limit:" + limit);
        // Only a limit of -2 is replaced by 3; other limits are used as they are, e.g. limit 5
        // grants five uses a day, while limit -1 or 0 always fails publicNum < limit and yields
        // message "3".
        if (mAdBean.isFree()) {// 公共广告
            int publicNum = preferences.getInt("public_coins_" + currentTime, 0);
            if (limit == -2) {
                limit = 3;
            }
            if (publicNum < limit) {//未超次数
                preferences.edit().putInt("public_coins_" + currentTime, publicNum + 1).apply();
                if (mListener != null) {
                    mListener.onAdClick(true, mParam);
                    // Returns true only when a listener exists; without one the use is still
                    // counted and false is returned.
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
                WdLog.loge("AdUnionInterstitial对象为空，插屏广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed(mParam,"AdUnionInterstitial对象为空，插屏广告展示失败");
                }
                return false;
            }

            // canShow is set only by the initTime thread, so initTime must have run to completion
            // before any real show.
            if (!canShow) {
                WdLog.loge("数据还未请求到，插屏广告展示失败");
                if (mListener != null) {
                    mListener.onAdFailed(mParam,"数据还未请求到，插屏广告展示失败");
                }
                return false;
            }

            if (isAdReady) {
                // Counted only when a ready ad is actually shown.
                preferences.edit().putInt(currentTime, timeNum + 1).apply();
                WdLog.loge("AdUnionInterstitial.showAd方法调用成功");
                showMsg(true, "1");
                mInterstitialAd.show();
            } else {
                loadAd();
                WdLog.loge("广告未准备好-次数:" + timeNum);
                showMsg(false, "2");
            }
        }
        // Real shows return false; true comes only from the free path.
        return false;
    }

    @Override public void initAD() {

        try {
            if (mActivity.get() == null) {
                WdLog.loge("activity对象为空，插屏广告初始化失败");
            } else {
                // Each callback passes mParam, so listeners shared by several placements can tell
                // them apart.
                mInterstitialAd = new AdUnionInterstitial(mActivity.get(), mAdId, new OnAuInterstitialAdListener() {
                    @Override public void onInterstitialLoaded() {

                        WdLog.loge("Intertitial loaded and show");
                        isAdReady = true;
                        if (mListener != null) {
                            mListener.onAdReady(mParam);
                        }
                    }

                    @Override public void onInterstitialLoadFailed(String message) {

                        WdLog.loge(message);
                        isAdReady = false;
                        if (mListener != null) {
                            mListener.onAdFailed(mParam,message);
                        }
                    }

                    @Override public void onInterstitialClicked() {

                        WdLog.loge("Intertitial clicked");
                        if (mListener != null) {
                            mListener.onAdClick(true, mParam);
                        }
                    }

                    @Override public void onInterstitialClosed() {

                        if (mListener != null) {
                            mListener.onAdClose(mParam);
                        }
                        isAdReady = false;
                        // The next ad is requested straight after close, replacing the SDK object
                        // via loadAd.
                        loadAd();
                        WdLog.loge("Intertitial closed");
                    }
                });

            }
        } catch (Exception e) {
            WdLog.loge("OnlyInterstitialManager-initInterstitial", e);
        }
    }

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

        /**
         * Fields left unset reach init as null or 0.
         */
        public OnlyInterstitialManager build() {
            return new OnlyInterstitialManager(this);
        }
    }
}
