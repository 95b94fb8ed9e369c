/*
 * Serializable alarm setting held in one numbered slot of a terminal: mode indication, the number
 * alarms go to, alarm frequency and alarm text. serial has a getter but no setter, and id has
 * neither.
 */
package com.quatemex.zght.model;

import java.io.Serializable;

/**
 * 报警设置信息帧
 */
public class SOS implements Serializable{
	private Integer id;//主键
	private Integer serial;//序号，1到10
	private String terminalNo;//终端编号
	private Integer modeIndication;//模式指示
	private String alarmNo;//报警号码
	private Integer alarmFrequency;//报警频度
	private String content;//报警内容
	
	public Integer getSerial() {
		return serial;
	}
	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}
	public void setModeIndication(Integer modeIndication) {
		this.modeIndication = modeIndication;
	}
	public String getAlarmNo() {
		return alarmNo;
	}
	public void setAlarmNo(String alarmNo) {
		this.alarmNo = alarmNo;
	}
	public Integer getAlarmFrequency() {
		return alarmFrequency;
	}
	public void setAlarmFrequency(Integer alarmFrequency) {
		this.alarmFrequency = alarmFrequency;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
