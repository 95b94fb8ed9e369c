/*
 * Serializable holder of a terminal number and a centre phone number, filled only through its two
 * setters.
 */
package com.quatemex.zght.model;

import java.io.Serializable;

/**
 * 中心号码信息帧
 */
public class CTR implements Serializable{
	private String terminalNo;//终端编号
	private String centerPhone;//中心电话号码
	
	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}
	public void setCenterPhone(String centerPhone) {
		this.centerPhone = centerPhone;
	}
}
