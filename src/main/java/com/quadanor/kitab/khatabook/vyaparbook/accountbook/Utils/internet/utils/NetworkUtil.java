/*
 * Maps the active network's state to one of three Constants strings: Wi-Fi, other connected
 * network, or not connected.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.data.Constants;

public class NetworkUtil {

    /**
     * WIFI for a connected Wi-Fi network, MOBILE for any other connected network, NOT_CONNECT
     * when no network is connected.
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is present but still connecting falls through to NOT_CONNECT.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            // Only TYPE_WIFI is reported as Wi-Fi. Every other connected type, such as ethernet,
            // is reported as CONNECT_TO_MOBILE.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return Constants.CONNECT_TO_WIFI;
            }
            return Constants.CONNECT_TO_MOBILE;
        }
        return Constants.NOT_CONNECT;
    }
}
