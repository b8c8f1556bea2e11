/*
 * Application subclass that keeps its base context for static lookup through getContext, and holds
 * a weakly referenced, duplicate-free list of registered activities that killActivity finishes all
 * at once and then empties.
 */
package com.obdetix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SdkApplication extends Application {
    private static Context sContext;

    // Weak, so an activity that finishes on its own is not kept alive by the list.
    private static ArrayList<WeakReference<Activity>> listOfActivity = new ArrayList<>();
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = base;
    }
    
    public static Context getContext() {
    	return sContext;
    }
    
	public static void addActivity(Activity activity) {
	   for (WeakReference<Activity> ref : listOfActivity) {
		   // Compares by identity, so an activity registered twice is stored once; cleared
		   // references stay in the list until killActivity clears it.
		   if (ref.get() == activity) {
			   return;
		   }
	   }
	   listOfActivity.add(new WeakReference<>(activity));
	}
	
	public static void killActivity() {
		int length = listOfActivity.size();
		for(int i = 0; i< length; i++) {
			Activity activity = listOfActivity.get(i).get();
			if (activity != null) {
				activity.finish();
			}
		}
		listOfActivity.clear();
	}
}
