package com.tendcloud.wd.grant;

/**
 * 一次权限请求的结果回调，由 PermissionsManager 调用。
 */
public abstract class PermissionsResultAction {

    /** 所请求的权限全部已授予 */
    public abstract void onGranted();

    /** 第一个被拒绝的权限 */
    public abstract void onDenied(String permission);
}
