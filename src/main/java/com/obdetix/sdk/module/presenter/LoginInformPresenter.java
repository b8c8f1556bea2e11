/*
 * Reads all login-history records, sorts them newest first and returns at most the first
 * ACCOUNT_LENGTH of them in a new list. If anything throws, the list comes back empty.
 */
package com.obdetix.sdk.module.presenter;

import android.content.Context;

import com.obdetix.sdk.module.bean.HistoryInfo;
import com.obdetix.sdk.module.database.HistoryAccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 历史登录账号
 */
public class LoginInformPresenter {
    private static final int ACCOUNT_LENGTH = 20;// 最多返回的历史账号条数

    /**
     * 按时间倒序获取指定个数的历史账号
     *
     * @param context
     * @return 返回历史账号列表
     */
    public List<HistoryInfo> getAccounts(Context context) {
        List<HistoryInfo> list = new ArrayList<>();
        try {
            List<HistoryInfo> historyInfos = HistoryAccountManager.getInstance(context).queryAll();
            // Sorts the queried list in place, descending by time: an older o1 returns 1 so it
            // moves after o2, and equal times keep their order.
            Collections.sort(historyInfos, new Comparator<HistoryInfo>() {
                @Override
                public int compare(HistoryInfo o1, HistoryInfo o2) {
                    // Each time is turned into text and parsed as a long; a value that does not
                    // parse throws, and the empty list is returned.
                    if (Long.parseLong("" + o1.getTime()) < Long.parseLong("" + o2.getTime())) {
                        return 1;
                    } else if (Long.parseLong("" + o1.getTime()) > Long.parseLong("" + o2.getTime())) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            List subList = historyInfos.size() > ACCOUNT_LENGTH ? historyInfos.subList(0, ACCOUNT_LENGTH) : historyInfos;
            list.addAll(subList);
        } catch (Exception e) {
        }
        return list;
    }

}
