/*
 * Serializable message read back from the terminal's storage: a number, a time string and the
 * message text.
 */
package com.quatemex.zght.model;

import java.io.Serializable;

/**
 * 终端存储的短信息帧
 */
public class DXR implements Serializable{
	private String number;//号码
	private String time;//时间 yyyyMMddHHmmss
	private String content;//内容
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
