/*
 * EditText that keeps only digits when text is pasted from the context menu. setFilters records
 * the maximum length of any LengthFilter by reading its private mMax field through reflection. The
 * paste handler uses that length to place the cursor after stripping the non-digits.
 */
package com.lh.cn.mvp.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import java.lang.reflect.Field;

public class NdNormalEditText extends EditText {
    /**
     * Max length taken from the last LengthFilter passed to setFilters; 0 means no limit is known.
     */
    private int lenMax;

    public NdNormalEditText(Context context) {
        super(context);
    }

    public NdNormalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NdNormalEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the first clip item coerced to text, or null when the clipboard holds nothing.
     */
    private String getClipboardText(ClipboardManager clipboardManager) {
        ClipData mClipData = clipboardManager.getPrimaryClip();
        if (mClipData == null || mClipData.getItemCount() == 0) {
            return null;
        }
        ClipData.Item item = mClipData.getItemAt(0);
        return item.coerceToText(getContext()).toString();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = false;
        switch (id) {
            case android.R.id.paste:
                if (Build.VERSION.SDK_INT >= 11) // 这是侦听剪贴板事件的,可根据需求自行扩展
                {
                    ClipboardManager clipper = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    String s = getClipboardText(clipper);
                    // With an empty clipboard, consumed stays false and the default paste handling
                    // runs instead.
                    if (s == null) {
                        break;
                    }
                    // The framework pastes first, then the whole field is filtered, not just the
                    // pasted part: 12 plus a pasted a3-4 becomes 12a3-4, then 1234.
                    super.onTextContextMenuItem(android.R.id.paste);
                    s = getText().toString().replaceAll("\\D+", "");// 通过正则过滤所有的非数字字符
                    setText(s);
                    // Clamps the cursor to lenMax when the filtered text is longer than it.
                    if (lenMax > 0 && s.length() > lenMax) {
                        setSelection(lenMax);
                    } else {
                        setSelection(s.length());
                    }
                    consumed = true;
                }
                break;
        }
        if (consumed) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        if (filters != null && filters.length > 0) {
            for (InputFilter filter : filters) {
                if (filter instanceof InputFilter.LengthFilter) {
                    // 获取maxLenth的值
                    try {
                        Class clazz = InputFilter.LengthFilter.class;
                        // 获得指定类的属性
                        Field field = clazz.getDeclaredField("mMax");
                        // 最大输入长度
                        field.setAccessible(true);
                        // On either reflection failure lenMax keeps its previous value and only a
                        // log line is written.
                        lenMax = (int) field.get(filter);
                    } catch (NoSuchFieldException e) {
                        Log.e("NoSuchFieldException", "e:" + e.toString());
                    } catch (IllegalAccessException e) {
                        Log.e("IllegalAccessException", "e:" + e.toString());
                    }
                }
            }
        }
        super.setFilters(filters);
    }

}
