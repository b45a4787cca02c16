/*
 * Robolectric tests that start MyApplication and MyActivity from the manifest and call the game's
 * methods on MyActivity and the WD facade. They check the debug flag and the optional second SDK
 * named in meta-data, the permission prompt and the SDK start after an answer, interstitial
 * throttling and the click report on the UnityPlayer log tag, banner placement, replacement and
 * closing, the quit dialog, and that destroying the activity removes the ads. StartApp reuses
 * launch.
 */
package com.selvotra.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tendcloud.wd.WD;
import com.tendcloud.wd.base.Recorder;
import com.tendcloud.wd.util.WdLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** What the game starts, as it starts it: through MyApplication and MyActivity, launched from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    /**
     * Granted by launch before the activity is built, so checkSelfPermission reports them as
     * granted.
     */
    private static final String[] ALL_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Static, so the method reached through meta-data by class and method name can count its
     * calls; the test resets it to 0 before use.
     */
    static int secondSdkStarts;

    /** Named by the 38SDK meta-data in the app-start test. */
    public static void startSecondSdk(Context context) {
        // Counts each call so the test can tell one start from none or two.
        secondSdkStarts++;
    }

    /** Launches MyActivity through the manifest with its permissions granted, once the ads can show. */
    static ActivityController<MyActivity> launch() throws Exception {
        // Grants on the application shadow before the activity exists, so every permission check
        // during onCreate already passes.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(ALL_PERMISSIONS);
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        // Waits in Recorder.awaitShowable, so the ads can show before a test calls them.
        Recorder.awaitShowable();
        return controller;
    }


    @Test public void appStartSetsTheDebugFlagAndStartsTheOptionalSdkOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Checked before WD.init runs here, so it shows the value set during app start.
        assertFalse("MyApplication passes false", WdLog.debug);
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
            .applicationInfo.metaData;
        // The meta-data bundle is edited in place, so the next WD.init reads these entries, which
        // name this class and its startSecondSdk method.
        metaData.putString("38SDK_INIT", MyActivityTest.class.getName());
        metaData.putString("38SDK_METHOD", "startSecondSdk");
        secondSdkStarts = 0;
        WD.init(app, true);
        assertTrue(WdLog.debug);
        assertEquals(1, secondSdkStarts);

        // A class that cannot be found must not reach startSecondSdk, so the count stays 1.
        metaData.putString("38SDK_INIT", "com.example.NoSuchSdk");
        WD.init(app, true);
        assertEquals(1, secondSdkStarts);
        // The message reaches the log only because WD.init was given true; WdLog writes nothing
        // while debug is off.
        assertTrue(ShadowLog.getLogsForTag("WdLog").stream().anyMatch(log -> log.msg.contains("38sdkinit error")));
    }

    @Test public void activityStartInitialisesAdUnionWithTheManifestAppIdOnceThePermissionsAreAnswered() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        Recorder listener = new Recorder();
        // An empty openId makes newAdBean return before any network call, so only the permission
        // answer decides when the SDK starts.
        WD.initReward(activity, "4068", "", 3, 5, listener);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        Recorder.idle();
        // No SDK start result yet, since the prompt has not been answered.
        assertFalse(listener.events.contains("msg true -1 "));

        // A refusal still lets the SDK start.
        activity.onRequestPermissionsResult(1, asked,
            new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Recorder.idle();
        // READ_PHONE_STATE, the first entry, was refused and the other two granted, yet the result
        // with point -1 still reaches the listener.
        assertTrue(listener.events.contains("msg true -1 "));
    }

    @Test public void interstitialFromTheGameShowsThrottlesAndReportsAClick() throws Exception {
        MyActivity activity = launch().get();
        activity.ShowInterstitialAd(1);
        Recorder.idle();
        assertEquals("观看完广告才能获得奖励", ShadowToast.getTextOfLatestToast());
        activity.ShowInterstitialAd(1);
        Recorder.idle();
        assertEquals("within 2000 ms the second call is dropped", 1, ShadowToast.shownToastCount());

        Recorder.tap("Click ad");
        // The click is reported to the game as a log entry under the UnityPlayer tag; get(0)
        // expects no earlier entry under that tag in this test.
        assertEquals("SDKManager.AdResult(1)", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);

        // 2100 ms is past the 2000 ms window, so the third call counts as new and a second toast
        // appears.
        Thread.sleep(2100);
        activity.ShowInterstitialAd(1);
        Recorder.idle();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test public void bannerFromTheGameIsShownAtTheTopReplacedAndClosed() throws Exception {
        MyActivity activity = launch().get();
        activity.ShowBannerAd();
        Recorder.idle();
        TextView banner = findText(activity.getWindow().getDecorView(), "Banner ad 4066");
        FrameLayout container = (FrameLayout) banner.getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The value WdUtils.getGravity returns for 1.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        // The expected width follows the dip2px formula for 360dp; at density 2.0 it would be
        // (int) 720.5 = 720.
        assertEquals((int) (360 * activity.getResources().getDisplayMetrics().density + 0.5f), params.width);
        assertTrue(container.getParent() == activity.getWindow().getDecorView());

        activity.ShowBannerAd();
        Recorder.idle();
        // The second show swaps the child: the container still holds one view, but not the old
        // one.
        assertEquals(1, container.getChildCount());
        assertNotSame(banner, container.getChildAt(0));

        activity.CloseBannerAd();
        assertEquals(0, container.getChildCount());
    }

    @Test public void quitFinishesOnlyOnConfirm() throws Exception {
        MyActivity activity = launch().get();
        activity.Quit();
        // Cancel leaves the activity running; the confirm button on a second dialog finishes it.
        Recorder.tap("取消");
        assertFalse(activity.isFinishing());
        activity.Quit();
        Recorder.tap("确定");
        assertTrue(activity.isFinishing());
    }

    @Test public void teardownDestroysEveryWrapper() throws Exception {
        ActivityController<MyActivity> controller = launch();
        MyActivity activity = controller.get();
        activity.ShowBannerAd();
        Recorder.idle();
        FrameLayout container = (FrameLayout) findText(activity.getWindow().getDecorView(), "Banner ad 4066").getParent();
        // Destroying through the controller runs onDestroy, which the test expects to empty the
        // banner container.
        controller.destroy();
        assertEquals(0, container.getChildCount());
        // A show call after teardown checks that the interstitial was removed: no toast may
        // appear.
        activity.showMyAd(1);
        Recorder.idle();
        assertEquals("the interstitial is gone", 0, ShadowToast.shownToastCount());
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * string exactly, or null if none does.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
