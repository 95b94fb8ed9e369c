/*
 * Changes the alarm-cancel password kept in app.sysConfig.offAlarmPwd. The checkbox switches all
 * three fields between masked and visible password input. The sure button checks the entries in a
 * fixed order before storing the new password and closing, and cancel closes with result 0.
 * initData has no body, so every field starts empty.
 */
package com.quatemex.zght.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.quatemex.framework.tool.SmallTool;
import com.quatemex.zght.R;
import com.quatemex.zght.base.BasicActivity;

/**
 * 解除报警密码设置
 * 
 */
public class SettingSOSConfigOffAlarm extends BasicActivity {
	private EditText oldOffAlarmpwdEdit;
	private EditText offAlarmpwd1Edit;
	private EditText offAlarmpwd2Edit;
	private CheckBox showPassWordCB;
	private Button sureButton;
	private Button cancleButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_sosconfig_offalarm);

		offAlarmpwd1Edit = (EditText) findViewById(R.id.offAlarmpwd1);
		offAlarmpwd2Edit = (EditText) findViewById(R.id.offAlarmpwd2);
		oldOffAlarmpwdEdit = (EditText) findViewById(R.id.oldOffAlarmpwd);
		showPassWordCB = (CheckBox) findViewById(R.id.showPassWordCB);
		sureButton = (Button) findViewById(R.id.setting_sure);
		cancleButton = (Button) findViewById(R.id.setting_cancle);

		MySetOnClickListener myOnClick = new MySetOnClickListener();
		sureButton.setOnClickListener(myOnClick);
		cancleButton.setOnClickListener(myOnClick);

		showPassWordCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows all three passwords as plain text, unchecked masks them again; the
				// old-password field follows the same toggle as the new ones.
				if (showPassWordCB.isChecked()) {
					offAlarmpwd1Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					offAlarmpwd2Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					oldOffAlarmpwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					offAlarmpwd1Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					offAlarmpwd2Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					oldOffAlarmpwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

			}
		});
		initData();
	}

	private void initData() {

	}

	class MySetOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			if (v == sureButton) {
				String oldOffAlarmpwd = oldOffAlarmpwdEdit.getText().toString();
				String offAlarmpwd1 = offAlarmpwd1Edit.getText().toString();
				String offAlarmpwd2 = offAlarmpwd2Edit.getText().toString();

				// Checks run in order and only the first failure is shown: new password empty,
				// repeat empty, mismatch, then the typed old password compared with the stored one
				// via SmallTool.isEqual.
				if (offAlarmpwd1.length() == 0) {
					showToast("没有输入新密码");
				} else if (offAlarmpwd2.length() == 0) {
					showToast("没有输入重复新密码");
				} else if (!offAlarmpwd1.equals(offAlarmpwd2)) {
					showToast("重复密码不正确");
				} else if (!SmallTool.isEqual(app.sysConfig.offAlarmPwd(), oldOffAlarmpwd)) {
					showToast("原密码输入不正确");
				} else {
					// Reached only when every check passes; unlike cancel, no result code is set
					// before closing.
					app.sysConfig.offAlarmPwd(offAlarmpwd1);
					showToast("保存成功");
					finish();
				}
			} else if (v == cancleButton) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}

	}
}
