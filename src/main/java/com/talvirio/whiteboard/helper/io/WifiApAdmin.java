/*
 * Controls the device's Wi-Fi hotspot through hidden WifiManager methods called by reflection, and
 * reports Wi-Fi and hotspot changes to a single OnWifiChangeLisntener. The constructor closes any
 * running hotspot whose name lacks mSSID, then registers a broadcast receiver that destroy must
 * later unregister. startWifiAp switches client Wi-Fi off and starts a WPA-PSK hotspot named mSSID
 * with password mPasswd. closeWifiAp stops the hotspot and switches client Wi-Fi back on. The
 * listener learns the current state when it is set, and later changes arrive through the receiver.
 * MyTimerCheck runs a check callback on its own thread at a fixed interval until a pass count is
 * reached.
 */
package com.talvirio.whiteboard.helper.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.talvirio.whiteboard.helper.utils.NetWorkUtil;
import com.talvirio.whiteboard.helper.utils.SystemInfoUtil;

import java.lang.reflect.Method;

public class WifiApAdmin {
	public static final String TAG = "WifiApAdmin";

	/**
	 * This action has no constant in WifiManager here, so the receiver matches it by its literal
	 * string.
	 */
	private static final String AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";

	// wifi 改变监听接口
	public interface OnWifiChangeLisntener {
		// wifi开启完成
		public void onWifiOpen(String wifiName);

		// wifi热点开启成功
		public void onApOpen(String ssid, String password);
	}

	private WifiManager mWifiManager = null;
	private Context mContext = null;
	/**
	 * The field is static, so every instance shares it. The static block appends
	 * SystemInfoUtil.getUnique6() once when the class loads, and both startWifiAp and
	 * checkDefaultAP then use that same name.
	 */
	public static String mSSID = "YiTouch-";
	public static String mPasswd = "12345678";
	private OnWifiChangeLisntener mOnWifiChangeLisntener;

	static {
		try {
			// If getUnique6 throws, the exception is printed and mSSID keeps only its prefix.
			mSSID += SystemInfoUtil.getUnique6();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 构造方法
	 */
	public WifiApAdmin(Context context) {
		mContext = context;

		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

		// Runs before any listener can be set, so closing another hotspot here reports nothing.
		checkDefaultAP();

		IntentFilter mWifiFilter = new IntentFilter();
		mWifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mWifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mWifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mWifiFilter.addAction(AP_STATE_CHANGED);
		// The receiver stays registered with mContext, keeping this object reachable, until
		// destroy is called.
		mContext.registerReceiver(mBroadcastReceiver, mWifiFilter);
	}

	/**
	 * Reports the current state at once. An enabled hotspot takes precedence over a connected
	 * Wi-Fi, and if neither holds nothing is reported. The new listener is called without a null
	 * check, so passing null throws NullPointerException whenever either state holds.
	 */
	public void setOnWifiChangeLisntener(OnWifiChangeLisntener lisntener){
		mOnWifiChangeLisntener = lisntener;
		if(WifiApAdmin.isWifiApEnabled(mWifiManager)){
			mOnWifiChangeLisntener.onApOpen(mSSID, mPasswd);
		}else if(NetWorkUtil.isWifiConnected(mContext)){
			mOnWifiChangeLisntener.onWifiOpen(NetWorkUtil.getWifiName());
		}
	}

	public void startWifiAp() {
		// setWifiEnabled(false) only requests the change, and stratWifiAp runs straight away
		// without waiting for Wi-Fi to finish turning off.
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
		stratWifiAp();
	}

	/*
	 * 检测wifi热点是否为我们默认的热点
	 */
	private void checkDefaultAP() {
		// The running hotspot is closed when its name cannot be read (null) or does not contain
		// mSSID.
		if (WifiApAdmin.isWifiApEnabled(mWifiManager)) {
			String name = WifiApAdmin.getWifiApName(mWifiManager);
			if (name == null || !name.contains(mSSID)) {
				WifiApAdmin.closeWifiAp(mWifiManager);
			}
		}
	}

	/**
	 * 开启WiFi热点
	 */
	private void stratWifiAp() {
		Method method1 = null;
		try {
			// If the hidden method is missing or the call fails, the exception is printed, wifi is
			// switched back on and the caller is not told.
			method1 = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			WifiConfiguration netConfig = new WifiConfiguration();

			netConfig.SSID = mSSID;
			netConfig.preSharedKey = mPasswd;
			netConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			netConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			netConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			netConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			netConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			netConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			netConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

			// Success is not reported here. The listener hears of it only when the
			// AP_STATE_CHANGED broadcast arrives with state 13.
			method1.invoke(mWifiManager, netConfig, true);
		} catch (Exception e) {
			e.printStackTrace();
			if (!mWifiManager.isWifiEnabled()) {
				mWifiManager.setWifiEnabled(true);
			}
		}
	}

	/**
	 * Unlike the static closeWifiAp, this also switches client Wi-Fi back on, undoing what
	 * startWifiAp switched off.
	 */
	public void closeWifiAp() {
		WifiApAdmin.closeWifiAp(mWifiManager);

		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * Call this once per instance. On Android, unregistering a receiver that is no longer
	 * registered throws IllegalArgumentException.
	 */
	public void destroy() {
		mContext.unregisterReceiver(mBroadcastReceiver);
		mOnWifiChangeLisntener = null;
	}

	private static void closeWifiAp(WifiManager wifiManager) {
		if (isWifiApEnabled(wifiManager)) {
			try {
				// The current hotspot configuration is passed back with false, so the hotspot is
				// disabled with its settings unchanged. Any reflection failure is printed, and the
				// hotspot may stay on.
				Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
				method.setAccessible(true);
				WifiConfiguration config = (WifiConfiguration) method.invoke(wifiManager);
				Method method2 = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
				method2.invoke(wifiManager, config, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static String getWifiApName(WifiManager wifiManager) {
		String wifName = null;
		try {
			Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
			method.setAccessible(true);
			WifiConfiguration config = (WifiConfiguration) method
					.invoke(wifiManager);
			// If the hidden getter returns null, reading SSID throws, and the catch turns that
			// into a null name.
			wifName = config.SSID;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wifName;
	}

	private static boolean isWifiApEnabled(WifiManager wifiManager) {
		boolean apEnable = false;
		try {
			Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
			method.setAccessible(true);
			// Any failure, including a missing method, leaves apEnable false, so every caller
			// treats an unknown state as off.
			apEnable = (Boolean) method.invoke(wifiManager);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apEnable;
	}

	public boolean isWifiApEnabled() {
		return WifiApAdmin.isWifiApEnabled(mWifiManager);
	}

	public boolean isWifiEnable() {
		return mWifiManager.isWifiEnabled();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				switch (wifiState) {
					case WifiManager.WIFI_STATE_ENABLING:
						break;
					case WifiManager.WIFI_STATE_ENABLED:
						break;
					case WifiManager.WIFI_STATE_DISABLING:
						break;
					case WifiManager.WIFI_STATE_DISABLED:
						break;
					default:
						break;
				}
			}
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

				// When the network is CONNECTED and available, and is either Wi-Fi or mobile,
				// onWifiOpen is called with the current Wi-Fi name.
				if (networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						if (mOnWifiChangeLisntener != null) {
							mOnWifiChangeLisntener.onWifiOpen(NetWorkUtil.getWifiName());
						}
					}
				}
			}
			if (AP_STATE_CHANGED.equals(action)) {
				// The hotspot state arrives under the EXTRA_WIFI_STATE key. Only value 13 fires
				// onApOpen, and every other state is ignored.
				int wifiApState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				// 13: 热点已开启
				if (wifiApState == 13) {
					if (mOnWifiChangeLisntener != null) {
						mOnWifiChangeLisntener.onApOpen(mSSID, mPasswd);
					}
				}
			}
		}
	};


	/**
	 * 开发者可以在这类中进行
	 * 计数
	 */
	public abstract class MyTimerCheck {
		/**
		 * mCount counts loop passes and is never reset, so each instance runs its countdown once.
		 */
		private int mCount = 0;
		private int mTimeOutCount = 1;
		private int mSleepTime = 1000;
		/**
		 * volatile so that a call to exit from another thread is seen by the running loop.
		 */
		private volatile boolean mExitFlag = false;
		private Thread mThread = null;

		public MyTimerCheck() {
			// The thread is only created here; start launches it. start can succeed only once,
			// because a second Thread.start throws IllegalThreadStateException.
			mThread = new Thread(new Runnable() {
				public void run() {
					while (!mExitFlag) {
						mCount++;
						// For example, start(3, 1000) runs doTimerCheckWork on passes 1 and 2,
						// sleeping one second after each, then calls doTimeOutWork on pass 3. With
						// a timeOutCount of 1 or less, the check work never runs.
						if (mCount < mTimeOutCount) {
							doTimerCheckWork();
							try {
								Thread.sleep(mSleepTime);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
								// An interrupt during the sleep sets the exit flag, so the loop
								// ends after this pass.
								MyTimerCheck.this.exit();
							}
						} else {
							// Once the count is reached, doTimeOutWork runs on every pass with no
							// sleep, and this continues until exit sets mExitFlag.
							doTimeOutWork();
						}
					}
				}
			});
		}

		public void start(final int timeOutCount, int sleepTime) {
			// Both values are set before mThread.start, so the new thread is guaranteed to see
			// them.
			mTimeOutCount = timeOutCount;
			mSleepTime = sleepTime;
			mThread.start();
		}

		public void exit() {
			mExitFlag = true;
		}

		/**
		 * 已达到超时次数时调用，需要复写实现
		 */
		public abstract void doTimeOutWork();

		/**
		 * 未超时时每次定时检查调用，需要复写实现
		 */
		public abstract void doTimerCheckWork();
	}

}
