/*
 * Serializable position report frame: owning terminal, creation time, info type and report
 * frequency, the reporting address and report time, latitude and longitude as strings with their
 * direction fields, and an Integer height with its unit. Latitude, longitude and height can be
 * read back; most other fields are set only.
 */
package com.quatemex.zght.model;

import java.io.Serializable;

/**
 * 位置报告信息帧
 */
public class WAA implements Serializable{
	private Integer id;//主键
	private String terminalNo;//终端编号
	private String createTime;//创建时间
	private Integer infoType;//信息类型
	private Integer reportFrequence;//报告频度
	private String userAddress;//用户地址
	private String reportTime;//报告时间
	private String latitude;//纬度
	private String lanDirection;//纬度方向
	private String longitude;//经度
	private String lonDirection;//经度方向
	/**
	 * An Integer, so the height is null when the frame carries none, and unboxing it then throws.
	 */
	private Integer height;//高程
	private String heightUnit;//高程单位
	
	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setInfoType(Integer infoType) {
		this.infoType = infoType;
	}
	public void setReportFrequence(Integer reportFrequence) {
		this.reportFrequence = reportFrequence;
	}
	public String getUserAddress() {
		return userAddress;
	}
	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}
	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLanDirection(String lanDirection) {
		this.lanDirection = lanDirection;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setLonDirection(String lonDirection) {
		this.lonDirection = lonDirection;
	}
	public Integer getHeight() {
		return height;
	}
	public void setHeight(Integer height) {
		this.height = height;
	}
	public void setHeightUnit(String heightUnit) {
		this.heightUnit = heightUnit;
	}
}
