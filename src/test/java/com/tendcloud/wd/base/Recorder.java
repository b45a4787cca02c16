package com.tendcloud.wd.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.tendcloud.wd.WD;
import com.tendcloud.wd.listener.WBannerListener;
import com.tendcloud.wd.listener.WOnlyInterstitialListener;
import com.tendcloud.wd.listener.WRewardListener;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test helper: a listener of every ad type that writes each callback as one line, and waits for
 * the wrappers' background configuration (initTime) to set canShow; tap presses a button of the
 * dialog on screen.
 */
public class Recorder implements WRewardListener, WBannerListener, WOnlyInterstitialListener {
    public final List<String> events = new ArrayList<>();

    @Override public void onAdShow(int param) { events.add("show " + param); }
    @Override public void onAdShow() { events.add("show"); }
    @Override public void onAdFailed(String msg) { events.add("failed " + msg); }
    @Override public void onAdFailed(int param, String msg) { events.add("failed " + param + " " + msg); }
    @Override public void onAdClick(boolean wdHasShow, int param) { events.add("click " + param); }
    @Override public void onAdClick(boolean wdHasShow) { events.add("click"); }
    @Override public void onShowMsg(boolean wdHasShow, int param, String msg) { events.add("msg " + wdHasShow + " " + param + " " + msg); }
    @Override public void onAdReady() { events.add("ready"); }
    @Override public void onAdReady(int param) { events.add("ready " + param); }
    @Override public void onAdClose() { events.add("close"); }
    @Override public void onAdClose(int param) { events.add("close " + param); }

    /** Waits (at most 5 s each) until every wrapper that WD holds can show, then runs the main looper. */
    public static void awaitShowable() throws Exception {
        Field field = WD.class.getDeclaredField("mWrapper");
        field.setAccessible(true);
        WdWrapper sdk = (WdWrapper) field.get(null);
        for (Map<String, BaseWrapper> map : List.of(sdk.mBMap, sdk.mIMap, sdk.mOMap, sdk.mRMap)) {
            for (BaseWrapper wrapper : map.values()) {
                awaitShowable(wrapper);
            }
        }
    }

    public static void awaitShowable(BaseWrapper wrapper) throws InterruptedException {
        for (int i = 0; i < 250 && !wrapper.canShow; i++) {
            Thread.sleep(20);
        }
        idle();
    }

    /** Runs what is waiting on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button with this text on the dialog on screen, then runs the main looper; false when there is none. */
    public static boolean tap(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean pressed = false;
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL}) {
                if (!pressed && ((AlertDialog) dialog).getButton(which).getText().toString().equals(button)) {
                    pressed = ((AlertDialog) dialog).getButton(which).performClick();
                }
            }
        }
        idle();
        return pressed;
    }
}
