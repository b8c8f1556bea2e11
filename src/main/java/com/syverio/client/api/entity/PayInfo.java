/*
 * A plain holder that the game fills and SYVERIO.pay logs and passes unchanged to every channel.
 * Setters store values as given, with no checks and no link between fields. Some fields have
 * setters only, and toString prints a subset for logging.
 */
package com.syverio.client.api.entity;

/**
 * 支付信息，金额单位为分
 */
public class PayInfo {
    private String uid;
    private String serverId;
    private String roleId;
    private String roleName;
    private String zoneId;
    /**
     * Levels are strings here, stored as the game formats them.
     */
    private String roleLevel;
    private String roleVipLevel;
    private String partyName;
    private String productId;
    private String productName;
    private String productDesc;
    private String productUnit;
    private String currencyName;
    private String virtualCurrencyBalance;
    /**
     * customInfo is carried through but left out of toString.
     */
    private String customInfo;
    private String gameTradeNo;
    /**
     * Amounts are plain ints in the unit the class comment names, and nothing here derives one
     * from another. A unit price of 600 with quantity 2 gives a total of 1200 only if the game
     * sets it that way.
     */
    private int productUnitPrice;
    private int productQuantity;
    /**
     * totalAmount has no getter; toString is the only place here that reads it.
     */
    private int totalAmount;
    /**
     * Set on its own, apart from totalAmount; nothing here compares the two.
     */
    private int payAmount;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public void setVirtualCurrencyBalance(String virtualCurrencyBalance) {
        this.virtualCurrencyBalance = virtualCurrencyBalance;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public void setProductUnitPrice(int productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * Prints uid, server, role, product, quantity, the two amounts and the trade number. Zone,
     * levels, party, description, unit, currency fields, unit price and customInfo are left out,
     * so SYVERIO's pay log lacks them.
     */
    @Override
    public String toString() {
        return "PayInfo{uid=" + uid + ", serverId=" + serverId + ", roleId=" + roleId + ", roleName=" + roleName
                + ", productId=" + productId + ", productName=" + productName + ", productQuantity=" + productQuantity
                + ", totalAmount=" + totalAmount + ", payAmount=" + payAmount + ", gameTradeNo=" + gameTradeNo + "}";
    }
}
