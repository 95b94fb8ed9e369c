/*
 * Answers questions about connectivity using the system ConnectivityManager and TelephonyManager
 * services. getAPNType reduces the active network to a code: -1 for none or unavailable, 1 for
 * Wi-Fi, 2 or 3 for mobile. checkNetwork and checkWiFiNetwork only compare that code. The
 * remaining checks query the services directly, and most of them turn any exception into a false
 * result.
 */
package com.quatemex.framework.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * @类描述：网络连接工具类
 * @功能描述：：判断网络连接
 */
public class NetworkUtil {

    /**
     * 检查当前网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean checkNetwork(Context context) {
        // Only codes 1 to 3 count, so an active network of a type other than Wi-Fi or mobile
        // reports false here.
        int status = getAPNType(context);
        return status > 0;
    }

    /**
     * 检查当前网络是否为wifi
     *
     * @param context
     * @return
     */
    public static boolean checkWiFiNetwork(Context context) {
        int status = getAPNType(context);
        return status == 1;
    }

    /**
     * 检查当前网络是否为3g
     *
     * @param context
     * @return
     */
    public static boolean checkGprsNetwork(Context context) {
        // True only when the active network is mobile with subtype UMTS, not roaming and
        // connected; with no active network, getActiveNetworkInfo returns null, and the resulting
        // exception is caught, giving false.
        boolean is3G = false;
        try {

            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            NetworkInfo info = connectivity.getActiveNetworkInfo();

            int netType = info.getType();

            int netSubtype = info.getSubtype();

            if (netType == ConnectivityManager.TYPE_MOBILE
                    && netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
                    && !mTelephony.isNetworkRoaming()) {

                is3G = info.isConnected();
            }
        } catch (Exception e) {
        }
        return is3G;
    }

    /**
     * 获取当前网络连接类型
     *
     * @param context
     * @return
     */
    public static int getAPNType(Context context) {
        // Stays -1 for a null context, no active network, an unavailable network, or an active
        // type other than mobile or Wi-Fi.
        int netType = -1;
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {

                int nType = networkInfo.getType();
                if (nType == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile networks split on the extra info string: "cmnet", compared without
                    // case, gives 3, and anything else, including null, gives 2.
                    if ("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())) {
                        netType = 3;
                    } else {
                        netType = 2;
                    }
                } else if (nType == ConnectivityManager.TYPE_WIFI) {
                    netType = 1;
                }
            } else {
                netType = -1;
            }
        }
        return netType;
    }

    /**
     * 检查是否有已连接的网络
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Unlike getAPNType, this looks at every network the system reports and returns true on
        // the first one in the CONNECTED state, whether or not it is the active one.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 检查当前网络是否可用
     *
     * @return
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = null;
        boolean result = false;
        try {
            connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo netWorkInfo = connManager.getActiveNetworkInfo();
                if (netWorkInfo != null) {
                    // Reports isAvailable of the active network, which does not by itself mean the
                    // network is connected.
                    result = connManager.getActiveNetworkInfo().isAvailable();
                }
            }
        } catch (Exception e) {
            Log.e("Exception", "判断网络状态异常");
        }
        return result;
    }

    /**
     * An instance method, unlike the rest, so it needs a NetworkUtil object; it returns true only
     * when the active network is mobile and the phone is roaming, and false in any other state or
     * on an exception.
     */
    public boolean isNetworkRoaming(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            boolean isMobileNetwork = false;
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null
                    && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                isMobileNetwork = true;
            }

            TelephonyManager mTm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (isMobileNetwork) {
                if (mTm.isNetworkRoaming()) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
