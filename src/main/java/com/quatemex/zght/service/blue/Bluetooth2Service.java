/*
 * Keeps one Bluetooth RFCOMM link to a terminal inside an Android Service and turns its byte
 * stream into messages that start with '$' and end with 0x0A. connect runs a background thread
 * that closes the old link, opens a socket, saves the address, and through conneted starts a
 * DataReceiveThread. That thread appends bytes to a shared 2048-byte buffer, compoundData cuts
 * complete messages out into _receiveQueue, and addReceiveData keeps a pool of up to ten
 * DataReceiveDisposeThreads that parse each message for the BlueReceive callback. writeData sends
 * through the same socket's output stream, and a non-null output stream is what counts as
 * connected. Connection states go out as BROADCAST_BLUETOOTH_CONNECT intents whose "what" extra is
 * 0, 1, 2, -1 or -2.
 */
package com.quatemex.zght.service.blue;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.quatemex.framework.exception.MsgException;
import com.quatemex.framework.tool.DigitStyle;
import com.quatemex.framework.tool.SmallTool;
import com.quatemex.framework.tool.ViewTool;
import com.quatemex.zght.MyApplication;
import com.quatemex.zght.model.OldBlueDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 蓝牙连接服务
 */
public class Bluetooth2Service extends Service {

    /** 蓝牙数据接收线程 */
    private DataReceiveThread _dataReceiveThread;
    /** 数据消息处理线程类,最多做十个处理线程 */
    private DataReceiveDisposeThread[] _dataReceiveDisposeThreads=new DataReceiveDisposeThread[10];

    /** 蓝牙客户端管理器 */
    private BluetoothAdapter _bluetoothAdapter;
    /** 蓝牙连接通道的端口通信类 */
    private BluetoothSocket _blueSocket;

    /** 蓝牙连接通道的输出流 */
    private OutputStream _blueOutStream;

    /** 蓝牙连接通道的输入流 */
    private InputStream _blueInStream;

    /** 蓝牙读写通道的数据缓冲区 */
    private ByteBuffer _buffer=ByteBuffer.allocate(2048);

    /** 接收到的消息队列 */
    private final BlockingDeque<byte[]> _receiveQueue=new LinkedBlockingDeque<byte[]>();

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

    // 广播的操作标识
    /** 蓝牙连接状态 */
    public static final String BROADCAST_BLUETOOTH_CONNECT="BROADCAST_BLUETOOTH_CONNECT";

    /**
     * 初始化执行
     */
    public boolean initialize() {
        // Returns false when the device has no Bluetooth adapter; connect(String) needs
        // _bluetoothAdapter set, or it fails through its catch with state -1.
        _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return _bluetoothAdapter != null;
    }

    /** 设置蓝牙数据接收事件 */
    public void setBlueReceive(BlueManage.BlueReceive blueReceive) {
        _blueReceive=blueReceive;
    }

    /**
     * Null until a connect thread finishes opening the link, and again after closeDevice clears
     * the device.
     */
    public String currentAddress() {
        return _currentDevice != null ? _currentDevice.getAddress() : null;
    }

    public BluetoothDevice currentDevice() {
        return _currentDevice;
    }

    /** 连接设备 */
    public void linkDevice(boolean isHint) {
        // Calls closer than 500 ms to the previous attempt, or to service creation, do nothing;
        // e.g. a second call 300 ms later is ignored. The time is stored before connecting, so a
        // failed attempt also restarts the window.
        if(System.currentTimeMillis()-lastlinkTime>=500) {
            try {
                lastlinkTime=System.currentTimeMillis();
                // 如尝试自动连接上一次的设备
                MyApplication app=MyApplication.getInstance();
                // Reads the address saved by the last successful connect; the empty default means
                // none was saved or removeAddressMemory cleared it.
                String memoryBlueAddress=app.sharedData.getString("bluetoothAddress", "");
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
            // An empty string is what linkDevice treats as no saved address.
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
            // State 0 is sent before the address is resolved; an invalid address makes
            // getRemoteDevice throw, which ends in state -1 and a toast only when isHint is true.
            broadcast(0);
            BluetoothDevice bluetoothDevice = _bluetoothAdapter.getRemoteDevice(address);
            this.connect(bluetoothDevice, isHint);
        } catch(Exception e) {
            broadcast(-1);
            if(e instanceof MsgException) {
                if(isHint)ViewTool.makeText(((MsgException)e).question());
            } else {
                if(isHint)ViewTool.makeText("蓝牙连接失败");
            }
        }
    }

    /** 连接蓝牙终端 */
    public void connect(final BluetoothDevice device, final boolean isHint) {
        // While a connect thread is running, further calls return at once; the flag is cleared at
        // the end of that thread whether it succeeds or fails.
        if(this._isLinking||device==null) //稍微减轻重复连接的情况
            return;
        this._isLinking=true;
        // 连接的正常处理应为线程处理
        new Thread() {
            @Override
            public void run() {
                try {
                    // closeDevice drops any previous socket and broadcasts -2, so listeners see -2
                    // and then 1 on each attempt.
                    closeDevice(); //先断开目前的蓝牙连接
                    broadcast(1);
                    if(isHint)ViewTool.makeText("正在连接蓝牙终端,请稍后...");
                    //蓝牙的UUID号，与连接端的UUID 一致时才能实现蓝牙建联
                    UUID uuid=UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                    BluetoothSocket socket=device.createRfcommSocketToServiceRecord(uuid);
                    // Blocks this background thread until the link is up or it throws; a throw
                    // skips the rest and reports state -1.
                    socket.connect();
                    // Streams and the reader thread are set up before _currentDevice, so
                    // currentAddress stays null until reading has started.
                    conneted(socket);
                    _currentDevice=device;
                    try {
                        MyApplication app=MyApplication.getInstance();
                        // Saving in an inner try means a storage failure neither undoes the
                        // connection nor stops the state-2 broadcast.
                        app.sharedData.put("bluetoothAddress", device.getAddress());
                        // Keeps one record per address: an existing row gets its name refreshed,
                        // otherwise a new row is saved with the creation time.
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
                    broadcast(2);
                    if(isHint)ViewTool.makeText("已连接蓝牙终端,可以正常通信。");
                } catch(Exception e) {
                    broadcast(-1);
                    if(isHint)ViewTool.makeText("无法连接到蓝牙终端");
                }
                // Reached on both success and failure, so a later connect call can proceed.
                _isLinking=false;
            }
        }.start();
    }

    /** 已经连接了设备 */
    private void conneted(BluetoothSocket socket) throws IOException {
        this._blueSocket=socket;
        this._blueInStream=socket.getInputStream();
        this._blueOutStream=socket.getOutputStream();

        //监听数据循环
        if(this._dataReceiveThread!=null)
            this._dataReceiveThread.isLoop=false;
        // The previous reader was only flagged to stop and exits at its next loop check; since
        // _dataReceiveThread then points to this new thread, the old one returns without closing
        // the new stream.
        _dataReceiveThread=new DataReceiveThread();
        _dataReceiveThread.start();
    }

    /** 发送蓝牙状态广播 */
    private void broadcast(int broadcastState) {
        Intent connectIntent=new Intent(BROADCAST_BLUETOOTH_CONNECT);
        // "what" carries the state: 0 connect from an address begun, 1 connecting, 2 connected, -1
        // failed, -2 closed.
        connectIntent.putExtra("what", broadcastState);
        this.sendBroadcast(connectIntent);
    }

    /** 关闭蓝牙终端 */
    public void closeDeviceBroadcast() {
        broadcast(-2);
    }

    /** 断开蓝牙连接 */
    public boolean closeDevice() {
        try {
            // Each resource is closed in its own try, so a failure closing one still lets the
            // others close and the fields be cleared.
            try {
                if(_blueSocket!=null)
                    synchronized(_blueSocket) {
                        _blueSocket.close();
                    }
            } catch(Exception e) {
            }
            _blueSocket=null;

            try {
                if(_blueOutStream!=null)
                    synchronized(_blueOutStream) {
                        _blueOutStream.close();
                    }
            } catch(Exception e) {
            }
            _blueOutStream=null;

            try {
                if(_blueInStream!=null)
                    synchronized(_blueInStream) {
                        _blueInStream.close();
                    }
            } catch(Exception e) {
            }
            // The reader stops only through its flag, at its next loop check, which can be up to
            // about a second later when it is idle.
            if(_dataReceiveThread!=null)
                _dataReceiveThread.isLoop=false;
            _blueInStream=null;

            this._currentDevice=null;
            // Broadcasts -2 even when nothing was open, as happens at the start of every connect
            // thread.
            this.broadcast(-2);
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    /** 打开蓝牙设备 */
    public boolean openBluetooth() {
        // Throttled to one attempt per 10 seconds from the previous attempt or from service
        // creation; a throttled call returns false without checking the adapter.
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

    /** 组合消息 */
    private int compoundData(ByteBuffer buffer) {
        // Returns 0 when nothing is held; in the write-mode buffer the position is the count held.
        if(buffer.position()<1)
            return 0;
        // 准备读取,将limit设置为当前位置,并将当前位置置于0(position=0;limit=index)
        ((Buffer)buffer).flip();
        // Each pass starts at a candidate byte: a byte other than '$' is consumed and dropped,
        // while a '$' either yields a message through the next 0x0A or stops the scan. Example:
        // holding "$A,1*\n$B" (8 bytes), the first message ends at index 5 and is queued as 6
        // bytes; then "$B" has no end, reset returns to 6 and 6 is returned, so the caller's
        // compact keeps "$B" for the next read.
        while(buffer.remaining()>0) {
            ((Buffer)buffer).mark(); //标记当前的position
            int markValue=buffer.position(); //暂时记录标记当前的position位置 因为后在要reset重置,然不reset会失败
            // 开始数据块分类
            byte startByte=buffer.get(); //找包头
            // A lone '$' as the last byte is kept, together with everything after it, for the next
            // call.
            if(startByte==0x24&&buffer.remaining()<=0) { // 包头在末尾,保留等待后续数据
                ((Buffer)buffer).reset();
                return buffer.position();
            }
            if(startByte==0x24&&buffer.remaining()>0) { //找到开始必需为'$'
                byte currentByte=buffer.get();
                while(currentByte!=0x0A) {
                    if(buffer.remaining()<=0) { // 没找到结尾,将buffer的数据返回重置
                        ((Buffer)buffer).reset(); //恢复到mark的位置继续等待包结尾
                        return buffer.position();
                    }

                    currentByte=buffer.get();
                }

                // 当前位置currentIndex就是包结尾的索引号，一找到本段位置可以读取出来，且确认编码没问题 确保安全,最小长度$OK*
                int dataLength=buffer.position()-markValue;

                // The length counts from '$' through 0x0A inclusive, e.g. "$OK*\n" is 5; only
                // "$\n" is shorter than 3, and its '$' is stepped over with one get so the scan
                // resumes right after it.
                if(dataLength>=3) { // 数据长度正确 进行处理
                    byte[] dataArr=new byte[dataLength];
                    ((Buffer)buffer).reset(); //重置为mark的标记
                    buffer.get(dataArr);
                    try {
                        // addReceiveData repeats the '$' and 0x0A check before queueing.
                        this.addReceiveData(dataArr);
                    } catch(Exception e) {
                    }
                } else { // 过短的数据丢弃
                    ((Buffer)buffer).reset();
                    buffer.get();
                }
            }
        }
        // Reached when every byte was consumed, so the caller's compact leaves the buffer empty.
        return buffer.position();
    }

    /** 添加接收队列 */
    private void addReceiveData(byte[] data) {
        // Only non-empty arrays that start with '$' and end with 0x0A are queued; anything else is
        // dropped without notice.
        if(data!=null&&data.length!=0&&data[0]==0x24&&data[data.length-1]==0x0A) {
            this._receiveQueue.add(data);
            //处理产生处理线程 理论方面无法处理的才产生新的线程
            try {
                int queueSize=_receiveQueue.size();
                // Target pool size is one thread per five queued messages plus two, capped at the
                // array length: 1 queued gives 2 threads, 23 gives 6, 50 gives 12 capped to 10.
                int maxThreadCount=queueSize/5+2;
                if(maxThreadCount>_dataReceiveDisposeThreads.length) {
                    lo("处理业务数已达:"
                            +queueSize
                            +"个，将压制生成线程："
                            +_dataReceiveDisposeThreads.length
                            +"个。");
                    maxThreadCount=_dataReceiveDisposeThreads.length;
                }
                // Empty slots below the target get a new started thread; live threads at or above
                // it are told to stop, but one blocked in take() stops only after handling one
                // more message.
                for(int i=0; i<_dataReceiveDisposeThreads.length; i++) {
                    DataReceiveDisposeThread singleCmdThread=_dataReceiveDisposeThreads[i];
                    if(i<maxThreadCount) {
                        if(singleCmdThread==null) {
                            _dataReceiveDisposeThreads[i]= new DataReceiveDisposeThread("SingleCmdThread-"+(i
                                    + 1), i);
                            _dataReceiveDisposeThreads[i].setIsLoop(true);
                            _dataReceiveDisposeThreads[i].start();
                            lo("启动业务处理线程："+_dataReceiveDisposeThreads[i].getName());
                        }
                    } else {
                        if(singleCmdThread!=null) {
                            singleCmdThread.setIsLoop(false);
                        }
                    }
                }
            } catch(Exception e) {
                lo("初始化处理线程异常:"+e.getMessage());
            }
        }
    }

    public boolean isWrite() {
        // Same check with user toasts enabled.
        return isWrite(true);
    }

    /** 检查是否可以写入数据，不能写入时引导打开蓝牙或连接终端 */
    public boolean isWrite(boolean isHint) {
        // Checks go from the outside in: adapter present, then enabled, then output stream open.
        // Each failing level toasts when isHint is true and returns false, and the last two also
        // try to recover through linkDevice or openBluetooth, both throttled.
        BluetoothAdapter blueMgr=BluetoothAdapter.getDefaultAdapter();
        if(blueMgr!=null) {
            if(blueMgr.isEnabled()) {
                if(this._blueOutStream!=null) {
                    return true;
                } else {
                    if(isHint)
                        ViewTool.makeText("未连接蓝牙终端");
                    this.linkDevice(isHint); ///引导连接上一个在存储中的地址
                    return false;
                }
            } else {
                if(isHint)
                    ViewTool.makeText("未开启蓝牙");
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
        // Judged only by the output stream, which conneted sets and closeDevice clears.
        return _blueOutStream!=null;
    }

    /** 蓝牙写数据 */
    public void writeData(BlueManage.BlueWrite blueWrite) {
        if(blueWrite==null)
            return;
        if(_blueOutStream!=null) {
            byte[] sendBytes=blueWrite.sendByte();
            if(sendBytes!=null&&sendBytes.length>0)
                try {
                    // Writes are serialized on the stream object so two callers' bytes do not
                    // interleave; succeed() runs only after flush returns.
                    synchronized(this._blueOutStream) {
                        System.out.println("发出数据："+new String(sendBytes, "gb2312"));
                        _blueOutStream.write(sendBytes);
                        _blueOutStream.flush();
                        blueWrite.succeed();
                    }
                } catch(Exception e) {
                    // A failed write tears down the whole link, so the reader thread stops too and
                    // listeners get -2; the caller learns of it through failure().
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

    /** 控制台打出信息 */
    public static void lo(String message) {
        Log.v("androidApp:"+Bluetooth2Service.class.getSimpleName(), message);
    }

    public class LocalBinder extends Binder {
        /**
         * 获取本地Service
         */
        public Bluetooth2Service getService() {
            return Bluetooth2Service.this;
        }
    }

    @Override
    public IBinder onBind(Intent pArg0) {
        // Every bind gets the same LocalBinder, whose getService hands clients this instance
        // directly.
        return mBinder;
    }

    /** 接收处理线程 */
    private class DataReceiveDisposeThread extends Thread {
        /** 是否启动循环 */
        private boolean isLoop=true;
        /** 线程占位置 */
        private int index=0;

        /**
         * index is the slot in _dataReceiveDisposeThreads that the thread clears when it ends.
         */
        public DataReceiveDisposeThread(String name, int index) {
            super(name);
            this.index=index;
        }

        public void run() {
            while(isLoop) {
                try {
                    // take() blocks while the queue is empty, so an idle thread waits here and
                    // sees a cleared isLoop only after the next message arrives.
                    byte[] receiveData=_receiveQueue.take(); //取出接收到的消息
                    String dataString=new String(receiveData, "gb2312"); //原始的接收数据
                    try {
                        // 消息处理
                        System.out.println("接收数据："+dataString);
                        int signIndex=dataString.indexOf(",");
                        int refIndex=dataString.lastIndexOf("*");
                        // For a message such as "$ABCD,x,y*7\n", ref is "ABCD" and is passed with
                        // "AB", "CD" and "x,y", the text between the first comma and the last '*'.
                        String ref=dataString.substring(1, signIndex); //指令:'$','*'是终端判定的必须外箱包裹
                        if(_blueReceive!=null) {
                            _blueReceive.receive(ref, ref.substring(0, 2), ref.substring(2), dataString
                                    .substring(signIndex+1, refIndex));
                        }
                    } catch(Exception e) {
                        // A message with no comma, or, when a receiver is set, no '*' or a ref
                        // shorter than two characters, throws above and is reported here with its
                        // raw text.
                        if(_blueReceive!=null) {
                            _blueReceive.failure(dataString, "处理业务异常");
                        }
                    }
                } catch(Exception e) {
                    try {
                        if(_blueReceive!=null) {
                            _blueReceive.failure(null, "数据处理异常");
                        }
                    } catch(Exception e1) {
                        lo("数据处理异常："+e1.getMessage());
                    }
                }
            }
            //复位对象
            if(index<0||index>=_dataReceiveDisposeThreads.length) {
            } else {
                // Clearing the slot lets addReceiveData start a fresh thread there when the queue
                // grows again.
                _dataReceiveDisposeThreads[index]=null;
            }
            lo("停止业务处理线程："+this.getName());
        }

        public void setIsLoop(boolean isLoop) {
            this.isLoop=isLoop;
        }

    }

    /**
     * 蓝牙数据读取线程
     */
    private class DataReceiveThread extends Thread {
        /** 是否启动循环 */
        private boolean isLoop=true;

        @Override
        public void run() {
            try {
                int readLength;
                // Reads whatever available() reports, or sleeps one second when nothing is
                // waiting, so incoming data can wait up to a second.
                while(isLoop) {
                    try {
                        // closeDevice nulls the stream, which ends this loop on its next pass.
                        if(_blueInStream==null) {
                            _dataReceiveThread=null;
                            break;
                        }
                        readLength=_blueInStream.available(); //读取数据流中等待处理的字节
                        if(readLength>0) {
                            byte[] readArr=new byte[readLength];
                            _blueInStream.read(readArr, 0, readLength); //从输入流读取字节到字符数组
                            synchronized(_buffer) { //同步添加
                                // The bytes still unconsumed plus each new read must fit in the
                                // 2048-byte capacity.
                                _buffer.put(readArr); //想将字节数组添加到buffer中
                            }
                            // The duplicate shares the bytes but has its own position, limit and
                            // mark, so the flip and reset inside compoundData leave _buffer in
                            // write mode.
                            int lastPosition=compoundData(_buffer.duplicate()); //传递_buffer的副本，以免这个方法内的动作去修改主要buffer的标记
                            synchronized(_buffer) { //同步移除处理完后的数据
                                ((Buffer)_buffer).flip(); //切换为读取模式
                                ((Buffer)_buffer).position(lastPosition);
                                // After flip and position(lastPosition) the consumed prefix is
                                // skipped; compact moves the leftover partial message to the start
                                // and leaves _buffer ready for the next put.
                                _buffer.compact(); //覆盖已经处理的数据部分
                            }
                        } else {
                            Thread.sleep(1000);
                        }
                    } catch(IOException readE) { //蓝牙流断流 触发关闭
                        // A stream error closes the whole link; clearing isLoop ends this loop.
                        closeDevice();
                        _dataReceiveThread=null;
                        isLoop=false;
                        broadcast(-2);
                        ViewTool.makeText("蓝牙连接断开");
                    } catch(Exception readE) {
                        System.out.println("接收数据处理异常"+readE.getMessage());
                    }
                }
            } catch(Exception e) {
            }
            // A reader replaced by a new connection leaves the new stream and reader alone.
            if(_dataReceiveThread!=this)
                return;
            // Only the current reader closes the input stream on exit.
            try {
                if(_blueInStream!=null)
                    _blueInStream.close();
            } catch(Exception e) {
            }
            _blueInStream=null;
            _dataReceiveThread=null;
        }

    }

    /**
     * Field initializers run during construction, so mBinder is set before onBind can be called
     * even though it is declared last.
     */
    private final IBinder mBinder=new LocalBinder();
}
