/*
 * Builds the binary body and signature string for a registration request of type 15002, sent
 * through the shared request base. Callers fill the fields through the setters. Each setter
 * DES-encrypts its value with ConstantParam.des_key before storing it, so the key must already be
 * set when the setters run. getBusiness writes the encrypted values as two-byte length prefixes
 * followed by UTF-8 bytes. getSignatureBusiness joins the same values with the key for signing.
 * Replies are parsed by the ResponseRegister that initResponse creates.
 */
package com.lh.cn.net.request;

import android.content.Context;

import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.NdCallbackListener;
import com.lh.cn.net.response.ResponseRegister;
import com.lh.cn.net.util.CipherUtil;
import com.lh.cn.net.util.ConvertUtil;
import com.lh.cn.net.util.DateUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.MessageFormat;

/**
 * 注册
 */
public class RequestRegister extends RequestCommonBase<ResponseRegister> {

	private String userName;
	private String password;
	private String passwordConfirm;
	private String realName;
	private String identity;
	private String verifyCode;

	/**
	 * Reads ConstantParam.session_id once, at construction; ResponseBase.resolve overwrites that
	 * id on each reply, so a request built before a reply arrives carries the older id.
	 */
	public RequestRegister(Context context,
			NdCallbackListener<ResponseRegister> callbackListener) {
		super(15002, DateUtil.getCurrentDateStamp(), ConstantParam.session_id,
				176, 1, context, callbackListener);
	}

	/**
	 * The field order is ext_len, check code length, account, password, password confirmation,
	 * real name, identity, three two-byte zero fields, then the verification code. Each setter
	 * must have been called first, because an unset field is null and its length() call throws
	 * NullPointerException. Example: if all six strings encrypt to 8 bytes, the five fixed
	 * two-byte fields give 10 bytes and the six prefixed strings give 6 × (2 + 8) = 60 bytes, so
	 * the buffer is 70 bytes.
	 */
	@Override
	protected byte[] getBusiness() {

		// ext_len 扩展信息长度 2字节
		byte[] ext_len = ConvertUtil.toByte(0, 2);

		// No check code is sent: the length is zero and no bytes follow it.
		byte[] checkcodeLength = ConvertUtil.toByte(0, 2);

		// 账号长度 -- 2字节
		byte[] accountLength = ConvertUtil.toByte(userName.length(), 2);
		byte[] accountBytes = null;
		// Java always supports UTF-8, so this catch does not run in practice; if an array were
		// left null, the checks below would still write its prefix with no data.
		try {
			accountBytes = userName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 密码长度
		byte[] passwordLength = ConvertUtil.toByte(password.length(), 2);
		byte[] passwordBytes = null;
		try {
			passwordBytes = password.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] passwordConfirmLength = ConvertUtil.toByte(
				passwordConfirm.length(), 2);
		byte[] passwordConfirmBytes = null;
		try {
			passwordConfirmBytes = passwordConfirm.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] realNameLength = ConvertUtil.toByte(realName.length(), 2);
		byte[] realNameBytes = null;
		try {
			realNameBytes = realName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] identityLength = ConvertUtil.toByte(identity.length(), 2);
		byte[] identityBytes = null;
		try {
			identityBytes = identity.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 注册来源
		byte[] regfrom = ConvertUtil.toByte(0, 2);
		// 注册渠道
		byte[] regchannel = ConvertUtil.toByte(0, 2);
		// 固定 暂时用不到
		byte[] fix_byte = ConvertUtil.toByte(0, 2);

		byte[] verifyCodeLength = ConvertUtil.toByte(verifyCode.length(), 2);
		byte[] verifyCodeBytes = null;
		try {
			verifyCodeBytes = verifyCode.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// A null array counts as zero bytes, so the buffer size and the copies agree.
		int accountLen = accountBytes == null ? 0 : accountBytes.length;
		int passwordLen = passwordBytes == null ? 0 : passwordBytes.length;
		int passwordConfirmLen = passwordConfirmBytes == null ? 0
				: passwordConfirmBytes.length;
		int realNameLen = realNameBytes == null ? 0 : realNameBytes.length;
		int identityLen = identityBytes == null ? 0 : identityBytes.length;
		int verifyCodeLen = verifyCodeBytes == null ? 0
				: verifyCodeBytes.length;

		// The size is the sum of every prefix and data length; the copy steps below must follow
		// this same order, or later fields land at shifted offsets.
		byte[] data = new byte[ext_len.length + checkcodeLength.length
				+ accountLength.length + accountLen + passwordLength.length
				+ passwordLen + passwordConfirmLength.length
				+ passwordConfirmLen + realNameLength.length + realNameLen
				+ identityLength.length + identityLen + regfrom.length
				+ regchannel.length + fix_byte.length
				+ verifyCodeLength.length + verifyCodeLen];
		System.arraycopy(ext_len, 0, data, 0, ext_len.length);
		// currentLen is the write offset into data, advanced after every copy.
		int currentLen = ext_len.length;

		System.arraycopy(checkcodeLength, 0, data, currentLen,
				checkcodeLength.length);
		currentLen += checkcodeLength.length;

		System.arraycopy(accountLength, 0, data, currentLen,
				accountLength.length);
		currentLen += accountLength.length;

		// Empty or missing data is skipped, and the prefix already written stands alone.
		if (accountLen != 0) {
			System.arraycopy(accountBytes, 0, data, currentLen,
					accountBytes.length);
			currentLen += accountBytes.length;
		}

		System.arraycopy(passwordLength, 0, data, currentLen,
				passwordLength.length);
		currentLen += passwordLength.length;

		if (passwordLen != 0) {
			System.arraycopy(passwordBytes, 0, data, currentLen,
					passwordBytes.length);
			currentLen += passwordBytes.length;
		}

		System.arraycopy(passwordConfirmLength, 0, data, currentLen,
				passwordConfirmLength.length);
		currentLen += passwordConfirmLength.length;

		if (passwordConfirmLen != 0) {
			System.arraycopy(passwordConfirmBytes, 0, data, currentLen,
					passwordConfirmBytes.length);
			currentLen += passwordConfirmBytes.length;
		}

		System.arraycopy(realNameLength, 0, data, currentLen,
				realNameLength.length);
		currentLen += realNameLength.length;

		if (realNameLen != 0) {
			System.arraycopy(realNameBytes, 0, data, currentLen,
					realNameBytes.length);
			currentLen += realNameBytes.length;
		}

		System.arraycopy(identityLength, 0, data, currentLen,
				identityLength.length);
		currentLen += identityLength.length;

		if (identityLen != 0) {
			System.arraycopy(identityBytes, 0, data, currentLen,
					identityBytes.length);
			currentLen += identityBytes.length;
		}

		// The registration source, the channel and the fixed field are all written as two-byte
		// zeros.
		System.arraycopy(regfrom, 0, data, currentLen, regfrom.length);
		currentLen += regfrom.length;

		System.arraycopy(regchannel, 0, data, currentLen, regchannel.length);
		currentLen += regchannel.length;

		System.arraycopy(fix_byte, 0, data, currentLen, fix_byte.length);
		currentLen += fix_byte.length;

		System.arraycopy(verifyCodeLength, 0, data, currentLen,
				verifyCodeLength.length);
		currentLen += verifyCodeLength.length;

		if (verifyCodeLen != 0) {
			System.arraycopy(verifyCodeBytes, 0, data, currentLen,
					verifyCodeBytes.length);
			currentLen += verifyCodeBytes.length;
		}

		// At this point currentLen equals data.length.
		return data;
	}

	/**
	 * Joins eleven parts with no separator: an empty check code, the encrypted user name,
	 * password, confirmation, real name and identity, two empty strings, the literal 0, the
	 * verification code, then the DES key itself.
	 */
	@Override
	protected String getSignatureBusiness() {
		return MessageFormat.format(
				"{0}{1}{2}{3}{4}{5}{6}{7}{8}{9}{10}",
				"",// checkcode
				String.valueOf(userName),
				password,// password
				passwordConfirm,// password_repeat
				String.valueOf(realName), String.valueOf(identity), "", "", "0",
				verifyCode, ConstantParam.des_key);
	}

	/**
	 * ctx is the context held by the request base and is handed on to the response.
	 */
	@Override
	protected ResponseRegister initResponse() {
		return new ResponseRegister(this.ctx);
	}

	/**
	 * The fixed prefix xunisdkuser is prepended before encryption, so the body carries the
	 * encrypted prefixed name, not the raw input.
	 */
	public void setUserName(String userName) {
		this.userName = CipherUtil.desEncrypt("xunisdkuser" + userName,
				ConstantParam.des_key);
	}

	public void setPassword(String password) {
		this.password = CipherUtil.desEncrypt(password,
				ConstantParam.des_key);
	}

	public void setPasswordConfirm(String passwordConfirm) {
		this.passwordConfirm = CipherUtil.desEncrypt(passwordConfirm,
				ConstantParam.des_key);
	}

	/**
	 * Real name is encrypted with an explicit GBK charset, unlike the other setters, which use the
	 * two-argument form.
	 */
	public void setRealName(String realName) {
		this.realName = CipherUtil.desEncrypt(realName,
				ConstantParam.des_key, Charset.forName("GBK"));
	}

	public void setIdentity(String identity) {
		this.identity = CipherUtil.desEncrypt(identity,
				ConstantParam.des_key);
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = CipherUtil.desEncrypt(verifyCode,
				ConstantParam.des_key);
	}
}
