/*
 * BaseWrapper variant for standalone interstitials: init records each point in a static map shared
 * by every instance before the config thread starts, and show results go to a
 * WOnlyInterstitialListener together with the point.
 */
package com.tendcloud.wd.ad;

import android.app.Activity;

import com.tendcloud.wd.base.BaseWrapper;
import com.tendcloud.wd.bean.AdBean;
import com.tendcloud.wd.bean.OnlyOne;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.listener.WOnlyInterstitialListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 纯插屏包装。所有点位的 OnlyOne 按点位登记在共享的 _Map 中，initTime 会刷新它们全部的 AdBean。
 */
public abstract class OnlyInterstitialWrapper extends BaseWrapper {

    /**
     * Static, so it is shared by all instances and entries outlive a single wrapper; as a
     * ConcurrentHashMap it takes reads and writes from several threads without extra locking.
     */
    protected static final Map<String, OnlyOne> _Map = new ConcurrentHashMap<>();

    protected WOnlyInterstitialListener mListener;

    /**
     * 与 BaseWrapper.init 相同，但在 initTime 之前把本点位登记到 _Map。
     */
    @Override public void init(Activity activity, String adId, String openId, int limit, int param) {
        // Sets the base fields directly instead of calling super.init, which would start initTime
        // before the map entry exists.
        mActivity = new WeakReference<>(activity);
        mAdId = adId;
        mOpenId = openId;
        mParam = param;
        mAdBean = new AdBean(limit);
        // The key is the point as text, so registering point 2 twice keeps only the second entry;
        // OnlyOne holds this same AdBean object, so whatever initTime writes into mAdBean shows up
        // through the map.
        _Map.put(String.valueOf(param), new OnlyOne(openId, mAdBean));
        initTime();
    }

    @Override public void setAdListener(WDListener listener) {
        mListener = (WOnlyInterstitialListener) listener;
    }

    @Override public void showMsg(boolean success, String msg) {
        if (mListener != null) mListener.onShowMsg(success, mParam, msg);
    }
}
