package com.obdetix.sdk.share;

/**
 * Only WX_SESSION, WX_TIMELINE and WEIBO have an IShare; the others yield SHARE_ERROR_CODE2.
 */
public enum SharePlatForm {
  WX_SESSION, // 微信单聊(聊天)
  WX_TIMELINE, // 微信朋友圈
  QQ, // QQ聊天页面
  WEIBO, // 微博
  SYSTEM //系统分享
}
