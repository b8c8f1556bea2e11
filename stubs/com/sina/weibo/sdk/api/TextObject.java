/* STAND-IN for the Weibo SDK (not on Maven Central; the Weibo app is never installed here): the text of a share. */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
