/* STAND-IN for the Weibo SDK (not on Maven Central; the Weibo app is never installed here): one share message. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
