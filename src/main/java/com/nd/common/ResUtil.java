/*
 * Resolves resources by name at run time through Resources.getIdentifier, always against the main
 * activity's resources and package. The id methods differ only in the resource type string;
 * getResString and getDrawable look up an id that way and then load the value. Each call needs
 * MainActivity.getMainActivity() to return an activity, and getIdentifier returns 0 for a name it
 * cannot find.
 */
package com.nd.common;

import android.graphics.drawable.Drawable;

import com.nd.mycs.MainActivity;

public class ResUtil {

	/**
	 * 取array的资源Id
	 */
	public static int getArrayId(String name) {
		return MainActivity.getMainActivity().getResources()
				.getIdentifier(name, "array", MainActivity.getMainActivity().getPackageName());
	}

	/**
	 * 取color的资源Id
	 */
	public static int getColorId(String name) {
		return MainActivity.getMainActivity().getResources()
				.getIdentifier(name, "color", MainActivity.getMainActivity().getPackageName());
	}
	

	/**
	 * 取drawable对象
	 */
	public static Drawable getDrawable(String name) {
		// When the name is not found the id is 0, and loading resource 0 throws
		// Resources.NotFoundException rather than returning null.
		return MainActivity.getMainActivity().getResources().getDrawable(ResUtil.getDrawableId(name));
	} 
	
	/**
	 * 取drawable的资源Id
	 */
	public static int getDrawableId(String name) {
		return MainActivity.getMainActivity().getResources()
				.getIdentifier(name, "drawable", MainActivity.getMainActivity().getPackageName());
	}

	/**
	 * 取id的资源Id
	 */
	public static int getId(String name) {
		return MainActivity.getMainActivity().getResources()
				.getIdentifier(name, "id", MainActivity.getMainActivity().getPackageName());
	}

	/**
	 * 取layout的资源Id
	 */
	public static int getLayoutId(String name) {
		return MainActivity.getMainActivity().getResources()
				.getIdentifier(name, "layout", MainActivity.getMainActivity().getPackageName());
	}

	/**
	 * 取string Value的值
	 */
	public static String getResString(String name) {
		// A missing name gives id 0, so getString throws Resources.NotFoundException.
		return MainActivity.getMainActivity().getString(ResUtil.getStringId(name));
	}

	/**
	 * 取string的资源Id
	 */
	public static int getStringId(String name) {
		return MainActivity.getMainActivity().getResources()
				.getIdentifier(name, "string", MainActivity.getMainActivity().getPackageName());
	}

	/**
	 * 取style的资源Id
	 */
	public static int getStyleId(String name) {
		return MainActivity.getMainActivity().getResources()
				.getIdentifier(name, "style", MainActivity.getMainActivity().getPackageName());
	}
}
