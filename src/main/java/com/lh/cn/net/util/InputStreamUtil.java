/*
 * Reads fixed-length or whole-stream bytes from an InputStream and turns them into strings, ints
 * or longs. Most readers take an exceptionMode flag: when true, failures are rethrown; when false,
 * they are swallowed and a default value is returned instead. Byte-array readers return null when
 * nothing usable was read. The short overloads fill in UTF-8, a default of 0 or "" and
 * exceptionMode false, then delegate to the longest overload. That overload reads through getByte
 * before converting.
 */
package com.lh.cn.net.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class InputStreamUtil {
	/**
	 * 成员描述：将字节数组输入为字符串
	 * @return
	 */
	public static String ByteArrayToString(byte[] buf) throws Exception{
		return ByteArrayToString(buf, "", Charset.forName("UTF-8"), false);
	}
	
	/**
	 * 成员描述：将字节数组输入为字符串
	 * @return
	 */
	public static String ByteArrayToString(byte[] buf, String defaultValue) throws Exception{
		return ByteArrayToString(buf, defaultValue, Charset.forName("UTF-8"), false);
	}
	
	/**
	 * 成员描述：将字节数组输入为字符串
	 * @return
	 */
	public static String ByteArrayToString(byte[] buf, String defaultValue, Charset charset) throws Exception{
		return ByteArrayToString(buf, defaultValue, charset, false);
	}
	
	/**
	 * 成员描述：将字节数组输入为字符串
	 * @return
	 */
	public static String ByteArrayToString(byte[] buf, String defaultValue, Charset charset, boolean exceptionMode) throws Exception{
		// Starting from defaultValue means a failed decode, such as a null buf raising
		// NullPointerException, returns the default when exceptionMode is false.
		String result = defaultValue;
		try{
			result = new String(buf, charset);
		}catch(Exception e){
			/* 异常模式 */
			if(exceptionMode) throw e;
		}		
		return result;
	}

	/**
	 * 成员描述：输入流获取iLen长度
	 * @param stream
	 * @param iLen
	 * @return
	 */
	public static byte[] getByte(InputStream stream, int iLen, boolean exceptionMode) throws IOException, Exception{
		// A negative iLen throws NegativeArraySizeException here, outside the try, so it escapes
		// whatever exceptionMode is.
		byte[] retBuf = new byte[iLen];
		int innum = 0;
		int iWantRead;
		int iReadLen;
		// read may return fewer bytes than asked, so the loop keeps reading into the remaining
		// slice; iLen 8 with reads of 5 then 3 fills offsets 0-4, then 5-7.
		while(innum < iLen){
			try {
				iWantRead = iLen - innum;
				iReadLen = stream.read(retBuf, innum, iWantRead);
				if(iReadLen!=-1){
					innum = innum + iReadLen;
				}else{
					// At end of stream the buffer is still returned at full iLen length, with the
					// unread tail left as zeros.
					break;
				}
			} catch (IOException e) {
				// After an I/O failure the buffer is dropped, so non-exception callers get null.
				retBuf = null;
				/* 异常模式 */
				if(exceptionMode) throw e;
				break;
			}  catch (Exception e) {
				/* 异常模式 */
				if(exceptionMode) throw e;
				break;
			}
		}
		return retBuf;
	}
	/**
	 * 成员描述：按照所有输入流的长度读取,
	 * @param stream
	 * @return
	 * @throws IOException
	 * @throws Exception
	 */
	public static byte[] getInputstreamIndexAfterAll(InputStream stream, boolean exceptionMode) throws IOException, Exception{
		List<byte[]> list = null;
		List<Integer> listLen = null;
		byte[] data = null;
		list = new ArrayList<byte[]>();
		listLen = new ArrayList<Integer>();
		
		/* 数据块大小 */
		int dataColSize = 1024;
		/* 数据总大小 */
		int dataIndex = 0;
		/* 已读数据 */
		int readSum = 0;
		byte[] dataCol;
		try {
			do{
				// A fresh array is needed for each read because every chunk is kept in list;
				// reusing one would overwrite earlier chunks.
				dataCol = new byte[dataColSize];
				readSum =stream.read(dataCol, 0, dataColSize);
				if (readSum == -1)
					break;
				// Zero-length reads are not stored; only -1 ends the loop.
				if(readSum>0){
					list.add(dataCol);
					listLen.add(readSum);
					dataIndex += readSum;
				}
			}while(true);
			// Chunks are joined into one exact-size array by their recorded lengths, so reads of
			// 1024 and 300 give 1324 bytes. A failure before this point leaves data null.
			data = new byte[dataIndex];
			dataIndex = 0;
			for (int i = 0; i < list.size(); i++) {
				System.arraycopy(list.get(i), 0, data, dataIndex, listLen.get(i));
				dataIndex += listLen.get(i);
			}
		} catch (IOException e) {
			/* 异常模式 */
			if(exceptionMode) throw e;
		} catch (Exception e) {
			/* 异常模式 */
			if(exceptionMode) throw e;
		}
		return data;
	}
	
	/**
	 * 成员描述：获取Int86位
	 * @param stream
	 * @return
	 */
	public static int getIntFromStream(InputStream stream, int iLen) {
		return getIntFromStream(stream, iLen, 0);
	}
	
	/**
	 * 成员描述：获取Int86位
	 * @param stream
	 * @return
	 */
	public static int getIntFromStream(InputStream stream, int iLen, int defaultValue) {
		int re = defaultValue;
		try {
			// Anything still thrown, such as NegativeArraySizeException for a negative iLen, is
			// swallowed, so defaultValue comes back.
			re = getIntFromStream(stream, iLen, defaultValue, false);
		} catch (Exception e) {
		}
		return re;
	}
	
	/**
	 * 成员描述：获取Int86位
	 * @param stream
	 * @return
	 */
	public static int getIntFromStream(InputStream stream, 
			int iLen, int defaultValue, boolean exceptionMode) throws IOException, Exception {
		int re = defaultValue;
		try {
			// getByte hands over a zero-padded buffer on a short stream, or null after an I/O
			// error in non-exception mode.
			re = ConvertUtil.toInt(getByte(stream, iLen, exceptionMode));
		} catch (IOException e) {
			/* 异常模式 */
			if(exceptionMode) throw e;
		} catch (Exception e){
			/* 异常模式 */
			if(exceptionMode) throw e;
		}
		return re;
	}
	
	/**
	 * 成员描述：获取long86位
	 * @param stream
	 * @return
	 */
	public static long getLongFromStream(InputStream stream, int iLen) {
		return getLongFromStream(stream, iLen, 0);
	}
	
	/**
	 * 成员描述：获取long86位
	 * @param stream
	 * @return
	 */
	public static long getLongFromStream(InputStream stream, int iLen, int defaultValue) {
		long re = defaultValue;
		try {
			re = getLongFromStream(stream, iLen, defaultValue, false);
		} catch (Exception e) {
		}
		return re;
	}
	
	/**
	 * 成员描述：获取long86位
	 * @param stream
	 * @return
	 */
	public static long getLongFromStream(InputStream stream, 
			int iLen, int defaultValue, boolean exceptionMode) throws IOException, Exception{
		long re = defaultValue;
		try {
			re = ConvertUtil.toLong(getByte(stream, iLen, exceptionMode));
		} catch (IOException e) {
			/* 异常模式 */
			if(exceptionMode) throw e;
		} catch (Exception e){
			/* 异常模式 */
			if(exceptionMode) throw e;
		}
		return re;
	}
	
	/**
	 * 成员描述：获取字符串
	 * @param stream
	 * @param iLen
	 * @return
	 */
	public static String getStringFromStream(InputStream stream, int iLen){
		return getStringFromStream(stream, iLen, "");
	}
	
	/**
	 * 成员描述：获取字符串
	 * @param stream
	 * @param iLen
	 * @param defaultValue
	 * @return
	 */
	public static String getStringFromStream(InputStream stream, int iLen, String defaultValue){
		return getStringFromStream(stream, iLen, defaultValue, Charset.forName("UTF-8"));
	}
	
	/**
	 * 成员描述：获取字符串
	 * @param stream
	 * @param iLen
	 * @param defaultValue
	 * @return
	 */
	public static String getStringFromStream(InputStream stream, int iLen, String defaultValue, Charset charset){
		String re = defaultValue;
		try {
			re = getStringFromStream(stream, iLen, defaultValue, charset, false);
		} catch (Exception e) {
		}
		return re;
	}
	
	/**
	 * 成员描述：获取字符串
	 * @param stream
	 * @param iLen
	 * @param defaultValue
	 * @return
	 */
	public static String getStringFromStream(InputStream stream, 
			int iLen, String defaultValue, Charset charset, boolean exceptionMode)
					throws IOException, Exception{
		String re = defaultValue;
		try {
			// A null buffer makes the String constructor throw, and the catch returns
			// defaultValue; zero padding from a short stream is decoded as part of the text.
			re = new String(getByte(stream, iLen, exceptionMode), charset);
		} catch (IOException e) {
			/* 异常模式 */
			if(exceptionMode) throw e;
		} catch (Exception e){
			/* 异常模式 */
			if(exceptionMode) throw e;
		}
		return re;
	}
	
    /**
     * 成员描述：获取所有数据
     * @param input
     * @return
     * @throws IOException
     */
    public static byte[] toByteArray(InputStream input) throws IOException {   
        // Grows one output buffer instead of tracking chunks, lets IOException propagate, and does
        // not close the stream.
        ByteArrayOutputStream output = new ByteArrayOutputStream();   
        byte[] buffer = new byte[1024];   
        int n = 0;   
        while (-1 != (n = input.read(buffer))) {   
            output.write(buffer, 0, n);   
        }   
        return output.toByteArray();   
    }   
}
