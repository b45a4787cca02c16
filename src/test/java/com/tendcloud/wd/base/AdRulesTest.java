/*
 * Robolectric tests that drive the ad managers and the WD entry points on a real Activity, and
 * check the exact order of callbacks, which Recorder writes as short strings. Each ad test builds
 * or initialises its ads and waits with Recorder.awaitShowable until the wrappers can show. It
 * then calls showAd or a WD show method, presses dialog buttons with Recorder.tap and compares the
 * recorded list. Tests that need remote configuration start a local HTTP server through configUrl
 * and point WdUtils.configUrl at it, and tearDown stops that server. The permission test checks
 * PermissionsManager's bookkeeping for each request on its own, apart from the ads.
 */
package com.tendcloud.wd.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.tendcloud.wd.WD;
import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.grant.PermissionsResultAction;
import com.tendcloud.wd.m4399.InterstitialManager;
import com.tendcloud.wd.m4399.OnlyInterstitialManager;
import com.tendcloud.wd.m4399.RewardManager;
import com.tendcloud.wd.m4399.WdSDKWrapper;
import com.tendcloud.wd.util.WdUtils;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/** The rules that the ads rest on: daily limits, the free path, readiness, the shared points, permissions. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty events list.
     */
    private final Recorder listener = new Recorder();
    /**
     * Null unless configUrl ran during this test; tearDown checks for that.
     */
    private HttpServer server;

    @Before public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After public void tearDown() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        if (server != null) server.stop(0);
    }

    /** Starts the stand-in configuration server, which serves "free-app" as free, for the tests that ask it. */
    private String configUrl() throws Exception {
        Properties config = new Properties();
        // With free true, the openId gets the same outcome the test shows for limit -2: three
        // rewards with no ad, then code 3. An openId the properties don't hold, such as
        // unknown-app, gets a 404.
        config.setProperty("free-app.limit", "-2");
        config.setProperty("free-app.free", "true");
        // Port 0 lets the system pick a free port, which getAddress reads back to build the URL.
        server = ConfigServer.start(0, config);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }


    /**
     * Builds ad id 4067 with param 5 and waits until it can show. It then clears events so the
     * caller sees only what its own show calls produce, not the ready from the first load.
     */
    private InterstitialManager interstitial(int limit) throws Exception {
        InterstitialManager ad = new InterstitialManager.Builder().setContext(activity).setAdId("4067")
            .setLimit(limit).setParam(5).build();
        ad.setAdListener(listener);
        ad.initAD();
        Recorder.awaitShowable(ad);
        listener.events.clear();
        return ad;
    }

    @Test public void interstitialNotReadyReloadsAndTheDailyLimitGivesCode3() throws Exception {
        InterstitialManager ad = interstitial(1);
        // When isAdReady is false, showAd reports msg false with code 2 and starts a reload, and
        // that reload's ready appears only after idle runs the main looper.
        ad.isAdReady = false;
        ad.showAd();
        Recorder.idle();
        assertEquals(Arrays.asList("msg false 5 2", "ready"), listener.events);

        listener.events.clear();
        // With limit 1, this show reports msg true 5 1 and Close gives close and then ready from
        // the reload. The next show is past the daily limit, so it reports code 3 and opens no
        // dialog.
        ad.showAd();
        Recorder.tap("Close");
        ad.showAd();
        assertEquals(Arrays.asList("msg true 5 1", "close", "ready", "msg false 5 3"), listener.events);
    }

    @Test public void interstitialLimitMinus2RewardsWithoutAnAdThreeTimesADay() throws Exception {
        InterstitialManager ad = interstitial(-2);
        // With limit -2, each of the first three shows reports a click, the reward, at once. The
        // fourth reports code 3.
        for (int i = 0; i < 4; i++) {
            ad.showAd();
        }
        assertEquals(Arrays.asList("click 5", "click 5", "click 5", "msg false 5 3"), listener.events);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test public void rewardOnlyAfterTheVideoIsWatchedToTheEndWithinTheLimit() throws Exception {
        RewardManager ad = new RewardManager.Builder().setContext(activity).setAdId("4068").setLimit(2)
            .setParam(3).build();
        ad.setAdListener(listener);
        ad.initAD();
        Recorder.awaitShowable(ad);
        // Events are not cleared here, so the list starts with the ready from the first load.
        // Close alone gives show and close but no click, so there is no reward; watching to the
        // end adds click before close; the third show is past limit 2 and gives code 3.
        ad.showAd();
        Recorder.tap("Close");
        ad.showAd();
        Recorder.tap("Watch to end");
        ad.showAd();
        assertEquals(Arrays.asList("ready", "msg true 3 1", "show 3", "close", "ready", "msg true 3 1", "show 3",
            "click 3", "close", "ready", "msg false 3 3"), listener.events);
    }

    @Test public void showingAfterTheActivityIsGoneAndAFailedSdkStartAreReportedAsFailures() {
        RewardManager reward = new RewardManager.Builder().setContext(activity).setAdId("4068").setParam(3).build();
        OnlyInterstitialManager only = new OnlyInterstitialManager.Builder().setContext(activity).setAdId("5003")
            .setParam(9).build();
        reward.setAdListener(listener);
        only.setAdListener(listener);
        // With mActivity cleared, both managers report a failure when shown. Only the
        // interstitial-only one puts its param 9 before the message.
        reward.mActivity.clear();
        only.mActivity.clear();
        reward.showAd();
        only.showAd();
        WdSDKWrapper sdk = new WdSDKWrapper();
        sdk._Listener = listener;
        sdk.initSDK(); // never given the application, so the start throws
        assertEquals(Arrays.asList("failed activity对象为空，插屏广告展示失败", "failed 9 activity对象为空，插屏广告展示失败"),
            listener.events.subList(0, 2));
        // Only the first 12 characters are compared: msg false and code -1, whatever text follows.
        assertEquals("msg false -1", listener.events.get(2).substring(0, 12));
    }

    @Test public void remoteConfigurationMakesAnOpenIdFreeAndAnUnknownOneKeepsItsLimit() throws Exception {
        // Set before either init so that both wrappers take their configuration from the local
        // server.
        WdUtils.configUrl = configUrl();
        WD.initReward(activity, "4068", "free-app", 3, 1, listener);
        WD.initReward(activity, "4069", "unknown-app", 4, 1, listener);
        Recorder.awaitShowable();
        listener.events.clear();
        for (int i = 0; i < 4; i++) {
            WD.showReward(3);
        }
        assertEquals(Arrays.asList("click 3", "click 3", "click 3", "msg false 3 3"), listener.events);

        listener.events.clear();
        // unknown-app got a 404, so point 4 keeps limit 1. The first show plays the video (msg
        // true 4 1, show 4, then close and ready after Close), and the second gives code 3.
        WD.showReward(4);
        Recorder.tap("Close");
        WD.showReward(4);
        assertEquals(Arrays.asList("msg true 4 1", "show 4", "close", "ready", "msg false 4 3"), listener.events);
    }

    @Test public void interstitialOnlyCallbacksCarryThePointAndEveryPointIsRefreshed() throws Exception {
        // The first wrapper is made with no configuration URL. The final show of point 7 gives
        // click 7 at once with no dialog, which shows that the init of 5002 refreshed 5001 too,
        // under its openId free-app.
        WdUtils.configUrl = null;
        WD.initOnlyInterstitialAd(activity, "5001", "free-app", 7, 1, listener);
        Recorder.awaitShowable();
        WdUtils.configUrl = configUrl();
        WD.initOnlyInterstitialAd(activity, "5002", "", 8, 1, listener);
        Recorder.awaitShowable();
        WD.showOnlyInterstitialAd(8);
        Recorder.tap("Click ad");
        WD.showOnlyInterstitialAd(7);
        // Events were not cleared after either wait, so both first-load readies lead the list.
        // Point 8, with an empty openId, plays its dialog: msg true, click on Click ad, close 8,
        // then ready 8 from the reload.
        assertEquals(Arrays.asList("ready 7", "ready 8", "msg true 8 1", "click 8", "close 8", "ready 8", "click 7"),
            listener.events);
    }

    @Test public void eachWaitingActionHearsOnlyItsOwnPermissions() {
        final List<String> answers = new ArrayList<>();
        PermissionsManager manager = PermissionsManager.getInstance();
        manager.requestPermissionsIfNecessaryForResult(activity,
            new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE},
            action("game", answers));
        manager.requestPermissionsIfNecessaryForResult(activity,
            new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION},
            action("sdk", answers));
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // The game request still waits for READ_EXTERNAL_STORAGE, so a partial answer calls
        // nothing.
        manager.notifyPermissionsChange(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {granted});
        assertEquals(0, answers.size());
        // Once all of its permissions are answered, game gets onGranted. The sdk request gets a
        // single onDenied naming READ_PHONE_STATE, though ACCESS_FINE_LOCATION was denied as well.
        manager.notifyPermissionsChange(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {granted, denied, denied});
        // The sdk request has already been answered, so this later grant adds nothing to answers.
        manager.notifyPermissionsChange(new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {granted});
        assertEquals(Arrays.asList("game granted", "sdk denied " + Manifest.permission.READ_PHONE_STATE), answers);

        // Once the application already holds the permission, the request answers onGranted at
        // once, with no notifyPermissionsChange call.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        manager.requestPermissionsIfNecessaryForResult(activity,
            new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, action("held", answers));
        assertEquals("held granted", answers.get(2));
    }

    /**
     * Prefixes each answer with the request's name so that one list can show which request heard
     * what, and in which order.
     */
    private static PermissionsResultAction action(final String name, final List<String> answers) {
        return new PermissionsResultAction() {
            @Override public void onGranted() {
                answers.add(name + " granted");
            }

            @Override public void onDenied(String permission) {
                answers.add(name + " denied " + permission);
            }
        };
    }
}
