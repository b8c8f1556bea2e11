/*
 * Shows a permission explanation with allow and deny buttons, and forwards the choice to the state
 * machine as an event. The constructor inflates the content view once and wires both buttons; each
 * show() call makes a new AlertDialog that hosts that same view and fills its texts from the given
 * PermissionBean. The deny button depends on that bean: it records the denial by the bean's id in
 * AppPreferences before firing its event. Both buttons dismiss the dialog made by the latest
 * show().
 */
package com.nd.common;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.nd.mycs.MainActivity;
import com.nd.states.ReqPermissionState.PermissionBean;
import com.nd.states.StateMachineMgr;

public class ReqPermissionDialog {
	
	public ReqPermissionDialog(MainActivity context) {
		mainContext = context;
		
		View v = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("req_permission_dialog"), null);
		dialogView = v;
		
		txtSummary = (TextView)v.findViewById(ResUtil.getId("txtSummary"));
		txtDetail = (TextView)v.findViewById(ResUtil.getId("txtDetail"));
		btnAllow = (Button)v.findViewById(ResUtil.getId("btnAllow"));
		btnDisallow = (Button)v.findViewById(ResUtil.getId("btnDisallow"));
		
		registerListener();
	}
	
	private void registerListener() {
		btnAllow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String eventId = "EVENT_REQ_PERMISSION_DLG_ALLOW";
				StateMachineMgr.getInstance().fireEvent(eventId);
				// dialog is assigned in show(), so a click can only arrive after show() has
				// created it.
				dialog.dismiss();
			}
		});
		
		btnDisallow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a bean from show(), the deny click is ignored: nothing is stored, no
				// event is fired and the dialog stays open.
				if (permissionInfo != null) {
					AppPreferences.getInstance(mainContext).setPermissionDenied(permissionInfo.id);
					String eventId = "EVENT_REQ_PERMISSION_DLG_DISALLOW";
					StateMachineMgr.getInstance().fireEvent(eventId);
					dialog.dismiss();
				}
			}
		});
	}
		
	public void show(PermissionBean pi) {
    	if (dialogView == null)
    		return;
    	
    	// A new dialog per call; the AlertDialog installs its own content when shown, so the
    	// window content is replaced only after show().
    	dialog = new AlertDialog.Builder(mainContext).create();
        dialog.show();
        dialog.setCancelable(false);

        Window dlgWin = dialog.getWindow();
		dlgWin.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// The view is reused across dialogs and a view can have only one parent, so it is detached
		// from the earlier dialog before being set again.
		if (dialogView.getParent() instanceof ViewGroup)
			((ViewGroup) dialogView.getParent()).removeView(dialogView);
		dlgWin.setContentView(dialogView);
		
		dlgWin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dlgWin.setGravity(Gravity.CENTER);
		
		WindowManager windowManager  = dlgWin.getWindowManager();
		Display display = windowManager.getDefaultDisplay(); 
		WindowManager.LayoutParams lp = dlgWin.getAttributes(); 
		Point point = new Point();
		display.getRealSize(point);
		// Width is the real screen width divided by 1.3, for example 1080 px gives 830.77, rounded
		// to 831.
		lp.width = Math.round(point.x / 1.3f);
		dlgWin.setAttributes(lp); 
    	
    	// A null bean leaves the texts and permissionInfo from the previous call in place.
    	if (pi != null) {
    		this.permissionInfo = pi;
    		this.txtSummary.setText(pi.summary);
    		this.txtDetail.setText(pi.detail);
    	}
    }
	
	private MainActivity mainContext = null;
	private AlertDialog dialog = null;
    private View dialogView;
    private TextView txtSummary;
    private TextView txtDetail;
    private Button btnAllow;
    private Button btnDisallow;
    
    private PermissionBean permissionInfo = null;
}
