/*
 * Runs one HTTP POST on a background thread and reports the reply on the main thread. post or
 * postEncode turns key/value pairs into a form-style body, stores the URL, callback and session id
 * in fields, builds a main-looper Handler and starts the thread. run sends the request through
 * sendPost, stores the reply text, then sends a message so the handler calls CallBack.onNet with
 * the session id and that text. An instance accepts one request only: once mUrl is set both post
 * methods return false, and a Thread cannot be started twice.
 */
package com.lh.cn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

public class NdlhAPIHttp extends Thread{
	/**
	 * The handler only acts on this message code.
	 */
	private static final int MSG_NET_RETURN = 100;
	private Handler mhandler=null;
	public interface CallBack
	{
		void onNet(int sessionId, String str);
	}
	private CallBack mSdkCallBack = null;
	private String mUrl = "";
	private String mParam = "";
	/**
	 * Cleared before start, written by run on the worker thread, then read on the main thread when
	 * the handler fires.
	 */
	private String mNetData = "";
	/**
	 * Passed back to the callback unchanged, so the caller can tell its requests apart.
	 */
	private int mUserData = 0;
	/**
	 * Writes param as the request body and joins the reply lines with no separators, so a reply of
	 * "a\nb" becomes "ab". Any exception is printed and the text read so far is returned, which is
	 * empty if the failure came before reading.
	 */
	private String sendPost(String url, String param) {
	    String result = "";
	    BufferedReader in = null;
	    PrintWriter out = null;
	    try {
	        URL realUrl = new URL(url);
	        URLConnection conn = realUrl.openConnection();
	        // Both the read and connect timeouts are 30 000 ms.
	        conn.setReadTimeout(30 * 1000);
	        conn.setConnectTimeout(30 * 1000);
	        conn.setRequestProperty("accept",
	                "*/*");
	        conn.setRequestProperty("connection", "Keep-Alive");
	        conn.setRequestProperty("Accept-Charset", "utf-8");
	        // Output must be enabled before getOutputStream, and for an HTTP URL that makes the
	        // request a POST.
	        conn.setDoOutput(true);
	        conn.setDoInput(true);
	        out = new PrintWriter(conn.getOutputStream());

	        out.print(param);
	        // Flush before getInputStream so the body is sent before the reply is awaited.
	        out.flush();
	        in = new BufferedReader(
	                new InputStreamReader(conn.getInputStream()));
	        String line;
	        while ((line = in.readLine()) != null) {
	            result += line;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            if (out != null) {
	                out.close();
	            }
	            if (in != null) {
	                in.close();
	            }
	        }
	        catch (IOException ex) {
	            ex.printStackTrace();
	        }
	    }
	    return result;
   }
	/**
	 * Accepts the call only when this instance is unused, the URL is non-empty and the list has an
	 * even length of alternating keys and values. For example ["a","1","b","2"] becomes "a=1&b=2".
	 * Values are added as they are, not encoded.
	 */
	public boolean post(String url, ArrayList<String> arrstr, CallBack call ,int sessionid )
	{
		if (mUrl.equalsIgnoreCase("") &&  !TextUtils.isEmpty(url) && arrstr.size() % 2 == 0) {
			mSdkCallBack = call;
			mUrl = url;
			mUserData = sessionid;
			for (int i = 0;i < arrstr.size();i+=2) {
				if (i != 0)
					mParam += "&";
				mParam += arrstr.get(i) + "=" + arrstr.get(i + 1);
			}
			// Tied to the main looper, so onNet runs on the UI thread whatever thread called post.
			mhandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what) {
						case MSG_NET_RETURN:
						{
							if (mSdkCallBack != null)
								mSdkCallBack.onNet(mUserData, mNetData);
						}
						break;
					}
				}
			};
			mNetData = "";
			// The fields are set before start(), so run sees them on the new thread.
			start();
			return true;
		}
		return false;
	}

	/**
	 * Same as post, except that each value (not each key) is URL-encoded as UTF-8, so "a b"
	 * becomes "a+b". If encoding throws, that pair is left out, but the "&" already added stays.
	 */
	public boolean postEncode(String url, ArrayList<String> arrstr, CallBack call ,int sessionid )
	{
		if (mUrl.equalsIgnoreCase("") &&  !TextUtils.isEmpty(url) && arrstr.size() % 2 == 0) {
			mSdkCallBack = call;
			mUrl = url;
			mUserData = sessionid;
			for (int i = 0;i < arrstr.size();i+=2) {
				if (i != 0)
					mParam += "&";
				try {
					mParam += arrstr.get(i) + "=" + URLEncoder.encode(arrstr.get(i + 1),"utf-8");
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			mhandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what) {
						case MSG_NET_RETURN:
						{
							if (mSdkCallBack != null)
								mSdkCallBack.onNet(mUserData , mNetData);
						}
						break;
					}
				}
			};
			mNetData = "";
			start();
			return true;
		}
		return false;
	}
	@Override
	public void run() {
		// With an empty body, for example from an empty list, no request is sent, but the callback
		// still fires with empty text.
		if (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mParam)) { 
			mNetData = sendPost(mUrl, mParam);
		}
		trigerCallBack();
	}
	/**
	 * 通知主线程回调网络请求结果
	 */
	public void trigerCallBack() {
		// mhandler is created only in post or postEncode, so this needs one of them to have run
		// first.
		Message msg = mhandler.obtainMessage();
		msg.what = MSG_NET_RETURN;
		mhandler.sendMessage(msg);
	}

}
