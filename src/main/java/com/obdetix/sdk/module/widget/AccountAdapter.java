/*
 * Binds a list of account name strings to list rows, each showing the name and a delete button.
 * Pressing delete reports the name, deletes it from the DBManager store, removes it from the list,
 * refreshes the rows, and closes the attached IShowWheel once no names remain. The list passed to
 * the constructor is the one that gets modified.
 */
package com.obdetix.sdk.module.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.view.IShowWheel;
import com.obdetix.sdk.report.HttpReport;
import com.syverio.client.core.utils.RUtil;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Replaced by the constructor's list reference, so removals here also change the caller's
     * list.
     */
    private ArrayList<String> counts = new ArrayList<String>();

    /**
     * Must be set through setShowWheel before the last name can be deleted, since that deletion
     * calls closeWheel on it.
     */
    private IShowWheel mShowWheel;

    public void setShowWheel(IShowWheel showWheel) {
        mShowWheel = showWheel;
    }

    public AccountAdapter(Context context, ArrayList<String> counts) {
        this.mContext = context;
        this.counts = counts;
    }

    @Override
    public int getCount() {
        return counts.size();
    }

    @Override
    public Object getItem(int position) {
        return counts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list view supplies one, and only otherwise inflates the
        // layout resource looked up by name.
        if (convertView == null) {
            convertView = View.inflate(mContext, RUtil.getLayout(mContext, "ks_item_list"), null);
        }
        TextView vTvTextListNmae = (TextView) convertView.findViewById(RUtil.getId(mContext, "item_name"));
        ImageView vIvTextListButton = (ImageView) convertView.findViewById(RUtil.getId(mContext, "item_view"));
        // The listener uses the position captured when this row was bound; notifyDataSetChanged
        // makes the list rebind its rows, so each listener gets its current position again.
        vIvTextListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exception from the report, the database delete or the removal is swallowed,
                // and the rows are still refreshed below.
                try {
                    HttpReport.logstatDataReport("userCenter/deleteListAccount", counts.get(position));
                    DBManager.getInstance(mContext).delete(counts.get(position));
                    counts.remove(position);
                } catch (Exception e) {

                }
                notifyDataSetChanged();
                // close the account list once the last entry is deleted
                if (counts.size() == 0) {
                    mShowWheel.closeWheel();
                }
            }
        });
        vTvTextListNmae.setText(counts.get(position));
        return convertView;
    }
}
