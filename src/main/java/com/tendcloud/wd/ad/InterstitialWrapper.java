/*
 * Interstitial variant of BaseWrapper that keeps a WRewardListener and reports show results to it,
 * tagged with this wrapper's point.
 */
package com.tendcloud.wd.ad;

import com.tendcloud.wd.base.BaseWrapper;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.listener.WRewardListener;

/**
 * 插屏广告包装，结果通过 WRewardListener 回调。
 */
public abstract class InterstitialWrapper extends BaseWrapper {

    protected WRewardListener mListener;

    @Override public void setAdListener(WDListener listener) {
        mListener = (WRewardListener) listener;
    }

    @Override public void showMsg(boolean success, String msg) {
        // Without a listener the message is dropped; mParam is the point given to init.
        if (mListener != null) mListener.onShowMsg(success, mParam, msg);
    }
}
