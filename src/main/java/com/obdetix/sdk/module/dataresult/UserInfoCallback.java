package com.obdetix.sdk.module.dataresult;

import com.obdetix.sdk.module.bean.UserInfo;

/**
 * Reports an account information query.
 */
public interface UserInfoCallback {

    void onGetUserInfoSucc(UserInfo userInfo);

    void onGetUserInfoFailed();
}
