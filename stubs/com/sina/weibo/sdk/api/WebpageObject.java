/* STAND-IN for the Weibo SDK (not on Maven Central; the Weibo app is never installed here): a shared web page. */
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public byte[] thumbData;
}
