// Stand-in for the AdUnion ad SDK's rewarded video: it loads when made (an empty ad id fails), and
// show() puts up a plain dialog naming the ad id; watching to the end reports complete before the
// close, closing alone reports only the close.
package com.mob4399.adunion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

public class AdUnionVideo {
    private final Activity activity;
    private final String adId;
    private final OnAuVideoAdListener listener;

    public AdUnionVideo(Activity activity, final String adId, final OnAuVideoAdListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
        AdUnionSDK.post(new Runnable() {
            @Override public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onVideoAdFailed("video adId is empty");
                } else {
                    listener.onVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Video ad")
                .setMessage("Video " + adId)
                .setPositiveButton("Watch to end", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        listener.onVideoAdComplete();
                    }
                })
                .setNeutralButton("Click ad", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        listener.onVideoAdClicked();
                    }
                })
                .setNegativeButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        listener.onVideoAdClosed();
                    }
                }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialog) {
                listener.onVideoAdShow();
            }
        });
        dialog.show();
    }
}
