/*
 * Holds process-wide static state and small helpers: the database folder and file name, the
 * terminal number and service frequency that are kept in step with SysConfig, the urgent-mode
 * value, the message counters, and conversions for Beidou numbers, feedback command names and
 * coordinates. The static fields are shared, unsynchronized state that other classes read and
 * write directly.
 */
package com.quatemex.zght.common;

import com.quatemex.framework.tool.SmallTool;
import com.quatemex.zght.MyApplication;

import java.io.File;
import java.util.Locale;

/**
 * 全局变量和常量
 */
public class MyGlobal {
	/** 数据库所在文件夹 */
	public static String DATABASE_PATH = MyApplication.STORE_PATH + "database" + File.separator;
	/** 数据库文件名 */
	public static String DB_NAME = "zght.db";

	/** 当前终端号，与SysConfig.terminalNo()同步，由SysConfig设置 */
	public static String terminalNo = "";

	/** 服务频度(秒)，与SysConfig.serverFrequence()同步，由SysConfig设置 */
	public static int serverFrequence = 60;

	/** 紧急模式：null无，1连续定位，2位置报告 */
	public static Integer urgentOperate;

	/** 发送、接收的信息条数 */
	public static int sendTxaCount;
	public static int receiveTxrCount;

	/** 终端未报告通信长度时，一条北斗信息的最大字节数 */
	private static final int DEFAULT_CONTENT_MAX_LENGTH = 78;

	/** FKI反馈的指令名，状态码为其位置加1 */
	private static final String[] STATUS_CMD_NAMES = { "TXA", "DWA", "WBA" };

	public static boolean isUrgentOperate() {
		// Urgent mode counts as on whenever any mode value is set, whichever it is.
		return urgentOperate != null;
	}

	/** 纯数字的北斗号补足7位，如"1234"得到"0001234"；其他内容原样返回 */
	public static String normBdNumber(String bdNumber) {
		// Only 1 to 18 digits are padded, and 18 digits always fit in a long, so parseLong cannot
		// overflow. For example "0012" parses to 12 and becomes "0000012", while "00012345678"
		// becomes "12345678": leading zeros go and no cut to 7 digits is made.
		if (SmallTool.matches(bdNumber, "\\d{1,18}")) {
			return String.format(Locale.US, "%07d", Long.parseLong(bdNumber));
		}
		return bdNumber;
	}

	/** 一条北斗信息正文的最大字节数(GB2312)，取终端报告的通信长度 */
	public static int contentInputMaxLength() {
		int commuStep = MyApplication.getInstance().sysConfig.commuStep();
		// A zero or negative commuStep means the terminal has not reported a length yet, so 78 is
		// used.
		return commuStep > 0 ? commuStep : DEFAULT_CONTENT_MAX_LENGTH;
	}

	/** FKI指令名转状态码，未知指令为0 */
	public static int cmdNameToStatusCode(String cmdName) {
		for (int i = 0; i < STATUS_CMD_NAMES.length; i++) {
			// For example "DWA" sits at index 1 and gives 2. A null cmdName gives 0, because
			// equals is called on the array element and returns false.
			if (STATUS_CMD_NAMES[i].equals(cmdName)) {
				return i + 1;
			}
		}
		return 0;
	}

	/** 纬度ddmm.mmmm转成度显示 */
	public static String toLatName(String latitude) {
		return toDegreeName(latitude);
	}

	/** 经度dddmm.mmmm转成度显示 */
	public static String toLngName(String longitude) {
		return toDegreeName(longitude);
	}

	private static String toDegreeName(String value) {
		if (SmallTool.isEmpty(value)) {
			return "";
		}
		// Locale.US keeps the decimal point a dot whatever the device language is.
		return String.format(Locale.US, "%.6f°", SmallTool.transLatLng(value));
	}
}
