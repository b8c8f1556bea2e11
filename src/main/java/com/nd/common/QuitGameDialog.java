/*
 * Builds and shows a process-wide quit prompt with two buttons; one exits the game and the other
 * dismisses the prompt. getInstance lazily creates the single object bound to the main activity,
 * and show() builds the AlertDialog only when none is held. mDialog is the shared state: the
 * dismissing button and the back-key handler reset it to null so the next show() builds a fresh
 * dialog. The dialog window is then centred and sized from the real display width.
 */
package com.nd.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.nd.mycs.MainActivity;

public class QuitGameDialog {

	/**
	 * Created on the first getInstance() call with whatever MainActivity.getMainActivity() returns
	 * then; later calls reuse that activity.
	 */
	private static QuitGameDialog instance = null;
	public QuitGameDialog(MainActivity context) {
		mainActivity = context;
		mDialog = null;
	}

	/**
	 * 获取QuitGameDialog实例
	 * 
	 * @return QuitGameDialog
	 */
	public static QuitGameDialog getInstance() {
		if (instance == null) {
			// Double-checked creation; the lock is the AppPreferences class object, so it is
			// shared with any other code synchronizing on that class.
			synchronized (AppPreferences.class) {
				if (instance == null) {
					instance = new QuitGameDialog(
							MainActivity.getMainActivity());
				}
			}
		}
		return instance;
	}
    
    public void show(){
    	// While a dialog is held, repeated calls do nothing, so only one prompt is open at a time.
    	if(mDialog == null){
    		String quitDesc =  ResUtil.getResString("quit_desc");
    		String cancel = ResUtil.getResString("confirm");
    		String confirm = ResUtil.getResString("cancel");
    		mDialog = new AlertDialog.Builder(mainActivity)
    				.setMessage(quitDesc)
    				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						mainActivity.exitGame();
    					}
    				}).setPositiveButton(confirm, new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int whichButton) {
    						// Clearing the reference lets a later show() build a new dialog; the
    						// activity window is put back to full screen after the prompt closes.
    						mDialog = null;
    						NotchScreenUtil.fullScreen(mainActivity.getWindow(), true);
    					}
    				}).setOnKeyListener(new DialogInterface.OnKeyListener() {  
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
                            // The dialog is non-cancelable, so back is handled here by hand;
                            // reacting to ACTION_DOWN only avoids a second pass on ACTION_UP.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
                                if (mDialog != null && mDialog.isShowing()) {
                                	mDialog.dismiss(); 
                                	mDialog = null;
                                }
                            }  
                            // Returning false leaves the key event unconsumed.
                            return false;
                        }  
				    }).setCancelable(false).show(); 
    		
    		Window dlgWin = mDialog.getWindow();
    		dlgWin.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			NotchScreenUtil.fullScreen(dlgWin, true);
    		dlgWin.setGravity(Gravity.CENTER);
			WindowManager windowManager  = dlgWin.getWindowManager();
			Display display = windowManager.getDefaultDisplay(); 
			WindowManager.LayoutParams lp = dlgWin.getAttributes(); 		
			Point point = new Point();
			display.getRealSize(point);
			// Width is the real screen width divided by 1.4, for example 1080 px gives 771.43,
			// rounded to 771.
			lp.width = Math.round(point.x / 1.4f);
			dlgWin.setAttributes(lp); 
    	}
    }
	
	private MainActivity mainActivity = null;
	private AlertDialog mDialog = null;
}
