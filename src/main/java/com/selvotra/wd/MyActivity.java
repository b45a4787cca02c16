/*
 * Hosts the Unity player and wires it to the WD ad SDK. On creation it asks for coarse location
 * and external storage read permission, then sets up an interstitial that reports to mListener and
 * a banner with no listener. The public methods wrap each WD call in runOnUiThread, so callers on
 * other threads never touch the SDK directly. showMyAd records the placement in currentParam, and
 * a later click callback sends that placement to the Unity object "SDKManager" through
 * sendGameResult.
 */
package com.selvotra.wd;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.tendcloud.wd.WD;
import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.grant.PermissionsResultAction;
import com.tendcloud.wd.listener.WRewardListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MyActivity extends UnityPlayerActivity {

    /**
     * Holds this activity so the anonymous Runnable and listener classes can pass it to WD and
     * Toast, since inside them `this` means the inner object.
     */
    private Activity mActivity;
    private static final String TAG = MyActivity.class.getSimpleName();

    /**
     * The placement most recently given to showMyAd, kept so onAdClick can report which placement
     * was clicked.
     */
    private int currentParam;
    private boolean isShowing;
    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // mListener is a field initializer and already exists here, so its callbacks can run as
        // soon as WD is initialised.
        mActivity = this;

        /**
         * 第一步  向用户获取位置和读取手机权限
         */
        PermissionsManager.getInstance()
            .requestPermissionsIfNecessaryForResult(this, new String[] {
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            }, new PermissionsResultAction() {

                /**
                 * 第二步  用户点击确定的回调
                 */
                @Override public void onGranted() {

                }

                /**
                 * 第三步  用户拒绝权限后的回调
                 */
                @Override public void onDenied(String permission) {

                }
            });

        /**
         * 第四步：初始化插屏(param)
         */
        WD.initInterstitialAd(this, "4067", "", 1, 10, mListener);
        /**
         * 第五步:初始化横幅(param)
         */
        WD.initBanner(this, "4066", "", 1, 20, null);


    }

    /**
     * Hands every permission result to PermissionsManager as well, so it can settle the request
     * made in onCreate.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override protected void onDestroy() {

        super.onDestroy();
        // Any exception from WD.onDestroy is swallowed so activity teardown still completes.
        try {
            WD.onDestroy(this);
        } catch (Exception e) {

        }
    }

    /**
     * Time in milliseconds of the last accepted interstitial request. It starts at 0, so the first
     * request always passes the 2000 ms check.
     */
    long callAdLastTime;

    /**
     * 在你游戏中要是触发展示广告，可调用此方法
     *
     * @param param 注意传入的参数为上方方法中，所定义过的值
     */
    public void ShowInterstitialAd(final int param) {
        // The throttle and the show both run on the UI thread, so callAdLastTime is read and
        // written on one thread only.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                long now = System.currentTimeMillis();
                // Drops requests within 2000 ms of the last accepted one; e.g. accepted at
                // t=10000, a call at 11500 is dropped, and one at 13000 passes because only
                // accepted calls move the timestamp.
                if (now - callAdLastTime > 2000) {
                    callAdLastTime = now;
                    showMyAd(param);
                }
            }
        });
    }

    /**
     * 在你游戏中要是关闭Banner广告，可调用此方法
     */
    public void CloseBannerAd() {
        // Failures are printed and not rethrown, so a failed close cannot crash the UI thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                try {
                    WD.closeBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 在你游戏中要是展示Banner广告，可调用此方法
     */
    public void ShowBannerAd() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // Closes first so each show starts with no banner on screen.
                WD.closeBanner();
                WD.showBanner();
            }
        });
    }

    /**
     * 在你游戏中要是想退出游戏，可调用此方法
     */
    public void Quit() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                WD.onQuitGame(mActivity);
            }
        });
    }

    /**
     * 按广告点位展示插屏广告，并记下当前点位
     *
     * @param param 注意传入的参数为上方方法中，所定义过的值
     */
    public void showMyAd(final int param) {
        // Stored before the switch, so even a value outside 1 to 3, which shows nothing, replaces
        // the remembered placement.
        currentParam = param;
        switch (param) {
            case 1:// 这里演示你触发了1号广告点位
                WD.showInterstitialAd(1);// 这里演示弹出插屏广告
                break;
            case 2:// 这里演示你触发了2号广告点位

                WD.showInterstitialAd(2);// 这里演示弹出插屏广告
                break;
            case 3:// 这里演示你触发了3号广告点位

                WD.showInterstitialAd(3);// 这里演示弹出插屏广告
                break;
        }
    }

    /**
     * 该方法在点击广告时才会回调，若未点击广告，则不会回调
     *
     * @param param 注意传入的参数为上方方法中，所定义过的值
     */
    public void sendGameResult(String param) {
        // 游戏对象名称——SDKManager
        // 方法名称——AdResult
        // param :构成的字符串
        UnityPlayer.UnitySendMessage("SDKManager", "AdResult", param);
    }

    /**
     * Receives events from the interstitial set up in onCreate; every callback is invoked by WD.
     */
    private WRewardListener mListener = new WRewardListener() {

        @Override public void onAdShow(int param) {

        }

        @Override public void onAdFailed(String msg) {

            isShowing = false;
        }

        @Override public void onAdClick(boolean wdHasShow, int param) {

            // Sends the remembered placement as a decimal string, e.g. 2 becomes "2", and ignores
            // the param the SDK passes.
            sendGameResult(currentParam + "");
        }

        @Override public void onShowMsg(boolean wdHasShow, int param, String msg) {

            // A null or empty msg is ignored, and codes other than "1", "2" and "3" show nothing;
            // each of those three shows its own long toast.
            if (!TextUtils.isEmpty(msg)) {
                switch (msg) {
                    case "1":
                        Toast.makeText(mActivity, "观看完广告才能获得奖励", Toast.LENGTH_LONG).show();
                        break;
                    case "2":
                        Toast.makeText(mActivity, "资源未准备好", Toast.LENGTH_LONG).show();
                        break;
                    case "3":
                        Toast.makeText(mActivity, "奖励次数已达上限", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }

        /**
         * 广告准备完毕
         */
        @Override public void onAdReady() {

        }

        @Override public void onAdClose() {

            isShowing = false;
        }
    };
}
