/*
 * SYVERIO.exit calls onNoChannelExiter itself when no channel is loaded.
 */
package com.syverio.client.api.callback;

/**
 * 退出回调：渠道没有退出框时走 onNoChannelExiter，由游戏自己处理
 */
public interface ExitCallBack {
    void onNoChannelExiter();

    void doExit();
}
