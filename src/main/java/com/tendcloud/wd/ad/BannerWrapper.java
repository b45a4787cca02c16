/*
 * Banner variant of BaseWrapper: it stores the container gravity, runs the common setup, and keeps
 * its listener as a WBannerListener.
 */
package com.tendcloud.wd.ad;

import android.app.Activity;

import com.tendcloud.wd.base.BaseWrapper;
import com.tendcloud.wd.listener.WBannerListener;
import com.tendcloud.wd.listener.WDListener;

/**
 * 横幅广告包装，mGravity 为横幅容器的 Gravity。
 */
public abstract class BannerWrapper extends BaseWrapper {

    protected int mGravity;
    protected WBannerListener mListener;

    public void init(Activity activity, String adId, String openId, int limit, int param, int gravity) {
        // The parameters come in the order limit, param, gravity, unlike WD.initBanner's gravity,
        // limit.
        mGravity = gravity;
        init(activity, adId, openId, limit, param);
    }

    @Override public void setAdListener(WDListener listener) {
        // The cast throws ClassCastException for any other listener type.
        mListener = (WBannerListener) listener;
    }

    public abstract void closeBanner();
}
