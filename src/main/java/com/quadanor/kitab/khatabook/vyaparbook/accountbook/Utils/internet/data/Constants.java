/*
 * String keys for the network code: the connectivity broadcast action plus labels for Wi-Fi,
 * mobile and no-connection states.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.data;

public class Constants {
    public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String CONNECT_TO_WIFI = "WIFI";
    public static final String CONNECT_TO_MOBILE = "MOBILE";
    public static final String NOT_CONNECT = "NOT_CONNECT";
}
