package com.obdetix.sdk.module.pay;

import android.text.TextUtils;

/**
 * One pay request of the game, and the pending one (set by PayCommander, read by the pay screens,
 * the pay channels and CallbackActivity). price is in yuan, amount the product count.
 */
public class PayRequest {

	private static PayRequest payRequest;

	private String channelId;
	private String passportId;
	private String productId;
	private String productName;
	private String productDec;
	private String priceTitle;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private String ext;
	private String orderId;
	private String tradeNo;
	private int price;
	private int amount;
	/** size and image format of the QR code that /v3/createQrCode draws */
	private int width = 300;
	private int height = 300;
	private String format = "png";

	public static PayRequest getPayRequest() {
		return payRequest;
	}

	public static void setPayRequest(PayRequest request) {
		payRequest = request;
	}

	/**
	 * A request can be paid when it names the account and the product and asks a positive price
	 * for a positive amount.
	 */
	public boolean check() {
		return !TextUtils.isEmpty(passportId) && !TextUtils.isEmpty(productId)
				&& !TextUtils.isEmpty(productName) && price > 0 && amount > 0;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getPassportId() {
		return passportId;
	}

	public void setPassportId(String passportId) {
		this.passportId = passportId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDec() {
		return productDec;
	}

	public void setProductDec(String productDec) {
		this.productDec = productDec;
	}

	public String getPriceTitle() {
		return priceTitle;
	}

	public void setPriceTitle(String priceTitle) {
		this.priceTitle = priceTitle;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getFormat() {
		return format;
	}
}
