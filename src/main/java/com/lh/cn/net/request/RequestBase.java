/*
 * Builds the byte packet for a request, as described by the class comment below: getData joins the
 * 17-byte header from getHandler, the subclass body from getBusiness and the signature from
 * getSignature, in that order. The header and the signature both come from the five values set
 * once in the constructor, while subclasses supply the body bytes and the text to sign with them.
 * Any exception while building is caught and turned into a failed ReturnInfo instead of being
 * thrown.
 */
package com.lh.cn.net.request;

import com.lh.cn.net.util.CipherUtil;
import com.lh.cn.net.util.ConvertUtil;

import java.nio.charset.Charset;
import java.text.MessageFormat;

/**
 * 请求基类，请求格式为 头+主体+验签<br>
 * <br>
 * 头: ―――――――――――――――――――――――――――――――――――――――――<br>
 * &nbsp; &nbsp; &nbsp; &nbsp;    17位（work[2]{请求类型}+longword[4]{时间戳}+char[8]{用户会话标识}+work[2]{分站号}+byte{编码类型标志}）<br>
 * <br>
 * 主体: <br>
 * 数据包: ―――――――――――――――――――――――――――――――――――――――<br>
 * &nbsp; &nbsp; &nbsp; &nbsp;    N位(由子类提供)<br>
 * <br>
 * 验签: ――――――――――――――――――――――――――――――――――――――――――<br>
 * &nbsp; &nbsp; &nbsp; &nbsp;    32位，规则为md5(请求类型+时间戳+用户会话标识+分站号+编码类型+签名内容)的小写形式<br>
 */
public abstract class RequestBase implements IRequest {
	protected int _requestType;
	protected long _timeStamp;
	protected String _sessionNumber;
	protected int _siteFlat;
	protected int _encodeType;

	protected abstract byte[] getBusiness();

	@Override
	public ReturnInfo<byte[]> getData() {

		ReturnInfo<byte[]> retInfo = new ReturnInfo<byte[]>();

		try {
			byte[] handler = getHandler();
			byte[] business = getBusiness();
			byte[] extern = getSignature();

			// A null body is allowed and counts as zero length, so the packet is then only header
			// plus signature.
			int businessLen = 0;
			if (business != null)
				businessLen = business.length;

			byte[] retBytes = new byte[handler.length + businessLen + extern.length];

			System.arraycopy(handler, 0, retBytes, 0, handler.length);
			if (business != null)
				System.arraycopy(business, 0, retBytes, handler.length, business.length);
			System.arraycopy(extern, 0, retBytes, handler.length + businessLen, extern.length);

			retInfo.set(true, 0, "执行完成", retBytes);
		} catch (Exception e) {
			// Failures such as a null session number in getHandler end here with code 1 and no
			// data.
			retInfo.set(false, 1, "发生异常", null, e);
		}
		return retInfo;
	}

	public int getEncodeType() {
		return _encodeType;
	}

	/**
	 * 扩展，2字节,2个0
	 */
	protected byte[] getExtern() {
		byte[] externs = new byte[2];
		// 默认00
		externs[0] = 0;
		externs[1] = 0;
		return externs;
	}

	/**
	 * 请求头部信息<br>
	 * 请求类型+时间戳+用户会话标识+分站号+编码类型
	 */
	protected byte[] getHandler() {
		// Field offsets are type 0-1, timestamp 2-5, session 6-13, site 14-15 and encoding 16; any
		// session bytes left unfilled stay zero from the array's creation.
		byte[] retBytes = new byte[17];

		byte[] requestTypeBytes = ConvertUtil.toByte(_requestType, 2);
		System.arraycopy(requestTypeBytes, 0, retBytes, 0, 2);

		byte[] timeStampBytes = ConvertUtil.toByte(_timeStamp, 4);
		System.arraycopy(timeStampBytes, 0, retBytes, 2, 4);

		// 会话标识部分占8个字节，不足前补0
		byte[] SessionNumBytes = _sessionNumber.getBytes(Charset.forName("UTF-8"));
		// Only the first 8 bytes of a longer session are kept, and a shorter one is right-aligned
		// to end at byte 13; for example, a 3-byte session lands in bytes 11-13 and bytes 6-10
		// remain 0.
		int sesLen = SessionNumBytes.length <= 8 ? SessionNumBytes.length : 8;

		System.arraycopy(SessionNumBytes, 0, retBytes, 14 - sesLen, sesLen);

		byte[] siteFlatBytes = ConvertUtil.toByte(_siteFlat, 2);
		System.arraycopy(siteFlatBytes, 0, retBytes, 14, 2);

		byte[] encodeTypeByte = ConvertUtil.toByte(_encodeType, 1);
		System.arraycopy(encodeTypeByte, 0, retBytes, 16, 1);

		return retBytes;
	}

	public int getRequestType() {
		return _requestType;
	}

	public String getSessionNumber() {
		return _sessionNumber;
	}

	/**
	 * 验签内容为（请求类型，时间戳，用户会话标识，分站号，编码类型，签名内容）拼接后的md5，小写
	 */

	protected byte[] getSignature() {
		String signature = "{0}{1}{2}{3}{4}{5}";

		// The numbers are turned into strings first because MessageFormat would otherwise apply
		// locale grouping, for example writing a timestamp of 1700000000 as 1,700,000,000 and
		// changing the signed text.
		signature = MessageFormat.format(signature, String.valueOf(_requestType), String.valueOf(_timeStamp), _sessionNumber, String.valueOf(_siteFlat), String.valueOf(_encodeType), getSignatureBusiness());

		String resoult = CipherUtil.md5Encrypt(signature, Charset.forName("UTF-8")).toLowerCase();

		// The signature is sent as the UTF-8 bytes of the lowercase hex text, not as the raw
		// digest bytes.
		return resoult.getBytes(Charset.forName("UTF-8"));
	}

	protected abstract String getSignatureBusiness();

	public int getSiteFlat() {
		return _siteFlat;
	}

	public long getTimeStamp() {
		return _timeStamp;
	}

	public RequestBase(int requestType, long timeStamp, String sessionNumber, int siteFlat, int encodeType) {
		this._requestType = requestType;
		this._timeStamp = timeStamp;
		this._sessionNumber = sessionNumber;
		this._siteFlat = siteFlat;
		this._encodeType = encodeType;
	}
}
