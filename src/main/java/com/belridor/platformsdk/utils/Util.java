/*
 * Utility helpers for an Android SDK that reach the app context through the LFHelper singleton:
 * they show centred toasts, look up resources by name, build and persist a device identifier, and
 * log under one tag. The request helpers share one path. A parameter map is copied into a
 * key-sorted TreeMap and joined as key=value pairs separated by '&'. The result is then either
 * URL-encoded into a query string or suffixed with the appid and hashed into an MD5 signature. The
 * MD5 helper also hashes the device fingerprint, so identifiers and signatures are both
 * 32-character lowercase hex.
 */
package com.belridor.platformsdk.utils;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.belridor.platformsdk.core.LFHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Util {
    private static final String TAG = "FLGame";

    public static void showToast(String message) {
        // The context comes from the LFHelper singleton, which must be initialised before any
        // helper here that touches the context is called.
        Toast toast = Toast.makeText(LFHelper.getInstance().getContext(), message,
                Toast.LENGTH_SHORT);
        // 设置Toast在屏幕中央
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    public static int getResourceId(String name, String type) {
        Resources resources = LFHelper.getInstance().getContext().getResources();
        // getIdentifier returns 0 when the app package has no resource with that name and type.
        return resources.getIdentifier(name, type, LFHelper.getInstance().getContext().getPackageName());
    }

    public static String getText(String name) {
        Resources resources = LFHelper.getInstance().getContext().getResources();
        return (String) LFHelper.getInstance().getContext().getText(resources.getIdentifier(name,"string",LFHelper.getInstance().getContext().getPackageName()));
    }

    /**
     * 获取唯一id
     */
    @SuppressLint("HardwareIds")
    public static String getUniqueId() {
        // The fingerprint is ANDROID_ID, or a random UUID when that is blank, followed by board,
        // brand, device, build id and manufacturer, with null fields appended as empty strings.
        String androidId = Settings.Secure.getString(LFHelper.getInstance().context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (isBlank(androidId)) {
            androidId = UUID.randomUUID().toString();
        }
        StringBuilder deviceId = new StringBuilder(androidId);
        deviceId.append(Build.BOARD == null ? "" : Build.BOARD)
                .append(Build.BRAND == null ? "" : Build.BRAND)
                .append(Build.DEVICE == null ? "" : Build.DEVICE)
                .append(Build.ID == null ? "" : Build.ID)
                .append(Build.MANUFACTURER == null ? "" : Build.MANUFACTURER);
        String tmpid = getMd5(deviceId.toString());
        String deviceIdStr = SpUtil.getString("UniqueId");
        // A stored value replaces the computed hash only when it is longer than 16 characters. A
        // shorter stored value is left in storage, and the freshly computed hash is returned
        // instead. The hash is saved only when nothing is stored yet.
        if (isNotBlank(deviceIdStr)) {
            if (deviceIdStr.length() > 16) {  // 本地UniqueId位数大于16时才使用本地值
                tmpid = deviceIdStr;
            }
        } else {
            SpUtil.saveString("UniqueId", tmpid);
        }
        return tmpid;
    }

    public static boolean isNotBlank(String str) {
        // Whitespace-only strings count as blank, since "  " has length 0 after trim.
        if (str == null || "".equals(str) || str.trim().length() == 0) {
            return false;
        }
        return true;
    }

    public static boolean isBlank(String str) {
        return !isNotBlank(str);
    }

    /**
     * 生成Get请求参数部分(url?后面的部分)
     *
     * @param mapParams 参数字典，按key排序后拼接，value做URL编码
     * @return 对应的字符串
     */
    public static String generateGetString(Map<String, String> mapParams) {
        StringBuilder sb = new StringBuilder();
        mapParams = sortMapByKey(mapParams);
        // A null or empty map gives "" because sortMapByKey returns null for both.
        if (mapParams == null) return "";
        for (String tmpKey : mapParams.keySet()) {
            // String.valueOf turns a null value into the text "null".
            String tmpVal = String.valueOf(mapParams.get(tmpKey));
            String tmpValUrl;
            try {
                tmpValUrl = URLEncoder.encode(tmpVal, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                tmpValUrl = "";
            }
            sb.append(tmpKey).append("=").append(tmpValUrl).append("&");
        }
        // Drops the trailing '&', so {b=2, a="x y"} gives "a=x+y&b=2".
        return sb.substring(0, sb.length() - 1);
    }

    public static String utfDecode(String urlStr) {
        try {
            return URLDecoder.decode(urlStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On failure the input is returned undecoded.
            return urlStr;
        }
    }

    /**
     * 对字符串进行MD5加密
     *
     * @param source 要加密的字符串
     * @return 如果加密失败，返回空的字符串
     */
    public static String getMd5(String source) {
        String result = "";
        StringBuilder sb = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(source.getBytes());

            sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Java bytes are signed, so adding 256 maps -1 to 255, giving "ff". Every negative
                // byte lands in 128..255, which always prints as two hex digits.
                if (b < 0) {
                    sb.append(Integer.toHexString(b + 256));// 转成16进制
                } else { // 是正数时
                    // Values 0..15 print as a single hex digit, so 10 becomes "0a" only with this
                    // padding.
                    if (b < 16) {// 如果是一位数 补0，（保证了每一位都是两位数）
                        sb.append("0");
                    }
                    sb.append(Integer.toHexString(b));
                }
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    //Log统一打印

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logE(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }

    public static String sign(Map<String, String> mapParams) {
        // For example, {b=2, a=1} becomes "a=1&b=2&key=" followed by the appid. Every space is
        // then removed before hashing, and values are not URL-encoded here.
        String signStr = generateSignString(mapParams) + "&key=" + LFHelper.getInstance().getAppid();
        signStr = signStr.replace(" ", "");//(* 去除空格)
        return Util.getMd5(signStr);
    }

    public static String generateSignString(Map<String, String> mapParams) {
        StringBuilder sb = new StringBuilder();
        mapParams = sortMapByKey(mapParams);
        for (String tmpKey : mapParams.keySet()) {
            String tmpVal = String.valueOf(mapParams.get(tmpKey));
            sb.append(tmpKey).append("=").append(tmpVal).append("&");
        }
        // The unsigned string is logged before it is returned.
        Util.logD(sb.substring(0, sb.length() - 1));
        return sb.substring(0, sb.length() - 1);
    }

    /***
     * 使用 Map按key进行排序，防止签名校验失败
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        // Keys follow String.compareTo, which is UTF-16 code unit order, so "Z" sorts before "a".
        // A null key makes putAll throw NullPointerException, because compare calls a method on
        // it.
        Map<String, String> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    private static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }
}
