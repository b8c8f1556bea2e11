/*
 * Key-value store shaped like SharedPreferences that keeps all entries as one JSON object,
 * encrypted with AESCoder, in a private file named fileName. Every operation loads and decrypts
 * the whole file and then queries or changes the JSONObject. Writes encrypt and rewrite the whole
 * file, all inside synchronized(this), so calls on one instance do not interleave. Reads with
 * hadTransfer set first move an existing plain SharedPreferences file of the same name into the
 * encrypted file and delete it. Typed getters convert the stored value and fall back to the
 * default when it is absent or cannot be converted.
 */
package com.nd.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nd.common.utils.data.AESCoder;
import com.nd.common.utils.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * sp加密类。设计时需要考虑到兼容原sp的数据及操作
 * 
 */
public class SpSecuredModel
{
	// 加密开关
	private boolean isSecured = true;
	/**
	 * Serves both as the encrypted file's name and as the SharedPreferences name used for
	 * migration.
	 */
	private String fileName;

	public SpSecuredModel(String fileName)
	{
		super();
		this.fileName = fileName;
	}

	/**
	 * 解密
	 * 
	 * @param str
	 * @return
	 */
	private String decrypt(String str)
	{
		// On any decryption failure the input comes back unchanged, and the caller then tries to
		// parse it as JSON.
		if (isSecured)
		{
			try
			{
				return AESCoder.decrypt(str);
			} catch (Exception e)
			{
			}
		}
		return str;
	}

	/**
	 * 加密
	 * 
	 * @param str
	 * @return
	 */
	private String encrypt(String str)
	{
		// If encryption throws, the plain JSON text is returned and is what gets written.
		if (isSecured)
		{
			try
			{
				return AESCoder.encrypt(str);
			} catch (Exception e)
			{
			}
		}
		return str;
	}

	/**
	 * 获取相应value
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 *            sp默认值
	 * @return
	 */
	private Object get(Context context, String key, Object defValue, boolean hadTransfer)
	{
		synchronized (this)
		{
			File fileSecu = getFile(context);
			// Migration runs only when the old prefs XML exists. All its entries are converted to
			// one JSON object, encrypted and written to the encrypted file, and then the XML is
			// deleted.
			if (hadTransfer)
			{
				File fileSp = getFileSp(context);
				if (fileSp != null && fileSp.exists())
				{
					Map<String, ?> map = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();
					Object value = null;
					// Starts true, so an empty prefs map still leads to deleting the XML. Only an
					// exception during conversion or writing keeps the XML for a later attempt.
					boolean transferred = true;
					// sp中数据转存入加密文件
					if (map != null && !map.isEmpty())
					{
						try
						{
							JSONObject j = new JSONObject(map);
							FileUtils.writeFile(fileSecu, encrypt(j.toString()));
							if (j.has(key))
							{
								value = j.opt(key);
							}
						} catch (Exception e)
						{
							transferred = false;
						}
					}
					if (transferred)
					{
						fileSp.delete(); // 文件转存完成后，直接删除sp文件
					}
					// A migrated value is returned at once. If the key was absent, the read falls
					// through to the file just written. For example, with prefs {"a":1} and key
					// "b", value stays null and defValue is returned.
					if (value != null)
					{
						return value;
					}
				}
			}
			String str = FileUtils.readFile(fileSecu);
			JSONObject json = null;
			// An empty read and any decrypt or parse failure leave json null, which makes the
			// method return defValue.
			if (!TextUtils.isEmpty(str))
			{
				try
				{
					str = decrypt(str);
					json = new JSONObject(str);
				} catch (Exception e)
				{
				}
			}
			Object value = null;
			if (json != null)
			{
				value = json.opt(key);
			}
			if (value == null)
			{
				value = defValue;
			}
			return value;
		}
	}

	/**
	 * 获取 加密sp 文件
	 * 
	 * @param context
	 * @return
	 */
	private File getFile(Context context)
	{
		return FileUtils.getFile(context.getFilesDir(), fileName); // the same file writeFile opens
	}

	/**
	 * 获取 未加密sp 文件
	 * 
	 * @param context
	 * @return
	 */
	private File getFileSp(Context context)
	{
		// Path of the prefs XML for fileName, built from the package name. It is used only to
		// detect and delete a prefs file that has not been migrated.
		return FileUtils.getFile("/data/data/" + context.getPackageName() + "/shared_prefs/" + fileName + ".xml");
	}

	/**
	 * 把jsonObject转换成Map，从最顶层开始
	 * 
	 * @param jsonObject
	 * @return
	 */
	private Map<String, Object> jsonTopMap(JSONObject jsonObject)
	{
		// Copies only top-level keys. Nested JSONObject or JSONArray values go into the map as
		// they are.
		if (jsonObject == null)
			return null;
		Iterator<String> keyIterator = jsonObject.keys();
		Map<String, Object> map = new HashMap<String, Object>();
		String key;
		while (keyIterator.hasNext())
		{
			key = keyIterator.next();
			map.put(key, jsonObject.opt(key));
		}
		return map;
	}

	/**
	 * Read-modify-write of the whole object under the lock. A file that cannot be decrypted or
	 * parsed counts as empty, so the write replaces it with an object holding just this key.
	 */
	private void put(Context context, String key, Object value)
	{
		synchronized (this)
		{
			String str = FileUtils.readFile(getFile(context));
			JSONObject json = null;
			if (!TextUtils.isEmpty(str))
			{
				try
				{
					str = decrypt(str);
					json = new JSONObject(str);
				} catch (Exception e)
				{
				}
			}
			if (json == null)
			{
				json = new JSONObject();
			}
			try
			{
				json.put(key, value);
				str = encrypt(json.toString());
				writeFile(context, str);
			} catch (Exception e)
			{
			}
		}
	}

	/**
	 * 写文件
	 * 
	 * @param context
	 * @param json
	 */
	private void writeFile(Context context, String json)
	{
		FileOutputStream out;
		try
		{
			// MODE_PRIVATE without append truncates the file, so each write replaces the whole
			// stored object.
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(json.getBytes()); // 写加密的json
			out.close();
		} catch (Exception e)
		{
		}
	}

	public void clear(Context context)
	{
		synchronized (this)
		{
			File file = getFile(context);
			if (file != null)
			{
				// Deletes only the encrypted file. An unmigrated prefs XML stays and is migrated
				// on the next read with hadTransfer.
				file.delete();
			}
		}
	}

	/**
	 * Reads only the encrypted file, with no migration, so a key still in the old prefs file
	 * reports false.
	 */
	public boolean contains(Context context, String key)
	{
		synchronized (this)
		{
			String str = FileUtils.readFile(getFile(context));
			JSONObject json = null;
			if (!TextUtils.isEmpty(str))
			{
				try
				{
					str = decrypt(str);
					json = new JSONObject(str);
				} catch (Exception e)
				{
				}
			}
			if (json == null)
			{
				json = new JSONObject();
			}
			try
			{
				return json.has(key);
			} catch (Exception e)
			{
			}
		}
		return false;
	}

	public Map<String, ?> getAll(Context context)
	{
		synchronized (this)
		{
			String str = FileUtils.readFile(getFile(context));
			JSONObject json = null;
			if (!TextUtils.isEmpty(str))
			{
				try
				{
					str = decrypt(str);
					json = new JSONObject(str);
				} catch (Exception e)
				{
				}
			}
			// A file that cannot be read or parsed yields an empty map rather than null.
			if (json == null)
			{
				return new HashMap<String, Object>();
			}
			return jsonTopMap(json); // 这里要返回 HashMap<String, Object>
		}
	}

	public boolean getBoolean(Context context, String key, boolean defValue, boolean hadTransfer)
	{
		Object value = get(context, key, defValue, hadTransfer);
		// Only a stored Boolean counts: a stored string "true" returns defValue.
		if (value != null && value instanceof Boolean)
		{
			return (Boolean) value;
		}
		return defValue;
	}

	public double getDouble(Context context, String key, double defValue, boolean hadTransfer)
	{
		Object value = get(context, key, defValue, hadTransfer);
		try
		{
			// Converts through the string form, so a stored 3 gives 3.0 and a stored "3.5" gives
			// 3.5.
			return Double.parseDouble(String.valueOf(value));
		} catch (Exception e)
		{
		}
		return defValue;
	}

	public float getFloat(Context context, String key, float defValue, boolean hadTransfer)
	{
		Object value = get(context, key, defValue, hadTransfer);
		try
		{
			return Float.parseFloat(String.valueOf(value));
		} catch (Exception e)
		{
		}
		return defValue;
	}

	public int getInt(Context context, String key, int defValue, boolean hadTransfer)
	{
		Object value = get(context, key, defValue, hadTransfer);
		try
		{
			// Parses the string form, so a stored 2.0, or a number outside int range, fails and
			// returns defValue.
			return Integer.parseInt(String.valueOf(value));
		} catch (Exception e)
		{
		}
		return defValue;
	}

	public long getLong(Context context, String key, long defValue, boolean hadTransfer)
	{
		Object value = get(context, key, defValue, hadTransfer);
		try
		{
			return Long.parseLong(String.valueOf(value));
		} catch (Exception e)
		{
		}
		return defValue;
	}

	public String getString(Context context, String key, String defValue, boolean hadTransfer)
	{
		Object value = get(context, key, defValue, hadTransfer);
		// Numbers are not converted: a stored 5 returns defValue.
		if (value != null && value instanceof String)
		{
			return (String) value;
		}
		return defValue;
	}

	/**
	 * Boxed primitives go into the JSONObject as they are. The getters read them back by
	 * conversion, not by the type written.
	 */
	public void putBoolean(Context context, String key, boolean value)
	{
		put(context, key, value);
	}

	public void putDouble(Context context, String key, double value)
	{
		put(context, key, value);
	}

	public void putFloat(Context context, String key, float value)
	{
		put(context, key, value);
	}

	public void putInt(Context context, String key, int value)
	{
		put(context, key, value);
	}

	public void putLong(Context context, String key, long value)
	{
		put(context, key, value);
	}

	public void putString(Context context, String key, String value)
	{
		put(context, key, value);
	}

	public void remove(Context context, String key)
	{
		synchronized (this)
		{
			String str = FileUtils.readFile(getFile(context));
			JSONObject json = null;
			if (!TextUtils.isEmpty(str))
			{
				try
				{
					str = decrypt(str);
					json = new JSONObject(str);
				} catch (Exception e)
				{
				}
			}
			if (json == null)
			{
				json = new JSONObject();
			}
			try
			{
				// Removing an absent key still re-encrypts and rewrites the unchanged object.
				json.remove(key);
				str = encrypt(json.toString());
				writeFile(context, str);
			} catch (Exception e)
			{
			}
		}
	}
}
