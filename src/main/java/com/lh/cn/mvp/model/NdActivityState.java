package com.lh.cn.mvp.model;

/**
 * The user's state in a bind-phone activity: status 1 = reward already taken (the reward area is hidden).
 */
public class NdActivityState {
    public int userActivityStatus;
    public boolean isActivityState;
}
