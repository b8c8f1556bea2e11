/*
 * Checks phone numbers and numeric verification codes with whole-string regex matches; null or
 * empty input is rejected before any matching.
 */
package com.lh.cn.net.util;

import android.text.TextUtils;

/**
 * 类，验证合法性
 */
public class NdValidUtil {

	/**
	 * 成员描述：判断是否是合法手机号
	 * @param mobileNo
	 * @return
	 */
	public static boolean isMobileNo(String mobileNo) {
		if (TextUtils.isEmpty(mobileNo)) {
			return false;
		} else {
			// Accepts exactly 11 digits whose first digit is 1.
			return mobileNo.matches("[1]\\d{10}");
		}
	}
	
	/**
	 * 成员描述：判断是否是短信验证码
	 * @param smsVerifyCode
	 * @return
	 */
	public static boolean isSmsVerifyCode(String smsVerifyCode, int length) {
		// A length of 6 builds \d{6}. A length of 0 never passes, because the empty check rejects
		// the only string that pattern matches.
		String regexStr = "\\d{" + length + "}";
		if (TextUtils.isEmpty(smsVerifyCode)) {
			return false;
		} else {
			return smsVerifyCode.matches(regexStr);
		}
	}
	
	/**
	 * 成员描述：判断是否是图形验证码
	 * @param imgVerfyCode
	 * @return
	 */
	public static boolean isImgVerifyCode(String imgVerfyCode) {
		// Exactly four digits, with no letters allowed.
		String regexStr = "\\d{4}";
		if (TextUtils.isEmpty(imgVerfyCode)) {
			return false;
		} else {
			return imgVerfyCode.matches(regexStr);
		}
	}
	
}
