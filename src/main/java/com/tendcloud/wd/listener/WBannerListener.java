/*
 * Callbacks a banner reports: shown, failed with a message, clicked, closed.
 */
package com.tendcloud.wd.listener;

/**
 * 横幅广告的监听。
 */
public interface WBannerListener extends WDListener {

    void onAdShow();

    void onAdFailed(String msg);

    void onAdClick(boolean wdHasShow);

    void onAdClose();
}
