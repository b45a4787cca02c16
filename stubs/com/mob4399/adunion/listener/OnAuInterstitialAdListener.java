// Stand-in for the AdUnion ad SDK: the interstitial callbacks that the adapter overrides.
package com.mob4399.adunion.listener;

public interface OnAuInterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String message);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
