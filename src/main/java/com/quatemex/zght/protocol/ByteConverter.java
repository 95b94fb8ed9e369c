/*
 * Static helpers for terminal sentences: an XOR checksum over the GB2312 bytes of a sentence, plus
 * conversion between byte arrays and two-digit uppercase hex text.
 */
package com.quatemex.zght.protocol;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 校验和与十六进制转换
 */
public class ByteConverter {

	/**
	 * 语句校验和：'$'之后各字节(gb2312)的异或值，两位大写十六进制，如"$CCXXA,"得到"6D"
	 */
	public static String verify(String body) throws UnsupportedEncodingException {
		byte[] bytes = body.getBytes("gb2312");
		// Only a leading '$' is skipped. Every other character, including any '*', goes into the
		// XOR.
		int start = body.startsWith("$") ? 1 : 0;
		int sum = 0;
		for (int i = start; i < bytes.length; i++) {
			sum ^= bytes[i];
		}
		// Bytes are signed, so the XOR can be negative. Masking with 0xFF brings it into 0..255,
		// giving exactly two hex digits.
		return String.format(Locale.US, "%02X", sum & 0xFF);
	}

	/** 每个字节两位十六进制，如"AB"的字节得到"4142" */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format(Locale.US, "%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/** 十六进制文本转字节，每两位一个字节 */
	public static byte[] hexStringToBytes(String hex) {
		// An odd length drops the last character. A pair that is not hex makes parseInt throw
		// NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
