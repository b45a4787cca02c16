/*
 * Static helpers for the wrappers: reading manifest meta-data and the app version, screen and
 * layout values, the day key and the local IPv4 address, and the remote fetch that fills an
 * AdBean. newAdBean combines configUrl, the version code and the IP into one GET request and
 * writes the JSON reply into the bean, and onClean tears down a whole map of wrappers.
 */
package com.tendcloud.wd.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;

import com.tendcloud.wd.base.BaseWrapper;
import com.tendcloud.wd.bean.AdBean;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class WdUtils {

    /**
     * 广告配置服务器的地址，来自 AndroidManifest.xml 的 wd_config_url 标签元素（WdWrapper.init 读取）。
     */
    public static String configUrl;

    /**
     * 读取 application 的 meta-data；数字值以其文本返回，没有时返回 null。
     */
    public static String getMETA_Data(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data; a missing package or
            // any other failure is logged and also returns null.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            WdLog.loge("getMETA_Data--" + key, e);
            return null;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values to the nearest integer: 3dp at density
        // 1.5 is 4.5 + 0.5 = 5, where plain truncation would give 4.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 1 为顶部居中，其它值为底部居中。
     */
    public static int getGravity(int gravity) {
        return gravity == 1 ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * 当天日期 yyyyMMdd，用作每日计数的键。
     */
    public static String getCurrentDay() {
        // Locale.US keeps the digits ASCII whatever the device locale; the date follows the
        // default time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * 本机网卡上的 IPv4 地址（不含回环地址），没有时为 ""。
     */
    public static String getIp() {
        try {
            // Returns the first match in the order the interfaces and their addresses are listed;
            // if the enumeration fails, the exception is logged and "" is returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            WdLog.loge("getIp", e);
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            // A null context or an unknown package ends in the catch and gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            WdLog.loge("getVersionCode", e);
            return 0;
        }
    }

    /**
     * 按 openId 向广告配置服务器请求该点位的上限和是否免费，写入 bean；openId 为空或未配置地址时 bean 保持不变。
     * 在子线程调用，失败抛给调用者。
     */
    public static void newAdBean(AdBean bean, String openId, int versionCode, String ip) throws Exception {
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(configUrl)) {
            return;
        }
        // Both values are URL-encoded; an empty ip becomes an empty ip= parameter.
        URL url = new URL(configUrl + "?openId=" + URLEncoder.encode(openId, "UTF-8") + "&versionCode="
            + versionCode + "&ip=" + URLEncoder.encode(ip, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connect and read are each capped at 5 seconds, so a stalled server ends in an exception
        // on the worker thread instead of holding it.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            // Any status other than 200 throws, leaving the bean unchanged.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("广告配置请求失败 openId=" + openId + " HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // limit is read with getInt, so a missing or non-numeric value throws before anything
            // is written; free uses optBoolean, so an absent value writes false. Example:
            // {"limit":3} sets limit 3 and free false.
            bean.setLimit(json.getInt("limit"));
            bean.setFree(json.optBoolean("free"));
        } finally {
            // Runs after success or failure and releases the connection.
            connection.disconnect();
        }
    }

    /**
     * 回收 map 中的每个广告，然后清空 map。
     */
    public static void onClean(Activity activity, Map<String, BaseWrapper> map) {
        // Null entries are skipped; because the map is cleared afterwards, if it is one that
        // WdWrapper.showAd reads, later shows for these points find no wrapper.
        for (BaseWrapper wrapper : map.values()) {
            if (wrapper != null) {
                wrapper.destroyAd(activity);
            }
        }
        map.clear();
    }
}
