/*
 * A plain data holder with public fields and no behaviour. Amount, ServerId and Total are ints,
 * and the rest are strings that stay null until set.
 */
package com.lh.cn.entity;

/**
 * One charge on its way to /Order/Create.html.
 */
public class UnionOrderInfo {
	public int Amount;
	public String CustomData;
	public String OutOrderCode;
	public String ProductDesc;
	public String ProductId;
	public String ProductName;
	public String RoleId;
	public int ServerId;
	public int Total;
	public String UnionOrderId;
	public String PayNotifyUrl;
}
