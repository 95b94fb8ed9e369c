package com.quatemex.zght.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;

import org.junit.Test;

/** The sentence builders give the exact bytes the terminal expects: $body*hh\r\n in gb2312. */
public class SendDataTest {

	private static byte[] gb(String s) {
		return s.getBytes(Charset.forName("gb2312"));
	}

	@Test
	public void framesCarryTheXorChecksumOfTheBody() {
		assertArrayEquals(gb("$CCXXA,*6D\r\n"), SendData.toXXA());
		assertArrayEquals(gb("$CCBSI,*74\r\n"), SendData.toBSI());
		assertArrayEquals(gb("$CCDWA,0000,*52\r\n"), SendData.toDWA("0000"));
		assertArrayEquals(gb("$CCWMA,1,2*58\r\n"), SendData.toWMA(1, 2));
	}

	@Test
	public void chineseTextIsSentAndCheckedAsGb2312() {
		byte[] frame = SendData.toLXA("张三", "0001234", "13800138000");
		assertArrayEquals(gb("$CCLXA,张三,0001234,13800138000*58\r\n"), frame);
		assertEquals((byte) 0xD5, frame[7]);
	}

	@Test
	public void messageTextGoesRawOrAsHex() {
		assertArrayEquals(gb("$BDTXA,0242286,1,2,hi*71\r\n"), SendData.toTXA("0242286", 1, 2, "hi", null));
		assertArrayEquals(gb("$BDTXA,0242286,1,-1,A44142*28\r\n"), SendData.toTXA("0242286", 1, -1, "AB", "gb2312"));
	}
}
