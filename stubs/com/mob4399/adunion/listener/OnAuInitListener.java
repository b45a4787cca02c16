// Stand-in for the AdUnion ad SDK: the init callbacks that the adapter overrides.
package com.mob4399.adunion.listener;

public interface OnAuInitListener {
    void onSucceed();

    void onFailed(String error);
}
