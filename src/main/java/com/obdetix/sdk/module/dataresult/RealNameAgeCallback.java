/*
 * Reports a real-name age lookup: success with a flag and age, or failure.
 */
package com.obdetix.sdk.module.dataresult;

public interface RealNameAgeCallback {

    void onGetRealNameAgeSucc(boolean result, int age);

    void onGetRealNameAgeFailed();
}
