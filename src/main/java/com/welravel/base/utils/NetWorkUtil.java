/*
 * Reports the device's connection state: whether there is an active network, whether it is Wi-Fi,
 * the first IPv4 address on an up interface, and the DNS servers of the active network. The
 * connectivity queries get their manager from getConnectivityManager, which gives null for a null
 * context, so those callers answer false or "" instead of throwing. Errors while walking
 * interfaces or link properties are logged and also become "".
 */
package com.welravel.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * State of the device's network connection.
 */
public class NetWorkUtil {

    /**
     * Whether some network is connected (or connecting).
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A connecting network counts too, so this can be true before traffic flows;
        // isWifiConnected asks for isConnected instead.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Whether the active network is a connected Wi-Fi network.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The device's first non-loopback IPv4 address, e.g. "192.168.1.23", or "" when it has none.
     */
    public static String getIPAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Down and loopback interfaces are skipped before their addresses are read.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are passed over, and the first IPv4 address in the system's
                    // listing order wins, so with both Wi-Fi and mobile up the result depends on
                    // that order.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.e("NetWorkUtil", "getIPAddress: " + e);
        }
        // Reached when no interface has a qualifying address or the enumeration threw.
        return "";
    }

    /**
     * The DNS servers of the active network, comma separated (e.g. "192.168.1.1,8.8.8.8"), or ""
     * when unknown.
     */
    public static String getWifiDns(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        if (cm == null) {
            return "";
        }
        try {
            Network network = cm.getActiveNetwork();
            // With no active network, as when offline, link properties are not requested and the
            // result is "".
            LinkProperties linkProperties = network == null ? null : cm.getLinkProperties(network);
            if (linkProperties == null) {
                return "";
            }
            StringBuilder dns = new StringBuilder();
            for (InetAddress address : linkProperties.getDnsServers()) {
                // The comma goes before every address but the first, so there is no trailing
                // separator; an empty server list yields "".
                if (dns.length() > 0) {
                    dns.append(',');
                }
                dns.append(address.getHostAddress());
            }
            return dns.toString();
        } catch (Exception e) {
            LoggerUtil.e("NetWorkUtil", "getWifiDns: " + e);
            return "";
        }
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        if (context == null) {
            return null;
        }
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
