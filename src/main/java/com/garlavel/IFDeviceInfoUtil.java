/*
 * Reads the Wi-Fi MAC address and converts density-independent pixels to pixels.
 */
package com.garlavel;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class IFDeviceInfoUtil {

    /**
     * The MAC address of the Wi-Fi interface, "" when there is none.
     */
    public static String getMacAddress(Context context) {
        // The application context is used to get the Wi-Fi service. A null manager, connection
        // info or address each give "".
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static float dp2px(Context context, float dp) {
        // Example: 10 dp at density 2.0 gives 20.0 px, with no rounding.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
