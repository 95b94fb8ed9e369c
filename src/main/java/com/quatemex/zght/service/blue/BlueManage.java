/*
 * Static front for two Bluetooth services, Bluetooth4Service and Bluetooth2Service, which are held
 * in static fields and filled in by one ServiceConnection. Every operation goes to
 * bluetooth4Service when it is set, otherwise to bluetooth2Service, and otherwise does nothing or
 * returns false or null. initialize binds Bluetooth4Service, while the connection callback accepts
 * a binder from either service. Each service is stored only after its own initialize succeeds, and
 * then BlueInOutProxy is initialized. Because binding is asynchronous, calls made before
 * onServiceConnected see no service.
 */
package com.quatemex.zght.service.blue;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.File;

public class BlueManage {

    private static Bluetooth4Service bluetooth4Service = null;
    private static Bluetooth2Service bluetooth2Service = null;

    //服务代理
    private static ServiceConnection mServiceConnection = new ServiceConnection() {
        // The binder's type decides which field is filled, so one connection object serves both
        // services.
        @Override public void onServiceConnected(final ComponentName componentName, final IBinder service) {
            //初始化蓝牙设备管理器
            if(service instanceof Bluetooth4Service.LocalBinder){
                Bluetooth4Service _bluetooth4Service = ((Bluetooth4Service.LocalBinder) service).getService();
                if (_bluetooth4Service != null) {
                    // Skipping the instance already held avoids running initialize and the proxy
                    // setup a second time when the same service reconnects.
                    if (bluetooth4Service != _bluetooth4Service) {
                        // When initialize returns false the service is not kept, so the front
                        // keeps acting as if none were bound.
                        if (_bluetooth4Service.initialize()) {
                            bluetooth4Service = _bluetooth4Service;
                            //初始化蓝牙IO代理
                            BlueInOutProxy.getInstance().initialize();
                        }
                    }
                }
            }else if(service instanceof Bluetooth2Service.LocalBinder){
                Bluetooth2Service _bluetooth2Service = ((Bluetooth2Service.LocalBinder) service).getService();
                if(_bluetooth2Service!=null){
                    if(bluetooth2Service!=_bluetooth2Service){
                        if(_bluetooth2Service.initialize()){
                            bluetooth2Service = _bluetooth2Service;
                            //初始化蓝牙IO代理
                            BlueInOutProxy.getInstance().initialize();
                        }
                    }
                }
            }
        }
        @Override public void onServiceDisconnected(ComponentName componentName) {
            // The component's class name decides which reference is cleared, so losing one service
            // leaves the other in use.
            if(componentName.getClassName().equals(Bluetooth2Service.class.getName())){
                bluetooth2Service = null;
            }else if(componentName.getClassName().equals(Bluetooth4Service.class.getName())){
                bluetooth4Service = null;
            }
        }
    };

    /**
     * 初始化蓝牙服务
     * @param context 启动蓝牙的上下文
     */
    public static void initialize(Context context){
        if(context!=null) {
            // BIND_AUTO_CREATE creates Bluetooth4Service if it is not running, and a null context
            // is silently ignored.
            context.bindService(new Intent(context, Bluetooth4Service.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 是否蓝牙服务已启动
     */
    public static boolean isLaunchBlueServer(){
        // True only once onServiceConnected has stored a successfully initialized service.
        return (bluetooth4Service!=null)||(bluetooth2Service!=null);
    }

    /**
     * 是否进行了写入内容
     */
    public static boolean isWrite(){
        return isWrite(false);
    }
    /**
     * 是否进行了写入内容
     * @param isHint 是否提示
     */
    public static boolean isWrite(boolean isHint){
        // Because of else-if, when both services are held only Bluetooth4Service is asked, and a
        // false from it is not retried on Bluetooth2Service.
        boolean isWrite = false;
        if(bluetooth4Service!=null){
            if(bluetooth4Service.isWrite(isHint)){
                isWrite = true;
            }
        }else if(bluetooth2Service!=null){
            if(bluetooth2Service.isWrite(isHint)){
                isWrite = true;
            }
        }
        return isWrite;
    }
    /**
     * 是否已连接蓝牙设备
     */
    public static boolean isConnected(){
        // Nested ternaries give Bluetooth4Service priority: with both set, its answer is returned,
        // and with neither set the result is false.
        return (bluetooth4Service != null)?bluetooth4Service.isConnected():
               (bluetooth2Service != null)?bluetooth2Service.isConnected():false;
    }
    /**
     * 获取当前蓝牙设备的MAC地址
     */
    public static String currentAddress(){
        // Returns null when no service is bound.
        return (bluetooth4Service != null)?bluetooth4Service.currentAddress():
                (bluetooth2Service != null)?bluetooth2Service.currentAddress():null;
    }

    //获取远程设备
    public static BluetoothDevice currentDevice(){
        return (bluetooth4Service != null)?bluetooth4Service.currentDevice():
                (bluetooth2Service != null)?bluetooth2Service.currentDevice():null;
    }



    //断开设备
    public static void closeDevice(){
        if(bluetooth4Service != null)bluetooth4Service.closeDevice();
        else if(bluetooth2Service != null)bluetooth2Service.closeDevice();
    }
    //终止自动连接
    public static void closeDeviceBroadcast(){
        if(bluetooth4Service != null)bluetooth4Service.closeDeviceBroadcast();
        else if(bluetooth2Service != null)bluetooth2Service.closeDeviceBroadcast();
    }

    /**
     * 是否正在连接状态
     */
    public static boolean isLinking(){
        return (bluetooth4Service != null)?bluetooth4Service.isLinking():
               (bluetooth2Service != null)?bluetooth2Service.isLinking():false;
    }

    /**
     * 根据MAC地址连接指定蓝牙设备
     * @param address MAC地址
     */
    public static void linkDeviceToAddress(String address){
        linkDeviceToAddress(address,false);
    }
    /**
     * 根据MAC地址连接指定的蓝牙设备
     * @param address MAC地址
     * @param isHint 是否提示
     */
    public static void linkDeviceToAddress(String address,boolean isHint){
        // A null address is ignored before either service is chosen.
        if(address!= null) {
            if(bluetooth4Service != null)bluetooth4Service.connect(address, isHint);
            else if(bluetooth2Service != null)bluetooth2Service.connect(address, isHint);
        }
    }

    public static void linkDevice(){
        // Always passes false, so this overload never asks the service for a hint.
        if(bluetooth4Service != null)bluetooth4Service.linkDevice(false);
        else if(bluetooth2Service != null)bluetooth2Service.linkDevice(false);
    }

    public static void removeAddressMemory(){
        if(bluetooth4Service != null)bluetooth4Service.removeAddressMemory();
        else if(bluetooth2Service != null)bluetooth2Service.removeAddressMemory();
    }

    public static void connect(BluetoothDevice bluetoothDevice,boolean isHint){
        // Unlike linkDeviceToAddress, this passes bluetoothDevice on without a null check.
        if(bluetooth4Service != null)bluetooth4Service.connect(bluetoothDevice,isHint);
        else if(bluetooth2Service != null)bluetooth2Service.connect(bluetoothDevice,isHint);
    }

    /**
     设置蓝牙数据回执
     * @param blueReceive 蓝牙数据回执接口
     */
    public static void setBlueReceive(BlueReceive blueReceive){
        // Only the preferred service receives the callback, so a BlueReceive set before binding
        // completes is not registered anywhere.
        if(bluetooth4Service != null)bluetooth4Service.setBlueReceive(blueReceive);
        else if(bluetooth2Service != null)bluetooth2Service.setBlueReceive(blueReceive);
    }

    /**
     * 写入数据
     * @param blueWrite 蓝牙写入接口
     */
    public static void writeData(BlueWrite blueWrite){
        // A null blueWrite does nothing, not even a connection attempt.
        if(blueWrite!=null){
            //可写时发送数据，否则连接设备
            if(bluetooth4Service != null){
                // When not writable, the service is asked to link the device instead, and this
                // blueWrite's bytes are not sent by the call.
                if(isWrite())bluetooth4Service.writeData(blueWrite);
                else bluetooth4Service.linkDevice(false);
            }
            else if(bluetooth2Service != null){
                if(isWrite())bluetooth2Service.writeData(blueWrite);
                else bluetooth2Service.linkDevice(false);
            }
        }
    }


    /**
     * 蓝牙数据回执
     */
    public static abstract class BlueReceive {

        /**
         * 设备转发的数据
         * @param head 语句头,如"BDTXR"
         * @param prefix 语句头的前两位(BD/CC)
         * @param cmd 语句头其余部分,如"TXR"
         * @param data 逗号后、'*'前的数据
         */
        public abstract void receive(String head,String prefix,String cmd,String data);

        /**
         * 处理失败
         * @param data 收到的语句,不可读时为null
         * @param msg 失败原因
         */
        public abstract void failure(String data,String msg);
    }

    /**
     * 蓝牙写入文件接口
     */
    public static abstract class BlueWriteFile {

        /**
         * A public flag that can be changed from outside, kept separate from the isCancel argument
         * that endWrite receives.
         */
        public boolean isCancel = false;

        /**
         * 获取写入文件
         */
        public abstract File getFile();

        /**
         * 开启发送线程
         */
        public abstract void startWrite();
        /**
         * 数据传输结束
         */
        public abstract void endWrite(boolean isCancel);
        /**
         * 显示写入进度
         */
        public abstract void progress(long current,long max);

        /**
         * 发送失败
         */
        public abstract void failure(String mac);
    }

    /**
     发送数据
     */
    public static abstract class BlueWrite {

        /**
         * 获取发送的内容
         */
        public abstract byte[] sendByte();

        /**
         * 发送成功
         */
        public abstract void succeed();


        /**
         * 发送失败
         */
        public abstract void failure(String msg);
    }


}
