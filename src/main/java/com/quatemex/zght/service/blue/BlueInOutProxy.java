/*
 * Queues outgoing Bluetooth requests (SwopAgent) in two lists and drives them with three
 * java.util.Timer tasks. The frequency list sends one agent at a time. It is held back by a
 * countdown in seconds (_currentFrequency) and by a lock that stays set while a sent agent waits
 * for its reply. The liberty list sends every waiting agent on each 100 ms tick. A one-second task
 * counts the countdown down and runs each sent agent's currentTimeout, timing it out when it is
 * used up. Replies arrive through blueReceive, which matches them by input command, while FKI
 * frames extend the countdown; initialize must run first to register that receiver.
 */
package com.quatemex.zght.service.blue;

import com.quatemex.framework.interAbstract.MyInteface;
import com.quatemex.framework.tool.SmallTool;
import com.quatemex.framework.tool.ViewTool;
import com.quatemex.zght.MyApplication;
import com.quatemex.zght.model.FKI;
import com.quatemex.zght.protocol.ReceiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A single shared instance holds both queues, the timers and the countdown, so every caller works
 * on the same state.
 */
public class BlueInOutProxy {

	/**
	 * <tt><font color="red"> (1)是否已加入频率控制</font></tt><br />
	 * <p>
	 * <tt><font color="red">(2)是否仍然有效</font></tt><br/>
	 * <p>
	 * <tt><font color="red">(3)是否与请求的一致</font></tt>
	 * </p>
	 */
	private List<SwopAgent> frequencyStack = new CopyOnWriteArrayList<>();

	/**
	 * 存储SwopAgent信息的自由栈
	 */
	private List<SwopAgent> libertyStack = new CopyOnWriteArrayList<>();
	/**
	 * 当前频率发送锁定
	 */
	private boolean _frequencyLock;

	/**
	 * 当前频率
	 */
	private int _currentFrequency;

	/**
	 * 当前频率检测运行状态,为 true 时,start 不再执行
	 */
	public boolean isRunFrequencyTimer;

	/**
	 * 当前请求检测运行状态,为 true 时,start 不再执行
	 */
	public boolean isRunLibertyTimer;

	/**
	 * 当前超时任务运行状态,为 true 时,start 不再执行
	 */
	public boolean isRunTimeOutTimer;

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static BlueInOutProxy inOutProxy = new BlueInOutProxy();

	/**
	 * Captured once at class load and used later for messageDispatch and sysConfig.
	 */
	private static MyApplication app = MyApplication.getInstance();

	/**
	 * 在暂时前提结束任务req,resp,timeout
	 */
	private boolean _isForceStop;

	private BlueInOutProxy() {
	}

	public static BlueInOutProxy getInstance() {
		return inOutProxy;
	}

	/**
	 * 将SwopAgent 放入频率栈,若成功则开启执行任务
	 * 
	 * @param swopAgent
	 * @return 若以下情况<br/>
	 *         (1)栈中第一个元素,但频率任务已启动,则还需等待<br/>
	 *         (2)栈中第一个元素,但频率启动该任务,则是马上执行<br/>
	 *         返回-1表示失败,可能是栈的异样,也可能是发送物异样
	 *         返回2表示成功,且需要执行命令 返回1表示成功,但还需要等待命令或超时,返回0表示成功但还需要等待之前的命令
	 */
	public int putFrequencyStack(SwopAgent swopAgent) {
		// Same as the three-argument form with no BSI request added and no toast shown.
		return putFrequencyStack(swopAgent, false, false);
	}

	/**
	 * 将SwopAgent 放入频率栈,若成功则开启执行任务
	 * 
	 * @param swopAgent
	 * @param isAddBSI 是否增加BSI查询
	 * @param isHint 是否提示
	 * @return 若以下情况<br/>
	 *         (1)栈中第一个元素,但频率任务已启动,则还需等待<br/>
	 *         (2)栈中第一个元素,但频率启动该任务,则是马上执行<br/>
	 *         返回-1表示失败,可能是栈的异样<br/>
	 *         返回2表示成功,且需要执行命令 返回1表示成功,但还需要等待命令或超时,返回0表示成功但还需要等待之前的命令
	 */
	public synchronized int putFrequencyStack(SwopAgent swopAgent, boolean isAddBSI, boolean isHint) {
		// A null agent returns -1 before any queue or timer is touched.
		if (swopAgent == null) {
			return -1;
		}
		try {
			// When Bluetooth cannot write, all send timers are stopped and the agent is failed
			// with code 2 without ever being queued.
			if (!BlueManage.isWrite()) {
				stopAutoWork();
				doUiSwopAgentFailure(swopAgent, "蓝牙未连接终端", 2);
				return -1;
			}
			int result = -1;
			boolean addRs = frequencyStack.add(swopAgent);
			if (addRs) {
				// Example: with countdown 0 and the list now holding only this agent the result is
				// 2; with countdown 3 and one agent it is 1 and the hint says 3 seconds remain;
				// with three agents it is 0 and the hint says 2 are ahead.
				if (_currentFrequency <= 0 && frequencyStack.size() == 1) {
					if (isHint) {
						ViewTool.makeText("马上发送任务");
					}
					result = 2;
				} else if (_currentFrequency > 0 && frequencyStack.size() == 1) {
					if (isHint) {
						ViewTool.makeText("等待频度，还剩" + _currentFrequency + "秒");
					}
					result = 1;
				} else {
					if (isHint) {
						ViewTool.makeText("排队中，前面排队" + (frequencyStack.size() - 1) + "个");
					}
					result = 0;
				}
			}
			// The extra BSI request goes to the liberty list, not the frequency list, and does not
			// affect the returned code.
			if (isAddBSI) {
				libertyStack.add(RequestBSI.standAlone());
			}

			// Called on every put; each start method returns early when its timer is already
			// running, so repeated puts do not stack timers.
			startAutoWork();

			return result;
		} catch (Exception e) {
			return -1;
		}

	}

	public int frequencyStackSize() {
		return frequencyStack.size();
	}

	public boolean removeFrequencySwopAgent(SwopAgent swopAgent) {
		if (swopAgent == null) {
			return false;
		}
		boolean relust = frequencyStack.remove(swopAgent);
		// A removed request already sent no longer waits for its reply: the lock is released.
		if (relust && swopAgent.currentState == 2) {
			_frequencyLock = false;
		}
		doUiSwopAgentFailure(swopAgent, "强迫停止发送", 3);
		inOutNotice();
		return relust;
	}

	/**
	 * 移除所有等待执行的数据,<br />
	 * <Tt>并返回执行失败函数</Tt>
	 * 
	 * @return 已移除的条目
	 */
	public int removeAllWaitFrequencySwopAgent() {
		int removeSumCount = 0;
		try {
			// The CopyOnWriteArrayList iterator walks a snapshot, so removing from the list inside
			// the loop does not throw; agents in state 2 (sent, awaiting reply) are kept.
			Iterator<SwopAgent> frequencyIter = frequencyStack.iterator();
			while (frequencyIter.hasNext()) {
				SwopAgent swopAgent = frequencyIter.next();
				if (swopAgent.currentState != 2) {
					frequencyStack.remove(swopAgent);
					doUiSwopAgentFailure(swopAgent, "强迫停止发送", 3);
					removeSumCount++;
				}
			}
		} catch (Exception e) {
		}
		// Listeners are notified once after the whole sweep, not once per removed agent.
		inOutNotice();
		return removeSumCount;
	}

	public int currentFrequency() {
		return _currentFrequency;
	}

	/**
	 * 将SwopAgent 放入自由栈,若成功则开启执行任务
	 * 
	 * @param swopAgent
	 * @return 返回-1表示失败,可能是栈的异样 返回1表示成功且需要执行命令<br/>
	 *         返回0表示成功但还需要等待之前的命令
	 */
	public int putLibertyStack(SwopAgent swopAgent) {
		// Same as the three-argument form with no BSI request added and no toast shown.
		return putLibertyStack(swopAgent, false, false);
	}

	/**
	 * 将SwopAgent 放入自由栈,若成功则开启执行任务
	 * 
	 * @param swopAgent
	 * @param isAddBSI 是否增加BSI查询
	 * @param isHint 是否提示
	 * @return 返回-1表示失败,可能是栈的异样<br/>
	 *         返回1表示成功且需要执行命令 返回0表示成功但还需要等待之前的命令
	 */
	public synchronized int putLibertyStack(SwopAgent swopAgent, boolean isAddBSI, boolean isHint) {
		if (swopAgent == null) {
			return -1;
		}
		try {
			// Unlike the frequency put, a missing connection fails only this agent and leaves the
			// timers running.
			if (!BlueManage.isWrite()) {
				doUiSwopAgentFailure(swopAgent, "蓝牙未连接终端", 2);
				return -1;
			}
			int result = -1;
			boolean addRs = libertyStack.add(swopAgent);
			if (addRs) {
				// No countdown applies here: 1 when this is the only queued agent, 0 otherwise,
				// with the hint giving the number ahead.
				if (libertyStack.size() == 1) {
					if (isHint) {
						ViewTool.makeText("马上发送任务");
					}
					result = 1;
				} else {
					if (isHint) {
						ViewTool.makeText("排队中，前面排队" + (libertyStack.size() - 1) + "个");
					}
					result = 0;
				}
			}
			if (isAddBSI) {
				libertyStack.add(RequestBSI.standAlone());
			}

			startAutoWork();

			return result;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Returns the live list itself, so callers see queue changes and any change they make affects
	 * sending.
	 */
	public List<SwopAgent> getLibertyStack() {
		return libertyStack;
	}

	public int libertyStackSize() {
		return libertyStack.size();
	}

	public boolean removeLibertySwopAgent(SwopAgent swopAgent) {
		if (swopAgent == null) {
			return false;
		}
		boolean relust = libertyStack.remove(swopAgent);
		doUiSwopAgentFailure(swopAgent, "强迫停止发送", 3);
		inOutNotice();
		return relust;
	}

	/**
	 * 移除所有等待执行的数据,<br />
	 * <Tt>并返回执行失败函数</Tt>
	 * 
	 * @return 已移除的条目
	 */
	public int removeAllWaitLibertySwopAgent() {
		int removeSumCount = 0;
		try {
			Iterator<SwopAgent> libertyIter = libertyStack.iterator();
			while (libertyIter.hasNext()) {
				SwopAgent swopAgent = libertyIter.next();
				if (swopAgent.currentState != 2) {
					libertyStack.remove(swopAgent);
					doUiSwopAgentFailure(swopAgent, "强迫停止发送", 3);
					removeSumCount++;
				}
			}
		} catch (Exception e) {
		}
		inOutNotice();
		return removeSumCount;
	}

	/**
	 * 增加频率时间,
	 */
	public int addFrequencyVolume(int addVlaue) {
		// A negative countdown is clamped before adding, e.g. -2 plus 5 gives 5. The timeout task
		// is then started so the value is counted down each second.
		if (_currentFrequency < 0) {
			_currentFrequency = 0;
		}
		_currentFrequency += addVlaue;
		startTimeOut();
		startFrequencySend();
		return _currentFrequency;
	}

	/**
	 * Copy-on-write lets inOutNotice iterate on its own thread while listeners are added or
	 * removed.
	 */
	private Set<InOutListener> inOutListeners = new CopyOnWriteArraySet<>();

	public static abstract class InOutListener {
		public abstract void change(int frequency);
	}

	public boolean addInOutListener(InOutListener listener) {
		if (listener == null) {
			return false;
		}
		return this.inOutListeners.add(listener);
	}

	public boolean removeInOutListener(InOutListener listener) {
		if (listener == null) {
			return false;
		}
		return this.inOutListeners.remove(listener);
	}

	/**
	 * Starts the frequency sender, the one-second timeout task and the liberty sender.
	 */
	public synchronized void startAutoWork() {
		startFrequencySend();
		startTimeOut();
		startLibertySend();
	}

	/**
	 * Stopping the frequency sender also zeroes the countdown and clears the lock; the timeout
	 * task is left to stop itself once the queues are empty.
	 */
	public synchronized void stopAutoWork() {
		stopFrequencySend();
		stopLibertySend();
	}

	/**
	 * 暂时停止任务req,resp,timeout
	 * 
	 * @param isForceStop <tt>false</tt>为解锁,并开启任务
	 */
	public void isForceStop(boolean isForceStop) {
		// Setting the flag only marks the stop; each timer task reads it on its next tick and
		// stops itself. Clearing it restarts all tasks.
		if (isForceStop) {
			this._isForceStop = true;
		} else {
			this._isForceStop = false;
			startAutoWork();
		}
	}

	/**
	 * Collects every agent in state 1 (waiting to send) into a fresh list, so the tick can send
	 * them while the live list changes.
	 */
	private synchronized List<SwopAgent> getLibertyWaitSwopAgents() {
		List<SwopAgent> waitSwopAgents = new ArrayList<>();
		try {
			Iterator<SwopAgent> libertyIter = libertyStack.iterator();
			while (libertyIter.hasNext()) {
				SwopAgent swopAgent = libertyIter.next();
				if (swopAgent.currentState == 1) {
					waitSwopAgents.add(swopAgent);
				}
			}
		} catch (Exception e) {
		}
		return waitSwopAgents;
	}

	/**
	 * Returns the first state-1 agent in insertion order, so frequency agents are sent first in,
	 * first out.
	 */
	private synchronized SwopAgent getFrequencyWaitSwopAgent() {
		try {
			Iterator<SwopAgent> frequencyIter = frequencyStack.iterator();
			while (frequencyIter.hasNext()) {
				SwopAgent swopAgent = frequencyIter.next();
				if (swopAgent.currentState == 1) {
					return swopAgent;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 当前 应有时间检测Timer
	 */
	private Timer frequencyTimer;
	/**
	 * 当前 应有时间检测Task<br>
	 * 执行将进入队列的元素进行发送
	 */
	private TimerTask frequencyTimerTask;

	private synchronized void stopFrequencySend() {
		if (frequencyTimer != null) {
			frequencyTimer.cancel();
		}
		if (frequencyTimerTask != null) {
			frequencyTimerTask.cancel();
		}
		frequencyTimer = null;
		frequencyTimerTask = null;
		_currentFrequency = 0;// 清0将停止执行
		isRunFrequencyTimer = false;
		_frequencyLock = false;
	}

	private synchronized void startFrequencySend() {
		// 如果在检查,放弃执行
		if (frequencyTimer != null && frequencyTimerTask != null && isRunFrequencyTimer) {
			return;
		}
		if (frequencyTimer != null) {
			frequencyTimer.cancel();
		}
		if (frequencyTimerTask != null) {
			frequencyTimerTask.cancel();
		}

		frequencyTimer = new Timer();
		frequencyTimerTask = new TimerTask() {
			@Override
			public void run() {
				isRunFrequencyTimer = true;
				// While locked, a sent frequency agent still waits for its reply or timeout, and
				// the tick does nothing.
				if (_frequencyLock) {
					return;
				}
				// Runs on every unlocked tick, so listeners get the countdown about ten times a
				// second.
				inOutNotice();
				if (_currentFrequency > 0) {
					return;
				}
				final SwopAgent waitSwopAgent = getFrequencyWaitSwopAgent();
				// With nothing left to send the timer stops itself; a later put restarts it, and
				// so does the timeout task when the countdown reaches 0.
				if (waitSwopAgent == null || _isForceStop) {
					// 没有元素或者被迫停止暂定检测
					stopFrequencySend();
					return;
				}
				try {
					final byte[] requestBytes = waitSwopAgent.request();
					// A null request fails with code 1 and an empty outputCmd fails with code 4;
					// either way the agent leaves the queue and the lock is not taken.
					if (requestBytes == null) {
						frequencyStack.remove(waitSwopAgent);
						doUiSwopAgentFailure(waitSwopAgent, "发送数据为空,取消发送", 1);
						return;
					} else if (SmallTool.isEmpty(waitSwopAgent.outputCmd)) {
						frequencyStack.remove(waitSwopAgent);
						doUiSwopAgentFailure(waitSwopAgent, "不标准的数据请求", 4);
						return;
					}
					if (BlueManage.isWrite()) {
						// The lock is set before the asynchronous write, so the next 100 ms tick
						// cannot send a second agent while this one is in flight.
						_frequencyLock = true;
						if (waitSwopAgent.isVerifySignal) {
							// When the agent asks for a signal check and RequestBSI reports none,
							// it fails with code 5 and the sender stops.
							if (RequestBSI.isSigal()) {
								BlueManage.BlueWrite blueWrite = new BlueManage.BlueWrite() {
									@Override
									public byte[] sendByte() {
										return requestBytes;
									}

									@Override
									public void succeed() {
										// After a successful write the agent waits in state 2. An
										// agent with no inputCmds expects no reply, so it is
										// answered, removed and unlocked at once; otherwise it
										// stays locked until blueReceive matches a reply or the
										// timeout task expires it.
										waitSwopAgent.currentState = 2;
										if (waitSwopAgent.inputCmds == null || waitSwopAgent.inputCmds.length == 0) {
											waitSwopAgent.currentState = 2;
											doUiSwopAgentResponse(waitSwopAgent);
											frequencyStack.remove(waitSwopAgent);
											_frequencyLock = false;
										}
										inOutNotice();
									}

									@Override
									public void failure(String msg) {
										// A failed write removes the agent, releases the lock so
										// the next one can go, and reports code 2 with the
										// writer's message.
										frequencyStack.remove(waitSwopAgent);
										_frequencyLock = false;
										doUiSwopAgentFailure(waitSwopAgent, msg, 2);
									}
								};
								BlueManage.writeData(blueWrite);
							} else {
								_frequencyLock = false;
								frequencyStack.remove(waitSwopAgent);
								doUiSwopAgentFailure(waitSwopAgent, "无信号", 5);
								stopFrequencySend();
							}

						} else {
							// Same write path without the signal check.
							BlueManage.BlueWrite blueWrite = new BlueManage.BlueWrite() {
								@Override
								public byte[] sendByte() {
									return requestBytes;
								}

								@Override
								public void succeed() {
									waitSwopAgent.currentState = 2;
									if (waitSwopAgent.inputCmds == null || waitSwopAgent.inputCmds.length == 0) {
										waitSwopAgent.currentState = 2;
										doUiSwopAgentResponse(waitSwopAgent);
										frequencyStack.remove(waitSwopAgent);
										_frequencyLock = false;
									}
									inOutNotice();
								}

								@Override
								public void failure(String msg) {
									frequencyStack.remove(waitSwopAgent);
									_frequencyLock = false;
									doUiSwopAgentFailure(waitSwopAgent, msg, 2);
								}
							};
							BlueManage.writeData(blueWrite);
						}
					} else {
						// Losing the connection mid-tick stops both senders and fails this agent
						// with code 2.
						stopAutoWork();
						frequencyStack.remove(waitSwopAgent);
						doUiSwopAgentFailure(waitSwopAgent, "蓝牙未连接终端", 2);
					}

				} catch (Exception e) {
				}
			}

		};
		// First run immediately, then every 100 ms.
		frequencyTimer.schedule(frequencyTimerTask, 0, 100);
	}

	/**
	 * Each call starts a new thread. A negative countdown is clamped to 0, and every listener's
	 * change is posted to the UI thread with the value read when the post runs.
	 */
	void inOutNotice() {
		try {
			new Thread() {
				public void run() {
					if (_currentFrequency <= 0) {
						_currentFrequency = 0;
					}
					Iterator<InOutListener> iter = inOutListeners.iterator();
					while (iter.hasNext()) {
						final InOutListener listener = iter.next();
						ViewTool.doUiThread(new MyInteface.UI() {
							@Override
							public void todo() {
								listener.change(_currentFrequency);
							}
						});
					}
				}
			}.start();
		} catch (Exception e) {
		}
	}

	/**
	 * 当前 应有请求数据检测Timer
	 */
	private Timer libertyTimer;
	/**
	 * 当前 应有请求数据检测Task<br>
	 * 执行将进入队列的元素进行发送
	 */
	private TimerTask libertyTimerTask;

	private synchronized void stopLibertySend() {
		if (libertyTimer != null) {
			libertyTimer.cancel();
		}
		if (libertyTimerTask != null) {
			libertyTimerTask.cancel();
		}
		libertyTimer = null;
		libertyTimerTask = null;
		isRunLibertyTimer = false;
	}

	private synchronized void startLibertySend() {
		// Same guard as the frequency sender: an already running task is kept and only a stopped
		// or never-run one is replaced.
		if (libertyTimer != null && libertyTimerTask != null && isRunLibertyTimer) {
			return;
		}

		if (libertyTimer != null) {
			libertyTimer.cancel();
		}
		if (libertyTimerTask != null) {
			libertyTimerTask.cancel();
		}

		libertyTimer = new Timer();
		libertyTimerTask = new TimerTask() {
			@Override
			public void run() {
				isRunLibertyTimer = true;
				// Unlike the frequency sender there is no lock or countdown; every waiting agent
				// is written on each tick.
				List<SwopAgent> waitSwopAgents = getLibertyWaitSwopAgents();
				if (waitSwopAgents.size() == 0 || _isForceStop) {
					// 没有元素或者被迫停止暂定检测
					stopLibertySend();
					return;
				}
				Iterator<SwopAgent> swopAgentIter = waitSwopAgents.iterator();
				while (swopAgentIter.hasNext()) {
					final SwopAgent waitSwopAgent = swopAgentIter.next();
					try {
						final byte[] requestBytes = waitSwopAgent.request();
						if (requestBytes == null) {
							libertyStack.remove(waitSwopAgent);
							doUiSwopAgentFailure(waitSwopAgent, "发送数据为空,取消发送", 1);
							continue;
						} else if (SmallTool.isEmpty(waitSwopAgent.outputCmd)) {
							libertyStack.remove(waitSwopAgent);
							doUiSwopAgentFailure(waitSwopAgent, "不标准的数据请求", 4);
							continue;
						}
						if (BlueManage.isWrite()) {
							BlueManage.BlueWrite blueWrite = new BlueManage.BlueWrite() {
								@Override
								public byte[] sendByte() {
									return requestBytes;
								}

								@Override
								public void succeed() {
									// Each agent stays in state 1 until its write reports success;
									// one with no inputCmds is answered and removed right away.
									waitSwopAgent.currentState = 2;
									if (waitSwopAgent.inputCmds == null || waitSwopAgent.inputCmds.length == 0) {
										waitSwopAgent.currentState = 2;
										doUiSwopAgentResponse(waitSwopAgent);
										libertyStack.remove(waitSwopAgent);
									}
									inOutNotice();
								}

								@Override
								public void failure(String msg) {
									libertyStack.remove(waitSwopAgent);
									doUiSwopAgentFailure(waitSwopAgent, msg, 2);
								}
							};
							BlueManage.writeData(blueWrite);
						} else {
							// On disconnect the agent is failed with code 2 and leaves the queue.
							stopAutoWork();
							libertyStack.remove(waitSwopAgent);
							doUiSwopAgentFailure(waitSwopAgent, "蓝牙未连接终端", 2);
						}

					} catch (Exception e) {
					}
				}
			}
		};
		// First run immediately, then every 100 ms.
		libertyTimer.schedule(libertyTimerTask, 0, 100);
	}

	private Timer timeOutTimer;
	private TimerTask timeOutTimerTask;

	private synchronized void stopTimeOut() {
		if (timeOutTimer != null) {
			timeOutTimer.cancel();
		}
		if (timeOutTimerTask != null) {
			timeOutTimerTask.cancel();
		}
		timeOutTimer = null;
		timeOutTimerTask = null;
		isRunTimeOutTimer = false;
	}

	private synchronized void startTimeOut() {
		// 如果在检查,放弃执行
		if (timeOutTimer != null && timeOutTimerTask != null && isRunTimeOutTimer) {
			return;
		}
		if (timeOutTimer != null) {
			timeOutTimer.cancel();
		}
		if (timeOutTimerTask != null) {
			timeOutTimerTask.cancel();
		}

		timeOutTimer = new Timer();
		timeOutTimerTask = new TimerTask() {
			@Override
			public void run() {
				isRunTimeOutTimer = true;
				// Going from 1 to 0 restarts the frequency sender when agents are queued, because
				// that sender may have stopped itself while the countdown held it. Example: a
				// countdown of 3 reaches 0 on the third tick.
				if (_currentFrequency == 1) {
					_currentFrequency--;
					if (frequencyStack.size() > 0) {
						startFrequencySend();
					}
				} else if (_currentFrequency > 0) {
					_currentFrequency--;
				}
				int frequencyStackSize = frequencyStack.size();
				int libertyStackSize = libertyStack.size();
				// With both lists empty or a forced stop, this task stops only once the countdown
				// is 0, so a pending countdown still runs down with nothing queued.
				if ((frequencyStackSize == 0 && libertyStackSize == 0) || _isForceStop) {
					// 没有元素或者被迫停止暂定检测
					if (_currentFrequency <= 0) {
						stopTimeOut();
					}
					return;
				}
				if (frequencyStackSize > 0) {
					// Walks indexes backwards; if the list shrinks meanwhile, get throws, the
					// catch ends the loop, and the rest wait for the next second.
					for (int i = frequencyStackSize - 1; i >= 0; i--) {
						try {
							final SwopAgent swopAgent = frequencyStack.get(i);
							if (swopAgent.currentState != 2) {
								continue;
							}
							// The decrement runs on the UI thread, where the state is checked
							// again because a reply may have arrived in between. Example:
							// currentTimeout 2 shows 1, then 0, and times out on the third tick.
							ViewTool.doUiThread(new MyInteface.UI() {
								@Override
								public void todo() {
									if (swopAgent.currentState != 2) {
										return;
									}
									if (swopAgent.currentTimeout-- <= 0) {
										frequencyStack.remove(swopAgent);
										swopAgent.currentState = -1;
										// Releasing the lock and restarting the tasks lets the
										// next queued frequency agent go out.
										_frequencyLock = false;
										swopAgent.timeout();
										inOutNotice();
										startAutoWork();
									} else {
										swopAgent.timeoutCountdown(swopAgent.currentTimeout);
									}
								}
							});
						} catch (Exception e) {
							break;
						}

					}
				}
				if (libertyStackSize > 0) {
					for (int i = libertyStackSize - 1; i >= 0; i--) {
						try {
							final SwopAgent swopAgent = libertyStack.get(i);
							if (swopAgent.currentState != 2) {
								continue;
							}
							// Same countdown for liberty agents, without a lock to release.
							ViewTool.doUiThread(new MyInteface.UI() {
								@Override
								public void todo() {
									if (swopAgent.currentState != 2) {
										return;
									}
									if (swopAgent.currentTimeout-- <= 0) {
										libertyStack.remove(swopAgent);
										swopAgent.currentState = -1;
										swopAgent.timeout();
										inOutNotice();
										startAutoWork();
									} else {
										swopAgent.timeoutCountdown(swopAgent.currentTimeout);
									}
								}
							});
						} catch (Exception e) {
							break;
						}
					}
				}
			}
		};
		// First run immediately, then every second; the countdown and the agent timeouts are
		// counted in these ticks.
		timeOutTimer.schedule(timeOutTimerTask, 0, 1000);
	}

	/**
	 * Failure codes used here: 1 null request, 2 not connected or write failed, 3 removed on
	 * request, 4 empty outputCmd, 5 no signal.
	 */
	private void doUiSwopAgentFailure(final SwopAgent swopAgent, final String msg, final int faultValue) {
		if (swopAgent == null) {
			return;
		}
		ViewTool.doUiThread(new MyInteface.UI() {
			@Override
			public void todo() {
				swopAgent.failure(msg, faultValue);
			}
		});
	}

	/**
	 * Posts the agent's response callback to the UI thread; null agents are ignored.
	 */
	private void doUiSwopAgentResponse(final SwopAgent swopAgent) {
		if (swopAgent == null) {
			return;
		}
		ViewTool.doUiThread(new MyInteface.UI() {
			@Override
			public void todo() {
				swopAgent.response();
			}
		});
	}

	/**
	 * Must run before any reply can be matched to a queued agent.
	 */
	public void initialize() {
		BlueManage.setBlueReceive(blueReceive);
	}

	private BlueManage.BlueReceive blueReceive = new BlueManage.BlueReceive() {
		public void receive(String head, final String prefix, final String cmd, String data) {
			try {
				// The -1 limit keeps trailing empty fields, so "a,," gives three elements and
				// field positions stay fixed.
				final String[] dataArr = data.split(",", -1);
				// An FKI frame adjusts the countdown and is then still routed below like any other
				// frame.
				if ("FKI".equals(cmd)) {
					disposeFKIData(dataArr);
				}
				// A substring test on the literal: any cmd contained in it skips agent matching
				// and goes straight to messageDispatch.
				if ("GSAGSVTXRDWRWAASOS".contains(cmd)) {
					app.messageDispatch.disposeObj(prefix, cmd, dataArr);
				} else {
					// The finder has already removed the matched agent and released the frequency
					// lock before the response runs.
					final SwopAgent swopAgent = findSwopAgentOriginByInputCmd(cmd);
					if (swopAgent != null) {
						swopAgent.inputPrefix = prefix;
						swopAgent.inputCmd = cmd;
						swopAgent.dataArr = dataArr;
						ViewTool.doUiThread(new MyInteface.UI() {
							@Override
							public void todo() {
								// If response returns false or throws, the frame falls through to
								// messageDispatch.
								boolean disposeRs = false;
								try {
									disposeRs = swopAgent.response();
								} catch (Exception e) {
								}
								if (!disposeRs) {
									app.messageDispatch.disposeObj(prefix, cmd, dataArr);
								}
							}

						});
						inOutNotice();
					} else {
						app.messageDispatch.disposeObj(prefix, cmd, dataArr);
					}
				}
			} catch (Exception e) {
			}

		}

		// Receive failures are ignored.
		public void failure(String data, String msg) {

		}
	};

	/**
	 * 根据接收信息,寻找队列,并匹配响应的命令
	 */
	private synchronized SwopAgent findSwopAgentOriginByInputCmd(String inputCmd) {
		if (inputCmd == null) {
			// 接收的命令为空时,直接返回null
			return null;
		}
		try {
			// 先在自由栈查找
			Iterator<SwopAgent> libertyIter = libertyStack.iterator();
			while (libertyIter.hasNext()) {
				SwopAgent swopAgent = libertyIter.next();
				if (swopAgent.currentState != 2) {
					// 不属于等待回复状态,继续
					continue;
				}
				if (!swopAgent.isInputCmd(inputCmd)) {
					// 不相等表示不属于该端命令,继续
					continue;
				}
				// 命令相等时,将该处理状态标为3,并删除当前项,返回该项
				swopAgent.currentState = 3;
				libertyStack.remove(swopAgent);
				return swopAgent;
			}
			// 再在频率栈查找
			Iterator<SwopAgent> frequencyItem = frequencyStack.iterator();
			while (frequencyItem.hasNext()) {
				SwopAgent swopAgent = frequencyItem.next();
				if (swopAgent.currentState != 2) {
					// 不属于等待回复状态,继续
					continue;
				}
				if (!swopAgent.isInputCmd(inputCmd)) {
					// 不相等表示不属于该端命令,继续
					continue;
				}
				// 命令相等时,将该处理状态标为3,重新开锁并删除当前项,返回该项
				swopAgent.currentState = 3;
				_frequencyLock = false;
				frequencyStack.remove(swopAgent);
				return swopAgent;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * 解析FKI响应指令
	 * 
	 * @param dataArr
	 */
	private void disposeFKIData(String[] dataArr) {
		// Parses the fields into an FKI object; nothing happens when parsing yields null.
		FKI fki = ReceiveData.getObj(FKI.class, dataArr);
		if (fki != null) {
			// Example: with serverFrequence 5, result "N" and waitTime 10, the countdown gains 15.
			// A wait time of 0 or less, or one SmallTool.isEmpty reports as empty, adds nothing.
			// Any other result adds 5.
			if ("N".equals(fki.getResult())) {
				Integer waitTime = fki.getWaitTime();
				if (!SmallTool.isEmpty(waitTime)) {
					if (waitTime <= 0) {
						waitTime = 0;
					}
					fki.setWaitTime(waitTime);// 向上修改为正数
					if (waitTime > 0) {
						// 启动出错,并有倒计时的,则增加倒计时
						this.addFrequencyVolume(app.sysConfig.serverFrequence() + waitTime);
					}
				}
			} else {
				// 启动正确,则系统倒计时
				this.addFrequencyVolume(app.sysConfig.serverFrequence());
			}
		}
	}

}
