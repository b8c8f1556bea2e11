/*
 * Shows saved HistoryInfo accounts as rows with a delete icon, for the PassportLoginActivity that
 * owns the adapter. Row views are cached in a ViewHolder stored as the row's tag. Deleting a row
 * removes the entry from the list shared with the caller, reports the account and deletes it from
 * HistoryAccountManager. It then asks the activity to refresh its history view before the adapter
 * redraws.
 */
package com.obdetix.sdk.module.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdetix.sdk.module.bean.HistoryInfo;
import com.obdetix.sdk.module.database.HistoryAccountManager;
import com.obdetix.sdk.module.view.PassportLoginActivity;
import com.obdetix.sdk.report.HttpReport;
import com.syverio.client.core.utils.RUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryAccountAdapter extends BaseAdapter {
    private List<HistoryInfo> list = new ArrayList<>();
    private PassportLoginActivity activity = null;

    public HistoryAccountAdapter(PassportLoginActivity activity, List<HistoryInfo> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Holds the three child views found once per inflated row, so recycled rows skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        TextView ks_tv_account;
        ImageView ks_iv_del_account;
        RelativeLayout rl_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row gets its holder attached with setTag. A recycled row must already carry one,
        // because its tag is cast straight to ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(RUtil.getLayout(activity, "ks_history_account_options_item"), null);
            holder.ks_tv_account = (TextView) convertView.findViewById(RUtil.getId(activity, "ks_tv_account"));
            holder.ks_iv_del_account = (ImageView) convertView.findViewById(RUtil.getId(activity, "ks_iv_del_account"));
            holder.rl_item = (RelativeLayout) convertView.findViewById(RUtil.getId(activity, "rl_item"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so that the click listener deletes this exact entry.
        final HistoryInfo historyInfo = list.get(position);
        holder.ks_tv_account.setText(historyInfo.getAccount());
        holder.ks_iv_del_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by object rather than by position, so the right entry goes even if rows
                // have shifted since binding. The in-memory removal happens before the report and
                // the store delete.
                list.remove(historyInfo);
                HttpReport.logstatDataReport("login/deleteListAccount", historyInfo.getAccount());
                HistoryAccountManager.getInstance(activity).delete(historyInfo.getAccount());
                activity.refreshHistoryView();
                notifyDataSetChanged();
            }
        });
        notifyDataSetChanged();
        return convertView;
    }
}
