/*
 * Keeps an app's channel and data packages, and its sdk_config.properties, current with an update
 * server. On first setup, bundled assets are copied into the encrypted store "syverio-pwd" (config
 * goes to "syverio"), and deCryptPwdDir writes plain copies into "syverio". httpPostParse posts
 * the device, config and current-version details, each encrypted with the app key, to the auth
 * URL. It then downloads any newer package into "temp", checks its MD5, moves it into
 * "syverio-pwd" and records its name. The static handler-thread fields are shared with the
 * response callback, which quits the thread when it is done or re-posts message 1 after five
 * minutes when the server answers code "5".
 */
package com.syverio.client.api.update;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.utils.AesUtil;
import com.syverio.client.api.utils.DownLoadFileUtils;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.MD5Util;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HotUpdate
{
  /**
   * Server "success" code; the callback compares against the literal "0" directly.
   */
  private static final String CODE_SUCCESS = "0";
  /**
   * Same literal as the key passed to AesUtil.decryptFile in deCryptPwdDir, which uses the literal
   * rather than this constant.
   */
  private static final String DEFAULT_KEY = "<AES_KEY_PLACEHOLDER>";
  /**
   * Server code for an expired token; the callback then re-queues message 1 instead of quitting
   * the thread.
   */
  private static final String ERR_TOKEN_OVER = "5";
  /**
   * Delay in milliseconds before the retry message, so 300000 is five minutes.
   */
  private static final int POST_DELAY_TIME = 300000;
  public static final int POST_MESSAGE = 1;
  /**
   * Path appended to XGInfo.getXGAuthUrl() for the update query; httpPostParse repeats it as a
   * literal.
   */
  private static final String POST_URL = "/query-update-version";
  /**
   * Current data-package version; stays null until setDataVersion is called, and the callback
   * falls back to it when the server gives no data version.
   */
  private static String dataVersion;
  private static HandlerThread handlerThread;
  private static HotUpdate.MyHandler myHandler;

  /**
   * Walks the top-level asset names and copies each match into private storage. A name is tested
   * against "channel" first, then "data", then "sdk_config.properties", so only the first matching
   * branch runs. Every channel or data match calls saveAppName again before copying. A failure to
   * list assets is logged, and nothing is copied.
   */
  public static void copyFileFromAsserts(Context context)
  {
    try
    {
      String[] assetNames;
      int count;
      assetNames = context.getAssets().list("");
      count = assetNames.length;
      int index = 0;
      while (index < count)
       {
          String lastName = assetNames[index];
          if (XGHelpUtils.isExitFile(lastName, "channel"))
          {
            XGHelpUtils.saveAppName(context, "channel", lastName);
            File channelFile = XGHelpUtils.getXGFile(context, "syverio-pwd", lastName);
            SDKFactory.copyFromAssets(context, lastName, channelFile);            
          }
          else if (XGHelpUtils.isExitFile(lastName, "data"))
          {
            XGHelpUtils.saveAppName(context, "data", lastName);
            File repalcefile = XGHelpUtils.getXGFile(context, "syverio-pwd", lastName);
            SDKFactory.copyFromAssets(context, lastName, repalcefile);
          }
          else if (XGHelpUtils.isExitFile(lastName, "sdk_config.properties"))
          {
            File repalcefile = XGHelpUtils.getXGFile(context, "syverio", lastName);
            SDKFactory.copyFromAssets(context, lastName, repalcefile);
          }
          index++;
         }
    }   
    catch (IOException e)
    {
      XGLog.e("can not list assets dir", e);
    }
  }

  /**
   * Decrypts the saved channel and data files from "syverio-pwd" into "syverio" under the same
   * names. Both steps share one try, so if the channel decryption throws, the data file is not
   * decrypted.
   */
  public static void deCryptPwdDir(Context context)
  {
    String channelappname = XGHelpUtils.getAppName(context, "channel");
    String dataappname = XGHelpUtils.getAppName(context, "data");
    try
    {
      String channelSrc =  new StringBuilder(String.valueOf(XGHelpUtils.getXGDir(context, "syverio-pwd").getAbsolutePath())).append(File.separator).append(channelappname).toString();
      String channelDest =  new StringBuilder(String.valueOf(XGHelpUtils.getXGDir(context, "syverio").getAbsolutePath())).append(File.separator).append(channelappname).toString();
      AesUtil.decryptFile("<AES_KEY_PLACEHOLDER>", channelSrc, channelDest);
      String path1 =  new StringBuilder(String.valueOf(XGHelpUtils.getXGDir(context, "syverio-pwd").getAbsolutePath())).append(File.separator).append(dataappname).toString();
      String path2 = new StringBuilder(String.valueOf(XGHelpUtils.getXGDir(context, "syverio").getAbsolutePath())).append(File.separator).append(dataappname).toString();
      AesUtil.decryptFile("<AES_KEY_PLACEHOLDER>", path1, path2);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      XGLog.e("exception is", e);
    }
  }

  /**
   * Removes only the decrypted copies in "syverio"; the encrypted originals in "syverio-pwd" are
   * left in place.
   */
  public static void deleteSyverioFile(Context context)
  {
    String channelpwdname = XGHelpUtils.getAppName(context, "channel");
    String datapwdname = XGHelpUtils.getAppName(context, "data");
    File channelfile = XGHelpUtils.getXGFile(context, "syverio", channelpwdname);
    if (channelfile.exists())
      channelfile.delete();
    
    File datafile = XGHelpUtils.getXGFile(context, "syverio", datapwdname);
    if (datafile.exists())
      datafile.delete();
  }

  /**
   * Reports the channel state as encrypted JSON: SDK version, the build number read from assets,
   * the current build number and the MD5 of the decrypted channel file. A JSONException only stops
   * adding fields, so the rest still gets encrypted. The result is null if encryption throws.
   */
  public static String getAESChannelVersion(Context context)
  {
    File channelFile = XGHelpUtils.getXGFile(context, "syverio", XGHelpUtils.getAppName(context, "channel"));
    
    JSONObject json = new JSONObject();
    String result = null;
    try
    {
      json.put("sdkVersion",  XGInfo.getValue("sdkVersion"));
      json.put("orginalBuilderNumber",  XGInfo.loadFromAssertGetBuildNumber(context));
      json.put("buildNumber",  XGInfo.getXGBuildNumber());
      json.put("fileMd5", MD5Util.md5(channelFile));
    }
    catch (JSONException e)
    {
      XGLog.e("The aesChannelVersion Json exception is", e);
    }
    try
    {
      result = AesUtil.encrypt(json.toString(), XGInfo.getXGAppKey());
      return result;
    }
    catch (Exception e)
    {
      XGLog.e("The aesChannelVersion exception is", e);
    }
    return result;
  }

  /**
   * Same scheme as getAESChannelVersion but for the data file. If dataVersion is null, the
   * org.json put drops the "version" key rather than storing a value.
   */
  public static String getAESDataVersion(Context context)
  {
    File dataFile = XGHelpUtils.getXGFile(context, "syverio", XGHelpUtils.getAppName(context, "data"));
    
    JSONObject json = new JSONObject();
    String result = null;
    try
    {
      json.put("version", getDataVersion());
      json.put("fileMd5", MD5Util.md5(dataFile));
    }
    catch (JSONException e)
    {
      XGLog.e("jsonException is", e);
    }
    try
    {
      result = AesUtil.encrypt(json.toString(), XGInfo.getXGAppKey());
      return result;
    }
    catch (Exception e)
    {
      XGLog.e("exception is", e);
    }
    return result;
  }

  public static String getDataVersion()
  {
    return dataVersion;
  }

  public static HotUpdate.MyHandler getHandler()
  {
    return myHandler;
  }

  public static HandlerThread getHandlerThread()
  {
    return handlerThread;
  }

  /**
   * Packs the current SDK configuration values into JSON and encrypts it with the app key.
   * Encryption is inside the same try as the puts, so any exception, JSON or otherwise, leaves the
   * result null.
   */
  public static String getProperConfigAES(Context context)
  {
    JSONObject json = new JSONObject();
    String ss = null;
    try
    {
      json.put("XgPlanId",  XGInfo.getXGPlanId());
      json.put("payappkey",  XGInfo.getXGAppKey());
      json.put("XgAuthUrl",  XGInfo.getXGAuthUrl());
      json.put("sdkVersion",  XGInfo.getValue("sdkVersion"));
      json.put("XgBuildNumber",  XGInfo.getXGBuildNumber());
      json.put("XgOrientation",  XGInfo.getValue("XgOrientation", "1"));
      json.put("cpid",  XGInfo.getValue("cpid"));
      json.put("XgAppKey",  XGInfo.getValue("XgAppKey"));
      json.put("XgDataUrl",  XGInfo.getValue("XgDataUrl"));
      json.put("XgRechargeUrl",  XGInfo.getValue("XgRechargeUrl"));
      json.put("XgPortalUrl",  XGInfo.getValue("XgPortalUrl"));
      json.put("XgAppId", XGInfo.getXGAppId());
      ss = AesUtil.encrypt(json.toString(),  XGInfo.getXGAppKey());
    }
    catch (JSONException e)
    {
      XGLog.e("json exception is", e);
    }
    catch (Exception e)
    {
      XGLog.e("exception is ", e);
    }
    return ss;
  }

  /**
   * Sends the update query and handles the reply on the HTTP callback. Any non-200 status, a JSON
   * parse failure or a finished success all reach the final quit of the handler thread. Only code
   * "5" returns early and keeps the thread alive.
   */
  public static void httpPostParse(Context context)
  {
    String body = sendPostBodyMessage(context);
    HttpUtils.executeHttpPost(new StringBuilder(String.valueOf(XGInfo.getXGAuthUrl())).append("/query-update-version").toString(), body, true, new IHttpExecuteCallback()
    {
      public void callback(int statusCode, String response)
      {
        if (statusCode == 200)
        try
        {
          JSONObject responseJson = new JSONObject(response);
          String code = responseJson.getString("code");
          if ("0".equals(code))
          {
            String data = responseJson.getString("data");
            JSONObject updateJson = null;
            try
            {
              // The "data" field is AES-encrypted with the app key. If decryption or parsing
              // fails, updateJson stays null and the thread is quit below.
              String decrypted = AesUtil.decrypt(data, XGInfo.getXGAppKey());
              JSONObject decryptedJson = new JSONObject(decrypted.toString());
              updateJson = decryptedJson;
            }
            catch (Exception e)
            {
              XGLog.e("exception is", e);
            }
            UpdateFileObject channelUpdate = null;
            UpdateFileObject dataUpdate = null;
            if (updateJson != null)
            {
              channelUpdate = new UpdateFileObject().parseJsonObject(updateJson, "channelVersion", "fileMd5", "fileUrl", "buildNumber");
              dataUpdate = new UpdateFileObject().parseJsonObject(updateJson, "dataVersion", "fileMd5", "fileUrl", "version");
              // With no build number from the server, the current one is kept, so the file name
              // and the later config write still have a number.
              if (channelUpdate.getNumber() == null)
                channelUpdate.setNumber( XGInfo.getXGBuildNumber());
            }
            else
            {
              if (HotUpdate.getHandlerThread() != null)
                HotUpdate.getHandlerThread().quit();
              return;
            }
            if ((channelUpdate.getUrl() != null) && (!"".equals(channelUpdate.getUrl())))
              try
              {
                // For example, number "12" gives "syverio-channel-12.apk". The name must resolve
                // inside both "temp" and "syverio-pwd", or the IOException skips the channel
                // update.
                String channelFileName = new StringBuilder("syverio-channel-").append(channelUpdate.getNumber()).append(".apk").toString();
                if (!HotUpdate.isInsideDir(XGHelpUtils.getXGDir(context, "temp"), channelFileName) || !HotUpdate.isInsideDir(XGHelpUtils.getXGDir(context, "syverio-pwd"), channelFileName))
                  throw new IOException("invalid channel file name: " + channelFileName);
                DownLoadFileUtils.downLoadFromUrl(channelUpdate.getUrl(), new StringBuilder("syverio-channel-").append(channelUpdate.getNumber()).append(".apk").toString(), XGHelpUtils.getXGDir(context, "temp").getAbsolutePath());
                File channelApk = new File(XGHelpUtils.getXGDir(context, "temp"),  new StringBuilder("syverio-channel-").append(channelUpdate.getNumber()).append(".apk").toString());
                if (channelApk.exists())
                {
                  String md5 = MD5Util.md5(channelApk);
                  // The update is applied only when the server sent an MD5 and it matches the
                  // downloaded file, ignoring case.
                  if ((channelUpdate.getMd5() != null) && (channelUpdate.getMd5().equalsIgnoreCase(md5)))
                  {
                    String channelAppName =  XGHelpUtils.getAppName(context, "channel");
                    String path = XGHelpUtils.getXGDir(context, "syverio-pwd") + File.separator + channelAppName;
                    File oldChannelFile = new File(path);
                    // The old file is deleted before the copy. When the new name equals the old
                    // one, the copy then recreates it.
                    if (oldChannelFile.exists())
                      oldChannelFile.delete();
                    
                    String tempPath = XGHelpUtils.getXGDir(context,"temp") + File.separator + "syverio-channel-" + channelUpdate.getNumber() + ".apk";
                    String pwdPath = XGHelpUtils.getXGDir(context, "syverio-pwd") + File.separator + "syverio-channel-" + channelUpdate.getNumber() + ".apk";
                    XGHelpUtils.copyFile(tempPath, pwdPath);
                    XGHelpUtils.saveAppName(context, "channel", "syverio-channel-" + channelUpdate.getNumber() + ".apk");
                  }
                  // The temp download is deleted whether or not the MD5 matched.
                  channelApk.delete();
                }
              }
              catch (Exception e)
              {
                e.printStackTrace();
                XGLog.e("exception is", e);
              }
            String dataNumber = null;
            if (!(dataUpdate.getNumber() == null))
            	dataNumber = dataUpdate.getNumber();
  
            // Without a server data version, the current dataVersion is used. For example, "3"
            // gives "syverio-data-3.apk".
            if (dataNumber == null)
            {
              dataUpdate.setNumber(HotUpdate.dataVersion);
              dataNumber = HotUpdate.dataVersion;
            }
            if ((dataUpdate.getUrl() != null) && (!"".equals(dataUpdate.getUrl())))
            {
              try
              {
                String dataFileName = "syverio-data-" + dataNumber + ".apk";
                if (!HotUpdate.isInsideDir(XGHelpUtils.getXGDir(context, "temp"), dataFileName) || !HotUpdate.isInsideDir(XGHelpUtils.getXGDir(context, "syverio-pwd"), dataFileName))
                  throw new IOException("invalid data file name: " + dataFileName);
                DownLoadFileUtils.downLoadFromUrl(dataUpdate.getUrl(), "syverio-data-" + dataNumber + ".apk", XGHelpUtils.getXGDir(context, "temp").getAbsolutePath());
                File dataApk = new File(XGHelpUtils.getXGDir(context, "temp"), "syverio-data-" + dataNumber + ".apk");
                if (dataApk.exists())
                {
                  // If the server sent no MD5, equalsIgnoreCase(null) is false and the download is
                  // discarded.
                  if (MD5Util.md5(dataApk).equalsIgnoreCase(dataUpdate.getMd5()))
                  {
                    String dataAppName = XGHelpUtils.getAppName(context, "data");
                    File oldDataFile = new File(XGHelpUtils.getXGDir(context, "syverio-pwd"), dataAppName);
                    if (oldDataFile.exists()) {
                      oldDataFile.delete();
                    }
                    XGHelpUtils.copyFile(XGHelpUtils.getXGDir(context, "temp") + File.separator + "syverio-data-" + dataNumber + ".apk", XGHelpUtils.getXGDir(context,"syverio-pwd") + File.separator + "syverio-data-" + dataNumber + ".apk");
                    XGHelpUtils.saveAppName(context, "data", "syverio-data-" + dataNumber + ".apk");
                  }                  
                  dataApk.delete();
                }
              }
              catch (Exception e)
              {
                XGLog.e("exception is", e);
              }
            }
            // The sdkconfig block is merged into sdk_config.properties only when a channel number
            // is known. Its XgBuildNumber is replaced by that number.
            JSONObject sdkConfig = updateJson.optJSONObject("sdkconfig");
            if ((channelUpdate.getNumber() != null) && (sdkConfig != null))
              HotUpdate.saveConfigFileValue(context, sdkConfig, channelUpdate.getNumber());
          }
          else
          {
            // token expired: ask again later and keep the handler thread running
            if ("5".equals(code))
            {
              // Posts message 1 to the handler five minutes later; the thread is left running so
              // that message can be delivered.
              if (HotUpdate.getHandler() != null)
                HotUpdate.myHandler.sendEmptyMessageDelayed(1, 300000L);
              return;
            }
            if (HotUpdate.getHandlerThread() != null)
              HotUpdate.getHandlerThread().quit();
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          XGLog.e("exception is", e);
        }
        if (HotUpdate.getHandlerThread() != null)
          HotUpdate.getHandlerThread().quit();
      }
    });
  }

  /**
   * Compares canonical paths, so "." and ".." segments are resolved first. For example, dir
   * "/a/temp" with name "../x.apk" resolves to "/a/x.apk", which lacks the prefix "/a/temp/" and
   * fails. The trailing separator also keeps "/a/temp2/x" from matching "/a/temp".
   */
  private static boolean isInsideDir(File dir, String name) throws IOException
  {
    String dirPath = dir.getCanonicalPath();
    String filePath = new File(dir, name).getCanonicalPath();
    return filePath.startsWith(dirPath + File.separator);
  }

  /**
   * Read-merge-write of sdk_config.properties in the private "syverio" dir (mode 0 is
   * Context.MODE_PRIVATE). If the file does not exist yet, FileNotFoundException is caught and
   * nothing is written. The finally block closes whichever streams were opened.
   */
  private static void saveConfigFileValue(Context context, JSONObject config, String buildNumber)
  {
    if ((context == null) || (config == null))
      return;
    
    Properties properties = new Properties();
    FileInputStream inputStream = null;
    FileOutputStream outputStream = null;
    try
    {
      String str = String.valueOf(context.getDir("syverio", 0).getAbsolutePath())+ File.separator + "sdk_config.properties";
      inputStream = new FileInputStream(str);
      properties.load(inputStream);
      inputStream.close();
      Iterator keys = config.keys();

      while (keys.hasNext())
      {
        // Each server key overwrites or adds a property. A key whose getString throws is skipped,
        // and the loop moves on to the next key.
        String key = keys.next().toString();
        try
        {
          String value = config.getString(key);
          if (value != null)
          {
            // the build number always comes from the channel update
            if ("XgBuildNumber".equals(key))
            {
              properties.setProperty(key, buildNumber);
              continue;
            }
            properties.setProperty(key, value);
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
      outputStream = new FileOutputStream(String.valueOf(context.getDir("syverio", 0).getAbsolutePath()) + File.separator + "sdk_config.properties");
      // store rewrites the whole file, so properties loaded above but absent from config are kept.
      properties.store(outputStream, "save revise the sdk_config.properties");
      inputStream.close();
      outputStream.close();
      return;
    }
    catch (FileNotFoundException e) 
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (inputStream != null)
      {
        try
        {
          inputStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if (outputStream != null)
      {
        try
        {
          outputStream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();      
        }
      }
    }
  }

  /**
   * Builds the request body as a flat JSON object of the parameters plus "sign". The sign is
   * computed from the parameter list before "sign" is added, so it covers every field except
   * itself. The result is null when context is null or when building the JSON throws.
   */
  public static String sendPostBodyMessage(Context context)
  {
    String result = null;
    if (context != null)
    {
      List<NameValuePair> params = new LinkedList<NameValuePair>();
      XGHelpUtils.addParam(params, "type", "query-update-version");
      XGHelpUtils.addParam(params, "xgVersion",  XGInfo.getXGVersion());
      XGHelpUtils.addParam(params, "xgAppId",  XGInfo.getXGAppId());
      
      XGHelpUtils.addParam(params, "channelId",  XGInfo.getChannelId());
      
      XGHelpUtils.addParam(params, "planId",  XGInfo.getXGPlanId());
      XGHelpUtils.addParam(params, "deviceId",  XGInfo.getXGDeviceId());
      XGHelpUtils.addParam(params, "deviceModel", Build.MODEL);
      XGHelpUtils.addParam(params, "osType", "Android");
      XGHelpUtils.addParam(params, "osVersion", XGHelpUtils.getAndroidSDKVersion());
      // These three values are the encrypted payloads from the methods above and may be null if
      // their encryption failed.
      XGHelpUtils.addParam(params, "properties",  getProperConfigAES(context));
      XGHelpUtils.addParam(params, "channelVersion",  getAESChannelVersion(context));
      XGHelpUtils.addParam(params, "dataVersion",  getAESDataVersion(context));
      JSONObject json = null;
      try
      {
        String sign = XGHelpUtils.getSign(params);
        json = new JSONObject();
        Iterator<NameValuePair> iterator = params.iterator();
        while (iterator.hasNext())
        {
          NameValuePair pair = iterator.next();
          json.put(pair.getName(), pair.getValue());
        }
        json.put("sign", sign);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if (json != null)
        result = json.toString();
    }
    return result;
  }

  public static void setDataVersion(String dataVersion)
  {
    HotUpdate.dataVersion = dataVersion;
  }

  public static void setHandler(HotUpdate.MyHandler handler)
  {
    myHandler = handler;
  }

  public static void setHandlerThread(HandlerThread handler)
  {
    handlerThread = handler;
  }

  /**
   * Handler bound to the looper passed in, normally the thread stored by setHandlerThread; it
   * holds the context it was created with.
   */
  public static class MyHandler extends Handler
  {
    private Context mContext = null;

    public MyHandler(Context context, Looper looper)
    {
      super(looper);
      this.mContext = context;
    }

    public void handleMessage(Message message)
    {
      super.handleMessage(message);
      // Message 1 matches POST_MESSAGE, the message re-posted after a code "5" reply; handling it
      // here only logs.
      if (message.what == 1)
        XGLog.d("send http request");
    }
  }
}
