/*
 * Static helpers that report the device's IP address, MAC address and connectivity state. Each
 * method catches its own failures and falls back to an empty string or false. The exception is the
 * network-interface MAC path, which returns null for an interface without a hardware address.
 * getMac chooses one of three MAC sources by API level, and getClientIp chooses between the Wi-Fi
 * manager and a scan of network interfaces by the active network type.
 */
package com.nd.common.utils.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.nd.common.utils.io.FileUtils;
import com.nd.common.utils.text.StringUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

public class NetworkUtils {

    /**
     * Returns "" when there is no connected active network, or Wi-Fi is active but its manager is
     * missing or disabled. It also returns "" when no interface has a non-loopback IPv4 address,
     * or on any exception.
     */
    public static String getClientIp(Context context) {
		try {
			ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected() ) {
				if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ) {
					WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					if (wifi != null && wifi.isWifiEnabled()) {
						WifiInfo wifiinfo = wifi.getConnectionInfo();
						// The Wi-Fi IP arrives as an int, and StringUtils.intToIp formats it as
						// text.
						return StringUtils.intToIp(wifiinfo.getIpAddress());
					}
				} else if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI){
					// 获取手机所有连接管理对象(包括对wi-fi,net等连接的管理)
					for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
						// 获取网络接口对象
						NetworkInterface networkInterface = en.nextElement();
						// 获取这个网络接口的ip地址
						for (Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
							InetAddress inetAddress = enumIpAddress.nextElement();
							// 用getHostAddress()方法是获取的IP地址
							if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
								return inetAddress.getHostAddress();
							}
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		return "";
    }
    
	public static String getMac(Context ctx) {
		String mac = "";
		// Below API 23 the Wi-Fi manager is asked, at exactly 23 the sysfs address files are read,
		// and above 23 the wlan0/eth0 interfaces are queried.
		if (Build.VERSION.SDK_INT < 23) {
			mac = getMacAddressFromWifiManager(ctx);
		} else if (Build.VERSION.SDK_INT == 23) {
			mac = getMacAddressFromFile();
		} else {
			mac = getMacAddressFromNetworkInterface();
		}
		return mac;
	}

	private static String getMacAddressFromFile() {
		String result = "";
		String Mac = "";
		String[] files = new String[] {"/sys/class/net/wlan0/address",
				"/sys/class/net/eth0/address",
				"/sys/devices/virtual/net/wlan0/address"};
		// Files are tried in order and the first non-empty content is returned as read, or "" if
		// none has content.
		for (String filename : files) {
			result = FileUtils.readFile(filename);
			if (!TextUtils.isEmpty(result)) {
				Mac = result;
				break;
			}
		}
		return Mac;
	}

	private static String getMacAddressFromNetworkInterface() {
		String mac = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			for (; en.hasMoreElements(); ) {
				NetworkInterface nif = en.nextElement();
				// Only the first interface named wlan0 or eth0 is used.
				if (nif.getName().equals("wlan0") || nif.getName().equals("eth0")) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null || macBytes.length == 0) {
						return null;
					}
					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						// Each byte becomes two uppercase hex digits and a colon; the trailing
						// colon is then removed and the text lowercased. Example: bytes 0x02, 0xAB
						// give "02:AB:", then "02:AB", then "02:ab".
						res1.append(String.format("%02X:", b));
					}
					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}
					mac = res1.toString().toLowerCase(Locale.getDefault());
					break;
				}
			}
		} catch (Throwable e) {
		}
		return mac;
	}

	private static String getMacAddressFromWifiManager(Context ctx) {
		String mac = "";
		try {
			WifiManager wifi = (WifiManager) ctx.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			// Unless this process holds ACCESS_WIFI_STATE, the MAC stays "".
			if (ctx.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, Process.myPid(),
					Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
				if (wifi != null) {
					mac = wifi.getConnectionInfo().getMacAddress();
				}
			}
		} catch (Throwable e) {
		}
		return mac;
	}

    public static boolean isNetworkAvailable(Context context) {
    	boolean isNetAvailable = false;
		try {
	    	ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn == null ? null : conn.getActiveNetworkInfo();
			// Uses isAvailable, so a network that is possible but not yet connected still counts;
			// isWifi below requires an actual connection.
			isNetAvailable = netInfo != null && netInfo.isAvailable();
		} catch (Exception e) {
		}
    	return isNetAvailable;
    }
    
    public static boolean isWifi(Context context)
    {
    	boolean isWifi = false;
    	try {
	    	ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn == null ? null : conn.getActiveNetworkInfo();
			isWifi = netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_WIFI;
    	} catch (Exception e) {}
    	return isWifi;
    }
    
}
