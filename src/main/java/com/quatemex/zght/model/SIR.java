/*
 * Serializable environment frame from the terminal: battery level, temperature, humidity, air
 * pressure, elevation and a weather forecast, all held as strings. Only the battery level and the
 * air pressure have getters here; the other fields have setters only.
 */
package com.quatemex.zght.model;

import java.io.Serializable;

/**
 * 环境信息帧
 */
public class SIR implements Serializable{
	private String electricQuantity;//电量
	private String temperature;//温度
	private String humidity;//湿度
	private String airPressure;//气压
	private String elevation;//海拔
	private String weatherPrediction;//天气预报
	
	public String getElectricQuantity() {
		return electricQuantity;
	}
	public void setElectricQuantity(String electricQuantity) {
		this.electricQuantity = electricQuantity;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}
	public String getAirPressure() {
		return airPressure;
	}
	public void setAirPressure(String airPressure) {
		this.airPressure = airPressure;
	}
	public void setElevation(String elevation) {
		this.elevation = elevation;
	}
	public void setWeatherPrediction(String weatherPrediction) {
		this.weatherPrediction = weatherPrediction;
	}
}
