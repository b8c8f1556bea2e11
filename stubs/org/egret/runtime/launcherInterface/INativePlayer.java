/*
 * PLAIN STAND-IN for the Egret Native runtime's player interface (a closed engine, not served).
 * Only the callback type that MainActivity hands to EgretNativeAndroid.setExternalInterface.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
