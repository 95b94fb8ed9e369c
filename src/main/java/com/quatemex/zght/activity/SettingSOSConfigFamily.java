/*
 * Edits the two family numbers stored in app.sysConfig. initData shows the stored values, with "0"
 * as the fallback. The picker buttons start SelectContact with request codes 1 and 2, and
 * onActivityResult writes a valid returned number into the matching field. On confirm the listener
 * passes both field texts to submitContent, which checks the first number and then saves both.
 * Cancel finishes with result 0.
 */
package com.quatemex.zght.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quatemex.framework.tool.SmallTool;
import com.quatemex.zght.R;
import com.quatemex.zght.base.BasicActivity;

public class SettingSOSConfigFamily extends BasicActivity
{
	private EditText kinshipNum1Text;
	private EditText kinshipNum2Text;
	private ImageButton kinshipNum1Btn;
	private ImageButton kinshipNum2Btn;
	private Button sureButton;
	private Button cancleButton;

	private String number1;
	private String number2;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_sosconfig_family);

		this.kinshipNum1Text = ((EditText) this
				.findViewById(R.id.kinshipNum1Text));
		this.kinshipNum2Text = ((EditText) this
				.findViewById(R.id.kinshipNum2Text));
		this.kinshipNum1Btn = ((ImageButton) this
				.findViewById(R.id.kinshipNum1Btn));
		this.kinshipNum2Btn = ((ImageButton) this
				.findViewById(R.id.kinshipNum2Btn));
		this.sureButton = ((Button) this.findViewById(R.id.setting_sure));
		this.cancleButton = ((Button) this.findViewById(R.id.setting_cancle));
		MySetOnClickListener myOnClick = new MySetOnClickListener();
		this.kinshipNum1Btn.setOnClickListener(myOnClick);
		this.kinshipNum2Btn.setOnClickListener(myOnClick);
		this.sureButton.setOnClickListener(myOnClick);
		this.cancleButton.setOnClickListener(myOnClick);
		initData();
	}

	private void initData()
	{
		kinshipNum1Text.setText(SmallTool.toString(
				app.sysConfig.familyNum1(), "0"));
		kinshipNum2Text.setText(SmallTool.toString(
				app.sysConfig.familyNum2(), "0"));
	}

	/**
	 * Only the first number is checked against one to eleven digits. "12345" passes, while an
	 * empty field or "12a" shows the hint and nothing is saved. The second number is saved exactly
	 * as typed, even when it is empty.
	 */
	private void submitContent(String kinshipNum1, String kinshipNum2)
	{
		if (!SmallTool.matches(kinshipNum1, "\\d{1,11}"))
		{
			showToast("亲情号不能为空");
		} else {

			// Both values are written only after the first one passes, so a failed check leaves
			// both stored numbers as they were.
			app.sysConfig.familyNum1(kinshipNum1);
			app.sysConfig.familyNum2(kinshipNum2);

			showToast("保存成功");
			finish();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Replies without an Intent are ignored. A returned number that is not one to eleven
		// digits is dropped, and the field keeps its current text.
		if (data != null)
			switch (requestCode)
			{
			case 1:
				Bundle bundle = data.getExtras();
				if (bundle != null)
				{
					String selectedNo = bundle.getString("number");
					if ((selectedNo != null)
							&& (selectedNo.matches("\\d{1,11}")))
					{
						kinshipNum1Text.setText(selectedNo);
					}
				}

				break;
			case 2:
				bundle = data.getExtras();
				if (bundle != null)
				{
					String selectedNo = bundle.getString("number");
					if ((selectedNo != null)
							&& (selectedNo.matches("\\d{1,11}")))
					{
						kinshipNum2Text.setText(selectedNo);
					}
				}

				break;
		}
	}

	class MySetOnClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// Both texts are read on every click, but only the confirm branch uses them.
			final String kinshipNum1 = SettingSOSConfigFamily.this.kinshipNum1Text
					.getText().toString();
			final String kinshipNum2 = SettingSOSConfigFamily.this.kinshipNum2Text
					.getText().toString();
			if (v == kinshipNum1Btn)
			{
				Intent addIntent = new Intent(SettingSOSConfigFamily.this,
						SelectContact.class);
				SettingSOSConfigFamily.this.startActivityForResult(addIntent, 1);
			} else if (v == kinshipNum2Btn) {
				Intent addIntent = new Intent(SettingSOSConfigFamily.this,
						SelectContact.class);
				SettingSOSConfigFamily.this.startActivityForResult(addIntent, 2);
			} else if (v == sureButton) {
				submitContent(kinshipNum1, kinshipNum2);
			} else if (v == cancleButton) {
				SettingSOSConfigFamily.this.setResult(RESULT_CANCELED);
				SettingSOSConfigFamily.this.finish();
			}
		}
	}

}
