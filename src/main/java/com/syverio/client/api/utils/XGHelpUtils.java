/*
 * Static helpers for request signing, file access in app-private directories, version comparison
 * and two small SharedPreferences stores. generateSignRequestContent URL-encodes a parameter list
 * and appends a signature from getSign. getSign sorts the parameters by name, joins them as
 * name=value pairs and passes the result to HmacSHA1EncryptByte with the app key from XGInfo;
 * bytesToHexString turns the MAC bytes into lowercase hex. getXGDir and getXGFile resolve paths
 * inside Context.getDir directories, which isContainFile and inputStream build on. The save
 * methods write the "AppName" and "AppOptName" preference files, and the matching get methods read
 * them back.
 */
package com.syverio.client.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 辅助算法工具类
 */
public class XGHelpUtils {
	/**
	 * Produces a 14-digit timestamp: a four-digit year, then two digits each for month, day, hour,
	 * minute and second. Locale.US keeps the digits ASCII, and every caller shares this one static
	 * instance.
	 */
	public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
	private static final String ENCODING = "UTF-8";
	private static final String MAC_NAME = "HmacSHA1";

	/**
	 * Copies the file at path old to path now in 5 KB chunks, creating or overwriting the target;
	 * nothing happens if old does not exist. Exceptions are printed and not thrown, so a failed
	 * copy returns normally, just like a successful one.
	 */
	public static void copyFile(String old,String now){
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try{
			File file = new File(old);
			if(file.exists()){
				inputStream = new FileInputStream(old);
				outputStream = new FileOutputStream(now);
				byte[] bytes = new byte[5 * 1024];
				int byteCount;
				// read returns -1 at end of stream; only byteCount bytes are written, so a short
				// final chunk adds no leftover bytes from the buffer.
				while ((byteCount = inputStream.read(bytes)) != -1)
					outputStream.write(bytes, 0, byteCount);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Each stream is closed in its own try, so a failure closing the input still lets the
			// output be closed.
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(outputStream != null){

				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
			}
		}
		
	}
	
	/**
	 * 生成签名后的请求串
	 * 
	 * @param mParams
	 *            请求参数列表
	 * @return
	 * @throws Exception
	 */
	public static String generateSignRequestContent(List<NameValuePair> mParams) throws Exception {
		// The content is encoded before getSign sorts the same list in place, so it keeps the
		// caller's order while the signature covers sorted, unencoded pairs. Example: params b=2,
		// a=1 give content b=2&a=1 and a signature over a=1&b=2; afterwards the caller's list
		// stays sorted.
		String content = URLEncodedUtils.format(mParams, ENCODING);
		String sign = getSign(mParams);
		return content + "&sign=" + sign;
	}

    public static String getAndroidSDKVersion() {
        return Build.VERSION.RELEASE;
    }



	/**
	 * Keys the MAC with the UTF-8 bytes of securityKey and returns the raw 20-byte HmacSHA1 digest
	 * of sourceBytes.
	 */
	public static byte[] HmacSHA1Encrypt(byte[] sourceBytes, String securityKey) throws Exception {
		SecretKeySpec signingKey = new SecretKeySpec(securityKey.getBytes(ENCODING), MAC_NAME);
		Mac mac = Mac.getInstance(MAC_NAME);
		mac.init(signingKey);
		return mac.doFinal(sourceBytes);
	}

	public static String HmacSHA1EncryptByte(String content, String encryptKey) throws Exception {
		// The 20-byte digest becomes a 40-character lowercase hex string.
		byte[] result = HmacSHA1Encrypt(content.getBytes(ENCODING), encryptKey);
		return bytesToHexString(result).toString();
	}

	/**
	 * 确认合法参数后,生成相应的内容列表
	 * 
	 * @param params
	 *            返回的参数列表
	 * @param keyName
	 *            key名字
	 * @param value
	 */
	public static void addParam(List<NameValuePair> params, String keyName, String value) {
		// TextUtils.isEmpty is true for null as well as an empty string, so such values are
		// dropped and never reach the encoded request or its signature.
		if (!TextUtils.isEmpty(value))
			params.add(new BasicNameValuePair(keyName, value));
	}

	public static StringBuilder bytesToHexString(byte[] bytes) {
		StringBuilder s = null;
		if (bytes != null) {
			s = new StringBuilder();
			for (byte b : bytes) {
				// %02x prints each byte as two lowercase hex digits, with negative bytes taken as
				// unsigned: (byte) -1 gives ff and 10 gives 0a. A null array returns null rather
				// than an empty builder.
				s.append(String.format("%02x", b));
			}
		}
		return s;
	}

	/**
	 * Compares versions as whole numbers: "10" against "9" subtracts to 1 and returns 1, and equal
	 * values return 0. If either side is not all digits (null, empty or "1.2"), the result is -1.
	 */
	public static int compare(String aVer, String bVer) {
		if (isNum(aVer) && isNum(bVer)) {
			long r = Long.parseLong(aVer) - Long.parseLong(bVer);
			return r == 0 ? 0 : (r > 0 ? 1 : -1);
		}
		return -1;
	}

	public static String getAppName(Context ctx, String key) {
		// Values are stored per key by saveAppName; a missing key returns an empty string.
		SharedPreferences pre = ctx.getSharedPreferences("AppName", ctx.MODE_PRIVATE);
		return pre.getString(key, "");
	}

	public static boolean getOptAppName(Context ctx) {
		SharedPreferences pre = ctx.getSharedPreferences("AppOptName", ctx.MODE_PRIVATE);
		// Returns false until saveOptAppName has stored a value under "opt".
		return pre.getBoolean("opt", false);
	}

	/**
	 * 返回签名内容：参数按名称排序后以 key=value&amp;key=value 拼接，
	 * 再用 XgAppKey 做 HmacSHA1，结果为十六进制串
	 * 
	 * @param params
	 *            请求参数
	 * @return
	 * @throws Exception
	 */
	public static String getSign(List<NameValuePair> params) throws Exception {
		// SDK2.0签名规则:需要把能参与签名的参数拿过来，按照key排序之后将key/value通过URL参数形式拼接，最后用app_key进行加密
		// 首先对参数名进行排序,拼接成固定格式
		Collections.sort(params, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair lhs, NameValuePair rhs) {
				// String.compareTo orders names by UTF-16 code unit, so uppercase sorts before
				// lowercase ("Z" before "a"). Collections.sort is stable, so duplicate names keep
				// their relative order.
				return lhs.getName().compareTo(rhs.getName());
			}
		});
		// Pairs are joined as name=value, with & only between pairs and no URL encoding; a null
		// value appends the text null.
		StringBuilder sb = new StringBuilder();
		int size = params.size();
		for (int i = 0; i < size; i++) {
			NameValuePair param = params.get(i);
			sb.append(param.getName());
			sb.append("=");
			sb.append(param.getValue());
			if (i < size - 1) {
				sb.append("&");
			}
		}
		// The key comes from XGInfo's loaded configuration, so XgAppKey must be loaded before
		// anything is signed.
		return HmacSHA1EncryptByte(sb.toString(), XGInfo.getXGAppKey());
	}

	/**
	 * 获取SDK的根目录
	 * 
	 * @param name
	 *            子目录名称
	 * @return
	 */
	public static File getXGDir(Context context, String name) {
		// Context.getDir creates the directory when it is absent; a null context or name gives
		// null instead.
		if (context != null && name != null) {
			File file = context.getDir(name, Context.MODE_PRIVATE);
			return file;
		}
		return null;
	}

	/**
	 * 获取SDK的文件
	 * 
	 * @param name
	 *            文件名字
	 * @param dir
	 *            文件所在目录
	 * @return
	 */
	public static File getXGFile(Context context, String dir, String name) {
		// Only context and dir are checked. The file itself is not created, so callers test
		// exists(), as XGInfo.loadFromLocalConfig does.
		if (context != null && dir != null) {
			File file = new File(getXGDir(context, dir), name);
			return file;
		}
		return null;
	}

	/**
	 * 创建输入流
	 * 
	 * @param file
	 *            文件
	 * @return
	 */
	public static InputStream inputStream(File file) {
		// Returns null when file is null or cannot be opened, after logging the failure; the
		// caller owns the returned stream and must close it.
		InputStream stream = null;
		if (file != null) {
			try {
				stream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				XGLog.e("file not found ", e);
			}
		}
		return stream;
	}

	/**
	 * 判断文件夹下是否有文件
	 * 
	 * @param context
	 *            上下文
	 * @param dir
	 *            目录名字
	 * @return
	 */
	public static boolean isContainFile(Context context, String dir) {
		File file = getXGDir(context, dir);
		// True only when the directory holds at least one entry; subdirectories count as entries.
		return file != null && file.listFiles().length > 0;
	}

	/**
	 * 判断SDK渠道包如果存在，文件名字是否正确
	 * 
	 * @param fileName
	 *            文件名字
	 * @return
	 */
	public static boolean isExitFile(String fileName, String dir) {

		// Accepts syverio-channel*.apk when dir is "channel" and syverio-data*.apk when dir is
		// "data"; for any other dir, only the name sdk_config.properties passes. Example:
		// ("sdk_config.properties", "channel") is false because the channel rule is checked first.
		if (fileName == null || dir == null) {
			return false;
		}
		if ("channel".equals(dir)) {
			// 渠道包名称以 syverio-channel 开头 以 .apk结尾
			return fileName.startsWith("syverio-channel") && fileName.endsWith(".apk");
		} else if ("data".equals(dir)) {
			// 渠道包名称以 syverio-data 开头 以 .apk结尾
			return fileName.startsWith("syverio-data") && fileName.endsWith(".apk");
		} else if ("sdk_config.properties".equals(fileName)) {
			return true;
		}

		return false;
	}

	/**
	 * 判断SDK更新包如果存在，文件名字是否正确
	 * 
	 * @param fileName
	 *            文件名字
	 * @return
	 */
	public static boolean isExitUpgradeFile(String fileName, String dir) {
		// Follows the same rules as isExitFile with an upgrade_ prefix, but has no
		// sdk_config.properties case, so any other dir gives false.
		if (fileName == null || dir == null) {
			return false;
		}
		if ("channel".equals(dir)) {
			// 渠道包名称以 upgrade_syverio-channel 开头 以 .apk结尾
			return fileName.startsWith("upgrade_syverio-channel") && fileName.endsWith(".apk");
		} else if ("data".equals(dir)) {
			// 渠道包名称以 upgrade_syverio-data 开头 以 .apk结尾
			return fileName.startsWith("upgrade_syverio-data") && fileName.endsWith(".apk");
		}
		return false;
	}

	/**
	 * 判断字符串是否为数字
	 * 
	 * @param number
	 * @return
	 */
	public static boolean isNum(String number) {
		if (number == null || "".equals(number))
			return false;
		// Matches one or more ASCII digits and nothing else, so "-1", " 1" and "1.0" all fail.
		String check = "^[0-9]+$";
		return number.matches(check);
	}

	/**
	 * Loads the named class through loader and returns the value of its public static field
	 * fieldName; getField also finds inherited public fields. A missing class logs a warning; a
	 * missing, non-static or inaccessible field logs an error. Both cases return null, as does a
	 * null loader or name.
	 */
	public static Object loadFieldClass(ClassLoader loader, String name, String fieldName) {
		Object value = null;
		if (loader != null && name != null) {
			try {
				Class<?> clazz = loader.loadClass(name);
				Field field2 = clazz.getField(fieldName);
				value = field2.get(clazz);
			} catch (ClassNotFoundException e) {
				XGLog.w("can not find class " + name);
			} catch (Exception e) {
				XGLog.e("can not create instance for class " + name, e);
			}
		}
		return value;
	}

	public static void saveAppName(Context ctx, String apk, String version) {
		SharedPreferences pre = ctx.getSharedPreferences("AppName", ctx.MODE_PRIVATE);
		// 获取Editor
		SharedPreferences.Editor edit = pre.edit();
		// commit writes synchronously and replaces any version saved earlier under the same apk
		// key.
		edit.putString(apk, version);
		edit.commit();
	}

	public static void saveOptAppName(Context ctx, boolean savePara) {
		SharedPreferences pre = ctx.getSharedPreferences("AppOptName", ctx.MODE_PRIVATE);
		// 获取Editor
		SharedPreferences.Editor edit = pre.edit();
		// Only the single key "opt" is used in this file.
		edit.putBoolean("opt", savePara);
		edit.commit();
	}
	
}
