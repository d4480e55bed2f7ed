/*
 * Reacts to connectivity broadcasts by showing a non-cancelable no-connection dialog while offline
 * and closing it when a connection returns. onReceive gets a status string from NetworkUtil. It
 * builds the dialog through openDialog when the DataProccessor flag "dialogregister" is false,
 * then shows or cancels the dialog. The dialog's two buttons lead to turnOn3g and turnOnWifi,
 * which open settings or enable Wi-Fi and then close the dialog through dialodCancel.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.services;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quadanor.kitab.khatabook.vyaparbook.accountbook.R;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.data.Constants;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.internet.utils.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Context from the latest broadcast; the click handlers start activities from it, so onReceive
     * must set it before the dialog exists.
     */
    Context mContext;
    /**
     * Set by openView and cleared by dialodCancel; onReceive checks dialog.isShowing() instead.
     */
    private boolean dialogisShowing=false;
    private Dialog dialog;
    private Activity activity;
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext=context;
        String status = NetworkUtil.getConnectivityStatusString(context);
        // A fresh receiver has no dialog yet, so the stored flag is reset to force creating one
        if(dialog==null){
            DataProccessor.setBool("dialogregister",false);
        }
        // Builds the dialog only while the flag is false, so later broadcasts reuse the same
        // Dialog instead of stacking new ones.
        if (!DataProccessor.getBool("dialogregister")){
            openDialog(mContext);
            DataProccessor.setBool("dialogregister",true);
        }
        // Offline: shows the dialog unless it is already visible, so repeated offline broadcasts
        // don't call show twice.
        if (status.equals(Constants.NOT_CONNECT)) {
            if(!dialog.isShowing()){
                dialog.show();
            }
        } else {
            // Any other status, such as WIFI or MOBILE, closes the dialog.
            if(dialog!=null){
                dialodCancel();
            }
        }

    }

    /**
     * Reads the Wi-Fi-type NetworkInfo and reports whether it is connected.
     */
    public static boolean isConnectedToWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.isConnected();
    }

    /**
     * Shows the dialog only for NOT_CONNECT, guarded by dialogisShowing rather than by the
     * dialog's own state.
     */
    private void openView(String status) {
        if
         (status.equals(Constants.NOT_CONNECT) && !dialogisShowing )
        {
            dialogisShowing=true;
            dialog.show();

        }

    }

    public void openDialog(Context mContext) {
        // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ALERT.
        int TYPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                TYPE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        dialog = new Dialog(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.no_connection_layout, null);
        dialog.addContentView(layout, params);
        // The buttons are looked up only after addContentView attaches the layout, because before
        // that findViewById would return null.
        TextView wifiTurnOn = dialog.findViewById(R.id.txt_wifi);
        TextView mobileTurnOn = dialog.findViewById(R.id.txt_mobile);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The back key and outside taps can't close it; only dialodCancel does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        mobileTurnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOn3g(view);
            }
        });

        wifiTurnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnOnWifi(view);
            }
        });
    }

    public void turnOn3g(View view) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the broadcast context may not be an Activity.
        mContext.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        dialodCancel();
    }

    public void turnOnWifi(View view) {
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Apps can no longer toggle Wi-Fi directly above API 28, so open the settings screen instead
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else {
            wifiManager.setWifiEnabled(true);
        }
        dialodCancel();
    }

    public void dialodCancel(){
        // Closes the dialog and clears dialogisShowing so that openView can show it again.
        dialog.cancel();
        dialog.dismiss();
        dialogisShowing=false;
    }
}
