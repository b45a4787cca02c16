/*
 * Rewarded-video variant of BaseWrapper that only narrows the listener to WRewardListener; the
 * cast in setAdListener throws ClassCastException for any other listener type.
 */
package com.tendcloud.wd.ad;

import com.tendcloud.wd.base.BaseWrapper;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.listener.WRewardListener;

/**
 * 激励视频包装，结果通过 WRewardListener 回调。
 */
public abstract class RewardWrapper extends BaseWrapper {

    protected WRewardListener mListener;

    @Override public void setAdListener(WDListener listener) {
        mListener = (WRewardListener) listener;
    }
}
