/*
 * Sends a POST for a BaseRequest and reports the outcome through the request's callbacks, keyed by
 * an integer handle. netPostGetData reserves the handle, then in a runnable given to
 * ThreadUtils.runOnSubThread builds the connection, writes the body, reads and possibly gunzips
 * the reply, and finally releases the handle. The static maps keyed by handle are shared across
 * instances. Failures reach onProcessError with a negative code: -1 timeout, -2 network or
 * protocol, -3 any other error, -5 no connection, -6 unaccepted status.
 */
package com.nd.common.net.engine;

import android.content.Context;

import com.nd.common.constant.ConstantParam;
import com.nd.common.net.request.BaseRequest;
import com.nd.common.utils.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class HttpTransferService extends CNetHttpTransfer {
    private final static String TAG = "HttpTransferService";
    /**
     * Holds connections by handle; a handle is reserved when it is created. An entry is removed
     * when its request finishes.
     */
    private static Map<Integer, HttpURLConnection> sessionMap = Collections.synchronizedMap(new HashMap<Integer, HttpURLConnection>());
    private static Map<Integer, Long> fileSizeMap = new HashMap<Integer, Long>();
    /**
     * Keeps the merged header map built by initConnection for a handle until postData or
     * writeBufferData removes it.
     */
    private static Map<Integer, HashMap<String, Object>> requestPropertyMap = new HashMap<Integer, HashMap<String, Object>>();
    /**
     * Filled only through cacheHeaderFields, and only while isCache is true.
     */
    private static Map<Integer, Map<String, List<String>>> headerFields = new HashMap<Integer, Map<String, List<String>>>();
    private static boolean isCache = false;
    private static int percent = 100;

    private void cacheHeaderFields(int handle,
                                   Map<String, List<String>> fields) {
        // When isCache is false, the headers passed in are dropped.
        if (isCache) {
            headerFields.put(handle, fields);
        }
    }

    /**
     * Drops the handle from sessionMap; only a non-null connection is disconnected.
     */
    private void closeConn(HttpURLConnection conn, int handle) {
        if (conn != null) {
            synchronized (conn) {
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even for a null connection, so a handle reserved by createSession is also released
        // when initConnection returned null.
        sessionMap.remove(handle);
    }

    /**
     * Starts from five default headers, then adds each caller entry under its upper-cased key, so
     * caller values override defaults. For example, {"Content-Type": "application/json"} replaces
     * the default CONTENT-TYPE. Keys that differ only in case collapse to one entry, and a null
     * key throws NullPointerException. Boolean values pass through and are later read as
     * connection flags.
     */
    private HashMap<String, Object> combineParamMap(HashMap<String, Object> postData) {
        HashMap<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("ACCEPT", "*/*");
        tempMap.put("CONNECTION", "Keep-Alive");
        tempMap.put("CONTENT-TYPE", "application/x-www-form-urlencoded");
        tempMap.put("ACCEPT-LANGUAGE", "zh-cn");
        tempMap.put("ACCEPT-CHARSET", "UTF-8");
        if (postData != null && !postData.isEmpty()) {
            Set<Entry<String, Object>> keySet = postData.entrySet();
            Iterator<Entry<String, Object>> it = keySet.iterator();
            while (it.hasNext()) {
                Entry<String, Object> item = (Entry<String, Object>) it
                        .next();
                String itemKey = item.getKey();
                tempMap.put(itemKey.toUpperCase(), item.getValue());
            }
        }
        return tempMap;
    }

    private int createSession() {
        // A synchronizedMap uses itself as its lock, so holding it makes the containsKey check and
        // the put a single step against other map calls.
        synchronized (sessionMap) {
            // Starts from a random value from 0 to 999 and walks upward past handles in use. Zero
            // is never returned: a start of 0 moves to 1, or further if 1 is taken. Handles can
            // exceed 999 when the values above the start are occupied.
            int handle = (int) (Math.random() * 1000);
            while (sessionMap.containsKey(handle) || handle == 0) {
                handle++;
            }
            // The null placeholder reserves the handle until netPostGetData stores the real
            // connection.
            sessionMap.put(handle, null);
            return handle;
        }
    }

    private HttpURLConnection initConnection(final Context ctx, final int handle, final BaseRequest request) throws ProtocolException, IOException {
        HttpURLConnection conn = null;
        HashMap<String, Object> postData = request.getPostProperty();
        URL url;

        // Spaces become %20 before utf8URLEncode percent-encodes the non-ASCII characters.
        url = new URL(utf8URLEncode(request.getUrl().replace(" ", "%20")));
        String urlHost = url.getHost();
        if (urlHost != null) {
            // If the parsed host contains a colon, the part after it becomes the port: host
            // "h:8080" gives host "h" and port 8080. A non-numeric port throws
            // NumberFormatException, which the caller reports as -3.
            if (urlHost.contains(":")) {
                String[] hostPortStrings = urlHost.split(":");
                url = new URL(url.getProtocol(), hostPortStrings[0],
                        Integer.parseInt(hostPortStrings[1]), url.getFile());
            }
        }
        conn = NetChoose.getAvailableNetwork(ctx, url);
        if (conn == null) {
            // The error is reported here; returning null makes the caller stop, and its finally
            // block still releases the handle.
            request.onProcessError(-5, new RuntimeException("connect failed"));
            return null;
        }
        conn.setConnectTimeout(ConstantParam.connectTimeout);
        conn.setReadTimeout(ConstantParam.readTimeout);
        HashMap<String, Object> keySet = combineParamMap(postData);
        Set<Entry<String, Object>> pairSet = keySet.entrySet();

        // Boolean values set the four named connection flags, and other Boolean keys are ignored.
        // Every other value is cast to String, so a value of any other type throws
        // ClassCastException, reported by the caller as -3.
        for (Entry<String, Object> entry : pairSet) {
            Object val = entry.getValue();
            String key = entry.getKey().toUpperCase();
            if (val instanceof Boolean) {
                switch (key) {
                    case "DOINPUT":
                        conn.setDoInput(Boolean.valueOf(val.toString()));
                        break;
                    case "DOOUTPUT":
                        conn.setDoOutput(Boolean.valueOf(val.toString()));
                        break;
                    case "USECACHES":
                        conn.setUseCaches(Boolean.valueOf(val.toString()));
                        break;
                    case "ALLOWUSERINTERACTION":
                        conn.setAllowUserInteraction(Boolean.valueOf(val
                                .toString()));
                        break;
                }
            } else {
                conn.setRequestProperty(key, (String) val);
            }
        }
        requestPropertyMap.put(handle, keySet);

        return conn;
    }


    /**
     * Copies the stream to the output in 1 KB chunks, then flushes and closes both. With a null
     * output stream, nothing is written or closed.
     */
    private void postData(OutputStream out, InputStream stream, int handle)
            throws IOException {
        requestPropertyMap.remove(handle);
        if (out != null) {
            byte buf[] = new byte[1024];
            int letti = 0;
            while ((letti = stream.read(buf)) != -1) {
                out.write(buf, 0, letti);
            }
            out.flush();
            out.close();
            stream.close();
        }

    }

    /**
     * Prints the exception if present, then forwards the code and exception, possibly null, to the
     * request.
     */
    private void showException(Exception e, int errorCode, BaseRequest request) {
        if (e != null) {
            e.printStackTrace();
        }
        request.onProcessError(errorCode, e);
    }


    /**
     * ASCII characters, including reserved ones such as ? and &, are kept as they are. Each other
     * character is turned into UTF-8 bytes and percent-encoded. With a UTF-8 default charset, "é"
     * becomes "%C3%A9". Each char is handled on its own.
     */
    private String utf8URLEncode(String text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch <= 127) {
                result.append(ch);
            } else {
                byte[] bs = new byte[0];
                try {
                    bs = Character.toString(ch).getBytes(Charset.forName("UTF-8"));
                } catch (Exception e) {
                }
                for (int j = 0; j < bs.length; j++) {
                    int k = bs[j];
                    if (k < 0)
                        k += 256;
                    bs[j] = (byte) (int) k;
                }
                result.append(URLEncoder.encode(new String(bs)));
            }
        }
        return result.toString();
    }

    private void writeBufferData(HttpURLConnection conn, int handle, BaseRequest request) throws IOException {
        requestPropertyMap.remove(handle);
        // getResponseCode sends the request if it has not been sent yet; an I/O failure here is
        // reported by the caller as -2.
        int rs = conn.getResponseCode();
        // Only 200, 206, 301 and 302 are read as success; any other code, e.g. 404, reports -6
        // with the message "404#server internal error".
        if (rs == HttpURLConnection.HTTP_OK ||
                rs == HttpURLConnection.HTTP_PARTIAL ||
                rs == HttpURLConnection.HTTP_MOVED_PERM ||
                rs == HttpURLConnection.HTTP_MOVED_TEMP) {
            InputStream inputStream = conn.getInputStream();
            String contentEncoding = conn.getContentEncoding();
            // A Content-Encoding containing "gzip" in any letter case wraps the stream so the
            // bytes handed on are already decompressed.
            if (contentEncoding != null
                    && contentEncoding.toLowerCase().contains("gzip")) {
                inputStream = new GZIPInputStream(inputStream);
            }
            int len = 0;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while ((len = inputStream.read(buf)) > 0) {
                output.write(buf, 0, len);
            }
            byte[] responseBytes = output.toByteArray();
            output.flush();
            output.close();
            inputStream.close();
            // The whole body is buffered in memory first. If onComplete throws, the caller's
            // generic catch then also reports -3 for the same request.
            request.onComplete(responseBytes);
            return;
        }
        request.onProcessError(-6, new RuntimeException(rs + "#server internal error"));
    }

    @Override
    public int netPostGetData(final Context ctx, final BaseRequest request) {

        // The handle is reserved before the runnable is handed off, and it is returned to the
        // caller at once. Results arrive only through the request's callbacks.
        final int handle = createSession();
        ThreadUtils.runOnSubThread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection conn=null;
                try {
                    conn = initConnection(ctx, handle, request);
                    if (conn == null)
                        return;
                    // Replaces the null placeholder so the live connection can be found by its
                    // handle.
                    sessionMap.put(handle, conn);
                    conn.setRequestMethod("POST");
                    // Set after the header loop, so it overrides any USECACHES flag passed in the
                    // post properties.
                    conn.setUseCaches(false);
                    byte[] bytes = request.getByteBuffer();

                    // With a null or empty body, no output stream is opened and the request goes
                    // out when the headers are read.
                    if (bytes != null && bytes.length > 0) {
                        ByteArrayInputStream isbas = new ByteArrayInputStream(
                                bytes);
                        // Content-Length is set explicitly from the byte count, e.g. a 512-byte
                        // body sends "512".
                        conn.setRequestProperty("CONTENT-LENGTH", String.valueOf((long) bytes.length));

                        conn.setDoOutput(true);
                        BufferedOutputStream ous = new BufferedOutputStream(
                                conn.getOutputStream());
                        postData(ous, isbas, handle);
                    }
                    // Reading the header fields completes the exchange up to the response headers
                    // before writeBufferData reads the status.
                    cacheHeaderFields(handle,conn.getHeaderFields());
                    writeBufferData(conn, handle, request);
                }
                catch (SocketTimeoutException e)
                {
                    // SocketTimeoutException, ProtocolException and SocketException are all
                    // IOException subclasses, so these catches must stay before the IOException
                    // one to keep codes -1 and -2 distinct.
                    showException(e,-1,request);
                }
                catch (ProtocolException | SocketException e)
                {
                    showException(e,-2,request);
                }
                catch (IOException e)
                {
                    showException(e,-2,request);
                }
                catch (OutOfMemoryError oom)
                {
                    // Wrapped because showException takes an Exception, not an Error; the original
                    // error is printed after reporting.
                    showException(new RuntimeException(oom),-3,request);
                    oom.printStackTrace();
                }
                catch (Exception e)
                {
                    showException(e, -3, request);
                }
                finally
                {
                    // Runs on every path, including the early return after initConnection fails,
                    // so the handle is always removed from sessionMap.
                    closeConn(conn,handle);
                }
            }
        });
        return handle;

    }


}
