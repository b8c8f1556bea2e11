/*
 * Drives the startup permission step of the app state machine. The first onEntry loads
 * permission.json from assets into an ordered startup list and an id-keyed map of when_use
 * entries. Only the first startup entry is handled: permissions already granted are removed, and
 * the rest are either explained in a ReqPermissionDialog, announced with a toast, or skipped. The
 * dialog's choices come back through onEvent, which either moves to state 0 or asks the system for
 * the permissions. requestCurPermissions moves to state 3 when nothing is left to ask for.
 */
package com.nd.states;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.widget.Toast;

import com.nd.common.AppPreferences;
import com.nd.common.CommonUtils;
import com.nd.common.ReqPermissionDialog;
import com.nd.common.ResUtil;
import com.nd.mycs.MainActivity;
import com.orhanobut.logger.Logger;
import com.syverio.client.api.SYVERIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReqPermissionState
 * 1. app启动时的权限申请
 * 2. 特殊路径的权限申请
 */
public class ReqPermissionState extends BaseState {
    /**
     * Stays null until permission.json is read and has content, so loadCfg retries on each entry
     * until then.
     */
    private List<PermissionBean> starupPermissions = null;
    /**
     * Keyed by id, so a later when_use entry with the same id replaces an earlier one.
     */
    private HashMap<String, PermissionBean> whenUsePermissions = null;
    /**
     * onEntry removes granted permissions from this bean's list in place, so its list holds only
     * the permissions still missing.
     */
    private PermissionBean curPermissionBean = null;

    public static class PermissionBean {
        public String id;
        public String summary;
        public String detail;
        public List<String> permissions;
    }

    public ReqPermissionState(MainActivity activity) {
        super(activity);
    }

    /**
     * id, summary, detail and permissions are required. A missing key throws JSONException, which
     * stops loadCfg.
     */
    private PermissionBean toBean(JSONObject jobj) throws JSONException {
        PermissionBean bean = new PermissionBean();
        // A null jobj gives a bean with every field null.
        if (jobj != null) {
            bean.id = jobj.getString("id");
            bean.summary = jobj.getString("summary");
            bean.detail = jobj.getString("detail");
            bean.permissions = new ArrayList<>();
            JSONArray jarr = jobj.getJSONArray("permissions");
            for (int i=0; i<jarr.length(); i++) {
                bean.permissions.add(jarr.getString(i));
            }
        }
        return bean;
    }

    /**
     * The lists are created before parsing starts, so a JSONException partway through keeps the
     * entries added so far and the file isn't read again. For example, if "when_use" is missing,
     * the startup entries stay loaded and the map stays empty.
     */
    private void loadCfg() {
        if (starupPermissions == null) {
            String content = CommonUtils.readAssets(mainActivity,"permission.json");
            if (!content.isEmpty()) {
                try {
                    starupPermissions = new ArrayList<>();
                    whenUsePermissions = new HashMap<>();
                    JSONObject jobj = new JSONObject(content);
                    // load startup
                    JSONArray jarr = jobj.getJSONArray("startup");
                    for (int i=0; i < jarr.length(); i++) {
                        starupPermissions.add(toBean(jarr.getJSONObject(i)));
                    }
                    // load when_use
                    jarr = jobj.getJSONArray("when_use");
                    for (int i=0; i < jarr.length(); i++) {
                        PermissionBean bean = toBean(jarr.getJSONObject(i));
                        whenUsePermissions.put(bean.id, bean);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With nothing left to ask for, it moves to state 3. Otherwise it opens the system permission
     * prompt with request code 777, and Android sends the answer to the activity's
     * onRequestPermissionsResult.
     */
    private void requestCurPermissions() {
        if (curPermissionBean != null) {
            List<String> permissions = curPermissionBean.permissions;
            if (permissions.size() == 0) {
                StateMachineMgr.getInstance().transitionTo(3);
            } else {
                ActivityCompat.requestPermissions(mainActivity,
                        permissions.toArray(new String[0]),
                        777);
            }
        }
    }

    @Override
    public void onEvent(String event) {
        // Both full success and the user declining the explanation dialog continue to state 0.
        // Only ALLOW leads to the system request.
        if ("EVENT_REQ_PERMISSION_OK".equals(event) || "EVENT_REQ_PERMISSION_DLG_DISALLOW".equals(event)) {
            StateMachineMgr.getInstance().transitionTo(0);
        } else if ("EVENT_REQ_PERMISSION_DLG_ALLOW".equals(event)) {
            requestCurPermissions();
        }
    }

    @Override
    public void onEntry() {
        loadCfg();
        // With no startup entries, whether because the file is missing, empty or broken, the step
        // is skipped.
        if (starupPermissions == null || starupPermissions.size() == 0) {
            StateMachineMgr.getInstance().transitionTo(0);
            return;
        }

        // 目前仅有一项权限时需要提醒
        curPermissionBean = starupPermissions.get(0);
        boolean bShowReqPermissionDlg = false;
        // The explanation dialog is shown only if this id wasn't denied before and the channel id
        // isn't one of the three listed.
        if (!AppPreferences.getInstance(mainActivity).isPermissionDenied(curPermissionBean.id)) {
            String xgChannelId = SYVERIO.getInstance().getChannelId();
            Logger.d("xgChannelId " + xgChannelId);
            if(!xgChannelId.equals("jinshan") && !xgChannelId.equals("jinshan_prom") && !xgChannelId.equals("muyou")){
                bShowReqPermissionDlg = true;
            }
        }

        // This strips granted permissions from the loaded config itself, so a later entry sees the
        // shorter list.
        Iterator<String> iter = curPermissionBean.permissions.iterator();
        while (iter.hasNext()) {
            String permission = iter.next();
            if (PermissionChecker.checkSelfPermission(mainActivity, permission) == PermissionChecker.PERMISSION_GRANTED) {
                iter.remove();
            }
        }

        // Everything is already granted, so it falls through to state 0 with no prompt.
        if (curPermissionBean.permissions.size() == 0) {

        } else if (bShowReqPermissionDlg) {
            new ReqPermissionDialog(mainActivity).show(curPermissionBean);
            // Returns without moving on, because the dialog's answer arrives later through
            // onEvent.
            return;
        } else {
            // When the dialog is suppressed, the user sees only a notice and the missing
            // permissions aren't requested here.
            Toast.makeText(mainActivity, ResUtil.getResString("permission_notice"), Toast.LENGTH_SHORT).show();
        }

        StateMachineMgr.getInstance().transitionTo(0);
    }

    @Override
    public void onExit() {
        // do nothing
    }
}
