/*
 * Static helpers that read hardware, build and telephony properties for device reporting. Most
 * return Build fields or system-service values directly, catching failures and falling back to an
 * empty string. getUniqueDeviceId turns two inputs into a UUID string: a digit string derived from
 * Build fields, and the Android ID or a locally persisted random UUID when that ID is missing or
 * rejected. isEmulator runs a sequence of system-property, Build, device-file and sensor checks
 * and returns at the first that matches.
 */
package com.nd.common.utils.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nd.common.utils.SPSecuredUtils;
import com.nd.common.utils.io.FileUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.UUID;

public class DeviceUtils {

	/**
	 * Looks first in secured preferences under "deviceInfo"/"unique_id", then in a file on
	 * external storage. Only when both are empty does it generate a random UUID and write it to
	 * both places. An ID read from the file is returned without being copied back into
	 * preferences.
	 */
	private static String createUniqueId(Context context){
		String id=SPSecuredUtils.getString(context,"deviceInfo","unique_id",null,true);
		if(TextUtils.isEmpty(id)){
			File dir=FileUtils.getFile(Environment.getExternalStorageDirectory(),"/nd_tool/device_id");
			if(dir.exists()){
				id=FileUtils.readFile(dir);
			}
			if(TextUtils.isEmpty(id)){
				id=UUID.randomUUID().toString();
				FileUtils.writeFile(dir,id);
				SPSecuredUtils.putString(context,"deviceInfo","unique_id",id);
			}
		}
		return id;
	}

	/**
	 * 设备板
	 * 
	 * @return 设备板
	 */
	public static String deviceBoard() {
		return android.os.Build.BOARD;
	}

	public static String getBrand() {
		return android.os.Build.BRAND;
	}

	/**
	 * The SIM operator string is returned as provided; a missing telephony service or any
	 * exception leaves the empty default.
	 */
	public static String getCarrier(Context context) {
		String carrier = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				carrier = telephonyManager.getSimOperator();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return carrier;
	}

	/**
	 * 得到CPU支持的abi列表
	 * 
	 * @return CPU支持的abi列表，逗号分割
	 */
	public static String getCpuAbis() {
		String cpuAbis = Build.CPU_ABI;
		if (cpuAbis == null || cpuAbis.trim().length() == 0) {
			cpuAbis = "";
		}

		// CPU_ABI2 is read by reflection, and if the field is absent or the read throws, only the
		// primary ABI is returned. Example: "armeabi-v7a" and "armeabi" give
		// "armeabi-v7a,armeabi", while an all-blank second value adds nothing.
		try {
			Field field = Build.class.getField("CPU_ABI2");
			String val = (String) field.get(null).toString();
			String cpu2 = val;
			if (val != null && val.trim().length() == 0) {
				cpu2 = null;
			}
			if (cpu2 != null) {
				cpuAbis = cpuAbis + "," + cpu2;
			}
		} catch (Exception ex) {
		}

		return cpuAbis;
	}

	/**
	 * 设备型号
	 * 
	 * @return 设备型号
	 */
	public static String getDeviceMode() {
		return android.os.Build.MODEL;
	}

	public static String getDeviceName() {
		return android.os.Build.DEVICE;
	}

	/**
	 * 固件代码
	 * 
	 * @return 固件代码
	 */
	public static String getFirmwareCode() {
		return "" + android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 固件版本
	 * 
	 * @return 固件版本
	 */
	public static String getFirmwareVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * 取得设备屏幕分辨率
	 * 
	 * @return 480*800格式的字符串
	 */
	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		String resolution = "*";
		if (windowManager != null) {
			windowManager.getDefaultDisplay().getMetrics(dm);
			// The smaller dimension always comes first whatever the orientation, so a 1920x1080
			// landscape display gives "1080*1920". Without a window manager the result stays "*".
			int w = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
			int h = dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels;
			resolution = w + "*" + h;
		}
		return resolution;

	}

	/**
	 * Return the SIM country.
	 * 
	 * @param context
	 * @return the ISO country code as a String, empty if unavailable
	 */
	public static String getSimCountryIso(Context context) {
		String iso = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				String simIso = telephonyManager.getSimCountryIso();
				iso = (simIso == null) ? iso : simIso;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iso;
	}

	/**
	 * Calls android.os.SystemProperties.get(String) through reflection; any lookup or invocation
	 * failure is thrown to the caller.
	 */
	public static String getSystemProperty(String name) throws Exception {
		Class<?> systemPropertyClazz = Class.forName("android.os.SystemProperties");
		return (String) systemPropertyClazz.getMethod("get", new Class[]{String.class})
				.invoke(systemPropertyClazz, new Object[]{name});
	}

	/**
	 * Android系统版本
	 * 
	 * @return Android系统版本
	 */
	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Builds a UUID from two hashes. The most significant half comes from a string of "35"
	 * followed by each Build field's hashCode modulo 10. The least significant half comes from the
	 * Android ID or, failing that, the persisted fallback. A negative hashCode gives a negative
	 * remainder, so a term can add "-3" instead of a single digit. The result changes if any of
	 * those Build fields or the ID changes.
	 */
	public static String getUniqueDeviceId(Context context) {

		// 虚拟ID

		String realId = "35" + (Build.BOARD.hashCode() % 10) + (Build.BRAND.hashCode() % 10)
				+ (Build.CPU_ABI.hashCode() % 10) + (Build.DEVICE.hashCode() % 10) + (Build.DISPLAY
						.hashCode() % 10) + (Build.HOST.hashCode() % 10) + (Build.ID.hashCode() % 10)
				+ (Build.MANUFACTURER.hashCode() % 10) + (Build.MODEL.hashCode() % 10) + (Build.PRODUCT
						.hashCode() % 10) + (Build.TAGS.hashCode() % 10) + (Build.TYPE
								.hashCode() % 10) + (Build.USER.hashCode() % 10);

		// 真实ID
		String id = "";
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}

		// 如果ID获取不到，或者获取到的不对，则自己生成一个ID
		// android_Id unknown 如果获取不正确则也自己生成一个ID
		if (TextUtils.isEmpty(id) || TextUtils.equals("unknown", id) || TextUtils.equals(
				"9774d56d682e549c", id)) {
			// An empty ID, "unknown", or the one fixed rejected value all fall back to the stored
			// or newly generated UUID from createUniqueId.
			id = createUniqueId(context);
		}
		UUID deviceUuid = new UUID(realId.hashCode(), id.hashCode());
		String device_id = deviceUuid.toString();
		return device_id;
	}

	/**
	 * 判断设备是否为模拟器
	 * 
	 * @param context
	 * @return true 为模拟器，否则为非模拟器手机
	 */
	public static boolean isEmulator(Context context) {
		// Starts true, so when no sensor manager is available the device is reported as an
		// emulator.
		boolean support = true;

		// 通过已知的模拟器的一些特征判断是否为模拟器
		try {
			boolean b = false;
			// If a property read throws, the remaining property checks are skipped and the Build
			// checks below run instead.
			String romIdentity = getSystemProperty("ro.hardware");
			b = b || romIdentity.contains("goldfish");
			if (b) {
				return true;
			}
			String cpuSerial = getSystemProperty("ro.kernel.qemu");
			// Any non-empty ro.kernel.qemu value counts as a match, not one particular value.
			b = b || (cpuSerial.length() > 0);
			String productName = getSystemProperty("ro.product.model");
			b = b || (productName.equals("sdk"));

			if (b) {// 符合一条既判断为模拟器
				return true;
			}
		} catch (Exception e) {
			// ignore
		}

		// 检查模拟器的build信息
		boolean b = false;
		// Each Build check returns true on its first match, so b is false whenever the next check
		// starts.
		b = b || Build.FINGERPRINT.startsWith("generic");
		if (b) {
			return true;
		}

		b = b || Build.FINGERPRINT.toLowerCase().contains("vbox");
		if (b) {
			return true;
		}

		b = b || Build.MODEL.contains("google_sdk");
		if (b) {
			return true;
		}

		b = b || Build.MODEL.contains("Emulator");
		if (b) {
			return true;
		}

		b = b || Build.MODEL.contains("Android SDK built for x86");
		if (b) {
			return true;
		}

		b = b || Build.MANUFACTURER.contains("Genymotion");
		if (b) {
			return true;
		}

		b = b || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
		if (b) {
			return true;
		}

		b = b || "google_sdk".equals(Build.PRODUCT);
		if (b) {
			return true;
		}

		// check hardware Genymotion
		String[] stringArray = {"/dev/qemu_pipe", "/dev/socket/qemud",
				"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace",
				"/system/bin/qemu-props", "/dev/socket/genyd", "/dev/socket/baseband_genyd"};

		// The presence of any one of these paths is taken as proof of an emulator.
		for (int i = 0; i < stringArray.length; i++) {
			String file_name = stringArray[i];
			File f = new File(file_name);
			boolean exists = f.exists();
			if (exists)
				return true;
		}

		// check sensor
		SensorManager sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			// When no earlier check matched, a light sensor decides: none means emulator, one
			// present means a real device.
			Sensor defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			if (defaultSensor == null) {
				return true;
			} else {
				return false;
			}
		}

		return support;
	}
}
