// Stand-in for the AdUnion ad SDK: the rewarded-video callbacks that the adapter overrides.
package com.mob4399.adunion.listener;

public interface OnAuVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdShow();

    void onVideoAdFailed(String errorMsg);

    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdComplete();
}
