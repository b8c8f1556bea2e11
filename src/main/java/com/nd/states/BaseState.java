/*
 * Base for IState implementations; it keeps the MainActivity that each state works on.
 */
package com.nd.states;

import com.nd.mycs.MainActivity;

// 状态基类
public abstract class BaseState implements IState {
    protected MainActivity mainActivity;

    public BaseState(MainActivity activity) {
        mainActivity = activity;
    }
}
