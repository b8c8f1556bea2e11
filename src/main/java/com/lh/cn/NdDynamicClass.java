/*
 * Loads a class by name through a Context's class loader, optionally builds an instance with its
 * no-argument constructor, picks one public method by name and parameter types, and invokes it by
 * reflection. Calls must go in the order loadClass, then setMethod, then a call method; each step
 * stores its result in fields that the next step checks. A failure returns false or null after a
 * message to NdlhAPICreatorbase.myLog rather than throwing. The Context is static, so the latest
 * loadClass on any instance sets what getContext returns.
 */
package com.lh.cn;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.lang.reflect.Method;

public class NdDynamicClass
{
	/**
	 * Set by the first loadClass that resolves a class; while it is non-null, further loadClass
	 * calls return true without loading the named class or creating a new instance.
	 */
	private Class mLoadClass = null;
	private boolean mDebug = false;
	private static Context mContext;
	private Activity parentActivity = null;
	private Method mMethod = null;
	private Object mObject = null;
	private String mMethodName = null;
	/**
	 * True only while mMethod holds the result of the latest successful setMethod.
	 */
	private boolean mSetMethod = false;

	/**
	 * 调用已设置的方法
	 * 
	 * @param obj
	 *            可变参数，调用该函数传递进去的参数
	 * @param isStatic
	 *            是否为静态方法
	 */
	private boolean callClassMethod(boolean isStatic, Object... obj)
	{
		NdlhAPICreatorbase.myLog("NdDynamicClass>>NdDynamicClass "
				+ (isStatic ? "static " : "") + "callClassMethod");
		if (!mSetMethod)
		{
			NdlhAPICreatorbase.myLog("NdDynamicClass>>NdDynamicClass callMethod:"
					+ mMethodName + " mSetMethod is false!");
			return (false);
		}

		if (null == mLoadClass)
		{
			NdlhAPICreatorbase.myLog("NdDynamicClass>>NdDynamicClass callMethod:"
					+ mMethodName + " mLoadClass null!");
			return (false);
		}

		// Only an instance call needs mObject; a static call passes a null receiver.
		if (!isStatic)
		{
			if (null == mObject)
			{
				NdlhAPICreatorbase
						.myLog("NdDynamicClass>>NdDynamicClass callMethod:"
								+ mMethodName
								+ " call not static method but mObject is null!");
				return (false);
			}
		}

		try
		{
			// Each element of obj becomes one argument. A wrong argument count or type, or an
			// exception thrown by the target method, ends in the catch and yields false.
			mMethod.invoke(isStatic ? (null) : mObject, obj);
			return (true);
		}
		catch (Exception e)
		{
			NdlhAPICreatorbase.myLog("NdDynamicClass>>NdDynamicClass callMethod:"
					+ mMethodName
					+ " invoke exception:"
					+ e.getMessage()
					+ " LocalizedMessage:" + e.getLocalizedMessage());
			return (false);
		}
	}
	
	/**
	 * Runs the same checks as callClassMethod but returns the invoked method's result. Null means
	 * either a failure or a method that returned null or void, so callers cannot tell these apart.
	 */
	private Object callClassMethodReturn(boolean isStatic, Object... obj)
	{
		NdlhAPICreatorbase.myLog("NdDynamicClass>>NdDynamicClass "
				+ (isStatic ? "static " : "") + "callClassMethod");
		if (!mSetMethod)
		{
			NdlhAPICreatorbase.myLog("NdDynamicClass>>NdDynamicClass callMethod:"
					+ mMethodName + " mSetMethod is false!");
			return (null);
		}

		if (null == mLoadClass)
		{
			NdlhAPICreatorbase.myLog("NdDynamicClass>>NdDynamicClass callMethod:"
					+ mMethodName + " mLoadClass null!");
			return (null);
		}

		if (!isStatic)
		{
			if (null == mObject)
			{
				NdlhAPICreatorbase
						.myLog("NdDynamicClass>>NdDynamicClass callMethod:"
								+ mMethodName
								+ " call not static method but mObject is null!");
				return (null);
			}
		}

		try
		{
			return (mMethod.invoke(isStatic ? (null) : mObject, obj));
		}
		catch (Exception e)
		{
			NdlhAPICreatorbase.myLog("NdDynamicClass>>NdDynamicClass callMethod:"
					+ mMethodName
					+ " invoke exception:"
					+ e.getMessage()
					+ " LocalizedMessage:" + e.getLocalizedMessage());
			return (null);
		}
	}

	public static Context getContext()
	{
		return mContext;
	}

	/**
     * 调用某个方法，该方法为普通方法 (非构造函数，非静态)
     * 
     * @param obj
     *            可变参数，调用该函数传递进去的参数
     */
	public boolean callMethod(Object... obj)
	{
		return (callClassMethod(false, (Object[]) obj));
	}

	/**
     * 调用某个方法，该方法为 静态方法
     * 
     * @param obj
     *            可变参数，调用该函数传递进去的参数
     */
	public boolean callStaticMethod(Object... obj)
	{
		return (callClassMethod(true, (Object[]) obj));
	}
	
	public Object callStaticMethodReturn(Object... obj)
	{
		return (callClassMethodReturn(true, (Object[]) obj));
	}

	public boolean loadClass(Context context, String sClassName,
			boolean createObj)
	{
		mContext = context;
		// Only an Activity context is kept as parentActivity, which the debug toasts use.
		if ((mContext != null) && (mContext instanceof Activity))
			parentActivity = ((Activity) mContext);

		if (null == mLoadClass)
		{
			if (null == mContext)
			{
				NdlhAPICreatorbase
						.myLog("NdDynamicClass >>loadClass failed cause context null!");
				if (mDebug)
					Toast.makeText(parentActivity,
							"NdDynamicClass loadClass failed cause context null!",
							0).show();
				return (false);
			}

			ClassLoader loader = mContext.getClassLoader();
			try
			{ // load the named class using the context's classLoader
				mLoadClass = Class.forName(sClassName, true, loader);
				if (createObj)
				{
					// Needs an accessible no-argument constructor. If it fails, mLoadClass is
					// already set, so a later loadClass returns true while mObject stays null.
					mObject = mLoadClass.newInstance();
				}
			}
			catch (Exception e)
			{
				NdlhAPICreatorbase.myLog("NdDynamicClass >> loadClass failed!");
				if (mDebug)
					Toast.makeText(parentActivity, "NdDynamicClass loadClass failed!", 0).show();
				return (false);
			}
			return (true);
		}
		return (true);
	}

	public boolean method(String sMethodName, boolean isStatic)
	{
		NdlhAPICreatorbase.myLog("NdDynamicClass>>method");
		// Selects a no-argument method by name and invokes it on the instance created by
		// loadClass, or with a null receiver when isStatic is true.
		if (setMethod(sMethodName) && (isStatic ? callStaticMethod() : callMethod()))
		{
			return (true);
		}

		return (false);
	}

	public void setDebug()
	{
		mDebug = true;
	}

	public boolean setMethod(String sMethodName, Class... clazz)
	{
		NdlhAPICreatorbase.myLog("NdDynamicClass>>NdDynamicClass setMethod");
		// Cleared first, so a failed lookup leaves no earlier method callable.
		mSetMethod = false;
		if (null == mLoadClass)
		{
			NdlhAPICreatorbase.myLog("NdDynamicClass>>NdDynamicClass setMethod:"
					+ sMethodName + " mLoadClass null!");
			return (false);
		}

		try
		{
			// getMethod matches public methods only, inherited ones included, and needs the exact
			// parameter types; with no types given it finds the no-argument overload.
			mMethod = mLoadClass.getMethod(sMethodName, clazz);
			mMethod.setAccessible(true);
			mMethodName = sMethodName;
			mSetMethod = true;
			return (true);
		}
		catch (Exception e)
		{
			NdlhAPICreatorbase.myLog("NdDynamicClass>>NdDynamicClass setMethod:"
					+ sMethodName + " Method not find!");
		}
		return (false);
	}

	/**
	 * Selects a no-argument static method by name and calls it with no arguments; returns true
	 * only if both the lookup and the call succeed.
	 */
	public boolean staticMethod(String sMethodName)
	{
		NdlhAPICreatorbase.myLog("NdDynamicClass>>staticMethod");
		if (setMethod(sMethodName) && callStaticMethod())
		{
			return (true);
		}

		return (false);
	}
}
