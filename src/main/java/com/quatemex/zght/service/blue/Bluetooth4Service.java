/*
 * Android service that links to a BLE terminal, writes sentences to it and turns its notifications
 * into parsed sentences. connect runs on its own thread. It tears down any old link and opens a
 * GATT connection. The GattCallback then discovers the service, enables notifications and releases
 * a latch; only then is _characteristic set and the device remembered. Incoming bytes go through
 * receiveBytes, which cuts them into '$'…'\n' frames, and disposeFrame, which passes command and
 * payload to the BlueReceive listener. writeData sends 20-byte pieces, each waiting on a semaphore
 * for its write callback.
 */
package com.quatemex.zght.service.blue;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.quatemex.framework.exception.MsgException;
import com.quatemex.framework.tool.DigitStyle;
import com.quatemex.framework.tool.SmallTool;
import com.quatemex.framework.tool.ViewTool;
import com.quatemex.zght.MyApplication;
import com.quatemex.zght.model.OldBlueDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 蓝牙4.0(BLE)连接服务,与Bluetooth2Service的对外约定相同,
 * 通过透传服务FFE0的特征FFE1收发终端语句
 */
public class Bluetooth4Service extends Service {

	/** 透传服务 */
	static final UUID SERVICE_UUID=UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB");
	/** 透传特征,写入与通知共用 */
	static final UUID CHARACTERISTIC_UUID=UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");
	/** 通知开关描述符 */
	static final UUID NOTIFY_DESCRIPTOR_UUID=UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
	/** 每包最多写入的字节数 */
	static final int PACKET_SIZE=20;

	/** 等待连接就绪的时间 */
	private static final long LINK_TIMEOUT=15*1000;
	/** 等待一包写入完成的时间 */
	private static final long WRITE_TIMEOUT=3*1000;

	/** 蓝牙客户端管理器 */
	private BluetoothAdapter _bluetoothAdapter;
	/** 当前连接的回调,旧连接的回调不再处理 */
	private volatile GattCallback _gattCallback;
	/** 当前的GATT连接 */
	private volatile BluetoothGatt _gatt;
	/** 已开启通知的透传特征,不为空时可以写入 */
	private volatile BluetoothGattCharacteristic _characteristic;

	/** 未组成完整消息的接收数据 */
	private final ByteArrayOutputStream _buffer=new ByteArrayOutputStream();
	/** 每完成一包写入释放一次 */
	private final Semaphore _writeDone=new Semaphore(0);
	/** 最近一包写入的结果 */
	private volatile int _writeStatus;
	/** 写入锁,一次只发送一条数据 */
	private final Object _writeLock=new Object();

	/** 蓝牙接收事件处理 */
	private BlueManage.BlueReceive _blueReceive;

	/** 是否正在连接终端 */
	private boolean _isLinking=false;
	/** 当前连接的设备 */
	private BluetoothDevice _currentDevice;

	/** 上一次尝试连接的时间 避免太频繁连接时重复创建打开线程 */
	private long lastlinkTime=System.currentTimeMillis();
	/** 上一次尝试打开蓝牙的时间 */
	private long lastOpenTime=System.currentTimeMillis();

	/**
	 * 初始化执行
	 */
	public boolean initialize() {
		_bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
		// Returns false on a device with no Bluetooth. connect(String) then fails on the null
		// adapter, and its catch turns that into a -1 broadcast and a failure hint.
		return _bluetoothAdapter!=null;
	}

	/** 设置蓝牙数据接收事件 */
	public void setBlueReceive(BlueManage.BlueReceive blueReceive) {
		_blueReceive=blueReceive;
	}

	public String currentAddress() {
		// Null while nothing is linked. The field is set only after the link is ready and is
		// cleared by closeDevice.
		return _currentDevice!=null ? _currentDevice.getAddress() : null;
	}

	public BluetoothDevice currentDevice() {
		return _currentDevice;
	}

	/** 连接设备 */
	public void linkDevice(boolean isHint) {
		// Calls less than 500 ms apart are ignored. lastlinkTime starts at construction time, so a
		// call within 500 ms of creation is also ignored.
		if(System.currentTimeMillis()-lastlinkTime>=500) {
			try {
				lastlinkTime=System.currentTimeMillis();
				// 如尝试自动连接上一次的设备
				MyApplication app=MyApplication.getInstance();
				String memoryBlueAddress=app.sharedData.getString("bluetoothAddress", "");
				// The address is stored after each successful link and blanked by
				// removeAddressMemory. An empty value means there is no device to reconnect to.
				if(!SmallTool.isEmpty(memoryBlueAddress)) {
					this.connect(memoryBlueAddress, isHint);
				} else {
					if(isHint)ViewTool.makeText("请搜索蓝牙后连接蓝牙终端");
				}
			} catch(Exception e) {
			}
		}
	}

	/** 去除程序中当前保存的蓝牙地址 */
	public void removeAddressMemory() {
		try {
			MyApplication app=MyApplication.getInstance();
			// Stored as an empty string rather than removed, which linkDevice's isEmpty check
			// treats as no address.
			app.sharedData.put("bluetoothAddress", "");
		} catch(Exception e) {
		}
	}

	/** 是否正在连接 */
	public boolean isLinking() {
		return this._isLinking;
	}

	/** 连接蓝牙终端 */
	public void connect(String address, final boolean isHint) {
		try {
			// State 0 is sent before the address is resolved. An invalid address makes
			// getRemoteDevice throw, and the catch then sends -1.
			broadcast(0);
			BluetoothDevice bluetoothDevice=_bluetoothAdapter.getRemoteDevice(address);
			this.connect(bluetoothDevice, isHint);
		} catch(Exception e) {
			broadcast(-1);
			// A MsgException carries its own user-facing text in question().
			if(e instanceof MsgException) {
				if(isHint)ViewTool.makeText(((MsgException)e).question());
			} else {
				if(isHint)ViewTool.makeText("蓝牙连接失败");
			}
		}
	}

	/** 连接蓝牙终端 */
	public void connect(final BluetoothDevice device, final boolean isHint) {
		// While a worker is running, a second call returns at once without starting another.
		if(this._isLinking||device==null) //稍微减轻重复连接的情况
			return;
		this._isLinking=true;
		new Thread() {
			@Override
			public void run() {
				try {
					// closeDevice broadcasts -2 first, so listeners see closed, then 1 for
					// connecting.
					closeDevice(); //先断开目前的蓝牙连接
					broadcast(1);
					if(isHint)ViewTool.makeText("正在连接蓝牙终端,请稍后...");
					// The callback can run inside connectGatt, so it is made current first and
					// keeps the gatt it is handed.
					GattCallback callback=new GattCallback();
					_gattCallback=callback;
					// autoConnect is false, so this is a direct connection attempt.
					BluetoothGatt gatt=device.connectGatt(Bluetooth4Service.this, false, callback);
					if(gatt==null)
						throw new IOException("connectGatt");
					// A callback that already ran set _gatt through isCurrent. If another connect
					// has replaced the callback in the meantime, this gatt is not made current.
					if(_gattCallback==callback)
						_gatt=gatt;
					// Ready means services found and notifications on the characteristic enabled.
					if(!callback.linked.await(LINK_TIMEOUT, TimeUnit.MILLISECONDS)||!callback.ready)
						throw new IOException("link");
					// The device is recorded only after the link is ready, so currentAddress stays
					// null during a failed attempt.
					_currentDevice=device;
					try {
						MyApplication app=MyApplication.getInstance();
						// linkDevice reconnects to this address later.
						app.sharedData.put("bluetoothAddress", device.getAddress());
						// Updating an existing row refreshes oldName and leaves the user's name
						// alone.
						List<OldBlueDevice> blueArr=app.fdb.findAllByWhere(OldBlueDevice.class, "address='"+device.getAddress()+"'");
						if(blueArr.size()>0) {
							OldBlueDevice obd=blueArr.get(0);
							obd.setAddress(device.getAddress());
							obd.setOldName(device.getName());
							app.fdb.update(obd);
						} else {
							OldBlueDevice obd=new OldBlueDevice();
							obd.setCreateTime(DigitStyle.formatDate(new Date()));
							obd.setAddress(device.getAddress());
							obd.setOldName(device.getName());
							app.fdb.save(obd);
						}
					} catch(Exception e) {
					}
					// Storage errors are swallowed above, so a working link still reports state 2.
					broadcast(2);
					if(isHint)ViewTool.makeText("已连接蓝牙终端,可以正常通信。");
				} catch(Exception e) {
					// A timeout, a null gatt or a link that never became ready all end here.
					// releaseGatt drops the half-open connection without broadcasting -2, and -1
					// follows.
					releaseGatt();
					broadcast(-1);
					if(isHint)ViewTool.makeText("无法连接到蓝牙终端");
				}
				// Cleared on both the success and the failure path, so a later connect can start.
				_isLinking=false;
			}
		}.start();
	}

	/** 发送蓝牙状态广播 */
	private void broadcast(int broadcastState) {
		// Uses Bluetooth2Service's action, so listeners do not depend on which service is active.
		// The "what" extra carries 0 resolving, 1 connecting, 2 connected, -1 failed or -2 closed.
		Intent connectIntent=new Intent(Bluetooth2Service.BROADCAST_BLUETOOTH_CONNECT);
		connectIntent.putExtra("what", broadcastState);
		this.sendBroadcast(connectIntent);
	}

	/** 关闭蓝牙终端 */
	public void closeDeviceBroadcast() {
		// Only broadcasts; the connection itself is untouched.
		broadcast(-2);
	}

	/** 断开蓝牙连接 */
	public boolean closeDevice() {
		try {
			// Returns false only if releasing throws.
			releaseGatt();
			this._currentDevice=null;
			this.broadcast(-2);
			return true;
		} catch(Exception e) {
			return false;
		}
	}

	/** 断开并释放GATT连接,不发广播 */
	private void releaseGatt() {
		// Clearing the callback first makes the callbacks of the old gatt, including the one that
		// disconnect() may fire, do nothing.
		_gattCallback=null;
		// With the characteristic cleared, isConnected and isWrite report false and writeData
		// refuses at once.
		_characteristic=null;
		BluetoothGatt gatt=_gatt;
		// The field is cleared before the gatt is closed, so a writer that reads it afterwards
		// sees null and does not use this gatt.
		_gatt=null;
		if(gatt!=null) {
			try {
				gatt.disconnect();
			} catch(Exception e) {
			}
			try {
				// disconnect and close each have their own try, so a failing disconnect still
				// reaches close.
				gatt.close();
			} catch(Exception e) {
			}
		}
		synchronized(_buffer) {
			// Any unfinished frame from the old link is dropped so it cannot join bytes from the
			// next link.
			_buffer.reset();
		}
	}

	/** 打开蓝牙设备 */
	public boolean openBluetooth() {
		// At most one attempt every 10 s; inside that window it returns false without trying.
		// enable() may take effect later, so isEnabled is checked up to 3 times, 1 s apart, which
		// can block the caller for about 3 s.
		if(System.currentTimeMillis()-lastOpenTime>=10*1000) {
			lastOpenTime=System.currentTimeMillis();
			BluetoothAdapter bluetooth=BluetoothAdapter.getDefaultAdapter();
			if(bluetooth!=null)
				for(int linkCont=0; linkCont<3; linkCont++) {
					bluetooth.enable();
					if(bluetooth.isEnabled()) {
						return true;
					}
					try {
						Thread.sleep(1000);
					} catch(Exception e) {
					}
				}
		}
		return false;
	}

	/**
	 * 接收一段通知数据,组合成以'$'开头、'\n'结尾的消息后逐条处理
	 */
	void receiveBytes(byte[] piece) {
		if(piece==null||piece.length==0)
			return;
		// Frames are collected under the lock and handled after it is released, so listener work
		// never holds _buffer.
		List<byte[]> frames=new ArrayList<byte[]>();
		synchronized(_buffer) {
			_buffer.write(piece, 0, piece.length);
			byte[] all=_buffer.toByteArray();
			// Bytes before a '$' are noise and dropped; an unfinished frame from its '$' stays.
			int start=-1;
			int consumed=0;
			// Example: the buffer "xx$AB\n$C" gives consumed 2 after the noise, the frame "$AB\n"
			// from 2 to 5, then consumed 6, and the start of the unfinished "$C" at 6. After the
			// reset the buffer holds "$C". A second '$' inside an unfinished frame does not
			// restart it.
			for(int i=0; i<all.length; i++) {
				if(start<0) {
					if(all[i]==0x24)
						start=i;
					else
						consumed=i+1;
				} else if(all[i]==0x0A) {
					// "$\n" is 2 bytes and is dropped; the shortest frame kept is three bytes such
					// as "$X\n".
					if(i+1-start>=3) // 过短的数据丢弃
						frames.add(Arrays.copyOfRange(all, start, i+1));
					start=-1;
					consumed=i+1;
				}
			}
			// Only the bytes from consumed onward, the unfinished frame, are written back for the
			// next piece.
			_buffer.reset();
			_buffer.write(all, consumed, all.length-consumed);
		}
		for(byte[] frame : frames)
			disposeFrame(frame);
	}

	/** 处理一条完整的消息 */
	private void disposeFrame(byte[] receiveData) {
		try {
			// Decoded as GB2312, the same charset used for the checksum and for outgoing data.
			String dataString=new String(receiveData, "gb2312"); //原始的接收数据
			try {
				System.out.println("接收数据："+dataString);
				int signIndex=dataString.indexOf(",");
				int refIndex=dataString.lastIndexOf("*");
				// For "$XXYYY,data*hh" the command is "XXYYY", split into "XX" and "YYY", and the
				// payload is "data". A frame with no comma, no '*' after the comma, or a command
				// shorter than 2 characters throws here. The inner catch reports that as a
				// business failure along with the text.
				String ref=dataString.substring(1, signIndex); //指令:'$','*'是终端判定的必须外箱包裹
				if(_blueReceive!=null) {
					_blueReceive.receive(ref, ref.substring(0, 2), ref.substring(2), dataString
							.substring(signIndex+1, refIndex));
				}
			} catch(Exception e) {
				if(_blueReceive!=null) {
					_blueReceive.failure(dataString, "处理业务异常");
				}
			}
		} catch(Exception e) {
			// Only the decoding can fail at this level, so no text is available and null is
			// passed.
			try {
				if(_blueReceive!=null) {
					_blueReceive.failure(null, "数据处理异常");
				}
			} catch(Exception e1) {
			}
		}
	}

	public boolean isWrite() {
		return isWrite(true);
	}

	/** 检查是否可以写入数据，不能写入时引导打开蓝牙或连接终端 */
	public boolean isWrite(boolean isHint) {
		// Checks run in order: adapter present, then enabled, then linked. Each failed step hints
		// the user and may start recovery.
		BluetoothAdapter blueMgr=BluetoothAdapter.getDefaultAdapter();
		if(blueMgr!=null) {
			if(blueMgr.isEnabled()) {
				if(this._characteristic!=null) {
					return true;
				} else {
					if(isHint)
						ViewTool.makeText("未连接蓝牙终端");
					// linkDevice is throttled to 500 ms and acts only when an address is
					// remembered.
					this.linkDevice(isHint); ///引导连接上一个在存储中的地址
					return false;
				}
			} else {
				if(isHint)
					ViewTool.makeText("未开启蓝牙");
				// Runs on the caller's thread, so this can block for about 3 s, at most once per
				// 10 s.
				this.openBluetooth(); //引导打开
				return false;
			}
		} else {
			if(isHint)
				ViewTool.makeText("本机不支持蓝牙服务");
			return false;
		}
	}

	/** 蓝牙终端是否已连接 */
	public boolean isConnected() {
		// True only between link() and releaseGatt.
		return _characteristic!=null;
	}

	/** 蓝牙写数据,按每包20字节依次写入,全部写完后回调成功 */
	public void writeData(BlueManage.BlueWrite blueWrite) {
		if(blueWrite==null)
			return;
		// The fields are read once into locals, so the null checks and the writes use the same
		// objects.
		BluetoothGatt gatt=_gatt;
		BluetoothGattCharacteristic characteristic=_characteristic;
		if(gatt!=null&&characteristic!=null) {
			byte[] sendBytes=blueWrite.sendByte();
			if(sendBytes!=null&&sendBytes.length>0)
				try {
					// The lock keeps whole messages apart, so pieces of two messages never
					// interleave and each semaphore permit belongs to this writer.
					synchronized(_writeLock) {
						System.out.println("发出数据："+new String(sendBytes, "gb2312"));
						// Each piece waits for its onCharacteristicWrite before the next one is
						// written.
						for(int i=0; i<sendBytes.length; i+=PACKET_SIZE) {
							// Example: 45 bytes are written as pieces 0–19, 20–39 and 40–44.
							characteristic.setValue(Arrays.copyOfRange(sendBytes, i, Math.min(i+PACKET_SIZE, sendBytes.length)));
							// A piece fails if the write is not queued, if no callback arrives
							// within 3 s, or if the callback reports a status other than success.
							if(!gatt.writeCharacteristic(characteristic)
									||!_writeDone.tryAcquire(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
									||_writeStatus!=BluetoothGatt.GATT_SUCCESS)
								throw new IOException("write");
						}
						// Reported only after every piece has been acknowledged.
						blueWrite.succeed();
					}
				} catch(Exception e) {
					// Any failed piece ends the whole link, so the next send has to reconnect
					// first.
					this.closeDevice(); //写入有异常，关闭连接
					this.broadcast(-2);
					blueWrite.failure("发送数据异常");
				}
			else
				blueWrite.failure("发出数据为空");
		} else {
			blueWrite.failure("数据流没有打开，请蓝牙配对");
		}
	}

	public class LocalBinder extends Binder {
		/**
		 * 获取本地Service
		 */
		public Bluetooth4Service getService() {
			// Clients bound in the same process get the service object itself.
			return Bluetooth4Service.this;
		}
	}

	@Override
	public IBinder onBind(Intent pArg0) {
		return mBinder;
	}

	private final IBinder mBinder=new LocalBinder();

	/** 一次连接的GATT回调,不再是当前连接的回调时不做处理 */
	private class GattCallback extends BluetoothGattCallback {
		/** 连接就绪或失败时放行 */
		final CountDownLatch linked=new CountDownLatch(1);
		/** 是否已就绪 */
		volatile boolean ready=false;
		/** 等待开启通知的透传特征 */
		private BluetoothGattCharacteristic characteristic;

		/**
		 * Besides filtering out old callbacks, this re-points _gatt at the gatt handed in, which
		 * covers callbacks that fire before connect stores it.
		 */
		private boolean isCurrent(BluetoothGatt gatt) {
			if(_gattCallback!=this)
				return false;
			_gatt=gatt;
			return true;
		}

		/** 连接就绪 */
		private void link() {
			// Drains permits left over from an earlier link, so the first write waits for its own
			// callback.
			_writeDone.drainPermits();
			// Publishing the characteristic makes the link usable. ready is set before countDown,
			// so the thread returning from await sees it.
			_characteristic=characteristic;
			ready=true;
			linked.countDown();
		}

		/** 连接失败 */
		private void fail() {
			// ready stays false, so the waiting connect thread treats the release as a failure
			// instead of waiting the full 15 s.
			linked.countDown();
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if(!isCurrent(gatt))
				return;
			// After a successful connect, discovery continues in onServicesDiscovered.
			if(newState==BluetoothProfile.STATE_CONNECTED&&status==BluetoothGatt.GATT_SUCCESS) {
				if(!gatt.discoverServices())
					fail();
			} else if(newState==BluetoothProfile.STATE_DISCONNECTED||status!=BluetoothGatt.GATT_SUCCESS) {
				// Once ready, a drop means the link was lost, so it is closed and the user is
				// told. Before ready, it only fails the pending connect.
				if(ready) { //蓝牙连接断开 触发关闭
					closeDevice();
					ViewTool.makeText("蓝牙连接断开");
				} else {
					fail();
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if(!isCurrent(gatt))
				return;
			// A failed discovery or a missing service both leave the characteristic null and fail
			// the link.
			BluetoothGattService service=status==BluetoothGatt.GATT_SUCCESS ? gatt.getService(SERVICE_UUID) : null;
			characteristic=service!=null ? service.getCharacteristic(CHARACTERISTIC_UUID) : null;
			if(characteristic==null) {
				fail();
				return;
			}
			// This turns on local delivery only. The terminal also needs the descriptor write
			// below before it sends notifications.
			gatt.setCharacteristicNotification(characteristic, true);
			BluetoothGattDescriptor descriptor=characteristic.getDescriptor(NOTIFY_DESCRIPTOR_UUID);
			if(descriptor==null) {
				// Without the descriptor there is nothing to write, so the link is declared ready
				// straight away.
				link();
				return;
			}
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			if(!gatt.writeDescriptor(descriptor))
				fail();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// Once ready, later descriptor results are ignored.
			if(!isCurrent(gatt)||ready)
				return;
			if(status==BluetoothGatt.GATT_SUCCESS)
				link();
			else
				fail();
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if(!isCurrent(gatt))
				return;
			// The status is stored before the permit is released, so the writer reads this piece's
			// result after acquiring.
			_writeStatus=status;
			_writeDone.release();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Form of the notification callback without a value argument; the data is read from
			// the characteristic.
			if(isCurrent(gatt))
				receiveBytes(characteristic.getValue());
		}

		/** API 33起的通知回调,不调用父类,以免同一通知经上面的方法再处理一次 */
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			if(isCurrent(gatt))
				receiveBytes(value);
		}
	}
}
