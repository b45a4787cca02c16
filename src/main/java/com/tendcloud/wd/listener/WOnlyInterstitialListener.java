/*
 * Callbacks from a standalone interstitial; each one carries the point id, so one listener can
 * serve several points.
 */
package com.tendcloud.wd.listener;

/**
 * 纯插屏的监听，每个回调都带上广告点位 param。
 */
public interface WOnlyInterstitialListener extends WDListener {

    void onAdReady(int param);

    void onAdFailed(int param, String msg);

    void onAdClick(boolean wdHasShow, int param);

    void onAdClose(int param);

    void onShowMsg(boolean wdHasShow, int param, String msg);
}
