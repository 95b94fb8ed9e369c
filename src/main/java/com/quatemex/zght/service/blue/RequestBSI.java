/*
 * Tracks terminal signal strength as one shared static score and fetches it with a SwopAgent that
 * sends the BSI request. standAlone builds that agent: its response parses the BSI reply, scores
 * it and passes the outcome to an optional BSIResponse. start hands the agent to putLibertyStack,
 * and isSigal reads the score, calling start when it is zero or less. updateSigalScore applies the
 * same scoring to BSI data obtained elsewhere, without callbacks or a toast.
 */
package com.quatemex.zght.service.blue;

import com.quatemex.framework.tool.ViewTool;
import com.quatemex.zght.model.BSI;
import com.quatemex.zght.protocol.SendData;

/** 波束 信号强度业务类 */
public class RequestBSI {

    /**
     * Score from the last BSI reading: 5 for each beam with a positive value, so 0 to 50; it
     * starts at 0, so the first isSigal call sends a request.
     */
    private static int LAST_SIGNAL_VALUE=0; //最后一次反检信号强度

    /** 设置信号强度 */
    public static void setCurrentSigal(int score) {
        LAST_SIGNAL_VALUE=score;
    }

    /** 检查信号强度 */
    public static boolean isSigal() {
        // Returns false on the same call that sends the request; the new score exists only once
        // the response has been handled.
        if(LAST_SIGNAL_VALUE>0)
            return true;
        // 正常取数据处理
        else
            RequestBSI.start();
        return false;
    }

    /**
     * 动态信号接收
     *
     */
    public static void start() {
        RequestBSI.start(null);
    }

    /**
     * 动态信号接收
     *
     * @param bsiResponse
     *            信号业务处理类
     */
    public static void start(BSIResponse bsiResponse) {
        SwopAgent swopAgent=RequestBSI.standAlone(bsiResponse);
        if(swopAgent!=null)
            swopAgent.putLibertyStack(); //放入连发传输栈中
    }

    /**
     * 独立处理的读取信号强度线程以及返回处理
     */
    public static SwopAgent standAlone() {
        return standAlone(null);
    }

    /**
     * 独立处理的读取信号强度线程以及返回处理
     *
     * @param bsiResponse
     *            信号业务处理类
     */
    public static SwopAgent standAlone(final BSIResponse bsiResponse) {
        // 正常取数据处理
        return new SwopAgent("BSI", new String[] { "BSI" }) {

            // Each callback reaches bsiResponse only when one was given, so start() without an
            // argument only updates the score and may toast.
            @Override
            public void timeout() {
                if(bsiResponse!=null)
                    bsiResponse.timeout();
            }

            @Override
            public byte[] request() {
                return SendData.toBSI();
            }

            @Override
            public void timeoutCountdown(int surplusSecond) {
                super.timeoutCountdown(surplusSecond);
                if(bsiResponse!=null)
                    bsiResponse.timeoutCountdown();
            }

            @Override
            public void failure(String msg, int faultValue) {
                super.failure(msg, faultValue);
                if(bsiResponse!=null)
                    bsiResponse.abnormal(msg, faultValue);
            }

            @Override
            public boolean response() {
                // A reply that does not parse returns false before any callback or score change,
                // leaving the previous score in place.
                BSI bsi=this.dataToObj(BSI.class); //获取BSI
                if(bsi==null)
                    return false;
                if(bsiResponse!=null)
                    bsiResponse.response(bsi);

                // 取数波束值
                double[] signalValues=new double[] { bsi.getBeamOne(), bsi.getBeamTwo(),
                        bsi.getBeamThree(), bsi.getBeamFour(), bsi.getBeamFive(),
                        bsi.getBeamSix(), bsi.getBeamSeven(), bsi.getBeamEight(),
                        bsi.getBeamNine(), bsi.getBeamTen() }; //10波束值
                // Example: three of the ten beams above 0 give 15; a beam at exactly 0 or below
                // adds nothing.
                int signalScore=0;
                for(double signalValue:signalValues) {
                    if(signalValue>0) {
                        signalScore+=5; //有信号的波束加5分
                    }
                }
                setCurrentSigal(signalScore);
                // Zero means no beam has signal; the toast is shown whether or not bsiResponse was
                // given.
                if(signalScore==0) {
                    if(bsiResponse!=null)
                        bsiResponse.noSignal();
                    ViewTool.makeText("信号太弱，请把天线朝向南方");
                } else {
                    if(bsiResponse!=null)
                        bsiResponse.signaled();
                }
                return false; //单次监测结束
            }

        };
    }

    /**
     * 返回信号强度判断事件
     */
    public static abstract class BSIResponse {

        /**
         * BSI指令未获取到响应时的动作
         */
        public void timeout() {
        }

        public void timeoutCountdown() {
        }

        /**
         * 异常情况下处理
         *
         * @param exMessage
         */
        public void abnormal(String exMessage, int type) {
        }

        /**
         * 动态请求BSI信号强度时，每次正常接收到终端响应的BSI信号强度的处理动作
         */
        public void response(BSI bsi) {
        }

        /**
         * 有波束收到信号时触发的动作
         */
        public void signaled() {
        }

        /**
         * 所有波束都没有信号时触发的动作
         */
        public void noSignal() {
        }

    }

    /** 从当前实时数据更新LAST_SIGNAL_VALUE */
    public static void updateSigalScore(BSI bsi) {
        // A null BSI leaves the previous score unchanged.
        if(bsi==null) {
            return;
        }
        // Same rule as in response(): e.g. all ten beams positive give 50.
        int baseScore=5; //每个通道基分设定为5分
        double[] signalValues=new double[] { bsi.getBeamOne(), bsi.getBeamTwo(),
                bsi.getBeamThree(), bsi.getBeamFour(), bsi.getBeamFive(),
                bsi.getBeamSix(), bsi.getBeamSeven(), bsi.getBeamEight(),
                bsi.getBeamNine(), bsi.getBeamTen() }; //10波束值
        int signalScore=0;
        for(double signalValue:signalValues) {
            if(signalValue>0) {
                signalScore+=baseScore; //有信号的波束加基分
            }
        }
        setCurrentSigal(signalScore);
    }
}
