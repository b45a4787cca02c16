// Stand-in for the AdUnion ad SDK's interstitial: it loads when made (an empty ad id fails), and
// show() puts up a plain dialog naming the ad id whose buttons are the user's choices.
package com.mob4399.adunion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial {
    private final Activity activity;
    private final String adId;
    private final OnAuInterstitialAdListener listener;

    public AdUnionInterstitial(Activity activity, final String adId, final OnAuInterstitialAdListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
        AdUnionSDK.post(new Runnable() {
            @Override public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onInterstitialLoadFailed("interstitial adId is empty");
                } else {
                    listener.onInterstitialLoaded();
                }
            }
        });
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("Interstitial ad")
                .setMessage("Ad " + adId)
                .setPositiveButton("Click ad", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        listener.onInterstitialClicked();
                    }
                })
                .setNegativeButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        listener.onInterstitialClosed();
                    }
                }).show();
    }
}
