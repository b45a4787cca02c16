/*
 * Tracks permission requests made on behalf of PermissionsResultAction callbacks. A request checks
 * each permission and calls onGranted at once if none is missing; otherwise it records the missing
 * set and asks the system. notifyPermissionsChange then matches each result against every pending
 * set, and fires and removes each action once its outcome is known.
 */
package com.tendcloud.wd.grant;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 权限请求管理（单例）。每个等待中的 PermissionsResultAction 只接收它自己所请求的权限的结果。
 */
public class PermissionsManager {

    private static final PermissionsManager INSTANCE = new PermissionsManager();

    /**
     * Pending actions with the permissions each still waits for; insertion order decides callback
     * order, and a second request with the same action object replaces its waiting set.
     */
    private final Map<PermissionsResultAction, Set<String>> mPending = new LinkedHashMap<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    /**
     * 权限都已授予时立即回调 onGranted，否则只请求尚未授予的权限，结果由 notifyPermissionsChange 送达。
     */
    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
        PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        mPending.put(action, new HashSet<>(missing));
        // Only the missing permissions are requested, always with request code 1.
        activity.requestPermissions(missing.toArray(new String[0]), 1);
    }

    /**
     * 由 Activity.onRequestPermissionsResult 调用：拒绝了其中一个权限的请求回调 onDenied，全部授予的回调 onGranted。
     */
    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        // Loops over a copy of the keys, so entries can be removed and callbacks can add new
        // requests without a ConcurrentModificationException; actions added during this loop wait
        // for the next result.
        for (PermissionsResultAction action : new ArrayList<>(mPending.keySet())) {
            Set<String> waiting = mPending.get(action);
            String refused = null;
            // Results for permissions this action did not ask for are skipped; grantResults is
            // read at the same index, so both arrays must have the same length, and empty arrays
            // leave every action pending.
            for (int i = 0; i < permissions.length; i++) {
                if (!waiting.contains(permissions[i])) {
                    continue;
                }
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    waiting.remove(permissions[i]);
                } else if (refused == null) {
                    refused = permissions[i];
                }
            }
            // Example: waiting {A, B, C}, with A denied and B and C granted, gives refused = A, so
            // onDenied("A") fires even though B and C were granted. If a result covers only A,
            // granted, then B and C remain and the action keeps waiting.
            if (refused != null) {
                mPending.remove(action);
                action.onDenied(refused);
            } else if (waiting.isEmpty()) {
                mPending.remove(action);
                action.onGranted();
            }
        }
    }
}
