/*
 * WORKING REPLACEMENT of the de.halfbit.tinymachine library (not served by any registry here), written
 * from its callers in com.nd.states. Marks a handler method of the object given to TinyMachine.
 * state: the state the handler serves, Integer.MIN_VALUE for every state.
 * type: 0 on entry, 1 on event (default), 2 on exit.
 */
package de.halfbit.tinymachine;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StateHandler {
    int state();

    int type() default 1;
}
