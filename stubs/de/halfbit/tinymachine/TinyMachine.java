/*
 * WORKING REPLACEMENT of the de.halfbit.tinymachine library (not served by any registry here), written
 * from its callers in com.nd.states. A state machine over int states whose handlers are the
 * @StateHandler methods of one handler object:
 * - on entry / on exit handlers take () or (TinyMachine); on event handlers take (event) or
 *   (event, TinyMachine) and get the events whose class fits their first parameter;
 * - state Integer.MIN_VALUE in @StateHandler matches every state;
 * - transitionTo(s) runs the exit handlers of the current state, switches, then the entry handlers
 *   of s; a transition to the current state does nothing;
 * - a transitionTo or fireEvent called while a handler runs is queued and runs after it returns.
 */
package de.halfbit.tinymachine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class TinyMachine {
    private static final int STATE_ANY = Integer.MIN_VALUE;
    private static final int ON_ENTRY = 0;
    private static final int ON_EXIT = 2;

    private final Object handler;
    private final List<Method> methods = new ArrayList<>();
    private final ArrayDeque<Object[]> queue = new ArrayDeque<>();
    private int currentState;
    private boolean running;

    public TinyMachine(Object handler, int initialState) {
        this.handler = handler;
        this.currentState = initialState;
        for (Method m : handler.getClass().getMethods()) {
            if (m.isAnnotationPresent(StateHandler.class)) {
                methods.add(m);
            }
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    public void fireEvent(Object event) {
        run(new Object[]{"event", event});
    }

    public void transitionTo(int state) {
        run(new Object[]{"transition", state});
    }

    private void run(Object[] task) {
        synchronized (queue) {
            queue.add(task);
            if (running) {
                return;
            }
            running = true;
        }
        try {
            while (true) {
                Object[] next;
                synchronized (queue) {
                    next = queue.poll();
                    if (next == null) {
                        return;
                    }
                }
                if ("event".equals(next[0])) {
                    dispatch(1, next[1]);
                } else if ((Integer) next[1] != currentState) {
                    dispatch(ON_EXIT, null);
                    currentState = (Integer) next[1];
                    dispatch(ON_ENTRY, null);
                }
            }
        } finally {
            synchronized (queue) {
                running = false;
                queue.clear();
            }
        }
    }

    private void dispatch(int type, Object event) {
        for (Method m : methods) {
            StateHandler h = m.getAnnotation(StateHandler.class);
            if (h.type() != type || (h.state() != STATE_ANY && h.state() != currentState)) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            Object[] args = new Object[params.length];
            int i = 0;
            if (type == 1) {
                if (params.length == 0 || event == null || !params[0].isInstance(event)) {
                    continue;
                }
                args[i++] = event;
            }
            if (i < params.length) {
                args[i] = this;
            }
            try {
                m.invoke(handler, args);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }
}
