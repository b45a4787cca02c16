package com.tendcloud.wd.listener;

/**
 * 插屏与激励视频的监听。onShowMsg 的 msg: "1" 已展示, "2" 未准备好, "3" 次数已达上限; param 为 -1 时是 SDK 初始化结果。
 */
public interface WRewardListener extends WDListener {

    void onAdShow(int param);

    void onAdFailed(String msg);

    void onAdClick(boolean wdHasShow, int param);

    void onShowMsg(boolean wdHasShow, int param, String msg);

    void onAdReady();

    void onAdClose();
}
