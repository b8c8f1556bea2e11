/*
 * Contract for a state: hooks for entry and exit, plus string events.
 */
package com.nd.states;

// 状态接口
public interface IState {
    void onEntry();

    void onEvent(String event);

    void onExit();
}
