/*
 * Wraps a 4399 AdUnion rewarded video as a RewardWrapper, with a per-day cap on how often it may
 * be shown. The constructor hands its arguments to the base init, and initAD then builds the
 * AdUnionVideo, so the base fields must be set before initAD runs. SDK callbacks set isAdReady and
 * pass events on to mListener. Closing a video starts a fresh load. showAd reads the
 * SharedPreferences file "wd_share" to count shows per day and per param. In free mode it skips
 * the video and counts "public_coins_" entries instead.
 */
package com.tendcloud.wd.m4399;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.OnAuVideoAdListener;
import com.tendcloud.wd.ad.RewardWrapper;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

public class RewardManager extends RewardWrapper {

    /**
     * Replaced on every load. It stays null until initAD has run, and showAd checks for that null.
     */
    private AdUnionVideo videoAd;

    /**
     * Drops the current instance and builds a new one through initAD, so each load gets a fresh
     * AdUnionVideo with its own listener.
     */
    @Override
    public void loadAd() {
        if (null != videoAd)
            videoAd = null;
        initAD();
    }

    @Override
    public void destroyAd(Activity activity) {

    }


    /**
     * Forwards to mListener with this instance's mParam. showAd uses it with the codes "1"
     * (shown), "2" (not ready) and "3" (limit reached).
     */
    @Override
    public void showMsg(boolean success, String msg) {
        if (mListener != null) mListener.onShowMsg(success, mParam, msg);
    }

    /**
     * Builder and the public constructor both end here. Everything goes to the base init, and no
     * ad is created until initAD is called.
     */
    protected RewardManager(Activity activity, @NonNull String adId, String openId, int limit, int param) {
        init(activity, adId, openId, limit, param);
    }

    /**
     * Reads mActivity.get() without a null check, so the activity must still be alive when a load
     * is requested.
     */
    @Override
    public void initAD() {
        //创建视频广告实例对象
        videoAd = new AdUnionVideo(mActivity.get(), mAdId, new OnAuVideoAdListener() {
            /** 广告数据加载成功回调 */
            @Override
            public void onVideoAdLoaded() {
                WdLog.loge("AdUnionVideo loaded");
                // Setting this flag is what lets showAd's ready branch call show().
                isAdReady = true;
                if (null != mListener) mListener.onAdReady();
            }

            /** 视频广告展示回调 */
            @Override
            public void onVideoAdShow() {
                WdLog.loge("AdUnionVideo show");
                if (null != mListener) mListener.onAdShow(mParam);
            }

            /** 视频广告展示失败回调 */
            @Override
            public void onVideoAdFailed(String errorMsg) {
                WdLog.loge("AdUnionVideo onVideoAdFailed:" + errorMsg);
                if (null != mListener) mListener.onAdFailed(errorMsg);

            }

            /** 视频广告点击回调 */
            @Override
            public void onVideoAdClicked() {
            }

            /** 视频广告关闭回调*/
            @Override
            public void onVideoAdClosed() {
                // Clears the ready flag and reloads at once, so the next showAd finds a new
                // instance that is already loading.
                WdLog.loge("AdUnionVideo onVideoAdClosed");
                if (null != mListener) mListener.onAdClose();
                isAdReady = false;
                loadAd();
            }

            /** 视频播放完毕回调*/
            @Override
            public void onVideoAdComplete() {
                WdLog.loge("AdUnionVideo onVideoAdComplete");
                // A finished video is reported through onAdClick with true and mParam, the same
                // call the free path in showAd makes.
                if (null != mListener) mListener.onAdClick(true, mParam);
            }
        });
    }

    @Override
    public boolean showAd() {
        if (mActivity.get() == null) {
            WdLog.loge("activity对象为空，插屏广告展示失败");
            if (null != mListener) mListener.onAdFailed("activity对象为空，插屏广告展示失败");
            return false;
        }
        // The counter key joins the current day and mParam. For day "D" and param 2 the key is
        // "D_2", so counts reset each day and are kept apart for each param.
        String date = WdUtils.getCurrentDay() + "_" + mParam;
        SharedPreferences sp = mActivity.get().getSharedPreferences("wd_share", Context.MODE_PRIVATE);
        int showNum = sp.getInt(date, 0);
        int limit = mAdBean.getLimit();
        WdLog.loge("4399-showAd--openid" + mOpenId + "--limit:" + limit);
        // Free mode plays no video at all. It counts uses under its own "public_coins_" key and
        // reports straight to the listener.
        if (mAdBean.isFree()) {
            String keyNum = "public_coins_" + date;
            int num = sp.getInt(keyNum, 0);
            //当limit==-2的时候 将limit设置为3次
            if (limit == -2) limit = 3;
            if (num < limit) {
                // The count is written before the listener check. It goes up even when mListener
                // is null, and then the method returns false.
                sp.edit().putInt(keyNum, num + 1).apply();
                if (mListener != null) {
                    mListener.onAdClick(true, mParam);
                    return true;
                }
            } else {
                showMsg(false, "3");
            }
        } else if ((showNum < limit) || limit == -1) {//展示次数没有达到上限
            if (videoAd == null) {
                WdLog.loge("AdUnionVideo对象为空，插屏广告展示失败");
                if (null != mListener) mListener.onAdFailed("AdUnionVideo对象为空，插屏广告展示失败");
                loadAd();
                return false;
            }
            // canShow is a base-class flag that this class never assigns. It is checked before
            // readiness.
            if (!canShow) {
                WdLog.loge("数据还未请求到，插屏广告展示失败");
                if (null != mListener) mListener.onAdFailed("数据还未请求到，插屏广告展示失败");
                return false;
            }
            if (isAdReady) {
                //展示次数+1
                sp.edit().putInt(date, showNum + 1).apply();
                WdLog.loge("AdUnionVideo.show方法调用成功");
                showMsg(true, "1");
                videoAd.show();
            } else {
                // A request made while no ad is ready starts a reload and reports code "2". The
                // caller has to try again after onAdReady.
                loadAd();
                WdLog.loge("广告未准备好-次数:" + showNum);
                showMsg(false, "2");
            }
        } else {//展示次数已达上限
            WdLog.loge("展示次数已达上限，插屏广告展示失败-次数:" + showNum);
            showMsg(false, "3");
        }
        // Every path except a successful free use returns false, including a successful
        // videoAd.show(). Callers learn the outcome through the listener.
        return false;
    }


    /**
     * 激励视频建造者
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

        /**
         * Fields that were never set keep Java defaults (null, or 0 for limit and param) and go to
         * the constructor as they are.
         */
        public RewardManager build() {
            return new RewardManager(this);
        }
    }

    /**
     * Passes limit before param, the order the protected constructor expects.
     */
    public RewardManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param);

    }
}
