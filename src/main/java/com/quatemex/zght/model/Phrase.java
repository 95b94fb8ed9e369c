/*
 * Serializable saved phrase: its text, an order number, the owning terminal and a target number.
 * Only id and content can be read back through getters; the other fields have setters only.
 */
package com.quatemex.zght.model;

import java.io.Serializable;

/**
 * 常用短语
 */
public class Phrase implements Serializable{
	private Integer id;//主键
	private String content;//内容
	private String createTime;//创建时间
	private Integer serial;//序号
	private String terminalNo;//终端编号
	private String goalNo;//目标号码
	
	public Integer getId() {
		return id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setSerial(Integer serial) {
		this.serial = serial;
	}
	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}
	public void setGoalNo(String goalNo) {
		this.goalNo = goalNo;
	}
}
