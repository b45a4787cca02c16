/*
 * Shared state and setup for one ad point: init stores the activity weakly together with the ids,
 * builds an AdBean from the local limit and starts initTime. Subclasses supply loading, showing,
 * destroying and message reporting through the abstract methods.
 */
package com.tendcloud.wd.base;

import android.app.Activity;

import com.tendcloud.wd.bean.AdBean;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;

import java.lang.ref.WeakReference;

/**
 * 四种广告包装（横幅、插屏、纯插屏、激励视频）的共同基类。
 */
public abstract class BaseWrapper {

    /**
     * Weak, so a wrapper does not keep a finished activity alive, and get() may return null.
     */
    protected WeakReference<Activity> mActivity;
    protected String mAdId;
    protected String mOpenId;
    protected int mParam;
    protected AdBean mAdBean;
    protected boolean isAdReady;
    /** 远程配置请求结束（成功或失败）后才为 true，之前的展示请求都被拒绝 */
    protected volatile boolean canShow;

    public void init(Activity activity, String adId, String openId, int limit, int param) {
        mActivity = new WeakReference<>(activity);
        mAdId = adId;
        mOpenId = openId;
        mParam = param;
        mAdBean = new AdBean(limit);
        initTime();
    }

    /**
     * 在子线程按 openId 请求远程配置更新 mAdBean，结束后设置 canShow。
     */
    public void initTime() {
        // Starts a new thread on each call, so the network request never blocks the caller;
        // calling it again starts another request on the same AdBean.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // If the activity was collected, getVersionCode receives null, catches the
                    // failure and returns 0; any exception from newAdBean is only logged, so
                    // canShow still becomes true and the local limit stays.
                    WdUtils.newAdBean(mAdBean, mOpenId, WdUtils.getVersionCode(mActivity.get()), WdUtils.getIp());
                } catch (Exception e) {
                    WdLog.loge("initTime--openId:" + mOpenId, e);
                }
                canShow = true;
            }
        }).start();
    }

    public abstract void setAdListener(WDListener listener);

    public abstract void initAD();

    public abstract void loadAd();

    public abstract void destroyAd(Activity activity);

    public abstract boolean showAd();

    public abstract void showMsg(boolean success, String msg);
}
