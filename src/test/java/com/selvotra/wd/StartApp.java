/*
 * Scripted run of the game under Robolectric: it launches MyActivity the same way the tests do,
 * then replays the comma-separated steps of the calls property by tapping dialog buttons, loading
 * and showing a reward, or calling MyActivity methods by reflection. After launch and after each
 * step, print dumps the visible view tree, the latest toast, any open dialog, new UnityPlayer
 * messages and the reward listener's events.
 */
package com.selvotra.wd;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tendcloud.wd.WD;
import com.tendcloud.wd.base.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric is the host. It launches MyActivity through the manifest with the
 * permissions granted, then calls the game's methods in the order of -Dcalls (Name or Name:int;
 * tap:<button> presses a button of the dialog on screen; reward:<openId> inits and shows a rewarded
 * video with that openId) and prints the screen after each step.
 * Run: mvn test -Dtest=StartApp [-Dcalls=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * One listener for every reward: step, so its events add up across steps and are printed after
     * each one.
     */
    private final Recorder reward = new Recorder();
    /**
     * Number of UnityPlayer log entries already printed, so each print shows only the new ones.
     */
    private int unitySeen;

    @Test public void start() throws Exception {
        MyActivity activity = MyActivityTest.launch().get();
        print("launch", activity);
        // Default script: show a banner, show interstitial 1, tap its click button, close the
        // banner, quit and confirm.
        String calls = System.getProperty("calls",
            "ShowBannerAd,ShowInterstitialAd:1,tap:Click ad,CloseBannerAd,Quit,tap:确定");
        for (String call : calls.split(",")) {
            // A limit of 2 keeps everything after the first colon, so a button text that contains
            // ":" stays whole.
            String[] parts = call.split(":", 2);
            if (parts[0].equals("tap")) {
                Recorder.tap(parts[1]);
            } else if (parts[0].equals("reward")) {
                // Point 3 with limit 5, as in the tests; a non-empty openId lets newAdBean ask the
                // config server when one is configured.
                WD.initReward(activity, "4068", parts[1], 3, 5, reward);
                Recorder.awaitShowable();
                WD.showReward(3);
            } else if (parts.length > 1) {
                // getMethod finds only public methods; a non-numeric argument throws
                // NumberFormatException and ends the run.
                MyActivity.class.getMethod(parts[0], int.class).invoke(activity, Integer.parseInt(parts[1]));
            } else {
                MyActivity.class.getMethod(parts[0]).invoke(activity);
            }
            // Idles before printing, so the output reflects the work the step posted.
            Recorder.idle();
            print(call, activity);
        }
    }

    private void print(String step, MyActivity activity) {
        System.out.println("=== " + step + " ===");
        printViews(activity.getWindow().getDecorView(), "  ");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog is printed; a dismissed one stays the latest dialog but is
        // skipped.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
            StringBuilder buttons = new StringBuilder();
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                DialogInterface.BUTTON_NEGATIVE}) {
                CharSequence text = ((AlertDialog) dialog).getButton(which).getText();
                // Buttons with empty text are left out.
                buttons.append(text.length() > 0 ? " [" + text + "]" : "");
            }
            System.out.println("dialog: " + shown.getTitle() + " / " + shown.getMessage() + buttons);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer").subList(unitySeen,
            ShadowLog.getLogsForTag("UnityPlayer").size())) {
            System.out.println("UnitySendMessage: " + item.msg);
            unitySeen++;
        }
        System.out.println("reward listener: " + reward.events + (activity.isFinishing() ? "; activity finishing" : ""));
    }

    private static void printViews(View view, String indent) {
        // An invisible or gone view hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        System.out.println(indent + view.getClass().getSimpleName()
            + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
