package com.tendcloud.wd.listener;

/**
 * 所有广告监听的共同类型，WdWrapper 的 get…Wrapper 方法以此接收监听。
 */
public interface WDListener {
}
