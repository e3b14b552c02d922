// Stand-in for the project's modified LDNetDiagnoService (class name with a trailing dollar): fluent
// setters for the app/device facts and a synchronous startNetDiagnosis() returning the report.
// Real checks: network state from ConnectivityManager, DNS lookup of the domain with InetAddress,
// and a timed TCP connect (2 s timeout) to ports 443 and 80 of the first address. No traceroute
// and no ping are done (said in the report). The domain may be a bare host or a URL.
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class LDNetDiagnoService$ {

    private static final int CONNECT_TIMEOUT_MS = 2000;
    private static final int[] PORTS = {443, 80};

    private final Context context;
    private String appCode;
    private String appName;
    private String appVersion;
    private String uid;
    private String deviceID;
    private String dormain;
    private String carrierName;
    private String isoCountryCode;
    private String mobileCountryCode;
    private String mobileNetCode;

    public LDNetDiagnoService$(Context context) {
        this.context = context;
    }

    public LDNetDiagnoService$ set_appCode(String appCode) {
        this.appCode = appCode;
        return this;
    }

    public LDNetDiagnoService$ set_appName(String appName) {
        this.appName = appName;
        return this;
    }

    public LDNetDiagnoService$ set_appVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public LDNetDiagnoService$ set_UID(String uid) {
        this.uid = uid;
        return this;
    }

    public LDNetDiagnoService$ set_deviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public LDNetDiagnoService$ set_dormain(String dormain) {
        this.dormain = dormain;
        return this;
    }

    public LDNetDiagnoService$ set_carrierName(String carrierName) {
        this.carrierName = carrierName;
        return this;
    }

    public LDNetDiagnoService$ set_ISOCountryCode(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
        return this;
    }

    public LDNetDiagnoService$ set_MobileCountryCode(String mobileCountryCode) {
        this.mobileCountryCode = mobileCountryCode;
        return this;
    }

    public LDNetDiagnoService$ set_MobileNetCode(String mobileNetCode) {
        this.mobileNetCode = mobileNetCode;
        return this;
    }

    /** Runs the whole diagnosis on the calling thread and returns the report. */
    public String startNetDiagnosis() {
        return runDiagnosis(line -> { }, () -> false);
    }

    /** Runs the checks, handing each report line to {@code sink}; stops early once {@code cancelled}. */
    String runDiagnosis(Consumer<String> sink, BooleanSupplier cancelled) {
        StringBuilder report = new StringBuilder();
        Consumer<String> out = line -> {
            report.append(line).append('\n');
            sink.accept(line + "\n");
        };
        out.accept("Start network diagnosis: "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        fact(out, "App code", appCode);
        fact(out, "App name", appName);
        fact(out, "App version", appVersion);
        fact(out, "UID", uid);
        fact(out, "Device ID", deviceID);
        fact(out, "Carrier", carrierName);
        fact(out, "ISO country code", isoCountryCode);
        fact(out, "Mobile country code", mobileCountryCode);
        fact(out, "Mobile network code", mobileNetCode);
        out.accept("Network: " + networkState());

        String host = hostOf(dormain);
        if (TextUtils.isEmpty(host)) {
            out.accept("Domain is empty: nothing to check");
            out.accept("Network diagnosis finished");
            return report.toString();
        }
        out.accept("Domain: " + host);
        if (cancelled.getAsBoolean()) {
            return report.toString();
        }

        InetAddress[] addresses = null;
        long start = System.currentTimeMillis();
        try {
            addresses = InetAddress.getAllByName(host);
            StringBuilder ips = new StringBuilder();
            for (InetAddress a : addresses) {
                if (ips.length() > 0) ips.append(", ");
                ips.append(a.getHostAddress());
            }
            out.accept("DNS lookup: " + ips + " (" + (System.currentTimeMillis() - start) + " ms)");
        } catch (Exception e) {
            out.accept("DNS lookup failed: " + e + " (" + (System.currentTimeMillis() - start) + " ms)");
        }

        if (addresses != null && addresses.length > 0) {
            for (int port : PORTS) {
                if (cancelled.getAsBoolean()) {
                    return report.toString();
                }
                String target = addresses[0].getHostAddress() + ":" + port;
                long t0 = System.currentTimeMillis();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(addresses[0], port), CONNECT_TIMEOUT_MS);
                    out.accept("TCP connect " + target + ": ok (" + (System.currentTimeMillis() - t0) + " ms)");
                } catch (Exception e) {
                    out.accept("TCP connect " + target + ": failed, " + e.getMessage()
                            + " (" + (System.currentTimeMillis() - t0) + " ms)");
                }
            }
        }
        out.accept("Traceroute: not performed (not available in this build)");
        out.accept("Network diagnosis finished");
        return report.toString();
    }

    private static void fact(Consumer<String> out, String name, String value) {
        if (value != null && !value.trim().isEmpty()) {
            out.accept(name + ": " + value.trim());
        }
    }

    private String networkState() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "not connected";
            }
            return info.getTypeName() == null ? "connected" : "connected (" + info.getTypeName() + ")";
        } catch (RuntimeException e) {
            return "unknown (" + e.getMessage() + ")";
        }
    }

    private static String hostOf(String domain) {
        if (domain == null) {
            return null;
        }
        String d = domain.trim();
        if (d.contains("://")) {
            try {
                return URI.create(d).getHost();
            } catch (IllegalArgumentException e) {
                d = d.substring(d.indexOf("://") + 3);
            }
        }
        int cut = d.length();
        for (char c : new char[]{'/', '?', '#', ':'}) {
            int i = d.indexOf(c);
            if (i >= 0 && i < cut) cut = i;
        }
        return d.substring(0, cut);
    }
}
