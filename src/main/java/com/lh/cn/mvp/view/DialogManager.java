/*
 * Keeps a process-wide list of dialogs whose last element is treated as the current one, and
 * offers static operations to show, hide, close, reuse and build dialogs against it. Every access
 * to the list happens inside a lock on the DialogManager class. The showDialog variants first hide
 * the current dialog unless it is a loading dialog. They then either reuse a dialog of the
 * requested class bound to the same Context or build one by reflection through a constructor whose
 * first parameter is a Context, and show it. Entries are appended by add and dropped by remove;
 * this class never calls add itself.
 */
package com.lh.cn.mvp.view;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 对话框管理者
 */

public final class DialogManager {
    static private String TAG = DialogManager.class.getSimpleName();

    /**
     * Ordered oldest to newest, so the last index is the current dialog; null entries are skipped
     * by the searches and discarded by clear.
     */
    static private ArrayList<BaseDialog> mDialogPools = new ArrayList<>();

    /**
     * No duplicate check: adding a dialog already present leaves two entries and makes it the
     * current one.
     */
    static public void add(BaseDialog dialog){
        synchronized(DialogManager.class){
            mDialogPools.add(dialog);
        }
    }

    /**
     * 返回一个窗口
     */
    static public BaseDialog back(){
        // Result is the dialog left on top after the current one is closed, or null if the list
        // was empty or nothing remains.
        BaseDialog back = null;
        synchronized(DialogManager.class){

            if(mDialogPools != null && mDialogPools.size() > 0){
                // The size is read again after the close instead of being reused, so any change
                // the close made to the list is taken into account before the new top is shown.
                mDialogPools.get(mDialogPools.size() - 1).closeDialog();
                if(mDialogPools.size() > 0){
                    back = mDialogPools.get(mDialogPools.size() - 1);
                    back.show();
                }
            }
        }
        return back;
    }

    /**
     * 清除所有对话框
     */
    static public void clear(){
        synchronized(DialogManager.class){
            Log.d(TAG, "clear->" + mDialogPools.size());
            if(mDialogPools != null && mDialogPools.size() > 0){
                // Walking from the end means removing index i never shifts entries still to be
                // visited; the extra i < size test stops an out-of-range get if a close shrinks
                // the list past i.
                for(int i = mDialogPools.size() - 1; i >= 0 && i < mDialogPools.size(); i--){
                    BaseDialog dialog = mDialogPools.get(i);
                    if(dialog != null) {
                        dialog.closeDialog();
                    }else{
                        // A null entry cannot be closed, so it is dropped from the list directly.
                        mDialogPools.remove(i);
                    }
                }
            }
        }
    }

    /**关闭与该Activity相关的Dialog
     * @param context   上下文
     */
    public static void clearByContext(Context context) {
        synchronized (DialogManager.class) {
            if (context != null && mDialogPools != null && mDialogPools.size() > 0) {
                for (int i = mDialogPools.size() - 1; i >= 0; i--) {
                    BaseDialog dialog = mDialogPools.get(i);
                    // Contexts are compared by reference, so only dialogs built with this exact
                    // Context object are closed.
                    if (dialog != null && dialog.getActivityContext() == context) {
                        dialog.closeDialog();
                    }
                }
            }
        }
    }

    /**
     * 获取当前的对话框
     */
    static public BaseDialog getCurrent(){
        BaseDialog currentDialog = null;
        synchronized(DialogManager.class){
            if(mDialogPools != null && ! mDialogPools.isEmpty()){
                int size = mDialogPools.size();
                currentDialog = mDialogPools.get(size - 1);
            }
        }
        return currentDialog;
    }

    /**
     * 隐藏当前对话框
     */
    static public void hideCurrent(){
        synchronized(DialogManager.class){
            if(mDialogPools != null && mDialogPools.size() > 0){
                // The top dialog is only hidden; it stays in the list and remains the current one.
                mDialogPools.get(mDialogPools.size() - 1).hide();
            }
        }
    }

    /**
     * 关闭加载对话框
     */
    static public void hideLoadingDialog() {
        synchronized (DialogManager.class) {
            if (mDialogPools != null && mDialogPools.size() > 0) {

                BaseDialog dialog = null;
                for(Iterator<BaseDialog> itr = mDialogPools.iterator(); itr.hasNext();){
                    BaseDialog item = itr.next();
                    if(item != null){
                        // Exact class comparison, so a subclass of NdLoadingDialog is not matched,
                        // unlike the instanceof checks in showDialog; only the first match from
                        // the oldest end is taken.
                        if(item.getClass() == NdLoadingDialog.class){
                            dialog = item;
                            break;
                        }
                    }
                }
                // The close runs after the loop has ended, so the iterator is no longer in use if
                // closing alters the list.
                if(dialog != null){
                    dialog.closeDialog();
                }
            }
        }
    }

    /**
     * 获取对话框实例，若上下文相同，则使用原有的，否则关闭原有的，再重新生成
     * 该函数已加锁，注意线程安全
     */
    static public BaseDialog instanceDialog(Class<?> clazz, Context context){
        BaseDialog dialog = null;
        synchronized(DialogManager.class){
            if(mDialogPools != null && mDialogPools.size() > 0){
                for(Iterator<BaseDialog> itr = mDialogPools.iterator(); itr.hasNext();){
                    dialog = itr.next();
                    // A match needs the exact class and the same Context object. A match bound to
                    // another Context is closed and the search goes on; a same-Context match is
                    // moved to the end so it becomes current, and returned without being rebuilt.
                    if(dialog != null && dialog.getClass() == clazz){
                        if(dialog.getActivityContext() != context){
                            dialog.closeDialog();
                            continue;
                        }
                        //拉出该对话框，重新放入
                        mDialogPools.remove(dialog);
                        mDialogPools.add(dialog);
                        return dialog;
                    }
                }
            }

            dialog = null;

            try {
                // getConstructor finds only a public constructor taking exactly one Context; if
                // none exists or construction or the cast fails, the exception is printed and null
                // is returned. The new dialog is not added to the list here.
                Constructor<?> constructor = clazz.getConstructor(Context.class);
                constructor.setAccessible(true);
                dialog = (BaseDialog) constructor.newInstance(context);
                constructor.setAccessible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dialog;
    }

    /**
     * 获取对话框实例，若上下文相同，则使用原有的，否则关闭原有的，再重新生成
     * 该函数已加锁，注意线程安全
     */
    static private BaseDialog instanceDialog(Class<?> clazz, Context context, Class[] types, Object[] args){
        BaseDialog dialog = null;
        synchronized(DialogManager.class){
            if(mDialogPools != null && mDialogPools.size() > 0){
                for(Iterator<BaseDialog> itr = mDialogPools.iterator(); itr.hasNext();){
                    dialog = itr.next();
                    // Same reuse rule as the two-argument version, except a reused dialog is
                    // returned where it stands instead of being moved to the end.
                    if(dialog != null && dialog.getClass() == clazz){
                        if(dialog.getActivityContext() != context){
                            dialog.closeDialog();
                            continue;
                        }
                        return dialog;
                    }
                }
            }

            dialog = null;

            // Checked before the try block, so a mismatch throws to the caller instead of ending
            // as a null result.
            if(types.length != args.length){
                throw new RuntimeException("参数错误:长度不一致");
            }

            try {
                // The Context is prepended to both arrays: types {String.class} and args {"hi"}
                // give the signature (Context, String) and arguments (context, "hi").
                // getConstructor needs the exact declared types, so an int parameter must be given
                // as int.class, not Integer.class.
                int len = types.length + 1;
                Class[] clsArray = new Class[len];
                clsArray[0] = Context.class;
                System.arraycopy(types, 0, clsArray, 1, types.length);
                Constructor<?> constructor = clazz.getConstructor(clsArray);
                constructor.setAccessible(true);

                Object[] objArray = new Object[len];
                objArray[0] = context;
                System.arraycopy(args, 0, objArray, 1, args.length);
                dialog = (BaseDialog) constructor.newInstance(objArray);
                constructor.setAccessible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dialog;
    }

    /**
     * 从对话框池中移除对话框
     * @param dialog    要移除的对话框
     */
    static public void remove(BaseDialog dialog){
        synchronized(DialogManager.class){
            // Removal is by equals; a dialog not in the list is ignored.
            if(mDialogPools.contains(dialog)){
                mDialogPools.remove(dialog);
            }
        }
    }

    /**
     * 显示对话框，隐藏当前对话框，若当前已有该对话框，则取出
     * @param dialogClass   对话框类
     * @param context   上下文
     */
    static public void showDialog(Class dialogClass, Context context) {
        showDialog(dialogClass, context, true);
    }

    /**
     * 显示对话框，若当前已有该对话框，则取出
     * @param dialogClass   对话框类
     * @param context   上下文
     * @param isHideCurrent 是否隐藏当前对话框
     */
    static public void showDialog(Class dialogClass, Context context, final boolean isHideCurrent) {
        BaseDialog currentDialog = getCurrent();
        // An NdLoadingDialog, subclasses included, is left as it is; any other current dialog is
        // hidden but kept in the list.
        if (isHideCurrent && currentDialog != null && !(currentDialog instanceof NdLoadingDialog)) {
            currentDialog.hide();
        }

        // If the requested dialog is already current for the same Context, it was hidden just
        // above and is shown again here.
        BaseDialog dialog = instanceDialog(dialogClass, context);
        if(dialog != null) {
            dialog.show();
        }
    }

    /**
     * 显示对话框，隐藏当前对话框
     * @param dialogClass   对话框类
     * @param context   上下文
     * @param clsStrs   构造函数参数类型
     * @param args  构造函数参数实参
     */
    static public void showDialog(Class<?> dialogClass, Context context, Class[] clsStrs, Object[] args){
        showDialog(dialogClass, context, clsStrs, args, true);
    }

    /**
     * 显示对话框
     * @param dialogClass   对话框类
     * @param context   上下文
     * @param clsStrs   构造函数参数类型
     * @param args  构造函数参数实参
     * @param isHideCurrent 是否隐藏当前的对话框
     */
    static public void showDialog(Class<?> dialogClass, Context context, Class[] clsStrs, Object[] args, final boolean isHideCurrent){
        BaseDialog currentDialog = getCurrent();
        if (isHideCurrent && currentDialog != null) {
            // Unlike the three-argument variant, an exception while hiding is swallowed, so the
            // new dialog is still built and shown.
            try {
                if (!(currentDialog instanceof NdLoadingDialog)) {
                    currentDialog.hide();
                }
            }catch(Exception e){

            }
        }

        BaseDialog dialog = instanceDialog(dialogClass, context, clsStrs, args);
        if(dialog != null) {
            dialog.show();
        }
    }

    public static void showLoadingDialog(Context context){
        // The current dialog is not hidden; an existing loading dialog for the same Context is
        // moved to the top and shown again.
        BaseDialog dialog = instanceDialog(NdLoadingDialog.class, context);
        if(dialog != null){
            dialog.show();
        }
    }
}
