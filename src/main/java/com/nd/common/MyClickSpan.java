/*
 * Clickable text span whose subclasses must supply the click handling.
 */
package com.nd.common;

import android.text.style.ClickableSpan;
import android.view.View;

// 可点击的文字段
public abstract class MyClickSpan extends ClickableSpan {
    @Override
    public abstract void onClick(View widget);
}
