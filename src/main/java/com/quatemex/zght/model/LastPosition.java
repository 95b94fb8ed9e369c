/*
 * Serializable last-known position: when the record was made and when the fix was taken, plus
 * latitude and longitude strings, each paired with a direction field. Every member is a setter, so
 * none of these values can be read back through this class's methods.
 */
package com.quatemex.zght.model;

import java.io.Serializable;

/**
 * 最后位置
 */
public class LastPosition implements Serializable{
	private Integer id;//主键
	private String createTime;//创建时间
	private String positionTime;//定位时间
	private String latitude;//纬度
	private String lanDirection;//纬度方向
	private String longitude;//经度
	private String lonDirection;//经度方向
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setPositionTime(String positionTime) {
		this.positionTime = positionTime;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLanDirection(String lanDirection) {
		this.lanDirection = lanDirection;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setLonDirection(String lonDirection) {
		this.lonDirection = lonDirection;
	}
}
