/*
 * Reads and writes text for plain files, assets and raw resources. Every getFile overload builds a
 * File and passes it to getFile(File), which creates missing parent directories but never the file
 * itself. The read methods gather characters into a StringBuilder. On an IOException they print
 * the stack trace and return whatever text was read so far. Streams are closed in finally blocks
 * through StreamUtils.close, and write failures are printed rather than thrown.
 */
package com.nd.common.utils.io;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
	/**
	 * 获取一个文件
	 * @param file 文件路径
	 */
	public static File getFile(File file) {
		// Only a missing file walks up its path; an existing file is returned untouched, and the
		// file itself is never created here.
		if(!file.exists()) {
			File parent_file = file;
			// The loop stops at the first parent that is null, already exists, or fails mkdirs.
			// Because mkdirs builds every missing ancestor at once, for a/b/c.txt with nothing
			// present the first pass creates a and a/b, the next parent a then exists, and the
			// loop ends.
			do {
				parent_file = parent_file.getParentFile();
			} while(parent_file != null && !parent_file.exists() && parent_file.mkdirs());
			return file;
		}
		return file;
	}
	/**
	 * 获取一个文件
	 * @param parent 根路径名
	 * @param dir 路径名称
	 */
	public static File getFile(File parent, String dir) {
		return getFile(new File(parent, dir));
	}
	/**
	 * 获取一个文件
	 * @param pathname 完整路径名
	 */
	public static File getFile(String pathname) {
		return getFile(new File(pathname));
	}
	/**
	 * 获取一个文件
	 * @param parent 路径名称
	 * @param child 路径名称
	 */
	public static File getFile(String parent, String child) {
		return getFile(new File(parent, child));
	}
	
	/**
	 * 读取资源目录下文件
	 * @param context 上下文
	 * @param name assets 文件名称 ex: sign/plugin.sign
	 */
	public static String readAssets(Context context, String name) {
		InputStream inputStream = null;
		StringBuilder ret = new StringBuilder();
		try {
			// Text is decoded with the platform default charset; a missing asset raises
			// IOException, which is printed, and "" is returned.
			inputStream = context.getAssets().open(name);
			InputStreamReader reader = new InputStreamReader(inputStream);
			char[] buffer = new char[64];
			int size = 0;
			// read returns -1 at end of stream, which ends the loop; each pass appends up to 64
			// chars.
			while((size = reader.read(buffer)) > 0) {
				ret.append(buffer, 0, size);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This is called even when open failed and inputStream is still null.
			StreamUtils.close(inputStream);
		}
		return ret.toString();
	}
	
	/**
	 * 读取文件内容文本
	 * @param file 文件
	 */
	public static String readFile(File file) {
		// A null or missing file yields "" instead of an error.
		if(file != null && file.exists()){
			FileInputStream inputStream = null;
			BufferedReader reader = null;
			InputStreamReader isr = null;
			StringBuilder builder = new StringBuilder();
			try {
				inputStream = new FileInputStream(file);
				isr = new InputStreamReader(inputStream, "UTF-8");
				reader = new BufferedReader(isr);
				String line = null;
				int i = 0;
				// readLine strips line terminators, so lines are rejoined with "\n" and no
				// trailing newline is kept: "a\r\nb\n" comes back as "a\nb".
				while((line = reader.readLine()) != null) {
					if(i != 0)
						builder.append("\n");
					builder.append(line);
					i++;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				StreamUtils.close(reader);
				StreamUtils.close(isr);
				StreamUtils.close(inputStream);
			}
			return builder.toString();
		}
		return "";
	}
	/**
	 * 读取文件内容文本
	 * @param pathname 文件路径
	 */
	public static String readFile(String pathname) {
		return readFile(new File(pathname));
	}
	
	/**
	 * 读取raw目录下文件
	 * id 文件名称 ex: plugin
	 */
	public static String readRaw(Context context, String id) {
		InputStream inputStream = null;
		StringBuilder ret = new StringBuilder();
		try {
			// getIdentifier returns 0 when no raw resource has that name, which is reported as "";
			// the finally block still runs with a null stream.
			int resId = context.getResources().getIdentifier(id, "raw", context.getPackageName());
			if(resId == 0)
				return ret.toString();
			inputStream = context.getResources().openRawResource(resId);
			InputStreamReader reader = new InputStreamReader(inputStream);
			char[] buffer = new char[64];
			int size = 0;
			while((size = reader.read(buffer)) > 0) {
				ret.append(buffer, 0, size);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtils.close(inputStream);
		}
		return ret.toString();
	}
	
	/**
	 * 写文本到文件,支持中文写入
	 * @param file 目标文件
	 * @param message 写入文本
	 */
	public static void writeFile(File file, String message) {
		FileOutputStream outputStream = null;
		ByteArrayInputStream input = null;
		try {
			// FileOutputStream truncates an existing file and does not create missing directories;
			// getFile can prepare them first.
			outputStream = new FileOutputStream(file);
			// getBytes uses the platform default charset while readFile decodes UTF-8, so readFile
			// gives back the same text only when that default is UTF-8.
			input = new ByteArrayInputStream(message.getBytes());
			byte[] buffer = new byte[64];
			int size = 0;
			while((size = input.read(buffer)) > 0) {
				outputStream.write(buffer, 0, size);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtils.close(outputStream);
			StreamUtils.close(input);
		}
	}
	/**
	 * 写文本到文件,支持中文写入
	 * @param pathname 文件路径
	 * @param message 写入文本
	 */
	public static void writeFile(String pathname, String message) {
		writeFile(new File(pathname), message);
	}
}
