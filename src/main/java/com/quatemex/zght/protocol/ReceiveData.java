/*
 * Turns the fields of one received protocol sentence, already split into a string array, into a
 * filled model object. Callers go through getObj, which finds the matching private parser by
 * reflection. Each parser reads fields in a fixed order with a running index, converts numbers
 * with Integer.valueOf, and may stamp in the terminal number from MyGlobal or the application
 * config and the current time. The time helpers at the end are public and also used on their own.
 */
package com.quatemex.zght.protocol;

import com.quatemex.framework.tool.DigitStyle;
import com.quatemex.framework.tool.SmallTool;
import com.quatemex.zght.MyApplication;
import com.quatemex.zght.common.MyGlobal;
import com.quatemex.zght.model.BBX;
import com.quatemex.zght.model.BSI;
import com.quatemex.zght.model.CTR;
import com.quatemex.zght.model.DWR;
import com.quatemex.zght.model.DXR;
import com.quatemex.zght.model.FKI;
import com.quatemex.zght.model.HZR;
import com.quatemex.zght.model.ICI;
import com.quatemex.zght.model.SIR;
import com.quatemex.zght.model.SOS;
import com.quatemex.zght.model.TXR;
import com.quatemex.zght.model.WAA;
import com.quatemex.zght.model.WZR;
import com.quatemex.zght.model.XXR;
import com.quatemex.zght.model.ZDA;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ReceiveData {
	public static <T> T getObj(Class<T> cls, String[] dataArr) {
		Object obj = null;
		try {
			// The parser is looked up by name, so getObj(ICI.class, arr) calls getICI; a new model
			// type needs a private static get<SimpleName>(String[]) here.
			Method method = ReceiveData.class.getDeclaredMethod("get"
					+ cls.getSimpleName(), new Class[] { String[].class });
			method.setAccessible(true);
			// The receiver argument is ignored for a static method, and any failure (no such
			// parser, a bad number, too few fields) is swallowed, so the caller gets null instead
			// of an exception.
			obj = method.invoke(ReceiveData.class, new Object[] { dataArr });
		} catch (Exception e) {
		}
		return (T) obj;
	}

	private static ICI getICI(String[] dataArr) {
		ICI ici = new ICI();
		ici.setTerminalNo(MyGlobal.terminalNo);
		int i = 0;
		ici.setUserAddress(dataArr[i++]);
		ici.setSerialNo(dataArr[i++]);
		ici.setCommonAddress(dataArr[i++]);
		ici.setUserCharaValue(dataArr[i++]);
		// Integer.valueOf throws on an empty or non-numeric field, which getObj turns into a null
		// result.
		ici.setServerFrequence(Integer.valueOf(dataArr[i++]));
		ici.setCommuStep(Integer.valueOf(dataArr[i++]));
		ici.setPassFlag(dataArr[i++]);
		ici.setSubUserNum(Integer.valueOf(dataArr[i++]));
		return ici;
	}

	private static BBX getBBX(String[] dataArr) {
		BBX bbx = new BBX();
		bbx.setTerminalNo(MyGlobal.terminalNo);
		bbx.setCreateTime(DigitStyle.formatDate(new Date()));
		int i = 0;
		// the first field is both the user address and the machine ICID
		bbx.setUserAddress(dataArr[i]);
		// The index is not advanced for user address, so both setters take field 0 and factory
		// code starts at field 1.
		bbx.setMachineIcid(dataArr[i++]);
		bbx.setFactoryCode(dataArr[i++]);
		bbx.setProgramVersion(dataArr[i++]);
		String tmp = dataArr[i++];
		// Empty numeric fields become null rather than failing, unlike most other parsers here.
		bbx.setCodeMethod(tmp.equals("") ? null : Integer.valueOf(tmp));
		tmp = dataArr[i++];
		bbx.setThreshold(tmp.equals("") ? null : Integer.valueOf(tmp));
		tmp = dataArr[i++];
		bbx.setClockFrequency(tmp.equals("") ? null : Integer.valueOf(tmp));
		tmp = dataArr[i++];
		bbx.setIntermediateFrequency(tmp.equals("") ? null : Integer
				.valueOf(tmp));
		bbx.setDefaultProtocolVersion(dataArr[i++]);
		bbx.setInboundProtocolVersion(dataArr[i++]);
		tmp = dataArr[i++];
		bbx.setSuportChannelNum(tmp.equals("") ? null : Integer.valueOf(tmp));
		tmp = dataArr[i++];
		bbx.setMachineZoro(tmp.equals("") ? null : Integer.valueOf(tmp));
		try {
			tmp = dataArr[i++];
			// The device date is two-digit yyMMdd, e.g. "170305" becomes "2017-03-05"; a parse
			// failure leaves the release time unset and parsing goes on.
			bbx.setReleaseTime(tmp.equals("") ? "": new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat(
									"yyMMdd").parse(tmp)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Fields 0 to 11 are mandatory; each trailing field is read only if the sentence is long
		// enough, so a 13-field sentence sets the GPIO pin count but not the later three.
		if (dataArr.length >= 13) {
			tmp = dataArr[i++];
			bbx.setGpioPinNum(tmp.equals("") ? null : Integer.valueOf(tmp));
		}
		if (dataArr.length >= 14) {
			tmp = dataArr[i++];
			bbx.setDaTelect(tmp.equals("") ? null : Integer.valueOf(tmp));
		}
		if (dataArr.length >= 15) {
			tmp = dataArr[i++];
			bbx.setWorkMode(tmp.equals("") ? null : Integer.valueOf(tmp));
		}
		if (dataArr.length >= 16) {
			tmp = dataArr[i++];
			bbx.setFrequnece(tmp.equals("") ? null : Integer.valueOf(tmp));
		}
		return bbx;
	}

	private static BSI getBSI(String[] dataArr) {
		BSI bsi = new BSI();
		int i = 0;
		bsi.setResponseBeam(Integer.valueOf(dataArr[i++]));
		bsi.setTimeDiffBeam(Integer.valueOf(dataArr[i++]));
		bsi.setBeamOne(Integer.valueOf(dataArr[i++]));
		bsi.setBeamTwo(Integer.valueOf(dataArr[i++]));
		bsi.setBeamThree(Integer.valueOf(dataArr[i++]));
		bsi.setBeamFour(Integer.valueOf(dataArr[i++]));
		bsi.setBeamFive(Integer.valueOf(dataArr[i++]));
		bsi.setBeamSix(Integer.valueOf(dataArr[i++]));
		bsi.setBeamSeven(Integer.valueOf(dataArr[i++]));
		bsi.setBeamEight(Integer.valueOf(dataArr[i++]));
		bsi.setBeamNine(Integer.valueOf(dataArr[i++]));
		bsi.setBeamTen(Integer.valueOf(dataArr[i++]));
		return bsi;
	}

	private static TXR getTXR(String[] dataArr) {
		MyApplication app = MyApplication.getInstance();
		TXR txr = new TXR();
		txr.setTerminalNo(app.sysConfig.lastTerminalNo());
		txr.setCreateTime(DigitStyle.formatDate(new Date()));
		// Direction 2 marks this record as an incoming message.
		txr.setDirection(2);
		int i = 0;
		txr.setInfoType(Integer.valueOf(dataArr[i++]));
		String userAddress = dataArr[i++];
		txr.setUserAddress(userAddress);
		txr.setMessageForm(null);
		Calendar cal = SmallTool.toCal(dataArr[i++], new Date(),"yyyyMMddHHmmss");
		// A timestamp before 2016 is replaced by the current time; toCal falls back to the current
		// date if the text cannot be parsed.
		if (cal.get(Calendar.YEAR) < 2016) {
			cal = Calendar.getInstance();
		}
		txr.setSendDate(DigitStyle.formatDate(cal.getTime()));
		String content = dataArr[i++];
		if (content.startsWith("A4A4") || content.startsWith("A4A5")) {
			// 北斗短信
			String head = "来自北斗";
			if(content.startsWith("A4A5")){
				// i is reused here as a character offset into content, which is safe because no
				// more array fields are read afterwards.
				i=4;
				// Layout is header, name up to the first '#', then a 10-character sender number
				// and the text; "A4A5Dept#1234567890hi" gives address "11234567890" and content
				// head + "Dept:" + "hi".
				String workDepName= content.substring(i,content.indexOf("#"));
				String  lxdh = content.substring(content.indexOf("#")+1,content.indexOf("#")+1+10);
				String con =content.substring(content.indexOf("#")+1+10);
				String prefix =head+workDepName+":";
				txr.setUserAddress("1"+lxdh);
				txr.setContent(prefix+con);
			}else{
				head += userAddress + ":";
				int headLength = "A4A4".length();
				// Here the 10 characters after the 4-character header are the sender number, and
				// the message prefix uses the sentence's own user address instead.
				txr.setUserAddress("1"+content.substring(headLength,headLength+10));
				txr.setContent(head + content.substring(headLength+10));
			}
		} else if (content.startsWith("SOS")) {
			// 亲友报警短信
						String head = "来自亲友" + userAddress + "报警:";
						// Any content starting with "SOS" but not one of the listed codes is
						// treated as SOSA, and its first four characters are still dropped.
						String contentHead = "SOSA";
						txr.setMsgType("SOSA");
						if(content.startsWith("SOSY")){
							contentHead = "SOSY";
							txr.setMsgType("SOSY");
						}else if(content.startsWith("SOSN")){
							contentHead = "SOSN";
							txr.setMsgType("SOSN");
						}else if(content.startsWith("SOSS")){
							contentHead = "SOSS";
							txr.setMsgType("SOSS");
						}else if(content.startsWith("SOSO")){
							contentHead = "SOSO";
							txr.setMsgType("SOSO");
						}else if(content.startsWith("SOSU")){
							contentHead = "SOSU";
							txr.setMsgType("SOSU");
						}
						int headLength = contentHead.length();
						if(txr.getMsgType().equals("SOSS")){
							head = "来自亲友" + userAddress + "报警:";
							content = content.substring(headLength);
							// The search starts at 1 to skip a leading '#'; for "SOSS#x#text" the
							// remainder "#x#text" has its second '#' at 2, leaving "text".
							int start = content.indexOf("#", 1);
							content = content.substring(start+1);
							txr.setContent(head + content);
						}else if(txr.getMsgType().equals("SOSO")){
							head = "来自亲友" + userAddress + "解除报警:";
							content = content.substring(headLength);
							int start = content.indexOf("#", 1);
							content = content.substring(start+1);
							txr.setContent(head + content);
						}else{
							// SOSA, SOSY, SOSN and SOSU keep only the text after the code, without
							// the sender prefix.
							txr.setContent(content.substring(headLength));
						}
		} else if (SmallTool.matches(content, "#\\d{11}#.*")) {			
			// For "#12345678901#hi" the 11 digits become the user address and "hi" the content.
			txr.setUserAddress(content.substring(1, 12));
			txr.setContent(content.substring(13));
		} else {
			txr.setContent(content);
		}
		txr.setToAddress(MyApplication.getInstance().sysConfig.lastTerminalNo());
		return txr;
	}

	private static DWR getDWR(String[] dataArr) {
		DWR dwr = new DWR();
		int i = 0;
		dwr.setLocationType(dataArr[i++]);
		dwr.setBdNumber(dataArr[i++]);
		Calendar now = Calendar.getInstance();
		Calendar cal = SmallTool.toCal(dataArr[i++],"yyyyMMddHHmmss");
		// Both an unparseable time and a pre-2016 time fall back to the same current time.
		if (cal == null) {
			cal = now;
		}
		if (cal.get(Calendar.YEAR) < 2016) {
			cal = now;
		}
		dwr.setPositionTime(DigitStyle.formatDate(cal.getTime()));
		dwr.setLatitude(dataArr[i++]);
		dwr.setLanDirection(dataArr[i++]);
		dwr.setLongitude(dataArr[i++]);
		dwr.setLonDirection(dataArr[i++]);
		dwr.setElevation(dataArr[i++]);
		dwr.setAccuracyPoint(dataArr[i++]);
		dwr.setCreateTime(new Date());
		return dwr;
	}

	private static WZR getWZR(String[] dataArr) {
		WZR wzr = new WZR();
		int i = 0;
		wzr.setBdNumber(dataArr[i++]);
		wzr.setTime(dataArr[i++]);
		wzr.setLatitude(dataArr[i++]);
		wzr.setLatDirection(dataArr[i++]);
		wzr.setLongitude(dataArr[i++]);
		wzr.setLonDirection(dataArr[i++]);
		wzr.setAltitude(dataArr[i++]);
		return wzr;
	}

	private static HZR getHZR(String[] dataArr) {
		HZR hzr = new HZR();
		hzr.setTerminalNo(MyGlobal.terminalNo);
		int i = 0;
		hzr.setUserAddress(dataArr[i++]);
		int num = Integer.valueOf(dataArr[i++]);
		hzr.setResponseNum(num);
		// Up to five send/receive time pairs follow the count; pairs beyond the fifth are not
		// read.
		if (num > 0) {
			hzr.setSendTime1(dataArr[i++]);
			hzr.setReceiveTime1(dataArr[i++]);
		}
		if (num > 1) {
			hzr.setSendTime2(dataArr[i++]);
			hzr.setReceiveTime2(dataArr[i++]);
		}
		if (num > 2) {
			hzr.setSendTime3(dataArr[i++]);
			hzr.setReceiveTime3(dataArr[i++]);
		}
		if (num > 3) {
			hzr.setSendTIme4(dataArr[i++]);
			hzr.setReceiveTime4(dataArr[i++]);
		}
		if (num > 4) {
			hzr.setSendTime5(dataArr[i++]);
			hzr.setReceiveTime5(dataArr[i++]);
		}
		return hzr;
	}

	private static FKI getFKI(String[] dataArr) {
		FKI fki = new FKI();
		fki.setTerminalNo(MyGlobal.terminalNo);
		int i = 0;
		fki.setCmdName(dataArr[i++]);
		fki.setResult(dataArr[i++]);
		fki.setFrequenceResult(dataArr[i++]);
		fki.setSuppresionInstruct(Integer.valueOf(dataArr[i++]));
		fki.setWaitTime(Integer.valueOf(dataArr[i++]));
		return fki;
	}

	private static ZDA getZDA(String[] dataArr) {
		ZDA zda = new ZDA();
		int i = 0;
		String tmp = dataArr[i++];
		StringBuffer sb = new StringBuffer();
		int j = 0;
		for (j = 0; j < 2; j++) {
			// Inserts colons into an HHmmss string, e.g. "123456" becomes "12:34:56"; after the
			// loop j is 2, so the last slice is characters 4 to 6.
			sb.append(tmp.subSequence(j * 2, (j + 1) * 2));
			sb.append(":");
		}
		sb.append(tmp.subSequence(4, (j + 1) * 2));
		zda.setTime(sb.toString());
		zda.setDate(dataArr[i++]);
		return zda;
	}

	private static SIR getSIR(String[] dataArr) {
		SIR sir = new SIR();
		int i = 0;
		sir.setElectricQuantity(dataArr[i++]);
		sir.setTemperature(dataArr[i++]);
		sir.setHumidity(dataArr[i++]);
		sir.setAirPressure(dataArr[i++]);
		sir.setElevation(dataArr[i++]);
		sir.setWeatherPrediction(dataArr[i++]);
		return sir;
	}

	private static XXR getXXR(String[] dataArr) {
		XXR xxr = new XXR();
		int i = 0;
		xxr.setBdNumber(dataArr[i++]);
		xxr.setTomppoNumber(dataArr[i++]);
		xxr.setServiceFrequency(dataArr[i++]);
		xxr.setLengthOfCommunication(dataArr[i++]);
		xxr.setEncryptedSign(dataArr[i++]);
		xxr.setBdCenterNumber(dataArr[i++]);
		xxr.setPhoneCenterNumber(dataArr[i++]);
		xxr.setFamiliarityNumber(dataArr[i++]);
		xxr.setHardwareVersion(dataArr[i++]);
		xxr.setSoftwareVersion(dataArr[i++]);
		return xxr;
	}

	private static DXR getDXR(String[] dataArr) {
		DXR dxr = new DXR();
		int i =0;
		dxr.setNumber(dataArr[i++]);
		dxr.setTime(dataArr[i++]);
		dxr.setContent(dataArr[i++]);
		return dxr;
	}
	
	private static WAA getWAA(String[] dataArr) {
		WAA waa = new WAA();
		waa.setTerminalNo(MyGlobal.terminalNo);
		waa.setCreateTime(DigitStyle.formatDate(new Date()));
		int i = 0;
		waa.setInfoType(Integer.valueOf(dataArr[i++]));
		String reportFrequence = dataArr[i++];
		// An empty report frequency leaves the field unset instead of failing.
		if(!"".equals(reportFrequence)){
			waa.setReportFrequence(Integer.valueOf(reportFrequence));
		}
			
		waa.setUserAddress(dataArr[i++]);
		// Digits and '-' are not SimpleDateFormat pattern letters, so today's local date is copied
		// literally into the output pattern and only the time of day is converted from UTC.
		String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String time = dataArr[i++];
		time = utc2Local(time,"HHmmss.SS", dateStr+" HH:mm:ss");
		waa.setReportTime(time);
		// Raw coordinates are divided by 100, e.g. "3015.5" becomes "30.155".
		waa.setLatitude((Float.valueOf(dataArr[i++])/100) + "");
		waa.setLanDirection(dataArr[i++]);
		waa.setLongitude((Float.valueOf(dataArr[i++])/100) + "");
		waa.setLonDirection(dataArr[i++]);
		waa.setHeight(Integer.valueOf(dataArr[i++]));
		waa.setHeightUnit(dataArr[i++]);
		
		return waa;
	}
	
	private static CTR getCTR(String[] dataArr){
		CTR ctr = new CTR();
		ctr.setTerminalNo(MyGlobal.terminalNo);
		ctr.setCenterPhone(dataArr[0]);
		return ctr;
	}
	
	private static SOS getSOS(String[] dataArr) {
		SOS sos = new SOS();
		sos.setTerminalNo(MyGlobal.terminalNo);
		int i = 0;
		sos.setModeIndication(Integer.valueOf(dataArr[i++]));
		sos.setAlarmNo(dataArr[i++]);
		sos.setAlarmFrequency(Integer.valueOf(dataArr[i++]));
		String content = dataArr[i++];
		// The first two characters of the content are dropped before the rest is read as hex
		// pairs.
		String newContent = content.substring(2);
		List<Byte> list = new ArrayList<Byte>(newContent.length()/2);
		byte[] bytes = new byte[(newContent.length()+1)/2];
		int len = newContent.length();
		if(len % 2 > 0){
			newContent = "0"+newContent;
		}
		
		// decode the hex string into GB2312 bytes
	 	for(int j=0,k=0;j < len;j+=2,k++){
			String s1 = newContent.substring(j, j+2);
			byte[] bb = ByteConverter.hexStringToBytes(s1);
			list.add(bb[0]);
			bytes[k] = bb[0];

		}
		try {
			// The bytes are read as GB2312 text; if the charset is unsupported, content keeps the
			// raw field.
			content = new String(bytes,"gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		sos.setContent(content);
		// Content starting with "A5" yields null, so the caller gets no SOS object for such
		// messages.
		if(content.startsWith("A5")){
			sos = null;
		}
		
		return sos;
	}
	
	
	public static  String  utc2Local(String utcTime, String utcTimePatten, String localTimePatten) {
		
	    SimpleDateFormat utcFormater = new SimpleDateFormat(utcTimePatten);
	    // Fixing the parser to UTC makes the parsed instant the UTC reading, which the local
	    // formatter then shows in the device's default zone.
	    utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));//时区定义并进行时间获取
	    Date gpsUTCDate = null;  
	    try {  
	       gpsUTCDate = utcFormater.parse(utcTime);  
	    } catch (ParseException e) {  
	       e.printStackTrace();  
	       // On failure the input string is returned unchanged, so callers may receive a value in
	       // the input pattern.
	       return utcTime;
	    }  
	    SimpleDateFormat localFormater = new SimpleDateFormat(localTimePatten);  
	    localFormater.setTimeZone(TimeZone.getDefault());  
	    return localFormater.format(gpsUTCDate.getTime());
    }
	
	
	/**
	 * 解析时间
	 * 
	 * @param time
	 *            时间串 : 12:34:56
	 * @param patten
	 *            时间格式 : HH:mm:ss
	 * @param addition
	 *            加到小时上的偏移量
	 * @return 解析结果
	 */
	public static Date toDate(String time, String patten, int addition) {
		SimpleDateFormat utcFormater = new SimpleDateFormat(patten);
		Date date = null;
		try {
			// Any parse failure is ignored and handled by the null check below.
			date = utcFormater.parse(time);
		} catch (Exception e) {
		}
		Calendar cal = Calendar.getInstance();
		if (date == null) {
			// Unparseable input gives fixed year, month, day and time fields of zero; milliseconds
			// are kept from the current time because set does not clear them.
			cal.set(0, 0, 0, 0, 0, 0);
		} else {
			cal.setTime(date);
			// roll changes only the hour and never carries into the day, so 22:00 with addition 3
			// becomes 01:00 on the same date.
			cal.roll(Calendar.HOUR_OF_DAY, addition);
		}
		return cal.getTime();
	}
}
