/*
 * Runs the sync exchanges between the phone and a connected device. Each exchange is an anonymous
 * SwopAgent: request() builds the outgoing frame, response() reads the reply fields in dataArr and
 * starts the next step, and timeout() and failure() report to a SyncProcess. Contacts and phrases
 * go from the phone database to the device as an opening command, then one command per record
 * (each sent only after the previous one is answered), then a closing command. Positions and
 * messages go the other way: an opening reply gives a count, each index is fetched, converted and
 * saved, and a closing command ends the run. Centre numbers, SOS settings and work mode are single
 * exchanges, and every public method can show a confirmation dialog before it queues anything.
 */
package com.quatemex.zght.common;

import com.quatemex.framework.tool.DialogHelper;
import com.quatemex.framework.tool.DigitStyle;
import com.quatemex.framework.tool.SmallTool;
import com.quatemex.framework.tool.ViewTool;
import com.quatemex.zght.MyApplication;
import com.quatemex.zght.model.Contact;
import com.quatemex.zght.model.DWR;
import com.quatemex.zght.model.DXR;
import com.quatemex.zght.model.Phrase;
import com.quatemex.zght.model.TXR;
import com.quatemex.zght.model.WZR;
import com.quatemex.zght.protocol.ReceiveData;
import com.quatemex.zght.protocol.SendData;
import com.quatemex.zght.service.blue.SwopAgent;

import java.util.Date;
import java.util.List;

public class SyncUtil {
	/**
	 * Application singleton captured once when the class loads; its fdb, dbUtil and sysConfig
	 * supply the records that are sent and store the records that are fetched.
	 */
	private static MyApplication app = MyApplication.getInstance();

	/**
	 * 同步联系人
	 */
	public static void syncContact(final boolean isConfirm,
			SyncProcess tempSyncProcess) {
		final SyncProcess process;
		// A null caller process is replaced by an empty subclass, so failures still reach the
		// default SyncProcess.failure and no callback needs a null check.
		if (tempSyncProcess != null) {
			process = tempSyncProcess;
		} else {
			process = new SyncProcess() {
			};
		}
		// 同步联系人开始
		final List<Contact> contactList = app.fdb.findAll(Contact.class);
		// An empty table reports failure without sending anything, so start() and end() are never
		// called for that run.
		if (contactList.size() == 0) {
			process.failure("手机中没有联系人");
		} else {
			// TLA opens the contact sync and expects a TLT reply; only when that reply arrives is
			// start() called and the first contact sent from index 0.
			SwopAgent swopAgent = new SwopAgent("TLA", 2, new String[] { "TLT" }) {
				@Override
				public void timeout() {
					process.failure("同步联系人超时");
				}

				@Override
				public boolean response() {
					process.start();
					sendContact(isConfirm, contactList, 0, process);
					return true;
				}

				@Override
				public byte[] request() {
					return SendData.toTLA();
				}

				@Override
				public void failure(String msg, int faultValue) {
					process.failure(msg);
				}
			};
			if (isConfirm) {
				DialogHelper.showDialog("确定同步联系人吗？\n共" + contactList.size()
						+ "条", new DialogHelper.Callback() {
					@Override
					public void todo() {
						swopAgent.putFrequencyStack();
					}
				});
			} else {
				swopAgent.putFrequencyStack();
			}
		}
	}

	/**
	 * Sends one contact per call and chains itself: the next index is sent only from the reply
	 * handler of the current one, so contacts go in list order with one outstanding at a time. An
	 * index past the end sends the closing TLF instead.
	 */
	private static void sendContact(final boolean isConfirm,
			final List<Contact> list, final int currentIndex,
			final SyncProcess process) {
		// Without this guard an empty list would meet index 0 >= size 0 and send TLF with no
		// contacts before it.
		if (list.size() == 0)
			return;
		if (currentIndex >= list.size()) {
			SwopAgent swopAgent = new SwopAgent("TLF", 2,
					new String[] { "TLR" }) {
				@Override
				public void timeout() {
					process.failure("同步联系人通知结束超时");
				}

				@Override
				public boolean response() {
					// end() comes only from the closing reply, so a run that stops on a rejected
					// or timed-out contact never reports end().
					process.end();
					if (isConfirm) {
						DialogHelper.showOkDialog("联系人同步完成");
					}
					return true;
				}

				@Override
				public byte[] request() {
					return SendData.toTLF();
				}

				@Override
				public void failure(String msg, int faultValue) {
					process.failure(msg);
				}
			};
			swopAgent.putLibertyStack();

		} else {
			final Contact contact = list.get(currentIndex);
			SwopAgent swopAgent = new SwopAgent("LXA", 2, new String[] { "LXR" }) {
				@Override
				public void timeout() {
					// The text is also shown directly through ViewTool, so it appears even when
					// the caller's process overrides failure() to show nothing.
					process.failure("同步联系人(" + contact.getName() + ")超时");
					ViewTool.makeText("同步联系人(" + contact.getName() + ")超时");
				}

				@Override
				public boolean response() {
					// currentIndex is zero-based and is reported before the next send: with 3
					// contacts the replies report 0/3, 1/3 and 2/3, and the TLF exchange follows.
					process.msg(currentIndex + "/" + list.size());
					// Only a first field equal to "Y" continues the chain. Any other reply, or an
					// empty one, stops here without end(): with confirmation on a dialog tells it,
					// otherwise failure() does, so that a chain of syncs moves on. The length
					// check keeps dataArr[0] from being read on an empty reply.
					if (dataArr.length != 0 && SmallTool.isEqual(dataArr[0], "Y")) {
						sendContact(isConfirm, list, currentIndex + 1, process);
					} else if (isConfirm) {
						DialogHelper.showOkDialog("同步联系人(" + contact.getName()
								+ ")失败");
					} else {
						process.failure("同步联系人(" + contact.getName() + ")失败");
					}

					return true;
				}

				@Override
				public byte[] request() {
					// The getBeidouNo value passes through MyGlobal.normBdNumber; the name and
					// phone number are sent as stored.
					return SendData.toLXA(contact.getName(),
							MyGlobal.normBdNumber(contact.getBeidouNo()),
							contact.getPhoneNo());
				}

				@Override
				public void failure(String msg, int faultValue) {
					process.failure(msg);
				}
			};
			swopAgent.putLibertyStack();
		}
	}

	/**
	 * 同步常用短语
	 */
	public static void syncPhrase(final boolean isConfirm,
			SyncProcess tempSyncProcess) {
		final SyncProcess process;
		if (tempSyncProcess != null) {
			process = tempSyncProcess;
		} else {
			process = new SyncProcess() {
			};
		}
		// 同步常用短语开始
		final List<Phrase> phraseList = app.fdb.findAll(Phrase.class);
		if (phraseList.size() == 0) {
			process.failure("手机中没有常用短语");
		} else {
			// Same shape as the contact sync, with TDA/TDT to open, one CYA per phrase and TDF to
			// close, but the opening exchange goes on putLibertyStack in both branches.
			SwopAgent swopAgent = new SwopAgent("TDA", 2, new String[] { "TDT" }) {
				@Override
				public void timeout() {
					process.failure("同步常用短语超时");
				}

				@Override
				public boolean response() {
					process.start();
					sendPhrase(isConfirm, phraseList, 0, process);
					return true;
				}

				@Override
				public byte[] request() {
					return SendData.toTDA();
				}

				@Override
				public void failure(String msg, int faultValue) {
					process.failure(msg);
				}
			};
			if (isConfirm) {
				DialogHelper.showDialog("确定同步常用短语吗？\n共" + phraseList.size()
						+ "条", new DialogHelper.Callback() {
					@Override
					public void todo() {
						swopAgent.putLibertyStack();
					}
				});
			} else {
				swopAgent.putLibertyStack();
			}
		}
	}

	/**
	 * Phrase counterpart of sendContact: each CYA carries only the content, and a per-phrase
	 * timeout reports through the process alone, without the extra direct message used for
	 * contacts.
	 */
	private static void sendPhrase(final boolean isConfirm,
			final List<Phrase> list, final int currentIndex,
			final SyncProcess process) {
		if (list.size() == 0)
			return;
		if (currentIndex >= list.size()) {
			SwopAgent swopAgent = new SwopAgent("TDF", 2,
					new String[] { "TDR" }) {
				@Override
				public void timeout() {
					process.failure("同步常用短语通知结束超时");
				}

				@Override
				public boolean response() {
					process.end();
					if (isConfirm) {
						DialogHelper.showOkDialog("常用短语同步完成");
					}
					return true;
				}

				@Override
				public byte[] request() {
					return SendData.toTDF();
				}

				@Override
				public void failure(String msg, int faultValue) {
					process.failure(msg);
				}
			};
			swopAgent.putLibertyStack();
		} else {
			final Phrase phrase = list.get(currentIndex);
			SwopAgent swopAgent = new SwopAgent("CYA", 2, new String[] { "CYR" }) {
				@Override
				public void timeout() {
					process.failure("同步常用短语(" + phrase.getContent() + ")超时");
				}

				@Override
				public boolean response() {
					process.msg(currentIndex + "/" + list.size());
					// The same rule as for contacts applies: anything other than a leading "Y"
					// ends the phrase sync, with no closing TDF.
					if (dataArr.length != 0 && SmallTool.isEqual(dataArr[0], "Y")) {
						sendPhrase(isConfirm, list, currentIndex + 1, process);
					} else if (isConfirm) {
						DialogHelper.showOkDialog("同步常用短语("
								+ phrase.getContent() + ")失败");
					} else {
						process.failure("同步常用短语(" + phrase.getContent() + ")失败");
					}
					return true;
				}

				@Override
				public byte[] request() {
					return SendData.toCYA(phrase.getContent());
				}

				@Override
				public void failure(String msg, int faultValue) {
					process.failure(msg);
				}
			};
			swopAgent.putLibertyStack();
		}
	}

	/**
	 * 同步位置到手机
	 */
	public static void syncWZR(final boolean isConfirm,
			SyncProcess tempSyncProcess) {
		final SyncProcess process;
		if (tempSyncProcess != null) {
			process = tempSyncProcess;
		} else {
			process = new SyncProcess() {
			};
		}
		// TWA asks the device how many positions it holds; the first field of the WZT reply is
		// that count, and it sets how many WZA requests follow.
		SwopAgent swopAgent = new SwopAgent("TWA", 2, new String[] { "WZT" }) {
			@Override
			public void timeout() {
				process.failure("同步位置信息超时");
			}

			@Override
			public boolean response() {
				process.start();
				int existCount = SmallTool.toInteger(dataArr[0], 0);
				// A count of 0 shows its dialog here. Execution falls through to sendWZA, which
				// sends the closing TWF at once, and its reply calls end(). Because maxStore is 0
				// there, the completion dialog is not shown.
				if (existCount == 0) {
					if (isConfirm) {
						DialogHelper.showOkDialog("没有可同步位置信息");
					}
				}
				sendWZA(isConfirm, existCount, 0, process);
				return true;
			}

			@Override
			public byte[] request() {
				return SendData.toTWA();
			}

			@Override
			public void failure(String msg, int faultValue) {
				process.failure(msg);
			}
		};
		if (isConfirm) {
			DialogHelper.showDialog("确定同步位置信息到手机吗？",
					new DialogHelper.Callback() {
						@Override
						public void todo() {
							swopAgent.putLibertyStack();
						}
					});
		} else {
			swopAgent.putLibertyStack();
		}
	}

	/**
	 * Fetches stored positions by index from 0 to maxStore-1, one request at a time, then sends
	 * TWF. A timeout or any exception while converting or saving an entry reports failure for that
	 * index and still moves on. With maxStore 3 and index 1 failing, indexes 0 and 2 are saved and
	 * TWF is still sent.
	 */
	private static void sendWZA(final boolean isConfirm, final int maxStore,
			final int currentIndex, final SyncProcess process) {
		if (currentIndex >= maxStore) {
			SwopAgent swopAgent = new SwopAgent("TWF", 2,
					new String[] { "TWR" }) {
				@Override
				public void timeout() {
					process.failure("同步位置通知结束超时");
				}

				@Override
				public boolean response() {
					process.end();
					if (isConfirm && maxStore > 0) {
						DialogHelper.showOkDialog("位置同步完成");
					}
					return true;
				}

				@Override
				public byte[] request() {
					return SendData.toTWF();
				}

				@Override
				public void failure(String msg, int faultValue) {
					process.failure(msg);
				}
			};
			swopAgent.putLibertyStack();

		} else {
			SwopAgent swopAgent = new SwopAgent("WZA", 2,
					new String[] { "WZR" }) {
				@Override
				public void timeout() {
					// The next index is queued before the failure for this one is reported.
					sendWZA(isConfirm, maxStore, currentIndex + 1, process);
					process.failure("同步第" + currentIndex + "条位置失败");
				}

				@Override
				public boolean response() {
					process.msg(currentIndex + "/" + maxStore);
					try {
						// dataToObj maps the reply fields onto a WZR; they are copied one by one
						// into a new DWR record, and createTime is set to the moment of saving.
						WZR wzr = dataToObj(WZR.class);
						DWR dwr = new DWR();
						dwr.setBdNumber(wzr.getBdNumber());
						dwr.setCreateTime(new Date());
						dwr.setElevation(wzr.getAltitude());
						dwr.setLanDirection(wzr.getLatDirection());
						dwr.setLatitude(wzr.getLatitude());
						dwr.setLonDirection(wzr.getLonDirection());
						dwr.setLongitude(wzr.getLongitude());
						// The device time is parsed with the yyyyMMddHHmmss pattern and
						// re-rendered by DigitStyle.formatDate; any exception here lands in the
						// catch below and skips that record.
						dwr.setPositionTime(DigitStyle.formatDate(DigitStyle.parseDate(
								"yyyyMMddHHmmss", wzr.getTime())));

						// Each position is saved before the next index is requested, so a record
						// fetched earlier stays stored even if a later one fails.
						app.fdb.saveBindId(dwr);

						sendWZA(isConfirm, maxStore, currentIndex + 1, process);
					} catch (Exception e) {
						sendWZA(isConfirm, maxStore, currentIndex + 1, process);
						process.failure("同步第" + currentIndex + "条位置失败");
					}
					return true;
				}

				@Override
				public byte[] request() {
					// The index is the only argument, so the device is asked for entries by
					// position, from 0 to maxStore-1.
					return SendData.toWZA(currentIndex);
				}

				@Override
				public void failure(String msg, int faultValue) {
					process.failure(msg);
				}
			};
			swopAgent.putLibertyStack();
		}
	}

	/**
	 * 短信息同步到手机
	 */
	public static void syncMessage(final boolean isConfirm,
			SyncProcess tempSyncProcess) {
		final SyncProcess process;
		if (tempSyncProcess != null) {
			process = tempSyncProcess;
		} else {
			process = new SyncProcess() {
			};
		}
		// TTA asks for the number of stored messages, read from the first field of the DXT reply.
		// As with positions, a count of 0 goes straight to the closing TXF, whose reply calls
		// end() but skips the completion dialog.
		SwopAgent swopAgent = new SwopAgent("TTA", 2, new String[] { "DXT" }) {
			@Override
			public void timeout() {
				process.failure("同步短信息超时");
			}

			@Override
			public boolean response() {
				process.start();
				int existCount = SmallTool.toInteger(dataArr[0], 0);
				if (existCount == 0) {
					if (isConfirm) {
						DialogHelper.showOkDialog("没有可同步短信息");
					}
				}
				sendDXA(isConfirm, existCount, 0, process);
				return true;
			}

			@Override
			public byte[] request() {
				return SendData.toTTA();
			}

			@Override
			public void failure(String msg, int faultValue) {
				process.failure(msg);
			}
		};
		if (isConfirm) {
			DialogHelper.showDialog("确定同步短信息到手机吗？",
					new DialogHelper.Callback() {
						@Override
						public void todo() {
							swopAgent.putLibertyStack();
						}
					});
		} else {
			swopAgent.putLibertyStack();
		}
	}

	/**
	 * Message counterpart of sendWZA: each DXA reply is decoded into a DXR, turned into a TXR and
	 * saved through dbUtil.saveNewMessage. A timeout or exception reports failure and moves on to
	 * the next index.
	 */
	private static void sendDXA(final boolean isConfirm, final int maxStore,
			final int currentIndex, final SyncProcess process) {
		if (currentIndex >= maxStore) {
			SwopAgent swopAgent = new SwopAgent("TXF", 2,
					new String[] { "TTR" }) {
				@Override
				public void timeout() {
					process.failure("同步短信息通知结束超时");
				}

				@Override
				public boolean response() {
					process.end();
					if (isConfirm && maxStore > 0) {
						DialogHelper.showOkDialog("短信息同步完成");
					}
					return true;
				}

				@Override
				public byte[] request() {
					return SendData.toTXF();
				}

				@Override
				public void failure(String msg, int faultValue) {
					process.failure(msg);
				}
			};
			swopAgent.putLibertyStack();

		} else {
			SwopAgent swopAgent = new SwopAgent("DXA", 2,
					new String[] { "DXR" }) {
				@Override
				public void timeout() {
					sendDXA(isConfirm, maxStore, currentIndex + 1, process);
					process.failure("同步第" + currentIndex + "条短信息失败");
				}

				@Override
				public boolean response() {
					process.msg(currentIndex + "/" + maxStore);
					try {
						// ReceiveData.getObj builds the DXR from the raw reply fields in dataArr
						// instead of going through dataToObj.
						DXR dxr = ReceiveData.getObj(DXR.class, dataArr);
						TXR txr = new TXR();
						// The one reformatted device time fills both createTime and sendDate.
						String time = DigitStyle.formatDate(DigitStyle.parseDate("yyyyMMddHHmmss",dxr.getTime()));
						// The terminal number and the to-address both come from sysConfig's last
						// terminal number, so saved messages are tied to whichever terminal it
						// last recorded.
						txr.setTerminalNo(app.sysConfig.lastTerminalNo());
						txr.setCreateTime(time);
						txr.setDirection(2);
						txr.setToAddress(app.sysConfig.lastTerminalNo());
						// The sender number is passed through SmallTool.filter with \\D, the regex
						// class of non-digit characters.
						txr.setUserAddress(SmallTool.filter(dxr.getNumber(), "\\D"));
						txr.setDirection(2);
						txr.setSendDate(time);
						txr.setContent(dxr.getContent());

						app.dbUtil.saveNewMessage(txr);

						sendDXA(isConfirm, maxStore, currentIndex + 1, process);
					} catch (Exception e) {
						// Here the failure is reported before the next index is requested, the
						// reverse of the order in the timeout path.
						process.failure("同步第" + currentIndex + "条短信息失败");
						sendDXA(isConfirm, maxStore, currentIndex + 1, process);
					}
					return true;
				}

				@Override
				public byte[] request() {
					return SendData.toDXA(currentIndex);
				}

				@Override
				public void failure(String msg, int faultValue) {
					process.failure(msg);
				}
			};
			swopAgent.putLibertyStack();
		}
	}

	/**
	 * 平台中心号的同步
	 */
	public static void syncCentreNumber(final boolean isConfirm,
			SyncProcess tempSyncProcess) {
		final SyncProcess process;
		if (tempSyncProcess != null) {
			process = tempSyncProcess;
		} else {
			process = new SyncProcess() {
			};
		}
		// Both numbers are read once before the dialog, so the values shown for confirmation are
		// the ones that request() sends.
		final String centerBdNo = app.sysConfig.centerBdNo();
		final String messageCenterNum = app.sysConfig.messageCenterNum();
		SwopAgent swopAgent = new SwopAgent("ZXA", 2, new String[] { "ZXR" }) {
			@Override
			public void timeout() {
				process.failure("同步中心号超时");
			}

			@Override
			public boolean response() {
				// A single ZXR reply completes this sync; its fields are not read.
				process.end();
				if (isConfirm) {
					DialogHelper.showOkDialog("中心号同步完成");
				}
				return true;
			}

			@Override
			public byte[] request() {
				return SendData.toZXA(centerBdNo, messageCenterNum);
			}

			@Override
			public void failure(String msg, int faultValue) {
				process.failure(msg);
			}
		};
		if (isConfirm) {
			DialogHelper.showDialog("确定同步中心号吗？\n北斗中心："+centerBdNo+"\n手机中心："+messageCenterNum, new DialogHelper.Callback() {
				@Override
				public void todo() {
					// Single-exchange syncs call start() when the request is queued, unlike the
					// list syncs, which call it on the first reply.
					process.start();
					swopAgent.putLibertyStack();
				}
			});
		} else {
			process.start();
			swopAgent.putLibertyStack();
		}
	}

	/**
	 * SOS设置同步
	 */
	public static void syncSOSConfig(final boolean isConfirm,
			SyncProcess tempSyncProcess) {
		final SyncProcess process;
		if (tempSyncProcess != null) {
			process = tempSyncProcess;
		} else {
			process = new SyncProcess() {
			};
		}
		final String alarmContent = app.sysConfig.alarmContent();
		final String removeAlarmContent = app.sysConfig.removeAlarmContent();
		// alarmIDF is converted to an int here and multiplied by 60 only in request(): a setting
		// of 5 shows as 5 in the dialog but is framed as 300.
		final int alarmIDF = SmallTool.toInteger(app.sysConfig.alarmIDF(), 0);
		final String familyNum1 = app.sysConfig.familyNum1();
		SwopAgent swopAgent = new SwopAgent("SSA", 2, new String[] { "SSR" }) {
			@Override
			public void timeout() {
				process.failure("同步SOS设置超时");
			}

			@Override
			public boolean response() {
				process.end();
				if (isConfirm) {
					DialogHelper.showOkDialog("SOS设置同步完成");
				}
				return true;
			}

			@Override
			public byte[] request() {
				return SendData.toSSA(alarmIDF * 60, alarmContent,
						removeAlarmContent, familyNum1);
			}

			@Override
			public void failure(String msg, int faultValue) {
				process.failure(msg);
			}
		};
		if (isConfirm) {
			DialogHelper.showDialog("确定同步SOS设置吗？\n报警内容：" + alarmContent
					+ "\n解除报警内容：" + removeAlarmContent + "\n报警频度：" + alarmIDF
					+ "\n亲情号码：" + familyNum1, new DialogHelper.Callback() {
				@Override
				public void todo() {
					process.start();
					swopAgent.putLibertyStack();
				}
			});
		} else {
			process.start();
			swopAgent.putLibertyStack();
		}
	}

	/**
	 * 同步工作模式到手机
	 */
	public static void syncWorkModeToPhone(final boolean isConfirm,
			SyncProcess tempSyncProcess) {
		final SyncProcess process;
		if (tempSyncProcess != null) {
			process = tempSyncProcess;
		} else {
			process = new SyncProcess() {
			};
		}
		SwopAgent swopAgent = new SwopAgent("WMA", 2, new String[] { "WMR" }) {
			@Override
			public void timeout() {
				process.failure("同步工作模式超时");
			}

			@Override
			public boolean response() {
				process.end();
				// The mode is read from dataArr[1], the reply's second field, after end() has
				// already been reported.
				int workModeValue = SmallTool.toInteger(dataArr[1], 1);
				// 主机模式值大于1时记为2，否则记为1
				if (workModeValue > 1) {
					app.sysConfig.workModeValue(2);
				} else {
					app.sysConfig.workModeValue(1);
				}
				if (isConfirm) {
					DialogHelper.showOkDialog("工作模式同步完成");
				}
				return true;
			}

			@Override
			public byte[] request() {
				// This sync sends toWMA with 0 and 0 and stores the mode from the reply, whereas
				// syncWorkModeToMSN passes 1 together with the stored mode.
				return SendData.toWMA(0, 0);
			}

			@Override
			public void failure(String msg, int faultValue) {
				process.failure(msg);
			}
		};
		if (isConfirm) {
			DialogHelper.showDialog("确定同步工作模式到手机吗？",
					new DialogHelper.Callback() {
						@Override
						public void todo() {
							process.start();
							swopAgent.putLibertyStack();
						}
					});
		} else {
			process.start();
			swopAgent.putLibertyStack();
		}
	}

	/**
	 * 同步工作模式到MSN主机
	 */
	public static void syncWorkModeToMSN(final boolean isConfirm,
			SyncProcess tempSyncProcess) {
		final SyncProcess process;
		if (tempSyncProcess != null) {
			process = tempSyncProcess;
		} else {
			process = new SyncProcess() {
			};
		}
		// The stored mode is captured before the dialog, so the value sent is the one held when
		// this method was called.
		final int workModeValue = app.sysConfig.workModeValue();
		SwopAgent swopAgent = new SwopAgent("WMA", 2, new String[] { "WMR" }) {
			@Override
			public void timeout() {
				process.failure("同步工作模式超时");
			}

			@Override
			public boolean response() {
				process.end();
				if (isConfirm) {
					DialogHelper.showOkDialog("工作模式同步完成");
				}
				return true;
			}

			@Override
			public byte[] request() {
				return SendData.toWMA(1, workModeValue);
			}

			@Override
			public void failure(String msg, int faultValue) {
				process.failure(msg);
			}
		};
		if (isConfirm) {
			DialogHelper.showDialog("确定同步工作模式到MSN主机吗？",
					new DialogHelper.Callback() {
						@Override
						public void todo() {
							process.start();
							swopAgent.putLibertyStack();
						}
					});
		} else {
			process.start();
			swopAgent.putLibertyStack();
		}
	}

	/**
	 * Callback for a sync run. It declares no abstract methods, so callers override only the hooks
	 * they need. start() follows the opening step, msg() receives index/total progress after each
	 * record, and end() follows a closing or single-exchange reply. failure() can be called
	 * several times in one run, for example once for each skipped position.
	 */
	public static abstract class SyncProcess {
		/**
		 * 开始同步
		 */
		public void start() {
		}

		/**
		 * 任务同步中
		 * 
		 * @param maxCount
		 *            最大数量
		 * @param currentIndex
		 *            当前下标
		 */
		public void syncIng(int maxCount, int currentIndex) {
		}

		/**
		 * 结束同步，仅在同步成功时调用
		 */
		public void end() {
		}

		/**
		 * 同步进度
		 */
		public void msg(String msg) {
		}

		/**
		 * 同步错误
		 * 
		 * @param msg
		 *            错误内容
		 */
		public void failure(String msg) {
			// The default shows the message through ViewTool.makeText, which is why the empty
			// subclasses used for a null process still surface errors.
			ViewTool.makeText(msg);
		}

	}
}
