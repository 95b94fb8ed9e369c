/*
 * Serializable record of a Bluetooth terminal used before. Bluetooth4Service looks it up by
 * address after each successful connection, then refreshes oldName or saves a new record. The name
 * field holds the user's label, and that update leaves it unchanged.
 */
package com.quatemex.zght.model;

import java.io.Serializable;

/**
 * 使用过的蓝牙终端
 */
public class OldBlueDevice implements Serializable{
	private Integer id;//主键
	private String address;//MAC地址
	private String name;//用户命名
	private String oldName;//设备名称
	private String createTime;//创建时间
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOldName() {
		return oldName;
	}
	public void setOldName(String oldName) {
		this.oldName = oldName;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
