package com.obdetix.sdk.module.view;

/**
 * Closes the account drop-down of the user centre.
 */
public interface IShowWheel {
    void closeWheel();
}
