/*
 * Serializable time frame holding a time string and a date string, set only through its setters.
 */
package com.quatemex.zght.model;

import java.io.Serializable;

/**
 * 时间信息帧
 */
public class ZDA implements Serializable{
	private String time;//时间 hh:mm:ss
	private String date;//日期
	
	public void setTime(String time) {
		this.time = time;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
