/*
 * Fills ten labels from one XXR record. The record is taken from the intent extra first, then from
 * the newest stored row, and last from a fresh terminal reply. MyAnnotationUtil.initView binds the
 * annotated fields, so it runs after setContentView and before any showXXR call. A fresh reply is
 * saved through dbUtil before it is shown, so the next visit finds it stored.
 */
package com.quatemex.zght.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quatemex.framework.annotation.MyAnnotationUtil;
import com.quatemex.framework.annotation.MyViewAnnotation;
import com.quatemex.framework.tool.SmallTool;
import com.quatemex.zght.R;
import com.quatemex.zght.base.BasicActivity;
import com.quatemex.zght.lump.TitleBar;
import com.quatemex.zght.model.XXR;
import com.quatemex.zght.protocol.SendData;
import com.quatemex.zght.service.blue.SwopAgent;

import java.util.List;

/**
 * 本机信息: the terminal's own information (XXR). HomeActivity passes the XXR it just received as
 * extra "xxr"; without it the last XXR saved by DbUtil.saveXXR is shown, and when none is stored
 * the terminal is asked with XXA.
 */
public class LocalInfoActivity extends BasicActivity {

	@MyViewAnnotation(id = R.id.text1)
	private TextView text1;
	@MyViewAnnotation(id = R.id.text2)
	private TextView text2;
	@MyViewAnnotation(id = R.id.text3)
	private TextView text3;
	@MyViewAnnotation(id = R.id.text4)
	private TextView text4;
	@MyViewAnnotation(id = R.id.text5)
	private TextView text5;
	@MyViewAnnotation(id = R.id.text6)
	private TextView text6;
	@MyViewAnnotation(id = R.id.text7)
	private TextView text7;
	@MyViewAnnotation(id = R.id.text8)
	private TextView text8;
	@MyViewAnnotation(id = R.id.text9)
	private TextView text9;
	@MyViewAnnotation(id = R.id.text10)
	private TextView text10;

	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new TitleBar(this, "本机信息");
		setContentView(R.layout.local_info, titleBar);
		MyAnnotationUtil.initView(this);

		// When the extra is present it is shown even if older rows exist, and the database is not
		// read.
		XXR xxr = (XXR) getIntent().getSerializableExtra("xxr");
		if (xxr == null) {
			// Newest row first: saveBindId gives each saved XXR a larger id.
			List<XXR> xxrList = app.fdb.findAll(XXR.class, "id desc");
			if (xxrList != null && xxrList.size() > 0) {
				xxr = xxrList.get(0);
			}
		}
		if (xxr != null) {
			showXXR(xxr);
		} else {
			// This is reached only when there is nothing to show, and the labels keep their layout
			// text until a reply arrives.
			requestXXR();
		}
	}

	/** 向终端获取本机信息 */
	private void requestXXR() {
		titleBar.setLoad(true);
		// Each callback below clears the loading indicator that was just turned on, whatever the
		// outcome.
		new SwopAgent("XXA", 2, new String[] { "XXR" }) {
			public void timeout() {
				titleBar.setLoad(false);
				showToast("获取本机信息超时");
			};

			public boolean response() {
				titleBar.setLoad(false);
				XXR xxr = super.dataToObj(XXR.class);
				// A reply that does not parse as XXR is neither saved nor shown, and response
				// returns false.
				if (xxr != null) {
					app.dbUtil.saveXXR(xxr);
					showXXR(xxr);
					return true;
				}
				return false;
			};

			public byte[] request() {
				return SendData.toXXA();
			};

			@Override
			public void failure(String message, int failType) {
				titleBar.setLoad(false);
				showToast(message);
			}
		}.putLibertyStack();
	}

	private void showXXR(XXR xxr) {
		// The extra, stored-row and reply paths all display through this one method, so a change
		// here affects all three.
		text1.setText("北斗号码：" + SmallTool.toString(xxr.getBdNumber(), ""));
		text2.setText("短报文响应号：" + SmallTool.toString(xxr.getTomppoNumber(), ""));
		text3.setText("服务频度：" + SmallTool.toString(xxr.getServiceFrequency(), ""));
		text4.setText("通信长度：" + SmallTool.toString(xxr.getLengthOfCommunication(), ""));
		text5.setText("加密标识：" + SmallTool.toString(xxr.getEncryptedSign(), ""));
		text6.setText("北斗中心号码：" + SmallTool.toString(xxr.getBdCenterNumber(), ""));
		text7.setText("电话中心号码：" + SmallTool.toString(xxr.getPhoneCenterNumber(), ""));
		text8.setText("熟悉用户号码：" + SmallTool.toString(xxr.getFamiliarityNumber(), ""));
		text9.setText("硬件版本：" + SmallTool.toString(xxr.getHardwareVersion(), ""));
		text10.setText("软件版本：" + SmallTool.toString(xxr.getSoftwareVersion(), ""));
	}
}
