/*
 * Carries one share request's content from the caller through ShareManager to the platform sharer.
 * The type decides which field ShareWeChat requires: description for TEXT, link for LINK and
 * imageUrl for IMAGE. imageUrl is rewritten during sharing, first holding the caller's path or uri
 * and later the uri that is actually shared.
 */
package com.obdetix.sdk.share;

import java.util.Arrays;

public class ShareParam {

    /**
     * These field defaults apply only to the two shorter constructors; the full constructor
     * overwrites both, even with null.
     */
    private ShareType type = ShareType.LINK; //分享的类型
    private String title; //标题
    private String description; //描述
    private String link; //分享链接
    /**
     * Read by ShareManager only when type is IMAGE.
     */
    private ShareImageType imageType = ShareImageType.NO; //图片类型，本地、截屏或者不需要图片
    private String imageUrl; //图片url
    private byte[] thumbData; //微信分享图片，是代码里生成的bitmap，传入byte[]格式的

    public ShareParam(ShareType type, String title, String description, String link, ShareImageType imageType, String imageUrl, byte[] thumbData) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.link = link;
        this.imageType = imageType;
        this.imageUrl = imageUrl;
        this.thumbData = thumbData;
    }

    /**
     * Image share: link and thumbData stay null.
     */
    public ShareParam(String title, String description, ShareImageType imageType, String imageUrl) {
        this.type = ShareType.IMAGE;
        this.title = title;
        this.description = description;
        this.imageType = imageType;
        this.imageUrl = imageUrl;
    }

    /**
     * Link share: imageType stays NO and imageUrl stays null.
     */
    public ShareParam(String title, String description, String link, byte[] thumbData) {
        this.type = ShareType.LINK;
        this.title = title;
        this.description = description;
        this.link = link;
        this.thumbData = thumbData;
    }

    public ShareType getType() {
        return type;
    }

    public void setType(ShareType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public ShareImageType getImageType() {
        return imageType;
    }

    public void setImageType(ShareImageType imageType) {
        this.imageType = imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    @Override
    public String toString() {
        // Prints thumbData byte by byte, so a large thumbnail produces a long string.
        return "ShareParam{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", link='" + link + '\'' +
                ", imageType=" + imageType +
                ", imageUrl='" + imageUrl + '\'' +
                ", thumbData=" + Arrays.toString(thumbData) +
                '}';
    }
}
