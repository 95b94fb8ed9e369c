/*
 * Serializable message frame, either Beidou or phone SMS, going in either direction. It holds the
 * terminal, type and form codes, direction, both addresses, the text, creation and send times, and
 * an alarm type for alarm messages. Numeric fields are Integer, so each can be null.
 */
package com.quatemex.zght.model;

import java.io.Serializable;

/**
 * 通信信息帧（北斗或手机短信）
 */
public class TXR implements Serializable{
	private Integer id;//主键
	private String terminalNo;//终端编号
	private Integer infoType;//信息类别
	private Integer messageForm;//电文形式
	/**
	 * Null until set. Comparing this to an int unboxes it and throws NullPointerException on null;
	 * equals avoids that.
	 */
	private Integer direction;//方向，1发送，2接收
	private String userAddress;//发信方地址
	private String toAddress;//收信方地址
	private String content;//电文内容
	private String createTime;//创建时间
	private String sendDate;//发信时间
	private String msgType;//报警类型，SOSA/SOSY/SOSN/SOSS/SOSO/SOSU，普通短信为空
	
	public Integer getId() {
		return id;
	}
	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}
	public void setInfoType(Integer infoType) {
		this.infoType = infoType;
	}
	public void setMessageForm(Integer messageForm) {
		this.messageForm = messageForm;
	}
	public Integer getDirection() {
		return direction;
	}
	public void setDirection(Integer direction) {
		this.direction = direction;
	}
	public String getUserAddress() {
		return userAddress;
	}
	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}
	public String getToAddress() {
		return toAddress;
	}
	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getSendDate() {
		return sendDate;
	}
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
}
