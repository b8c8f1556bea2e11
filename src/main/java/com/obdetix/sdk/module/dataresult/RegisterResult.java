package com.obdetix.sdk.module.dataresult;

import android.content.Context;

/**
 * Answer of /v3/register: a registration logs the new account in, so it is kept like a login.
 */
public class RegisterResult extends LoginResult {
    public RegisterResult(Context context) {
        super(context);
    }
}
