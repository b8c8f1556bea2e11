/*
 * Collects device identity, network, hardware and app-version facts for an Android app through
 * static getters that read system services from a Context saved by the constructor. Constructing
 * an instance with a non-null context must come first. The constructor stores that context and
 * reads the raw identifier through GetImei. While the static UUID is still unset, it also loads or
 * derives that UUID and an extended identifier, both kept in the device_id.xml preferences. Until
 * then, the getters that use the context return an empty string, zero or a fixed placeholder.
 * Hardware figures come from /proc and /sys files and are cached in static fields, where zero
 * means not yet known, so a failed read is retried on the next call.
 */
package com.nd.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nd.common.utils.io.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Instances carry no state of their own; everything lives in static fields shared by all instances
 * and by the static getters.
 */
public class DeviceInfo {
	/**
	 * Signal strength levels in increasing order, from 0 for none or unknown up to 4.
	 */
	public static final int SIGNAL_STRENGTH_NONE_OR_UNKNOWN = 0;
	public static final int SIGNAL_STRENGTH_POOR = 1;
	public static final int SIGNAL_STRENGTH_MODERATE = 2;
	public static final int SIGNAL_STRENGTH_GOOD = 3;
	public static final int SIGNAL_STRENGTH_GREAT = 4;

	static public float ms_fStandCpuFreq = 1.799999f;
	static public int ms_nStandCoreNum = 4;
	static public float ms_nStandRam = 2.0f;

	/**
	 * Context kept by the last constructor call that got a non-null one; the getters that use
	 * system services fall back to defaults while it is null.
	 */
	protected static Context mInstance;
	private static GetImei mGetImei;

	/**
	 * Raw identifier from GetImei, overwritten on every construction with a non-null context.
	 */
	private static String mStrImei;
	/**
	 * Persisted identifier, either loaded from preferences or derived once from the raw
	 * identifier, the Wi-Fi MAC address or the UUID and then saved.
	 */
	private static String mStrImeiEx;
	private static int mNetStrengths;
	/**
	 * Preferences file and keys that keep the UUID and the extended identifier across app
	 * restarts.
	 */
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	protected static final String PREFS_DEVICE_IMEI = "device_imei";
	/**
	 * Cached hardware figures; zero means not yet read or the last read failed, which makes the
	 * getters try again.
	 */
	static long ms_lTotalRAM;
	static float ms_fMaxCpuFreq;
	static int ms_nNumCores;
	/**
	 * Device UUID shared by the whole process; once set it is never recomputed, so later
	 * constructions skip the preferences block.
	 */
	protected static UUID uuid = null;

	public DeviceInfo(Context context) {
		// A null context leaves every static field as it was, so the getters keep returning their
		// defaults.
		if (context == null)
			return;

		// The raw identifier is refreshed on every construction, before the once-only block below.
		mGetImei = new GetImei(context);
		mStrImei = mGetImei.getimei();

		mInstance = context;
		// Double-checked locking on the class, so only the first thread to get here reads or
		// writes the preferences; the inner check stops a thread that waited on the lock from
		// redoing the work.
		if (uuid == null) {
			synchronized (DeviceInfo.class) {
				if (uuid == null) {
					boolean isNeedCommit = false;
					final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
					final String id = prefs.getString(PREFS_DEVICE_ID, null);
					SharedPreferences.Editor editor = prefs.edit();

					if (id != null) {
						// Use the ids previously computed and stored in the prefs file
						uuid = UUID.fromString(id);

					} else {

						final String androidId = Settings.Secure.getString(context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
						// Use the Android ID unless it's broken, in which case fallback on deviceId,
						// unless it's not available, then fallback on a random number which we store
						// to a prefs file
						try {
							// A null Android ID, or the one fixed value excluded here, falls
							// through to the telephony device ID.
							if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
								// nameUUIDFromBytes builds a name-based UUID, so the same Android
								// ID always maps to the same UUID on every run.
								uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
								isNeedCommit = true;

							} else {
								try {
									final TelephonyManager tm = (TelephonyManager) context
											.getSystemService(Context.TELEPHONY_SERVICE);
									if (tm != null) {
										final String deviceId = tm.getDeviceId();
										if (deviceId != null) {
											uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
											isNeedCommit = true;

										} else {
											uuid = UUID.randomUUID();
										}
									}
								} catch (final Exception e) {
									System.out.println("DeviceInfo" + e.getMessage());
								}
								// Covers both a missing TelephonyManager and a caught exception,
								// each of which leaves uuid unset.
								if (uuid == null)
									uuid = UUID.randomUUID();
							}
							// Whichever branch produced the UUID, it is written back so that the
							// next start takes the stored path above.
							if (null != editor) {
								editor.putString(PREFS_DEVICE_ID, uuid.toString());
								isNeedCommit = true;
							}
						} catch (final UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// The extended identifier is read only inside this once-only block, so it
					// stays fixed for the process after the first construction that reaches here.
					final String strImeiEx = prefs.getString(PREFS_DEVICE_IMEI, null);
					if (strImeiEx != null) {
						mStrImeiEx = strImeiEx;

					} else {
						mStrImeiEx = mStrImei;
						// Fallback order is the raw identifier, then the Wi-Fi MAC address, then
						// the UUID string when the MAC is null or shorter than two characters,
						// such as the empty string getLocalMacAddress returns without Wi-Fi info.
						if (mStrImeiEx == null || TextUtils.isEmpty(mStrImeiEx))
							mStrImeiEx = getLocalMacAddress();

						if (mStrImeiEx == null || mStrImeiEx.length() < 2)
							mStrImeiEx = uuid.toString();

						if (null != editor)
							editor.putString(PREFS_DEVICE_IMEI, mStrImeiEx);
						isNeedCommit = true;
					}
					// All changes go out in one synchronous commit, and only when something new
					// was computed; a fully stored state writes nothing.
					if (isNeedCommit && null != editor)
						editor.commit();
				}
			}
		}
	}

	public static void RegListener() {
	}

	/**
	 * Returns an empty string until a constructor call with a non-null context has run, and the
	 * UUID string after that.
	 */
	public static String getDeviceID() {
		if (mInstance == null)
			return "";

		return uuid.toString();
	}

	public static String getDeviceImei() {
		// The device UUID string is tried first, so the telephony fallback below only runs when
		// that string is empty.
		String strImei = getDeviceID();
		if (strImei == null || TextUtils.isEmpty(strImei)) {
			try {
				final TelephonyManager tm = (TelephonyManager) mInstance.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm == null) {
					// Build.SERIAL exists from API level 9 on; older levels get an empty string.
					if (Build.VERSION.SDK_INT >= 9) {
						strImei = Build.SERIAL;
					} else {
						strImei = "";
					}
				} else {
					final String strDeivceId = tm.getDeviceId();
					if (strDeivceId == null || TextUtils.isEmpty(strDeivceId)) {
						if (Build.VERSION.SDK_INT >= 9) {
							strImei = Build.SERIAL;
						} else {
							strImei = "";
						}
					} else {
						strImei = strDeivceId;
					}
				}

			} catch (final Exception e) {
				System.out.println("DeviceInfo" + e.getMessage());
				strImei = "";
			}
		}

		return strImei;
	}

	/**
	 * Returns the build serial, not a value read from the SIM.
	 */
	public static String getDeviceIccid() {
		return getDeviceSerial();
	}

	public static String getDeviceSerial() {
		String strSerial = "";
		// Below API level 9, a fixed marker string is returned in place of the serial.
		if (Build.VERSION.SDK_INT >= 9) {
			strSerial = Build.SERIAL;
		} else {
			strSerial = "SDK8_No_Serial";
		}

		return strSerial;
	}

	/**
	 * Returns an empty string before construction, and otherwise the persisted identifier chosen
	 * by the constructor.
	 */
	public static String getDeviceImeiEx() {
		if (mInstance == null || mStrImeiEx == null)
			return "";
		return mStrImeiEx;
	}

	/**
	 * Returns the raw GetImei value from the last construction, or an empty string.
	 */
	public static String getRealDeviceImei() {
		if (mInstance == null || mStrImei == null)
			return "";
		return mStrImei;
	}

	public static String getOsBuildModel() {
		return Build.MODEL;
	}

	public static String getOsBuildVersionRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String getOsBuildVersionSDK() {
		return Build.VERSION.SDK;
	}

	/**
	 * Returns the subscriber ID, or an empty string when there is no context, no service, a null
	 * value or an exception.
	 */
	public static String getDeviceImsi() {
		String strImsi = "";
		if (mInstance != null) {
			try {
				final TelephonyManager tm = (TelephonyManager) mInstance.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					final String strDeivceImsi = tm.getSubscriberId();
					if (strDeivceImsi != null)
						strImsi = strDeivceImsi;
				}

			} catch (final Exception e) {
				System.out.println("DeviceInfo" + e.getMessage());
				strImsi = "";
			}
		}

		return strImsi;
	}

	/**
	 * Builds '<mode>__imsi:<subscriber>__<operator>', where mode is 'wifi' or the mobile network
	 * label, and placeholder text stands in for a null subscriber ID or operator name, for example
	 * 'wifi__imsi:has no imsi__has no simOperatorName'.
	 */
	public static String getImsiAndNetMode() {
		String strNetModeAndImsi = "";
		if (mInstance == null) {
			strNetModeAndImsi = "unknown";

		} else {
			String strNetModeName = "";
			if (!isWifiConnect())
				strNetModeName = getMobileNetworkNameAndType();
			else
				strNetModeName = "wifi";

			String strSubscriberId = "has no imsi";
			String strOperName = "has no simOperatorName";
			try {
				final TelephonyManager tm = (TelephonyManager) mInstance.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm == null) {
					// Without a TelephonyManager the result stops after the mode, for example
					// 'wifi__has no TelephonyManager'.
					return strNetModeName + "__has no TelephonyManager";

				} else {
					final String strDeviceSubscriberId = tm.getSubscriberId();
					if (strDeviceSubscriberId != null)
						strSubscriberId = strDeviceSubscriberId;

					final String strDeviceOperName = tm.getSimOperatorName();
					if (strDeviceOperName != null)
						strOperName = strDeviceOperName;
				}

			} catch (final Exception e) {
				// After an exception, any placeholders not yet replaced stay in place and the full
				// string is still built.
				System.out.println("getImsiAndNetMode" + e.getMessage());
			}
			strNetModeAndImsi = strNetModeName + "__imsi:" + strSubscriberId + "__" + strOperName;
		}

		return strNetModeAndImsi;
	}

	/**
	 * Returns 0 until the constructor has set both the context and the persisted identifier, and
	 * the current field value after that.
	 */
	public static int getNetStrengths() {
		if (mInstance == null || mStrImeiEx == null)
			return 0;
		return mNetStrengths;
	}

	/**
	 * @return "10" for wifi; for mobile networks "6x" when fast and "5x" when slow, where x is the
	 *         operator (3 = China Mobile, 1 = China Unicom, 2 = China Telecom, 0 = other or unknown);
	 *         "0" for no network or anything else
	 */
	public static String getDeviceNetMode() {
		String strNetMode = "0"; // 无网络或其他
		if (mInstance != null) {
			try {
				final ConnectivityManager leConnectivityManager = (ConnectivityManager) mInstance
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (leConnectivityManager != null) {
					final NetworkInfo lActiveNetInfo = leConnectivityManager.getActiveNetworkInfo();
					if (lActiveNetInfo != null) {
						final int lnNetWorkType = lActiveNetInfo.getType();
						if (ConnectivityManager.TYPE_WIFI == lnNetWorkType) {
							strNetMode = "10"; // wifi

						} else if (lnNetWorkType == ConnectivityManager.TYPE_MOBILE) {
							final TelephonyManager lTeleManager = (TelephonyManager) mInstance
									.getSystemService(Context.TELEPHONY_SERVICE);
							if (lTeleManager != null) {
								// The subscriber ID prefix picks the last digit and the network
								// speed picks the first. For example, a '46001' prefix on HSPA
								// gives '61', and the same prefix on EDGE gives '51'.
								final String id = lTeleManager.getSubscriberId();
								final boolean isFastMobileNetwork = isFastMobileNetwork(mInstance);
								if (null != id) {
									if (id.startsWith("46000") || id.startsWith("46002") || id.startsWith("46007")) {
										if (isFastMobileNetwork) {
											strNetMode = "63";
										} else {
											strNetMode = "53";
										}

									} else if (id.startsWith("46001")) {
										if (isFastMobileNetwork) {
											strNetMode = "61";
										} else {
											strNetMode = "51";
										}

									} else if (id.startsWith("46003")) {
										if (isFastMobileNetwork) {
											strNetMode = "62";
										} else {
											strNetMode = "52";
										}
									} else {
										if (isFastMobileNetwork) {
											strNetMode = "60";
										} else {
											strNetMode = "50";
										}
									}
								} else if (isFastMobileNetwork) {
									strNetMode = "60";
								} else {
									strNetMode = "50";
								}
							}
						} else {
							// Active networks that are neither Wi-Fi nor mobile count as no
							// network.
							strNetMode = "0";
						}
					}
				}
			} catch (final Exception e) {
				System.out.println("DeviceInfo" + e.getMessage());
				strNetMode = "0";
			}
		}

		return strNetMode;
	}

	/**
	 * Returns 1 for Wi-Fi, 2, 3 or 4 for the mobile generation, and 0 for unknown or unlisted
	 * types or on error. With no context, isWifiConnect is false and the service lookup throws
	 * inside the try, so the result is 0.
	 */
	public static int getMobileNetworkClass() {
		int ret_value = 0;
		if (isWifiConnect()) {
			ret_value = 1;

		} else {
			try {
				final TelephonyManager leTelephonyManager = (TelephonyManager) mInstance
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (null != leTelephonyManager) {
					final int lte = leTelephonyManager.getNetworkType();
					// Mobile GSM networkType
					// 0 - Unknown
					// 1 - GPRS 100 kbps
					// 2 - EDGE 50-100 kbps
					// 3 - UMTS 400-7000 kbps
					// 4 - CDMA 14-64 kbps
					// 5 - EVDO revision 0 400-1000 kbps
					// 6 - EVDO revision A 600-1400 kbps
					// 7 - 1xRTT 50-100 kbps
					// 8 - HSDPA 2-14 Mbps
					// 9 - HSUPA 1-23 Mbps
					// 10 - HSPA 700-1700 kbps
					// 13 - LET 10+ Mbps
					// 14 - EVHRPD 1-2 Mbps
					// 15 - HSPA+ 10-20 Mbps
					switch (lte) {
					// 2g
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
							ret_value = 2;
							break;

						// 3g
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							ret_value = 3;
							break;

						// 4g
						case TelephonyManager.NETWORK_TYPE_LTE:
							ret_value = 4;
							break;

						// unkown
						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						// Types not listed above leave the result at 0.
						default:
							break;
					}
				}
			} catch (final Exception e) {
				System.out.println("DeviceInfo" + e.getMessage());
				ret_value = 0;
			}
		}

		return ret_value;
	}

	/**
	 * Returns a readable label such as '4G_NETWORK_TYPE_LTE(10+ Mbps)'. The result is 'unknown'
	 * without a context or service, on error, and for any type the switch does not list; only the
	 * explicit unknown type gets 'NETWORK_TYPE_UNKNOWN'.
	 */
	public static String getMobileNetworkNameAndType() {
		String strNetworkType = "unknown";
		if (mInstance != null) {
			try {
				final TelephonyManager leTelephonyManager = (TelephonyManager) mInstance
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (null != leTelephonyManager) {
					final int lnType = leTelephonyManager.getNetworkType();
					// Mobile GSM networkType
					// 0 - Unknown
					// 1 - GPRS 100 kbps
					// 2 - EDGE 50-100 kbps
					// 3 - UMTS 400-7000 kbps
					// 4 - CDMA 14-64 kbps
					// 5 - EVDO revision 0 400-1000 kbps
					// 6 - EVDO revision A 600-1400 kbps
					// 7 - 1xRTT 50-100 kbps
					// 8 - HSDPA 2-14 Mbps
					// 9 - HSUPA 1-23 Mbps
					// 10 - HSPA 700-1700 kbps
					// 11 - IDEN (25 kbps)
					// 12 - EVDO RevB (5 Mbps)
					// 13 - LET 10+ Mbps
					// 14 - EVHRPD 1-2 Mbps
					// 15 - HSPA+ 10-20 Mbps
					switch (lnType) {
					// 2g
						case TelephonyManager.NETWORK_TYPE_GPRS:
							strNetworkType = "2G_NETWORK_TYPE_GPRS(100 kbps)";
							break;
						case TelephonyManager.NETWORK_TYPE_EDGE:
							strNetworkType = "2G_NETWORK_TYPE_EDGE(50-100 kbps)";
							break;
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							strNetworkType = "2G_NETWORK_TYPE_1xRTT(50-100 kbps)";
							break;
						case TelephonyManager.NETWORK_TYPE_CDMA:
							strNetworkType = "2G_NETWORK_TYPE_CDMA(14-64 kbps)";
							break;
						case TelephonyManager.NETWORK_TYPE_IDEN:
							strNetworkType = "2G_NETWORK_TYPE_IDEN(25 kbps)";
							break;

						// 3g
						case TelephonyManager.NETWORK_TYPE_UMTS:
							strNetworkType = "3G_NETWORK_TYPE_UMTS(400-7000 kbps)";
							break;
						case TelephonyManager.NETWORK_TYPE_HSPA:
							strNetworkType = "3G_NETWORK_TYPE_HSPA(700-1700 Mbps)";
							break;
						case TelephonyManager.NETWORK_TYPE_HSDPA:
							strNetworkType = "3G_NETWORK_TYPE_HSDPA(2-14 Mbps)";
							break;
						case TelephonyManager.NETWORK_TYPE_HSUPA:
							strNetworkType = "3G_NETWORK_TYPE_HSUPA(1-23 Mbps)";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
							strNetworkType = "3G_NETWORK_TYPE_EVDO_0(400-1000 kbps)";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
							strNetworkType = "3G_NETWORK_TYPE_EVDO_A(600-1400 kbps)";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
							strNetworkType = "3G_NETWORK_TYPE_EVDO_B(5 Mbps)";
							break;
						case TelephonyManager.NETWORK_TYPE_EHRPD:
							strNetworkType = "3G_NETWORK_TYPE_EHRPD(1-2 Mbps)";
							break;
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							strNetworkType = "3G_NETWORK_TYPE_HSPAP(10-20 Mbps)";
							break;

						// 4g
						case TelephonyManager.NETWORK_TYPE_LTE:
							strNetworkType = "4G_NETWORK_TYPE_LTE(10+ Mbps)";
							break;

						// unkown
						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
							strNetworkType = "NETWORK_TYPE_UNKNOWN";
							break;

						default:
							break;
					}
				}
			} catch (final Exception e) {
				System.out.println("DeviceInfo" + e.getMessage());
				strNetworkType = "unknown";
			}
		}

		return strNetworkType;
	}

	/**
	 * Prefers the Wi-Fi address and scans all interfaces when Wi-Fi reports 0, which means it has
	 * no address. Returns an empty string without a context, without connection info or on error.
	 */
	public static String getDeviceIP() {
		String strIP = "";
		if (mInstance != null) {
			try {
				final WifiManager lo_wm = (WifiManager) mInstance.getSystemService(Context.WIFI_SERVICE);
				if (lo_wm != null) {
					final WifiInfo lWifiInfo = lo_wm.getConnectionInfo();
					if (lWifiInfo != null) {
						final int ipAddr = lWifiInfo.getIpAddress();
						if (ipAddr == 0)
							strIP = getLocalIpAddressV4();
						else
							strIP = intToIp(ipAddr);
					}
				}
			} catch (final Exception e) {
				System.out.println("getDeviceIP" + e.getMessage());
			}
		}

		return strIP;
	}

	/**
	 * True only when the active network is Wi-Fi; no context, no active network or any exception
	 * gives false.
	 */
	public static boolean isWifiConnect() {
		if (mInstance != null) {
			try {
				final ConnectivityManager leConnectivityManager = (ConnectivityManager) mInstance
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (leConnectivityManager != null) {
					final NetworkInfo lActiveNetInfo = leConnectivityManager.getActiveNetworkInfo();
					if (lActiveNetInfo != null) {
						final int lnNetWorkType = lActiveNetInfo.getType();
						if (ConnectivityManager.TYPE_WIFI == lnNetWorkType)
							return true;
					}
				}
			} catch (final Exception e) {
				System.out.println("isWifiConnect" + e.getMessage());
			}
		}

		return false;
	}

	public static String getTelephonyNum() {
		String strPhoneNum = "";
		if (mInstance != null) {
			try {
				final TelephonyManager tm = (TelephonyManager) mInstance.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					final String strPhoneNum1 = tm.getLine1Number();
					if (strPhoneNum1 != null)
						strPhoneNum = strPhoneNum1;
				}
			} catch (final Exception e) {
				System.out.println("getTelephonyNum" + e.getMessage());
				strPhoneNum = "";
			}
		}

		return strPhoneNum;
	}

	/**
	 * Returns the WifiInfo MAC address, or an empty string when there is no context, service or
	 * connection info; the constructor treats a result shorter than two characters as missing.
	 */
	public static String getLocalMacAddress() {
		String strLocalMac = "";
		if (mInstance != null) {
			try {
				final WifiManager lo_wm = (WifiManager) mInstance.getSystemService(Context.WIFI_SERVICE);
				if (lo_wm != null) {
					final WifiInfo lWifiInfo = lo_wm.getConnectionInfo();
					if (lWifiInfo != null)
						strLocalMac = lWifiInfo.getMacAddress();
				}
			} catch (final Exception e) {
				System.out.println("getLocalMacAddress" + e.getMessage());
			}
		}

		return strLocalMac;
	}

	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	private static String getLocalIpAddressV4() {
		String result = "127.0.0.1";
		try {
			for (final Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				final NetworkInterface intf = en.nextElement();
				for (final Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					final InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress.isLoopbackAddress() == false && inetAddress instanceof Inet4Address) {
						result = inetAddress.getHostAddress().toString();
						return result;
					}
				}
			}
		} catch (final SocketException ex) {
			result = "127.0.0.1";
		}
		return result;
	}

	/**
	 * Treats LTE and the listed 3G types as fast. GPRS, EDGE, unknown and every unlisted type,
	 * including CDMA, 1xRTT and IDEN, count as slow, as do a missing service and an exception.
	 */
	private static boolean isFastMobileNetwork(Context context) {
		try {
			final TelephonyManager lTeleManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (lTeleManager != null) {
				final int lnNetWorkTypeId = lTeleManager.getNetworkType();
				switch (lnNetWorkTypeId) {
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						return false;
					case TelephonyManager.NETWORK_TYPE_EDGE:
						return false;
					case TelephonyManager.NETWORK_TYPE_GPRS:
						return false; // 移动，联通 2G 0-100kbps/2G
					case TelephonyManager.NETWORK_TYPE_LTE:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA: // 移动3G1
					case TelephonyManager.NETWORK_TYPE_HSUPA: // 移动3G2 3G 1-35Mbps
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_UMTS: // 移动3G3 联通3G 400-7000Kbps/3G
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP: // 联通3G2 1-23 Mbps/3G
							return true;
					default:
						return false;
				}
			}
		} catch (final Exception e) {
			System.out.println("isFastMobileNetwork" + e.getMessage());
		}

		return false;
	}

	/**
	 * Returns the app version name from the package manager, or an empty string without a context
	 * or when the lookup fails.
	 */
	public static String getVersionName() {
		String versionName = "";
		if (mInstance != null) {
			try {
				final PackageManager packageManager = mInstance.getPackageManager();
				final PackageInfo packageInfo = packageManager.getPackageInfo(mInstance.getPackageName(), 0);
				versionName = packageInfo.versionName;
			} catch (final Exception e) {
				System.out.println("getBinVersionName error:" + e.getMessage());
			}
		}
		return versionName;
	}

	/**
	 * Runs cmd with file as its single argument, reads the output in 24-byte chunks and keeps only
	 * ASCII digits. The digit string is parsed as a long and divided by 1,000,000, so a kHz
	 * reading of 1800000 becomes 1.8. Empty or unparsable output throws inside the try and returns
	 * 0, and the process is destroyed in every case.
	 */
	private static float GetCpuFreq(String cmd, String file) {
		float cpufreq = 0;
		Process process = null;
		try {
			final ProcessBuilder cmdbuild = new ProcessBuilder(cmd, file);
			process = cmdbuild.start();
			final StringBuffer output = new StringBuffer();
			final InputStream inStream = process.getInputStream();

			final byte[] re = new byte[24];
			for (int i = 0; i < re.length; i++)
				re[i] = (byte) 0;

			int len = 0;
			while ((len = inStream.read(re)) != -1) {
				for (int i = 0; i < re.length; i++) {
					if (re[i] >= (byte) '0' && re[i] <= (byte) '9')
						output.append((char) re[i]);
				}

				// Each pass scans the whole buffer rather than only the bytes read, so zeroing it
				// stops leftovers from a longer earlier read being counted twice; zero bytes are
				// never digits.
				for (int i = 0; i < re.length; i++)
					re[i] = (byte) 0;
			}
			inStream.close();
			cpufreq = (float) Long.parseLong(output.toString()) / 1000000;

		} catch (final Exception ex) {
			ex.printStackTrace();
			return 0;
		} finally {
			if (process != null)
				process.destroy();
		}

		return cpufreq;
	}

	public static long GetRAM() {
		if (ms_lTotalRAM == 0) {
			BufferedReader br = null;
			try {
				final FileInputStream filestream = new FileInputStream(new File("/proc/meminfo"));
				br = new BufferedReader(new InputStreamReader(filestream));
				// The first line of /proc/meminfo is the MemTotal entry in kB; keeping only its
				// digits drops the label and the unit.
				final String content = br.readLine();
				if (null != content) {
					final StringBuffer output = new StringBuffer();
					for (final char tmpC : content.toCharArray()) {
						if (tmpC >= 48 && tmpC <= 57)
							output.append(tmpC);
					}
					ms_lTotalRAM = Long.parseLong(output.toString());
					ms_lTotalRAM *= 1024;
					// Bytes become whole gigabytes of 10^9 bytes, with one added before
					// truncating: 2,000,000 kB is 2,048,000,000 bytes, and (2,048,000,000 +
					// 1,000,000,000) / 1,000,000,000 = 3.
					ms_lTotalRAM = (ms_lTotalRAM + 1000000000) / 1000000000;
				}
			} catch (final Exception ex) {
				ex.printStackTrace();
				ms_lTotalRAM = 0;
			} finally {
				StreamUtils.close(br);
			}
		}

		return ms_lTotalRAM;
	}

	/**
	 * Counts the entries named cpu followed by digits under /sys/devices/system/cpu and caches the
	 * count. A null listing from an unreadable directory throws and is caught, which leaves 0 so
	 * the next call retries.
	 */
	public static int getNumCores() {
		// Accepts the per-core directories cpu0, cpu1, ...
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				return Pattern.matches("cpu[0-9]+", pathname.getName());
			}
		}

		if (ms_nNumCores == 0) {
			try {
				final File dir = new File("/sys/devices/system/cpu/");
				final File[] files = dir.listFiles(new CpuFilter());
				ms_nNumCores = files.length;
			} catch (final Exception ex) {
				ex.printStackTrace();
				ms_nNumCores = 0;
			}
		}

		return ms_nNumCores;
	}

	/**
	 * Takes the highest cpuinfo_max_freq over the counted cores, reading each one through cat; a
	 * core whose read fails gives 0 and never lowers the maximum. With zero cores the loop does
	 * nothing and the result stays 0; once the result is above zero it stays cached.
	 */
	public static float getMaxCpuFreq() {
		if (Float.compare(ms_fMaxCpuFreq, 0) == 0) {
			float tempCpuFreq = 0;
			final int nCorenum = getNumCores();
			try {
				for (int i = 0; i < nCorenum; i++) {
					tempCpuFreq = GetCpuFreq("/system/bin/cat",
							String.format("/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", i));
					if (tempCpuFreq > ms_fMaxCpuFreq)
						ms_fMaxCpuFreq = tempCpuFreq;
				}
			} catch (final Exception ex) {
				ex.printStackTrace();
				return 0;
			}
		}
		return ms_fMaxCpuFreq;
	}
}
