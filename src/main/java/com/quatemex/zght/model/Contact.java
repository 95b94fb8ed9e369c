/*
 * Serializable contact record: name, phone and Beidou numbers, pinyin initial, creation time and
 * owning terminal. isHead and sortKey are public working fields for grouping a list by letter.
 */
package com.quatemex.zght.model;

import java.io.Serializable;

/**
 * 联系人
 */
public class Contact implements Serializable{
	/**
	 * id has only a getter here.
	 */
	private Integer id;//主键
	private String name;//姓名
	/**
	 * Both numbers start as empty strings, so their getters return "" rather than null until a
	 * setter stores something else.
	 */
	private String phoneNo = "";//手机号码
	private String beidouNo = "";//北斗号码
	private String firstChar;//姓名拼音首字母
	private String createTime;//创建时间
	private String terminalNo;//终端编号
	public boolean isHead;//是否为分组首条，不存储
	public char sortKey;//分组字母，不存储
	
	public Integer getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getBeidouNo() {
		return beidouNo;
	}
	public void setBeidouNo(String beidouNo) {
		this.beidouNo = beidouNo;
	}
	public String getFirstChar() {
		return firstChar;
	}
	public void setFirstChar(String firstChar) {
		this.firstChar = firstChar;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getTerminalNo() {
		return terminalNo;
	}
	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}
}
