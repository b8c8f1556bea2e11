package com.lh.cn.mvp.model;

import android.text.style.ClickableSpan;

/**
 * A clickable span that carries its link, read by its onClick.
 */
public abstract class NdProtocolClickableSpan extends ClickableSpan {
    public String LinkUrl;
    public String Text;
}
