/*
 * Wraps a TinyMachine whose handler keeps a map from state number to IState, so states are
 * registered by number and all called through one shared handler. The machine starts in state -1,
 * which has no IState, so nothing runs until the first transitionTo. Entry and exit hooks reach
 * only the current state's IState, while each event is passed to every registered state, and each
 * state must filter by the current state itself.
 */
package com.nd.states;

import com.orhanobut.logger.Logger;

import de.halfbit.tinymachine.StateHandler;
import de.halfbit.tinymachine.TinyMachine;

import java.util.HashMap;
import java.util.Map;

// 状态机管理类
public class StateMachineMgr extends TinyMachine {
    private static final String LOG_TAG = "StateMachineMgr";
    static private StateMachineMgr instance = null;

    /**
     * Lazily creates one shared instance on the first call; later calls return that same machine.
     */
    public static StateMachineMgr getInstance() {
        if (null == instance) {
            synchronized (StateMachineMgr.class) {
                if (null == instance) {
                    instance = new StateMachineMgr(new TinyHandler());
                }
            }
        }
        return instance;
    }

    static public class TinyHandler {
        /**
         * Filled through addState; getState and the three handlers read it.
         */
        public Map<Integer, IState> states = new HashMap<>();

        // 任意状态的进入
        @StateHandler(state = Integer.MIN_VALUE, type = 0)
        public void onEntry(TinyMachine tm) {
            IState state = states.get(tm.getCurrentState());
            if (state != null) {
                Logger.t(LOG_TAG).d("state %d onEntry", tm.getCurrentState());
                state.onEntry();
            }
        }

        @StateHandler(state = Integer.MIN_VALUE)
        public void onEvent(String event, TinyMachine tm) {
            Logger.t(LOG_TAG).d("onEvent, event: %s", event);
            for (IState state : states.values()) {
                if (state != null) {
                    state.onEvent(event);
                }
            }
        }

        // 任意状态的退出
        @StateHandler(state = Integer.MIN_VALUE, type = 2)
        public void onExit(TinyMachine tm) {
            IState state = states.get(tm.getCurrentState());
            if (state != null) {
                Logger.t(LOG_TAG).d("state %d onExit", tm.getCurrentState());
                state.onExit();
            }
        }
    }

    private TinyHandler mStateHandler = null;

    public StateMachineMgr(TinyHandler handler) {
        // -1 is the starting state; with no IState mapped to it, the entry and exit hooks do
        // nothing for it.
        super(handler, -1);
        mStateHandler = handler;
    }

    /**
     * A second call with the same number replaces the earlier IState; returning this lets
     * registrations be chained.
     */
    public StateMachineMgr addState(int state, IState iState) {
        mStateHandler.states.put(state, iState);
        return StateMachineMgr.this;
    }

    public IState getState(int state) {
        return mStateHandler.states.get(state);
    }
}
