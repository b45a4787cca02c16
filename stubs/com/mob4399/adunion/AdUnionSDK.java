// Stand-in for the AdUnion ad SDK, no ad network behind it: init answers on the main thread after
// the call returns, success for a numeric app id and a failure message otherwise.
package com.mob4399.adunion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK {

    public static void init(Activity activity, final AdUnionParams params, final OnAuInitListener listener) {
        post(new Runnable() {
            @Override public void run() {
                if (params.appId != null && params.appId.matches("\\d+")) {
                    listener.onSucceed();
                } else {
                    listener.onFailed("appId is not a number: " + params.appId);
                }
            }
        });
    }

    /** Every answer of the stand-in comes through here: on the main thread, never inside the call. */
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
