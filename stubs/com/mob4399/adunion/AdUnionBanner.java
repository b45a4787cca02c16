// Stand-in for the AdUnion ad SDK's banner: a load answers on the main thread with a plain view
// (a solid blue bar naming the ad id) that reports a click when tapped; an empty ad id fails.
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {

    public void loadBanner(final Activity activity, final String adId, final OnAuBannerAdListener listener) {
        AdUnionSDK.post(new Runnable() {
            @Override public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onBannerFailed("banner adId is empty");
                    return;
                }
                TextView view = new TextView(activity);
                view.setText("Banner ad " + adId);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
                view.setPadding(0, 24, 0, 24);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        listener.onBannerClicked();
                    }
                });
                listener.onBannerLoaded(view);
            }
        });
    }
}
