/*
 * Holds one ad point's limit and free flag; both fields are volatile, so values the config thread
 * writes are seen by the UI thread that reads them.
 */
package com.tendcloud.wd.bean;

/**
 * 一个广告点位的配置：每日展示上限 (-1 不限, -2 公共广告) 与是否走免费路径。
 * 先由初始化时的 limit 生成，再由 WdUtils.newAdBean 按远程配置更新。
 */
public class AdBean {
    private volatile int limit;
    /**
     * false until the remote config sets it.
     */
    private volatile boolean free;

    public AdBean(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
