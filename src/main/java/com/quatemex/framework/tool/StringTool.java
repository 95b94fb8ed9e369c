/*
 * Returns the first match of a fixed regular expression in a text, or an empty string for null
 * text or no match.
 */
package com.quatemex.framework.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串查找工具类，找不到时返回空字符串
 */
public class StringTool {

	/** 文本中的第一段数字，如"共12条"得到"12" */
	public static String findDigit(String text) {
		return find(text, "\\d+");
	}

	/** 文本中的第一个小数，如"约12.5米"得到"12.5" */
	public static String findDecimal(String text) {
		// "-3.5度" gives "-3.5", while "12.米" gives "12" because the fraction needs a digit after
		// the dot.
		return find(text, "-?\\d+(\\.\\d+)?");
	}

	private static String find(String text, String regex) {
		if (text != null) {
			Matcher matcher = Pattern.compile(regex).matcher(text);
			if (matcher.find()) {
				return matcher.group();
			}
		}
		return "";
	}
}
