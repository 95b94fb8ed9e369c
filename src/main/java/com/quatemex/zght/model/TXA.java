/*
 * Serializable summary with one row per other party: their address, the read flag, the owning
 * terminal, the text and time of the latest message, and any draft that was not sent. Fields are
 * Integer or String, so each stays null until it is set.
 */
package com.quatemex.zght.model;

import java.io.Serializable;

/**
 * 会话摘要，每个对方号码一条
 */
public class TXA implements Serializable{
	private Integer id;//主键
	private String firstAddress;//对方地址
	/**
	 * Being an Integer, this is null until set, and unboxing a null throws NullPointerException.
	 */
	private Integer unread;//0未读，1已读
	private String terminalNo;//终端编号
	private String lastContent;//最后一条内容
	private String lastTime;//最后一条时间
	private String unsentContent;//未发送的草稿
	
	public Integer getId() {
		return id;
	}
	public String getFirstAddress() {
		return firstAddress;
	}
	public void setFirstAddress(String firstAddress) {
		this.firstAddress = firstAddress;
	}
	public Integer getUnread() {
		return unread;
	}
	public void setUnread(Integer unread) {
		this.unread = unread;
	}
	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}
	public String getLastContent() {
		return lastContent;
	}
	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public String getUnsentContent() {
		return unsentContent;
	}
	public void setUnsentContent(String unsentContent) {
		this.unsentContent = unsentContent;
	}
}
