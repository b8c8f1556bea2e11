package com.lh.cn.mvp.model;

/**
 * One link of the protocol text: its text, its address and where the text stands in the plain content.
 */
public class NdProtocolLinkEn {
    public String Text;
    public String LinkUrl;
    public int StartIndex;
    public int EndIndex;
}
