package com.syverio.client.api.entity;

/**
 * 推送消息
 */
public class PushInfo {
}
