/*
 * Describes one exception event and supplies its device, app and stack-trace fields through
 * addData. The stack trace comes either from a Throwable held in memory or from a file written by
 * saveThrowableFile, and once a file path is set it takes priority. A context must be set before
 * serialising, because network state, version name and package name are read through it.
 */
package com.nd.analytics.model.entity;

import android.content.Context;
import android.text.TextUtils;

import com.nd.common.utils.NetUtils;
import com.nd.common.utils.device.DeviceUtils;
import com.nd.common.utils.device.TelephoneUtil;
import com.nd.common.utils.io.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * <p>Description: 异常事件上报实体类</p>
 */
public class ExceptionEntity extends BaseSingleEntity implements BaseEntity.ContextNecessary {
    //异常类型
    private int errorType;
    //异常跟踪文件绝对路径
    private String file;
    //异常的等级
    private int logLevel;
    //外部SDK的版本号
    private String externalSdkVersion;
    //引擎的上下文
    private Context context;
    //异常对象
    private Throwable t;

    @Override
    protected void addData(Map<String, Object> map) {
        // The event timestamp is sent as eventTime, since the base map carries no timestamp key of
        // its own.
        map.put("eventTime", getTimestamp());
        map.put("errorType", errorType);
        map.put("cpu", DeviceUtils.getCpuAbis());
        map.put("networkMode", NetUtils.getNetworkState(context));
        map.put("sdkVersion", "2.0.6");
        map.put("appVersion", TelephoneUtil.getVersionName(context));
        map.put("appPackageName", TelephoneUtil.getPackageName(context));
        map.put("deviceModel", DeviceUtils.getDeviceMode());
        map.put("systemName", "Android");
        map.put("systemVersion", DeviceUtils.getSystemVersion());
        map.put("externalSdkVersion", externalSdkVersion);
        map.put("logLevel", logLevel);
        String detail = null;
        // A non-empty file path wins over the Throwable. With neither, detail stays null and is
        // replaced below.
        if (TextUtils.isEmpty(file)) {
            if (t != null) {
                detail = throwableToString();
            }
        } else {
            detail = FileUtils.readFile(file);
        }
        // 若从客户端读取的detail为空
        if (TextUtils.isEmpty(detail)) {
            // Keeps detail non-empty whether no source was set or the chosen source gave an empty
            // string.
            detail = "exception is null";
        }
        map.put("detail", detail);
    }
    
    /**
     * <p>Description: 删除异常跟踪文件</p>
     */
    public void deleteThrowableFile() {
        // Acts only when a path is set, and leaves the path field as it is.
        if (!TextUtils.isEmpty(file)) {
            File f = FileUtils.getFile(file);
            if (f != null) {
                f.delete();
            }
        }
    }

    /**
     * <p>Description: 返回异常的类型 </p>
     *
     * @return 异常的类型
     */
    public int getErrorType() {
        return errorType;
    }

    /**
     * <p>Description: 获取外部SDK的版本号</p>
     *
     * @return 外部SDK的版本号
     */
    public String getExternalSdkVersion() {
        return externalSdkVersion;
    }

    /**
     * <p>Description: 返回异常跟踪文件的绝对路径</p>
     *
     * @return 异常跟踪文件的绝对路径
     */
    public String getFile() {
        return file;
    }

    /**
     * <p>Description: 返回异常的等级</p>
     *
     * @return 返回异常的等级
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * 将错误堆栈保存为文件
     */
    public void saveThrowableFile() {
        String exception = throwableToString();
        // Without a Throwable the trace string is empty and no file is written.
        if (TextUtils.isEmpty(exception)) {
            return;
        }
        // Prefers the app's external files directory and uses internal storage when that call
        // returns null.
        File exceptionPath = context.getExternalFilesDir("");
        if (exceptionPath == null) {
            exceptionPath = context.getFilesDir();
        }
        String exceptionTag = "exception_";

        // errorType values 1, 3 and 4 choose their own prefix, and any other value keeps
        // exception_. With errorType 3 and timestamp 12345, the file is stuck_12345.txt.
        switch (errorType) {
            case 1:// 闪退
                exceptionTag = "crash_";
                break;
            case 3:// 卡顿
                exceptionTag = "stuck_";
                break;
            case 4:// 卡死
                exceptionTag = "anr_";
                break;
            default:
                break;
        }
        File file = FileUtils.getFile(exceptionPath, exceptionTag + getTimestamp() + ".txt");
        FileUtils.writeFile(file, exception);
        // Recording the path makes later addData calls read the trace from the file rather than
        // from the Throwable.
        setFile(file.getAbsolutePath());
    }

    /**
     * <p>Description: 设置上下文</p>
     *
     * @param context 上下文
     */
    @Override
    public void setContext(Context context) {
        this.context = context;
    }
    
    /**
     * <p>Description: 设置异常的类型 </p>
     *
     * @param errorType
     *            异常的类型
     */
    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }
    
    /**
     * <p>Description: 设置外部SDK的版本号</p>
     *
     * @param externalSdkVersion
     *            外部SDK的版本号
     */
    public void setExternalSdkVersion(String externalSdkVersion) {
        this.externalSdkVersion = externalSdkVersion;
    }

    /**
     * <p>Description: 设置异常跟踪文件的绝对路径 </p>
     *
     * @param file
     *            异常跟踪文件的绝对路径
     */
    public void setFile(String file) {
        this.file = file;
    }

    /**
     * <p>Description: 设置异常等级</p>
     *
     * @param logLevel
     *            异常的日志等级
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
    
    /**
     * <p>Description: 配置异常对象</p>
     *
     * @param t
     *            异常对象
     */
    public void setThrowable(Throwable t) {
        this.t = t;
    }

    /** 从Throwable中读取堆栈信息 */
    private String throwableToString() {
        if (t != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);

            // 导出异常的调用栈信息
            t.printStackTrace(pw);

            // After t's own trace, each getCause step prints that cause's full trace in turn,
            // until the chain ends with a null cause.
            Throwable cause = t;
            // 这段代码是为了获取throwable完整的stack trace
            while ((cause = cause.getCause()) != null) {
                cause.printStackTrace(pw);
            }

            // 关闭流
            pw.close();

            // 获得异常的调用栈信息
            return sw.toString();
        } else {
            return "";
        }

    }
}
