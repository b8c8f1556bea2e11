/*
 * Runs a runtime permission request in a separate activity, then runs a caller's Runnable once
 * every necessary permission is held or the user cancels. launch keeps the Runnable in a static
 * field and passes the permission list, the caller's system UI flags and the cancel option through
 * the intent. onCreate reads these, and checkPermissions requests only the permissions not yet
 * granted. onRequestPermissionsResult splits refused necessary permissions into ones to explain
 * and ask again, and ones that need the app settings screen; onActivityResult re-checks the full
 * list after settings. callback() runs the Runnable on the UI thread and finishes the activity.
 */
package com.lh.cn.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionActivity extends Activity implements PermissionHelper.OnRequestPermissionsResultCallback {
    /**
     * Request codes that tell the permission result apart from the return from the settings
     * screen.
     */
    private static final int SDK_PERMISSIONS_REQUEST_CODE = 123;
    private static final int REQUEST_PERMISSION_SETTING = 124;
    private ArrayList<NdPermission> requestPermissions;
    /**
     * Shared between launch and the new instance because the Runnable is not put in the intent; a
     * later launch overwrites it.
     */
    private static Runnable callback;
    /**
     * Copy taken in onCreate, so onDestroy clears the static field only when no newer launch has
     * replaced it.
     */
    private Runnable ownCallback;
    /**
     * Holds the permissions not yet granted in the current round, keyed by name; the result
     * handler reads their necessary and description fields from here.
     */
    private Map<String, NdPermission> permissionMap;
    /**
     * The launching activity's system UI flags, or 0 when the context was not an Activity or the
     * extra is absent.
     */
    private int activityUiOptions;
    private boolean showCancel;

    public static void launch(Context context, ArrayList<NdPermission> requestPermissions, Runnable callback) {
        PermissionActivity.callback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        // Only an Activity has a window to copy flags from, and getSystemUiVisibility needs API
        // 11.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 11) {
            intent.putExtra("ui_options",
                    ((Activity)context).getWindow().getDecorView().getSystemUiVisibility());
        }
        // The list travels as a Serializable extra, so its elements are serialized with it.
        intent.putExtra("request_permissions", requestPermissions);
        context.startActivity(intent);
    }

    /**
     * Same as the other launch, plus showCancel; the other overload leaves showCancel false, so
     * its dialogs have no cancel button.
     */
    public static void launch(Context context, ArrayList<NdPermission> requestPermissions ,boolean showCancel, Runnable callback) {
        PermissionActivity.callback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 11) {
            intent.putExtra("ui_options",
                    ((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
        }
        intent.putExtra("request_permissions", requestPermissions);
        intent.putExtra("show_cancel", showCancel);
        context.startActivity(intent);
    }

    /**
     * The back key is ignored, so the activity closes only through a dialog button or a finished
     * check.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ownCallback = callback;

        Intent intent = getIntent();
        // When the system recreates the activity from saved state, the intent is not read and the
        // activity finishes without running the callback.
        if (null != savedInstanceState) {
            Log.e("chy-tag","应用重启");
        } else if (null != intent) {
            activityUiOptions = intent.getIntExtra("ui_options", 0);
            requestPermissions = (ArrayList<NdPermission>) intent.getSerializableExtra("request_permissions");
            showCancel = intent.getBooleanExtra("show_cancel", false);
            // A null or empty list falls through to finish without running the callback.
            if (null != requestPermissions && !requestPermissions.isEmpty()) {
                checkPermissions(requestPermissions);
                return;
            }
        }

        finish();
    }

    private void checkPermissions(List<NdPermission> requestPermissions) {
        if (null == requestPermissions) {
            PermissionActivity.this.finish();
            return;
        }

        if (null == permissionMap) {
            permissionMap = new HashMap<>();
        } else {
            permissionMap.clear();
        }

        // Only ungranted permissions are kept; entries with the same name collapse to the last
        // one.
        for (NdPermission permission : requestPermissions) {
            if (!PermissionHelper.checkSelfPermission(this, permission.permission)) {
                permissionMap.put(permission.permission, permission);
            }
        }

        // If everything is already granted, the callback runs and the activity finishes without
        // any prompt.
        if (permissionMap.isEmpty()) {
            callback();
        } else {
            PermissionHelper.requestPermissions(this, permissionMap.keySet().toArray(new String[0]), SDK_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * The dialog cannot be dismissed by touch or back, so only its buttons close it. Cancel, when
     * shown, runs the callback even though permissions are still missing.
     */
    private void showPermissionDialog(String message, String positiveName, final Runnable positiveAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionActivity.this).setTitle("权限申请").setMessage(message)
                .setCancelable(false);
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    callback();
                }
            });
        }
        final AlertDialog dialog = builder.setPositiveButton(positiveName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                positiveAction.run();
            }
        }).show();

        // The dialog has its own window, so the launcher's flags are copied to it and reapplied
        // whenever the system changes them, keeping the bars hidden while it shows.
        if (0 != activityUiOptions && Build.VERSION.SDK_INT >= 11) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(activityUiOptions);
            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    dialog.getWindow().getDecorView()
                            .setSystemUiVisibility(activityUiOptions);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }

    /**
     * Rebuilds flags from the launcher's: for example, FULLSCREEN alone becomes
     * LAYOUT_FULLSCREEN|FULLSCREEN, plus IMMERSIVE|IMMERSIVE_STICKY on API 19+. With neither
     * fullscreen nor navigation flags present, 0 is applied.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT < 16 || 0 == activityUiOptions) {
            return;
        }
        boolean fullscreen = false, hideNavigation = false;
        if ((activityUiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) > 0
                || (activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) > 0) {
            fullscreen = true;
        }
        if ((activityUiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) > 0
                || (activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) > 0) {
            hideNavigation = true;
        }
        int uiOptions = fullscreen ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN : 0;
        if (hideNavigation) {
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (fullscreen || hideNavigation) {
            if (Build.VERSION.SDK_INT >= 19) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        final int finalOptions = uiOptions;
        final Window window = getWindow();
        if (null != window) {
            // On API 19+ in landscape with navigation hidden, the window also gets translucent
            // navigation.
            if (hideNavigation && Build.VERSION.SDK_INT >= 19 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }

            window.getDecorView().setSystemUiVisibility(finalOptions);
            // Reapplies the flags whenever the system changes them, for example when the bars are
            // shown.
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    window.getDecorView().setSystemUiVisibility(finalOptions);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After settings, the whole original list is re-checked, since any permission may have
        // changed; resultCode is ignored.
        if (REQUEST_PERMISSION_SETTING == requestCode) {
            checkPermissions(requestPermissions);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static callback only when it is still the one this instance captured.
        if (callback == ownCallback) {
            callback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults) {
        if (SDK_PERMISSIONS_REQUEST_CODE == requestCode) {
            List<NdPermission> tipsPermissionList = new ArrayList<>();
            List<NdPermission> gotoSettingPermissionList = new ArrayList<>();

            // Grant state is queried again instead of reading grantResults. Refused permissions
            // that are not necessary land in neither list and do not block the callback.
            for (String permission : permissions) {
                if (!PermissionHelper.checkSelfPermission(this, permission)) {
                    NdPermission ndPermission = permissionMap.get(permission);
                    // A refused permission for which the helper reports a rationale goes to the
                    // explanation dialog; otherwise it goes to the settings dialog.
                    if (PermissionHelper.shouldShowRequestPermissionRationale(this, permission)) {
                        if (null != ndPermission && ndPermission.necessary) {
                            tipsPermissionList.add(ndPermission);
                        }
                    } else {
                        if (null != ndPermission && ndPermission.necessary) {
                            gotoSettingPermissionList.add(ndPermission);
                        }
                    }
                }
            }
            // The explanation dialog takes precedence, and settings-only permissions are appended
            // so they are re-checked as well. Example: tips [A] and settings [B] show A's
            // description, and OK re-checks A and B.
            if (tipsPermissionList.size() > 0) {
                StringBuilder tipsBuilder = new StringBuilder();
                for (NdPermission permission : tipsPermissionList) {
                    if (!TextUtils.isEmpty(permission.description)) {
                        tipsBuilder.append(permission.description).append("\n");
                    }
                }
                final List<NdPermission> finalTipsPermissionList = tipsPermissionList;
                finalTipsPermissionList.addAll(gotoSettingPermissionList);
                // 去掉末尾多余的换行符
                String tips = tipsBuilder.length() > 0 ? tipsBuilder.subSequence(0, tipsBuilder.length() - 1).toString() : "";
                showPermissionDialog(tips, "确定", new Runnable() {
                    @Override
                    public void run() {
                        // Every necessary permission still refused is re-checked, also one that
                        // only settings can grant, so permissionMap is rebuilt from them.
                        checkPermissions(finalTipsPermissionList);
                    }
                });
            } else if (gotoSettingPermissionList.size() > 0) {
                // Joins the group names with commas, skipping entries without a group; groups "X"
                // and "Y" give "X,Y" after the trailing comma is removed.
                StringBuilder settingPermissionName = new StringBuilder();
                for (NdPermission permission : gotoSettingPermissionList) {
                    if (!TextUtils.isEmpty(permission.group)) {
                        settingPermissionName.append(permission.group).append(",");
                    }
                }

                // 去掉末尾多余的逗号
                CharSequence names = settingPermissionName.length() > 0 ? settingPermissionName.subSequence(0, settingPermissionName.length() - 1) : "";
                showPermissionDialog(String.format("请在打开的窗口的权限中开启%s权限，以正常使用本应用", names), "去设置", new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        // On API 9+, this opens the app's own details page; on older versions it
                        // opens the general application settings. The return lands in
                        // onActivityResult.
                        if (Build.VERSION.SDK_INT >= 9) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else {
                            intent.setAction("android.settings.APPLICATION_SETTINGS");
                        }
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                });
            } else {
                // No necessary permission is still refused, so the flow continues even if optional
                // permissions were denied.
                callback();
            }
        }
    }

    /**
     * Runs the static Runnable on the UI thread. Any exception, including a NullPointerException
     * when no Runnable was given, is printed, and the activity finishes anyway.
     */
    private void callback() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PermissionActivity.callback.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PermissionActivity.this.finish();
            }
        });
    }
}
