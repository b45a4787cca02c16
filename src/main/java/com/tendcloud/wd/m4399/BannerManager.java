/*
 * Adapts AdUnionBanner to BannerWrapper. Building a manager attaches an empty 360 dp wide
 * FrameLayout to the activity's decor view, and banners appear only by adding views to it. Each
 * showAd clears the container, creates a new AdUnionBanner and starts a load whose callbacks
 * insert the view and forward show, failure, click and close events to mListener. closeBanner and
 * destroyAd hide the banner by emptying the container and dropping the SDK object, and Builder
 * gathers the constructor arguments.
 */
package com.tendcloud.wd.m4399;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.tendcloud.wd.ad.BannerWrapper;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

public class BannerManager extends BannerWrapper {

    private AdUnionBanner mBannerAd;
    /**
     * Attached once in the constructor and kept for the manager's life; removing its children is
     * how banners are hidden.
     */
    private FrameLayout mFrameLayout;

    public BannerManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.limit, builder.param, builder.gravity);
    }

    protected BannerManager(Activity activity, @NonNull String adId, String openId, int limit, int param, int gravity) {
        // init is called first, and the layout below then reads mGravity from the wrapper.
        init(activity, adId, openId, limit, param, gravity);
        mFrameLayout = new FrameLayout(activity);
        // 360 dp is converted to pixels for this display; the height wraps whatever banner view is
        // loaded.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WdUtils.dip2px(activity, 360.0F),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = mGravity;
        mFrameLayout.setLayoutParams(params);
        // Adding to the decor view lays the container over the whole window, with gravity choosing
        // its edge.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        rootView.addView(mFrameLayout);
    }

    /**
     * Left empty because showAd creates and loads a fresh banner each time.
     */
    @Override
    public void loadAd() {
    }

    @Override
    public void initAD() {
        try {
            // If construction throws, mBannerAd stays null after showAd's removeBanner, and showAd
            // then logs and returns false.
            mBannerAd = new AdUnionBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroyAd(Activity activity) {
        // When mBannerAd is already null, the container is left as it is.
        if (mBannerAd != null) {
            mFrameLayout.removeAllViews();
            mBannerAd = null;
        }
    }

    @Override
    public void showMsg(boolean isShowSucc, String type) {

    }

    @Override
    public boolean showAd() {
        // Clearing first keeps at most one banner view in the container across repeated shows.
        removeBanner();
        initAD();
        boolean isLoadSuccess = false;
        if (mBannerAd != null) {
            mBannerAd.loadBanner(mActivity.get(), mAdId, new OnAuBannerAdListener() {
                @Override public void onBannerLoaded(View view) {
                    // A View may have only one parent, and addView throws IllegalStateException if
                    // the view is still attached elsewhere.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    mFrameLayout.addView(view);
                    if (mListener != null) {
                        mListener.onAdShow();
                    }
                }

                @Override public void onBannerFailed(String message) {
                    WdLog.loge("banner load failed," + message);
                    if (mListener != null) {
                        mListener.onAdFailed(message);
                    }
                }

                @Override public void onBannerClicked() {
                    WdLog.loge("banner click");
                    if (mListener != null) {
                        mListener.onAdClick(true);
                    }
                }

                @Override public void onBannerClosed() {
                    WdLog.loge("banner closed");
                    if (mListener != null) {
                        mListener.onAdClose();
                    }
                }

            });
            // True only means the load was requested; the banner and its outcome arrive later
            // through the callbacks above.
            isLoadSuccess = true;
        } else {
            WdLog.loge("banner广告加载失败，BannerAd为空");
        }
        return isLoadSuccess;
    }

    @Override
    public void closeBanner() {
        removeBanner();
    }

    /**
     * Empties the container even when no banner object exists.
     */
    public void removeBanner() {
        mFrameLayout.removeAllViews();
        if (mBannerAd != null) {
            mBannerAd = null;
        }
    }

    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int limit;
        private int param;
        private int gravity;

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

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Building attaches the container to the activity's window at once, so activity must be
         * set first; unset numeric fields default to 0.
         */
        public BannerManager build() {
            return new BannerManager(this);
        }
    }
}
