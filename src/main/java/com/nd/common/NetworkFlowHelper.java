/*
 * Totals the bytes this app received and sent over mobile and Wi-Fi within a millisecond time
 * range. It queries NetworkStatsManager summaries and keeps only the buckets whose uid matches the
 * app's own uid. The constructor stores the context, the stats manager and that uid in static
 * fields, and the static query methods read them. A construction with a non-null context, usually
 * through getInstance, must therefore happen before getAllBytes or getAllBytesByType is called.
 * Mobile queries pass the SIM subscriber id, while Wi-Fi queries pass an empty string.
 */
package com.nd.common;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nd.mycs.MainActivity;
import com.orhanobut.logger.Logger;

/**
 * 获取应用整体流量数据
 */
public class NetworkFlowHelper {

    /**
     * Static state shared by the static query methods; only the constructor sets it, and only when
     * it receives a non-null context.
     */
    protected static Context mInstance;
    protected static NetworkStatsManager networkStatsManager;
    protected static int packageUid;
    private static NetworkFlowHelper instance;

    /**
     * @param context
     */
    public NetworkFlowHelper(Context context) {
        // A null context leaves every static field unchanged.
        if (null != context) {
            networkStatsManager = (NetworkStatsManager) context
                    .getSystemService(Context.NETWORK_STATS_SERVICE);
            mInstance = context;
            // If the package lookup fails, the uid is -1, so no bucket matches and the totals stay
            // 0.
            packageUid = getUidByPackageName(mInstance, mInstance.getPackageName());
        }
    }

    /**
     * 获取总的流量大小,包括指定时间段内的所有网络流量
     * 
     * @param startTime
     *        开始时间 毫秒为单位
     * @param endTime
     *        结束时间 毫秒为单位
     * @return
     */
    public static long getAllBytes(long startTime, long endTime) {
        // For example, 3 MB on mobile plus 5 MB on Wi-Fi returns 8 MB.
        return getAllBytesByType(ConnectivityManager.TYPE_MOBILE, startTime, endTime)
                + getAllBytesByType(ConnectivityManager.TYPE_WIFI, startTime, endTime);
    }

    /**
     * 根据网络网络类型(wifi|mobile) 获取指定时间段内的所有流量
     * 
     * @param networkType
     *        ConnectivityManager#TYPE_WIFI, or
     *        ConnectivityManager#TYPE_MOBILE
     * @param startTime
     * @param endTime
     * @return
     */
    public static long getAllBytesByType(int networkType, long startTime, long endTime) {
        NetworkStats networkStats;
        // One Bucket object is reused; each getNextBucket call overwrites its fields.
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        long rxTotal = 0;
        long txTotal = 0;
        try {
            String sub = getSubscriberId(mInstance, networkType);
            // 查询指定时间段内的流量汇总
            networkStats = networkStatsManager.querySummary(networkType, sub,startTime, endTime);

            //遍历每个Bucket，只累计当前应用的流量
            do {
                networkStats.getNextBucket(bucket);
                int uid = bucket.getUid();
                if(packageUid == uid){
                    rxTotal = rxTotal + bucket.getRxBytes();
                    txTotal = txTotal + bucket.getTxBytes();
                }
            } while (networkStats.hasNextBucket());
            // Closing only happens on the success path; after a RemoteException, control skips to
            // the catch.
            networkStats.close();
        } catch (RemoteException e) {
            Logger.d("获取流量信息错误：" + e);
        }
        // Received and sent bytes are added together. After a RemoteException, this returns
        // whatever had been accumulated before the failure.
        return rxTotal + txTotal;
    }


    /**
     * Only the first call constructs the helper; contexts passed later are ignored.
     */
    public static NetworkFlowHelper getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new NetworkFlowHelper(context);
        }

        return instance;
    }

    /**
     * 移动网络时返回用户标识，其他网络类型返回空字符串
     * @param context
     * @param networkType
     * @return
     */
    private static String getSubscriberId(Context context, int networkType) {
        // Any type other than TYPE_MOBILE returns the empty string.
        String subscriberId = "";
        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null) {
                try {
                    subscriberId = telephonyManager.getSubscriberId();
                } catch (SecurityException e) {
                    // Without the privileged permission, null queries all mobile traffic.
                    subscriberId = null;
                }
            }
        }
        return subscriberId;
    }

    private static int getUidByPackageName(Context context,String packageName) {
        PackageManager pm = context.getPackageManager();
        int uid = -1;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName,PackageManager.GET_META_DATA);
            // The uid comes from the ApplicationInfo in the PackageInfo returned by the lookup.
            uid = packageInfo.applicationInfo.uid;
            Log.i(MainActivity.class.getSimpleName(),packageInfo.packageName+" uid:"+uid);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the uid stays at -1.
            e.printStackTrace();
        }
        return uid;
    }
}
