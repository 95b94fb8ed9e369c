/*
 * Holds the app's settings as one lazily loaded, file-backed singleton: getInstance reads a saved
 * copy from storePath or starts a fresh object. Each setting is a nullable boxed field with a pair
 * of same-named methods. The getter supplies a default when the field is empty. The setter acts
 * only when the value differs: it broadcasts a SYS_CONFIG_CHANGE intent with the old and new
 * values, then writes the whole object back to disk, and a few setters also copy the value into
 * MyGlobal. reset clears most fields to null so the getters fall back to their defaults, then
 * saves once and sends a single change named all.
 */
package com.quatemex.zght.common;

import android.content.Intent;

import com.quatemex.framework.tool.FileUtil;
import com.quatemex.framework.tool.ObjectFileUtils;
import com.quatemex.framework.tool.SmallTool;
import com.quatemex.zght.MyApplication;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Serializable so ObjectFileUtils can write and read the whole instance; fields marked transient
 * are skipped by standard Java serialization and come back null after a reload, so their getters
 * supply defaults again.
 */
public class SysConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The single shared instance, created on the first getInstance call and returned by every
	 * later one; reset works on this instance rather than on the receiver.
	 */
	private static SysConfig sysConfig;
	/**
	 * Intent action used by inform for every change broadcast; receivers filter on it and read the
	 * name, oldValue, newValue and value extras.
	 */
	public static final String SYS_CONFIG_CHANGE = "SYS_CONFIG_CHANGE";
	/**
	 * Appended to the store file name by storePath, so each value selects a separate file.
	 */
	private static String currentTerminalNo=""; // 当前终端号

	private Boolean _mapIsUseGPSLocation; // 地图中是否使用GPS定位

	/**
	 * Like most getters, writes the default back into the field when it is empty, so the object
	 * holds the default from then on and the next save stores it.
	 */
	public boolean mapIsUseGPSLocation() {
		if (SmallTool.isEmpty(_mapIsUseGPSLocation)) {
			_mapIsUseGPSLocation = false;
		}
		return _mapIsUseGPSLocation;
	}

	/**
	 * Like the other setters, does nothing when the value is unchanged; otherwise inform runs
	 * first, while the field still holds the old value, so the broadcast carries both, then the
	 * field is updated and save rewrites the whole file.
	 */
	public void mapIsUseGPSLocation(boolean mapIsUseGPSLocation) {
		if(!SmallTool.isEqual(_mapIsUseGPSLocation, mapIsUseGPSLocation)){
			inform("mapIsUseGPSLocation",_mapIsUseGPSLocation,mapIsUseGPSLocation);
			_mapIsUseGPSLocation=mapIsUseGPSLocation;
			save();
		}
	}
	
	/**
	 * Transient, so after a reload the getter returns 60 again even though the setter calls save.
	 */
	private transient Integer _serverFrequence; // 服务器传输频率
	
	public int serverFrequence() {
		if (SmallTool.isEmpty(_serverFrequence)) {
			_serverFrequence = 60;
		}
		return _serverFrequence;
	}
	
	/**
	 * Also mirrors the new value into MyGlobal.serverFrequence so code reading the global sees it
	 * without going through this object.
	 */
	public void serverFrequence(int serverFrequence) {
		if(!SmallTool.isEqual(_serverFrequence, serverFrequence)){
			inform("serverFrequence", _serverFrequence, serverFrequence);
			_serverFrequence = serverFrequence;
			MyGlobal.serverFrequence = serverFrequence;
			save();
		}
	}
	
	/**
	 * Transient like _serverFrequence, so the terminal number is not kept across a reload of the
	 * store file.
	 */
	private transient String _terminalNo;// 手环号

	public String terminalNo() {
		if (SmallTool.isEmpty(_terminalNo)) {
			_terminalNo = "";
		}
		return _terminalNo;
	}

	public void terminalNo(String terminalNo) {
		if(!SmallTool.isEqual(_terminalNo, terminalNo)){
			// A value that matches the digits pattern, such as 1024, is also kept in
			// lastTerminalNo, which broadcasts and saves on its own, so such a change sends two
			// broadcasts and writes the file twice.
			if (SmallTool.matches(terminalNo, "\\d+")) { // 是数字时，放入设置选择
				lastTerminalNo(terminalNo);
			}
			inform("terminalNo",_terminalNo,terminalNo);
			_terminalNo = terminalNo;
			// Copied through terminalNo() rather than the parameter, so the global gets the
			// getter's empty-string replacement when the new value is empty.
			MyGlobal.terminalNo = terminalNo();
			save();
		}
	}

	/**
	 * Not transient, unlike _terminalNo, so the last numeric number survives a reload.
	 */
	private String _last_terminalNo;// 用于保存数字形式的手环号，以便切换时选择。

	public String lastTerminalNo() {
		if (SmallTool.isEmpty(_last_terminalNo)) {
			_last_terminalNo = "";
		}
		return _last_terminalNo;
	}

	public void lastTerminalNo(String last_terminalNo) {
		if(!SmallTool.isEqual(_last_terminalNo, last_terminalNo)){
			inform("lastTerminalNo",_last_terminalNo,last_terminalNo);
			_last_terminalNo = last_terminalNo;
			save();
		}
	}

	private Boolean _isTextSpeech; // 是否文字转语音

	public boolean isTextSpeech() {
		if (SmallTool.isEmpty(_isTextSpeech)) {
			_isTextSpeech = true;
		}
		return _isTextSpeech;
	}

	public void isTextSpeech(boolean isTextSpeech) {
		if(!SmallTool.isEqual(_isTextSpeech, isTextSpeech)){
			inform("isTextSpeech",_isTextSpeech,isTextSpeech);
			_isTextSpeech = isTextSpeech;
			save();
		}
	}

	private String _localPhone;// 本机号码

	public String localPhone() {
		if (SmallTool.isEmpty(_localPhone)) {
			_localPhone = "";
		}
		return _localPhone;
	}

	public void localPhone(String localPhone) {
		if(!SmallTool.isEqual(_localPhone, localPhone)){
			inform("localPhone",_localPhone,localPhone);
			_localPhone = localPhone;
			save();
		}
	}

	private String _centerBdNo; // 监控中心北斗号

	public String centerBdNo() {
		if (SmallTool.isEmpty(_centerBdNo)) {
			_centerBdNo = "0000001";
		}
		return _centerBdNo;
	}

	public void centerBdNo(String centerBdNo) {
		if(!SmallTool.isEqual(_centerBdNo, centerBdNo)){
			inform("centerBdNo",_centerBdNo,centerBdNo);
			_centerBdNo = centerBdNo;
			save();
		}
	}

	// 未通信
	private transient Integer _commuStep;

	/**
	 * Transient and defaults to 0; reset leaves it untouched because it is in the avoid list.
	 */
	public int commuStep() {
		if (SmallTool.isEmpty(_commuStep)) {
			_commuStep = 0;
		}
		return _commuStep;
	}

	public void commuStep(int commuStep) {
		if(!SmallTool.isEqual(_commuStep, commuStep)){
			inform("commuStep",_commuStep,commuStep);
			_commuStep = commuStep;
			save();
		}
	}

	/**
	 * Transient and, like _serverFrequence, _terminalNo and _commuStep, excluded from reset.
	 */
	private transient Integer _subUserNum; // 下属用户数量

	public int subUserNum() {
		if (SmallTool.isEmpty(_subUserNum)) {
			_subUserNum = 0;
		}
		return _subUserNum;
	}

	public void subUserNum(int subUserNum) {
		if(!SmallTool.isEqual(_subUserNum, subUserNum)){
			inform("subUserNum",_subUserNum,subUserNum);
			_subUserNum = subUserNum;
			save();
		}
	}

	/**
	 * Transient but not in reset's avoid list, so reset does clear it back to null.
	 */
	private transient String _passFlag;

	public String passFlag() {
		if (SmallTool.isEmpty(_passFlag)) {
			_passFlag = "";
		}
		return _passFlag;
	}

	public void passFlag(String passFlag) {
		if(!SmallTool.isEqual(_passFlag, passFlag)){
			inform("passFlag",_passFlag,passFlag);
			_passFlag = passFlag;
			save();
		}
	}
	
	
	private String _lastReportNumber; //最后一短次报号
	
	public String lastReportNumber() {
		if (SmallTool.isEmpty(_lastReportNumber)) {
			_lastReportNumber = "";
		}
		return _lastReportNumber;
	}

	public void lastReportNumber(String lastReportNumber) {
		if(!SmallTool.isEqual(_lastReportNumber, lastReportNumber)){
			inform("lastReportNumber",_lastReportNumber,lastReportNumber);
			_lastReportNumber = lastReportNumber;
			save();
		}
	}
	
	private Integer _lastReportFrequency; // 最后一次上报频度
	/**
	 * Unset reads as -1, which callers can tell apart from any stored frequency of zero or more.
	 */
	public int lastReportFrequency() {
		if (SmallTool.isEmpty(_lastReportFrequency)) {
			_lastReportFrequency = -1;
		}
		return _lastReportFrequency;
	}

	public void lastReportFrequency(int lastReportFrequency) {
		if(!SmallTool.isEqual(_lastReportFrequency, lastReportFrequency)){
			inform("lastReportFrequency",_lastReportFrequency,lastReportFrequency);
			_lastReportFrequency = lastReportFrequency;
			save();
		}
	}
	
	private Long _lastReportTime; // 最后一次上报时间
	/**
	 * Unset reads as -1L.
	 */
	public long lastReportTime() {
		if (SmallTool.isEmpty(_lastReportTime)) {
			_lastReportTime = -1L;
		}
		return _lastReportTime;
	}

	public void lastReportTime(long lastReportTime) {
		if(!SmallTool.isEqual(_lastReportTime, lastReportTime)){
			inform("lastReportTime",_lastReportTime,lastReportTime);
			_lastReportTime = lastReportTime;
			save();
		}
	}
	
	private String _messageCenterNum;// 短信中心 
	
	public String messageCenterNum() {
		if (SmallTool.isEmpty(_messageCenterNum)) {
			_messageCenterNum = "13000000000";
		}
		return _messageCenterNum;
	}

	public void messageCenterNum(String messageCenterNum) {
		if(!SmallTool.isEqual(_messageCenterNum, messageCenterNum)){
			inform("messageCenterNum",_messageCenterNum,messageCenterNum);
			_messageCenterNum = messageCenterNum;
			save();
		}
	}
	
	
	private String _netWorkIP;// 网络IP地址
	
	public String netWorkIP() {
		if (SmallTool.isEmpty(_netWorkIP)) {
			_netWorkIP = "203.0.113.31";
		}
		return _netWorkIP;
	}

	public void netWorkIP(String netWorkIP) {
		if(!SmallTool.isEqual(_netWorkIP, netWorkIP)){
			inform("netWorkIP",_netWorkIP,netWorkIP);
			_netWorkIP = netWorkIP;
			save();
		}
	}
	
	private Integer _netWorkPort;// 网络端口号 
	
	public int netWorkPort() {
		if (SmallTool.isEmpty(_netWorkPort)) {
			_netWorkPort = 8094;
		}
		return _netWorkPort;
	}

	public void netWorkPort(int netWorkPort) {
		if(!SmallTool.isEqual(_netWorkPort, netWorkPort)){
			inform("netWorkPort",_netWorkPort,netWorkPort);
			_netWorkPort = netWorkPort;
			save();
		}
	}
	
	private String _familyNum1;// 家属短信号码1
	
	public String familyNum1() {
		if (SmallTool.isEmpty(_familyNum1)) {
			_familyNum1 = "";
		}
		return _familyNum1;
	}

	public void familyNum1(String familyNum1) {
		if(!SmallTool.isEqual(_familyNum1, familyNum1)){
			inform("familyNum1",_familyNum1,familyNum1);
			_familyNum1 = familyNum1;
			save();
		}
	}
	
	private String _familyNum2;// 家属短信号码2
	
	public String familyNum2() {
		if (SmallTool.isEmpty(_familyNum2)) {
			_familyNum2 = "";
		}
		return _familyNum2;
	}

	public void familyNum2(String familyNum2) {
		if(!SmallTool.isEqual(_familyNum2, familyNum2)){
			inform("familyNum2",_familyNum2,familyNum2);
			_familyNum2 = familyNum2;
			save();
		}
	}
	
	private String _alarmContent; // 报警时短信内容
	
	public String alarmContent() {
		if (SmallTool.isEmpty(_alarmContent)) {
			_alarmContent = "请救援";
		}
		return _alarmContent;
	}

	public void alarmContent(String alarmContent) {
		if(!SmallTool.isEqual(_alarmContent, alarmContent)){
			inform("alarmContent",_alarmContent,alarmContent);
			_alarmContent = alarmContent;
			save();
		}
	}
	
	private String _removeAlarmContent; // 解除报警时短信内容
	
	public String removeAlarmContent() {
		if (SmallTool.isEmpty(_removeAlarmContent)) {
			_removeAlarmContent = "我已安全";
		}
		return _removeAlarmContent;
	}

	public void removeAlarmContent(String removeAlarmContent) {
		if(!SmallTool.isEqual(_removeAlarmContent, removeAlarmContent)){
			inform("removeAlarmContent",_removeAlarmContent,removeAlarmContent);
			_removeAlarmContent = removeAlarmContent;
			save();
		}
	}
	
	private Integer _alarmIDF; // 多长时间收不到信息算预警
	
	/**
	 * Checks only for null instead of calling SmallTool.isEmpty, so any non-null value, 0
	 * included, is returned as stored.
	 */
	public Integer alarmIDF() {
		if (_alarmIDF==null) {
			_alarmIDF = 5;
		}
		return _alarmIDF;
	}

	/**
	 * Takes a boxed Integer, so null can be stored; the next alarmIDF() call then turns it back
	 * into 5.
	 */
	public void alarmIDF(Integer alarmIDF) {
		if(!SmallTool.isEqual(_alarmIDF, alarmIDF)){
			inform("alarmIDF",_alarmIDF,alarmIDF);
			_alarmIDF = alarmIDF;
			save();
		}
	}
	
	private String _offAlarmPwd; // 解除警报密码
	
	public String offAlarmPwd() {
		if (SmallTool.isEmpty(_offAlarmPwd)) {
			_offAlarmPwd = "123456";
		}
		return _offAlarmPwd;
	}

	public void offAlarmPwd(String offAlarmPwd) {
		if(!SmallTool.isEqual(_offAlarmPwd, offAlarmPwd)){
			inform("offAlarmPwd",_offAlarmPwd,offAlarmPwd);
			_offAlarmPwd = offAlarmPwd;
			save();
		}
	}
	
	private Integer _workModeValue; // 工作模式
	
	public int workModeValue() {
		if (SmallTool.isEmpty(_workModeValue)) {
			_workModeValue = 1;
		}
		return _workModeValue;
	}

	public void workModeValue(int workModeValue) {
		if(!SmallTool.isEqual(_workModeValue, workModeValue)){
			inform("workModeValue",_workModeValue,workModeValue);
			_workModeValue = workModeValue;
			save();
		}
	}
	
	private Integer _workModeIDF0; // 工作模式频度0时

	/**
	 * No default: returns null until a value is set, so callers must handle null; the same holds
	 * for workModeIDF1, workModeIDF2, updVersion and reportIDF.
	 */
	public Integer workModeIDF0() {
		return _workModeIDF0;
	}

	public void workModeIDF0(Integer workModeIDF0) {
		if(!SmallTool.isEqual(_workModeIDF0, workModeIDF0)){
			inform("workModeIDF0",_workModeIDF0,workModeIDF0);
			_workModeIDF0 = workModeIDF0;
			save();
		}
	}
	
	private Integer _workModeIDF1; // 工作模式频度1时

	public Integer workModeIDF1() {
		return _workModeIDF1;
	}

	public void workModeIDF1(Integer workModeIDF1) {
		if(!SmallTool.isEqual(_workModeIDF1, workModeIDF1)){
			inform("workModeIDF1",_workModeIDF1,workModeIDF1);
			_workModeIDF1 = workModeIDF1;
			save();
		}
	}
	
	private Integer _workModeIDF2; // 工作模式频度2时

	public Integer workModeIDF2() {
		return _workModeIDF2;
	}

	public void workModeIDF2(Integer workModeIDF2) {
		if(!SmallTool.isEqual(_workModeIDF2, workModeIDF2)){
			inform("workModeIDF2",_workModeIDF2,workModeIDF2);
			_workModeIDF2 = workModeIDF2;
			save();
		}
	}
	
	private String _serverUrl; // 服务器地址
	
	public String serverUrl() {
		if (SmallTool.isEmpty(_serverUrl)) {
			_serverUrl = "http://127.0.0.1:8080/";
		}
		return _serverUrl;
	}

	public void serverUrl(String serverUrl) {
		if(!SmallTool.isEqual(_serverUrl, serverUrl)){
			// Broadcast under the name appServerUrl, not serverUrl, so receivers must match that
			// key; upgradeUrl likewise uses appUpdateUrl.
			inform("appServerUrl",_serverUrl,serverUrl);
			_serverUrl = serverUrl;
			save();
		}
	}
	
	private String _upgradeUrl; // 升级地址
	
	public String upgradeUrl() {
		if (SmallTool.isEmpty(_upgradeUrl)) {
			_upgradeUrl = "http://127.0.0.1:8080/";
		}
		return _upgradeUrl;
	}

	public void upgradeUrl(String upgradeUrl) {
		if(!SmallTool.isEqual(_upgradeUrl, upgradeUrl)){
			inform("appUpdateUrl",_upgradeUrl,upgradeUrl);
			_upgradeUrl = upgradeUrl;
			save();
		}
	}
	
	private Float _updVersion; // 当前保存的版本号
	
	public Float updVersion() {
		return _updVersion;
	}

	/**
	 * Takes a primitive float that is boxed for the comparison and the broadcast, so this setter
	 * cannot store null; only reset clears the field.
	 */
	public void updVersion(float updVersion) {
		if(!SmallTool.isEqual(_updVersion, updVersion)){
			inform("updVersion",_updVersion,updVersion);
			_updVersion = updVersion;
			save();
		}
	}
	
	private Integer _bdEnergy; // 北斗节能
	
	public int bdEnergy() {
		if (SmallTool.isEmpty(_bdEnergy)) {
			_bdEnergy = 0;
		}
		return _bdEnergy;
	}

	public void bdEnergy(int bdEnergy) {
		if(!SmallTool.isEqual(_bdEnergy, bdEnergy)){
			inform("bdEnergy",_bdEnergy,bdEnergy);
			_bdEnergy = bdEnergy;
			save();
		}
	}
	
	private Boolean _isReport; // 是否自动上报
	
	public boolean isReport() {
		if (SmallTool.isEmpty(_isReport)) {
			_isReport = false;
		}
		return _isReport;
	}

	public void isReport(boolean isReport) {
		if(!SmallTool.isEqual(_isReport, isReport)){
			inform("isReport",_isReport,isReport);
			_isReport = isReport;
			save();
		}
	}
	
	private Integer _reportIDF; // 自动上报频度
	
	public Integer reportIDF() {
		return _reportIDF;
	}

	public void reportIDF(Integer reportIDF) {
		if(!SmallTool.isEqual(_reportIDF, reportIDF)){
			inform("reportIDF",_reportIDF,reportIDF);
			_reportIDF = reportIDF;
			save();
		}
	}

	private transient Boolean _isLocation; // 是否电子围栏，超出范围提醒
	
	/**
	 * Returns false for null without storing it, unlike most getters, so the field stays null
	 * until a setter runs.
	 */
	public boolean isLocation() {
		if((_isLocation==null)){
			return false;
		}
		
		return _isLocation;
	}

	/**
	 * Accepts a boxed Boolean, so passing null clears the field and the getter reads false again.
	 */
	public void isLocation(Boolean isLocation) {
		if(!SmallTool.isEqual(_isLocation, isLocation)){
			inform("isLocation",_isLocation,isLocation);
			_isLocation = isLocation;
			save();
		}
	}
	
	private transient Boolean _isUpAlarm; // 报警状态下，在短信上报位置信息，长信息
	
	public boolean isUpAlarm() {
		if((_isUpAlarm==null)){
			return false;
		}
		return _isUpAlarm;
	}

	public void isUpAlarm(Boolean isUpAlarm) {
		if(!SmallTool.isEqual(_isUpAlarm, isUpAlarm)){
			inform("isUpAlarm",_isUpAlarm,isUpAlarm);
			_isUpAlarm = isUpAlarm;
			save();
		}
	}
	
	/**
	 * Public as well as transient, so other code can read or write the field directly, which skips
	 * inform and save.
	 */
	public transient Boolean _isUpPosition; // 在短信上报位置信息，短信息,本地不保存
	
	public boolean isUpPosition() {
		if((_isUpPosition==null)){
			return false;
		}
		return _isUpPosition;
	}

	public void isUpPosition(Boolean isUpPosition) {
		if(!SmallTool.isEqual(_isUpPosition, isUpPosition)){
			inform("isUpPosition",_isUpPosition,isUpPosition);
			_isUpPosition = isUpPosition;
			save();
		}
	}
	
	
	private SysConfig() { // 构造函数定义为私有的，避免外部创建
	}

	/**
	 * The first call reads the object saved at storePath and falls back to a new instance with
	 * every field null when readObject returns null; later calls return the cached object without
	 * touching the file. The file chosen depends on currentTerminalNo at that first call.
	 */
	public static SysConfig getInstance() {
		if (sysConfig == null) {
			SysConfig defualtPathSysConfig = ObjectFileUtils.readObject(
					storePath(), SysConfig.class);
			if (defualtPathSysConfig != null) {
				sysConfig = defualtPathSysConfig;
			} else {
				sysConfig = new SysConfig();
			}
		}
		return sysConfig;
	}

	/**
	 * Every extra is turned into a String with String.valueOf, so a null old value arrives as the
	 * text null; the new value is sent twice, as newValue and value. Sending through the
	 * application instance lets setters broadcast without holding a Context.
	 */
	private void inform(String name, Object oldValue, Object newValue) {
		Intent sysConfigIntent = new Intent(SYS_CONFIG_CHANGE);
		sysConfigIntent.putExtra("name", name);
		sysConfigIntent.putExtra("oldValue", String.valueOf(oldValue));
		sysConfigIntent.putExtra("newValue", String.valueOf(newValue));
		sysConfigIntent.putExtra("value", String.valueOf(newValue));
		MyApplication.getInstance().sendBroadcast(sysConfigIntent);
	}
	
	/**
	 * Builds the store path without the terminal number and, unlike storePath, does not create the
	 * folder first.
	 */
	public static String defualtPath() {
		return new StringBuilder(String.valueOf(MyApplication.STORE_PATH)).append(".config")
				.append(File.separator).append("sysconfig.store").toString();
	}

	/**
	 * Turns a null terminal number into empty so the word null never lands in the file name, and
	 * creates the .config folder on every call. For example, with a STORE_PATH of /data/x/ and
	 * terminal 123 it returns /data/x/.config/sysconfig123.store.
	 */
	public static String storePath() {
		if(currentTerminalNo==null){
			currentTerminalNo="";
		}
		String folder = new StringBuilder(String.valueOf(MyApplication.STORE_PATH)).append(".config").append(File.separator).toString();
		FileUtil.createFolder(folder);
		return new StringBuilder(folder).append("sysconfig").append(currentTerminalNo).append(".store").toString();
    }

	/**
	 * Synchronized on this object so two saves through it do not overlap; returns whatever
	 * ObjectFileUtils.writeObject reports. Each setter calls it, so changing several settings
	 * rewrites the file once per change.
	 */
	public synchronized boolean save() {
		return ObjectFileUtils.writeObject(storePath(), this);
	}

	public synchronized void reset() {
		// Field names reset keeps; contains is a substring test, so a field is kept when its whole
		// name appears anywhere in this list.
		String avoid="_serverFrequence,_terminalNo,_commuStep,_subUserNum,_subUserNum";
		// getDeclaredFields also returns the static fields, but none of their names start with an
		// underscore, so only the setting fields are cleared.
		Field[] fields = sysConfig.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				Field field = fields[i];
				String name=field.getName();
				// Setting fields to null rather than to their defaults lets each getter reapply
				// its default lazily; transient fields such as _isLocation are cleared as well. A
				// failure on one field is swallowed and the loop moves on to the next.
				if (name.startsWith("_") && !avoid.contains(name)) {
					field.setAccessible(true);
					field.set(sysConfig, null);
				}
			} catch (Exception e) {
			}
		}
		// The file is saved once after all fields are cleared, and one broadcast named all takes
		// the place of per-field notices, so receivers must treat it as a change to every setting.
		save();
		inform("all","all","all");
	}
}
