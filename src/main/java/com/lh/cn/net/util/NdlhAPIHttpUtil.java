/*
 * Sends one form-style HTTP POST on its own background thread and hands the response text back on
 * the main thread. A caller creates an instance and calls post or postEncode once with alternating
 * name/value strings. That call stores the URL, joined parameters, callback and user tag in
 * fields, builds a main-looper Handler and starts the thread. run calls sendPost, stores the body
 * in mNetData and posts MSG_NET_RETURN, whose handler passes the tag and body to CallBack.onNet.
 * Thread.start can run only once per instance, so each instance serves a single request;
 * formatDomainHttps is a separate static helper.
 */
package com.lh.cn.net.util;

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

public class NdlhAPIHttpUtil extends Thread{
    /**
     * Message code the main-thread handler uses to recognise a finished request.
     */
    private static final int MSG_NET_RETURN = 100;

    private Handler mhandler = null;
    private CallBack mSdkCallBack = null;
    private String mUrl = "";
    private String mParam = "";
    /**
     * Written on the worker thread and read by the handler; it stays "" when no request is made,
     * and sendPost returns only what it read before any failure.
     */
    private String mNetData = "";
    private int mUserData = 0;

    public static String formatDomainHttps(String res) {
        String url = "";
        if (TextUtils.isEmpty(res)) {
            url = "";
        } else if (res.startsWith("192.") || res.startsWith("127.")) {
            url = "http://" + res;
        }else {
            if(res.equalsIgnoreCase("m.service-host.example")){
                res = "service-host.example";
            }
            url = "https://" + res;
        }
        return url;
    }

    /**
     * Writes param as the request body and concatenates the response lines; readLine drops line
     * breaks, so a multi-line body comes back joined without them. Any failure is printed and
     * whatever was read so far, often "", is returned.
     */
    private String sendPost(String url, String param) {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置超时时间
            conn.setReadTimeout(30*1000);// 读取超时
            conn.setConnectTimeout(30 * 1000);// 请求超时
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Accept-Charset", "utf-8");
            // POST请求
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(param);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try{
                if(out!=null){
                    out.close();
                }
                if(in!=null){
                    in.close();
                }
            }catch(IOException ex){
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 将字节按UTF-8解码后进行URLEncoder.encode(str, "UTF-8")处理，失败时返回空串。
     */
    public static String toURLEncoded(byte[] paramString) {
        // An empty array yields "" without decoding.
        if (paramString.length == 0) {
            return "";
        } else {
            String str;
            try {
                str = new String(paramString, "UTF-8");
            } catch (Exception e) {
                return "";
            }

            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     *  http post 请求
     * @param url
     * @param params
     * @param callBack
     * @param userData
     */
    public boolean post(String url,ArrayList<String> params , CallBack callBack, int userData){
        // Refuses a second call on the same instance, because mUrl is non-empty once set; it also
        // refuses an empty URL or an odd-length list, since entries alternate name and value.
        // Nothing starts when it returns false.
        if(!mUrl.equalsIgnoreCase("") || TextUtils.isEmpty(url)  || params.size() % 2 != 0){
            return false;
        }

        mSdkCallBack = callBack;
        mUrl = url;
        mUserData = userData;

        // Example: ["a","1","b","2"] becomes "a=1&b=2"; neither names nor values are encoded here.
        for (int i = 0;i <params.size() ;i = i + 2 ){
            if(i != 0 ){
                mParam = mParam + "&";
            }
            mParam = mParam + params.get(i) + "=" + params.get(i+1);
        }
        // Bound to the main looper, so onNet runs on the UI thread whichever thread called post.
        mhandler = new Handler(Looper.getMainLooper()){
            @Override
            public void  handleMessage(Message msg){
                    switch(msg.what){
                        case MSG_NET_RETURN:
                            if(null != mSdkCallBack) {
                                mSdkCallBack.onNet(mUserData,mNetData);
                            }
                            break;
                    }
            }
        };

        mNetData = "";
        // Returns at once; the result arrives later through the handler.
        this.start();

        return true;
    }

    /**
     *  http post encode 请求，对参数URL encode 之后
     * @param url
     * @param params
     * @param callBack
     * @param userData
     */
    public boolean postEncode(String url,ArrayList<String> params , CallBack callBack, int userData){
        // Same guards as post, with the same meaning.
        if(!mUrl.equalsIgnoreCase("") || TextUtils.isEmpty(url)  || params.size() % 2 != 0){
            return false;
        }

        mSdkCallBack = callBack;
        mUrl = url;
        mUserData = userData;

        for (int i = 0;i <params.size() ;i = i + 2 ){
            if(i != 0 ){
                mParam = mParam + "&";
            }
            try {
                // Only values are encoded, so "a b" becomes "a+b". If encoding throws, that pair
                // is skipped, but the "&" already appended stays.
                mParam = mParam + params.get(i) + "=" + URLEncoder.encode(params.get(i+1), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mhandler = new Handler(Looper.getMainLooper()){
            @Override
            public void  handleMessage(Message msg){
                switch(msg.what){
                    case MSG_NET_RETURN:
                        if(null != mSdkCallBack) {
                            mSdkCallBack.onNet(mUserData,mNetData);
                        }
                        break;
                }
            }
        };

        mNetData = "";
        this.start();

        return true;
    }

    public void run(){
        // If the parameter string is empty, as with an empty list, no request is sent, but the
        // callback still fires with "".
        if(!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mParam)){
            mNetData = sendPost(mUrl,mParam);
        }
        trigerCallBack();
        return;
    }

    /**
     * Depends on mhandler, which only post and postEncode assign, so it must run after one of
     * them.
     */
    public void trigerCallBack(){
        Message msg = mhandler.obtainMessage();
        msg.what = MSG_NET_RETURN;
        mhandler.sendMessage(msg);
    }

    /**
     * Receives the caller's userData unchanged together with the response body.
     */
    public interface CallBack{
        void onNet(int userData, String netData);
    }
}
