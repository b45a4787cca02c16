/*
 * Immutable pair of a point's openId and its AdBean; the AdBean is the same object the wrapper
 * updates, so its values can still change after construction.
 */
package com.tendcloud.wd.bean;

/**
 * 纯插屏一个点位的 openId 和它的 AdBean。
 */
public class OnlyOne {
    private final String openId;
    private final AdBean adBean;

    public OnlyOne(String openId, AdBean adBean) {
        this.openId = openId;
        this.adBean = adBean;
    }

    public String getOpenId() {
        return openId;
    }

    public AdBean getAdBean() {
        return adBean;
    }
}
