/*
 * Screen with one text field for a letter-only command. Cancel finishes with result 0. Confirm
 * checks the input, and valid input closes the screen.
 */
package com.quatemex.zght.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quatemex.zght.R;
import com.quatemex.zght.base.BasicActivity;

public class SettingRelieveCmd extends BasicActivity
{
	private EditText inputEdit;
	private Button sureButton;
	private Button cancleButton;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_relieve_cmd);

		this.inputEdit = ((EditText) this.findViewById(R.id.inputEdit));
		this.sureButton = ((Button) this.findViewById(R.id.setting_sure));
		this.cancleButton = ((Button) this.findViewById(R.id.setting_cancle));

		this.sureButton.setOnClickListener(new MySetOnClickListener());
		this.cancleButton.setOnClickListener(new MySetOnClickListener());
		initData();
	}

	private void initData()
	{
	}

	class MySetOnClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.setting_cancle:
				SettingRelieveCmd.this.setResult(RESULT_CANCELED);
				SettingRelieveCmd.this.finish();
				break;
			case R.id.setting_sure:
				String inputValue = SettingRelieveCmd.this.inputEdit.getText()
						.toString();
				// The pattern ends in *, so an empty field also passes. Any digit, space or other
				// character fails, shows a hint and clears the field so the user can type again.
				if (!inputValue.matches("[a-zA-Z]*"))
				{
					Toast.makeText(
							SettingRelieveCmd.this.app,
							"输入命令须为字母指令格式", Toast.LENGTH_LONG).show();
					SettingRelieveCmd.this.inputEdit.setText("");
					break;
				}

				// Valid input is upper-cased before the activity finishes, for example "abc"
				// becomes "ABC".
				inputValue = inputValue.toUpperCase();
				if (("".equals(inputValue)) ) {
				}
				SettingRelieveCmd.this.finish();
				break;
			}
		}
	}
}
