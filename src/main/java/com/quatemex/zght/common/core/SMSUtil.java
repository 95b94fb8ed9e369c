package com.quatemex.zght.common.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.quatemex.framework.tool.SmallTool;
import com.quatemex.zght.MyApplication;

/**
 * 短信工具类
 */
public class SMSUtil {
	/** 手机卡不可用 */
	public static final int FAULT_CARD = 4;
	/** 无发送内容 */
	public static final int FAULT_CONTENT_NULL = 3;
	/** 手机号不正确 */
	public static final int FAULT_PHONE_NOT_NUM = 2;
	/** 手机号为空 */
	public static final int FAULT_PHONE_NULL = 1;
	/** 发送失败 */
	public static final int SEND_FAULT = 5;

	/**
	 * Each instance numbers its own sent and delivery actions, so a broadcast reaches only the
	 * receivers of the send it belongs to.
	 */
	private static int sendCount;
	private final String SENT_SMS_ACTION = "SENT_SMS_ACTION" + (++sendCount);
	private final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION" + sendCount;

	private PendingIntent deliverPI;
	private PendingIntent sentPI;

	private BroadcastReceiver delivedBroadcast;

	private MyApplication app = MyApplication.getInstance();

	private SMSSendStatus smsSendStatus;

	/**
	 * This receiver unregisters itself on the first sent broadcast, so each instance reports at
	 * most one send result. A failed send gets no delivery report, so its delivery receiver goes too.
	 */
	private BroadcastReceiver sentBroadcast = new BroadcastReceiver() {
		public void onReceive(Context _context, Intent _intent) {
			app.unregisterReceiver(sentBroadcast);
			if (getResultCode() != Activity.RESULT_OK) {
				app.unregisterReceiver(delivedBroadcast);
			}
			// Every code other than RESULT_OK is reported as SEND_FAULT with the same message.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				if (smsSendStatus != null) {
					smsSendStatus.finish();
				}
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				if (smsSendStatus != null) {
					smsSendStatus.abnormal("发送短息失败", SEND_FAULT);
				}
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				if (smsSendStatus != null) {
					smsSendStatus.abnormal("发送短息失败", SEND_FAULT);
				}
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				if (smsSendStatus != null) {
					smsSendStatus.abnormal("发送短息失败", SEND_FAULT);
				}
				break;
			default:
				if (smsSendStatus != null) {
					smsSendStatus.abnormal("发送短息失败", SEND_FAULT);
				}
				break;
			}
		}
	};

	/**
	 * Private: instances exist only through sendSMS, which makes one per message so each callback
	 * is tied to a single send.
	 */
	private SMSUtil() {
		// Receivers are registered on the application context before the PendingIntents exist, so
		// the broadcast cannot arrive unheard.
		app.registerReceiver(sentBroadcast, new IntentFilter(SENT_SMS_ACTION));
		// 接收短信已送达对方手机的通知
		delivedBroadcast = new BroadcastReceiver() {
			public void onReceive(Context _context, Intent _intent) {
				// The delivery report fires receive() once and then detaches; finish() only means
				// the network accepted the message.
				app.unregisterReceiver(delivedBroadcast);
				if (smsSendStatus != null) {
					smsSendStatus.receive();
				}
			}
		};
		app.registerReceiver(delivedBroadcast, new IntentFilter(
				DELIVERED_SMS_ACTION));

		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		// The instance's own action gives a distinct PendingIntent per send.
		deliverPI = PendingIntent.getBroadcast(app, 0, deliverIntent, 0);
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		sentPI = PendingIntent.getBroadcast(app, 0, sentIntent, 0);
	}

	/**
	 * 发送短信
	 * 
	 * @param targetPhone
	 *            接收方手机号
	 * @param content
	 *            发送内容
	 * @param smsSendStatus
	 *            发送回调接口对象
	 */
	public static void sendSMS(String targetPhone, String content,
			SMSSendStatus smsSendStatus) {
		// Checks run in order: empty number, bad number, empty content. Only the first failure is
		// reported, and nothing is sent.
		if (SmallTool.isEmpty(targetPhone)) { // 接收方手机号为空
			if (smsSendStatus != null) {
				smsSendStatus.abnormal("接受手机号为空", FAULT_PHONE_NULL);
			}
		} else if (SmallTool.matches(targetPhone, "\\d{5,11}") == false) { // 手机号格式不正确
			if (smsSendStatus != null) {
				smsSendStatus.abnormal("不正确接受手机号", FAULT_PHONE_NOT_NUM);
			}
		} else if (SmallTool.isEmpty(content)) { // 发送内容为空
			if (smsSendStatus != null) {
				smsSendStatus.abnormal("发送内容为空", FAULT_CONTENT_NULL);
			}
		} else { // 发送短信
			// The instance is built before the SIM check, so when isSIMSend() returns false and
			// nothing is sent, its receivers are unregistered again.
			SMSUtil smsUtil = new SMSUtil();
			smsUtil.smsSendStatus = smsSendStatus;
			if (smsUtil.isSIMSend()) { // 手机可以发送
				// Content longer than 70 characters is cut to its first 70, not split. For
				// example, 100 characters send only the first 70.
				if (content.length() > 70) {
					content = content.substring(0, 70);
				}
				SmsManager smsmanager = SmsManager.getDefault();
				smsmanager.sendTextMessage(targetPhone, null, content,
						smsUtil.sentPI, smsUtil.deliverPI);
			} else {
				smsUtil.app.unregisterReceiver(smsUtil.sentBroadcast);
				smsUtil.app.unregisterReceiver(smsUtil.delivedBroadcast);
			}
		}
	}

	/**
	 * 判定手机是否具备短信发送能力
	 * 依据SIM卡状态，卡就绪可发，否则不可发
	 */
	public boolean isSIMSend() {
		// Returns true only for SIM_STATE_READY. Every other state reports FAULT_CARD to the
		// callback and returns false.
		boolean rs = false;
		TelephonyManager tm = (TelephonyManager) app
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT:
			rs = false;
			if (smsSendStatus != null) {
				smsSendStatus.abnormal("手机无卡", FAULT_CARD);
			}
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			rs = false;
			if (smsSendStatus != null) {
				smsSendStatus.abnormal("手机卡需要NetworkPIN解锁", FAULT_CARD);
			}
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			rs = false;
			if (smsSendStatus != null) {
				smsSendStatus.abnormal("手机卡需要PIN解锁", FAULT_CARD);
			}
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			rs = false;
			if (smsSendStatus != null) {
				smsSendStatus.abnormal("手机卡需要PUK解锁", FAULT_CARD);
			}
			break;
		case TelephonyManager.SIM_STATE_READY:
			rs = true;
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			rs = false;
			if (smsSendStatus != null) {
				smsSendStatus.abnormal("手机卡状态未知", FAULT_CARD);
			}
			break;
		default:
			if (smsSendStatus != null) {
				smsSendStatus.abnormal("手机卡未知", FAULT_CARD);
			}
			break;
		}
		return rs;
	}

	/**
	 * 发送短信回调接口
	 */
	public static abstract class SMSSendStatus {

		/**
		 * 发送成功回调此方法
		 */
		public abstract void finish();

		/**
		 * 发送过程发生发送错误回调此方法
		 */
		public abstract void abnormal(String errMessage, int tag);

		/**
		 * 短息到达对方手机是回调此方法
		 */
		public void receive() {
		}
	}

}
