// Stand-in for the AdUnion ad SDK: the banner callbacks that the adapter overrides.
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
    void onBannerLoaded(View view);

    void onBannerFailed(String message);

    void onBannerClicked();

    void onBannerClosed();
}
