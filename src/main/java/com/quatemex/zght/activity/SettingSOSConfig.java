/*
 * Builds the SOS settings screen: two kinship number fields with contact-picker buttons, a message
 * body with a length counter, an alarm field and an off-alarm password field. The picker buttons
 * and the phrase menu start other activities for a result. onActivityResult sends each reply by
 * request code 1, 2 or 3 back into the matching field. A TextWatcher on the message field keeps
 * the previous text so it can be restored when handling an edit fails. Cancel finishes with result
 * 0.
 */
package com.quatemex.zght.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quatemex.zght.R;
import com.quatemex.zght.base.BasicActivity;
import com.quatemex.zght.common.MyGlobal;

public class SettingSOSConfig extends BasicActivity
{
	private EditText kinshipNum1Text;
	private EditText kinshipNum2Text;
	private EditText mmsContentText;
	private EditText alarmIDFEdit;
	private EditText offAlarmpwd;
	private TextView mmsContentLengthText;
	private ImageButton kinshipNum1Btn;
	private ImageButton kinshipNum2Btn;
	private Button sureButton;
	private Button cancleButton;
	private int contentMaxLength = 0;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_sosconfig);

		this.kinshipNum1Text = ((EditText) this
				.findViewById(R.id.kinshipNum1Text));
		this.kinshipNum2Text = ((EditText) this
				.findViewById(R.id.kinshipNum2Text));
		this.mmsContentText = ((EditText) this
				.findViewById(R.id.mmsContentText));
		this.mmsContentLengthText = (TextView) this
				.findViewById(R.id.mmsContentLengthText);
		this.alarmIDFEdit = ((EditText) this.findViewById(R.id.alarmIDFEdit));
		this.offAlarmpwd = (EditText) findViewById(R.id.offAlarmpwd);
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
		// this.new binds the watcher to this activity, because the watcher reads and rewrites
		// mmsContentText and the counter.
		mmsContentText.addTextChangedListener(this.new MyTextWatcher());
		initData();
	}

	private void initData()
	{
		// The same byte limit as the alarm message of SettingSOSConfigMMS.
		contentMaxLength = MyGlobal.contentInputMaxLength() - 4;
	}

	/**
	 * Watches the message body. Android calls beforeTextChanged, onTextChanged and
	 * afterTextChanged in that order for each edit.
	 */
	class MyTextWatcher implements TextWatcher
	{
		private CharSequence beforeStr = "";
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
			// Keeps a copy of the text from before this edit (s itself changes next), so the
			// failure handling in afterTextChanged can put it back into the field.
			beforeStr = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			boolean isSplit = false;
			byte[] totalByte = null;
			try
			{
				totalByte = s.toString().getBytes("gb2312");
				int length = totalByte.length;
				SettingSOSConfig.this.mmsContentLengthText.setText(length + "/"
						+ SettingSOSConfig.this.contentMaxLength);
				selectionEnd = SettingSOSConfig.this.mmsContentText
						.getSelectionEnd();
				selectionStart = SettingSOSConfig.this.mmsContentText
						.getSelectionStart();
				selectionEnd = SettingSOSConfig.this.mmsContentText
						.getSelectionEnd();
				if (length > SettingSOSConfig.this.contentMaxLength)
				{
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					SettingSOSConfig.this.mmsContentText.setText(s);
					SettingSOSConfig.this.mmsContentText.setSelection(tempSelection);
				}
			} catch (Exception e)
			{
				try
				{
					if (isSplit)
					{
						if (totalByte.length > SettingSOSConfig.this.contentMaxLength)
						{
							int tempLenth = SettingSOSConfig.this.contentMaxLength;
							if (totalByte[(SettingSOSConfig.this.contentMaxLength - 1)] % 2 != 0)
								tempLenth--;
							byte[] tempByte = new byte[tempLenth];
							System.arraycopy(totalByte, 0, tempByte, 0, tempLenth);
						}
					} else
					{
						SettingSOSConfig.this.mmsContentText.setText(this.beforeStr);
					}
				} catch (Exception e1)
				{
					SettingSOSConfig.this.mmsContentText.setText(this.beforeStr);
				}
			}
		}
	}

	/**
	 * Adds a single item with id 1, labelled common phrases, to the options menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(1, 1, 1, "常用短语");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Item 1 opens SelectPhrase with request code 3, which onActivityResult handles by
		// appending the returned phrase. Every item, including item 1, then goes on to the
		// superclass, whose return value is passed back.
		switch (item.getItemId())
		{
		case 1:
			Intent phraseIntent = new Intent();
			phraseIntent.setClass(this, SelectPhrase.class);
			startActivityForResult(phraseIntent, 3);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A null Intent means the started activity sent no data, so nothing changes. resultCode is
		// not checked: only the request code picks the target field.
		if (data != null)
			switch (requestCode)
			{
			case 1:
				Bundle bundle = data.getExtras();
				if (bundle != null)
				{
					String selectedNo = bundle.getString("number");
					// Only a number of one to eleven digits is copied. For example, "12345" fills
					// the field, while a number with a space or a plus sign is dropped and the
					// field keeps its old text.
					if ((selectedNo != null)
							&& (selectedNo.matches("\\d{1,11}")))
					{
						this.kinshipNum1Text.setText(selectedNo);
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
						this.kinshipNum2Text.setText(selectedNo);
					}
				}

				break;
			case 3:
				bundle = data.getExtras();
				if (bundle != null)
				{
					String phrase = bundle.getString("phrase");
					// Appends to the current message instead of replacing it, and the TextWatcher
					// then handles the change like any edit.
					this.mmsContentText.setText(this.mmsContentText.getText()
							+ phrase);
				}
				break;
		}
	}

	class MySetOnClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			if (v == kinshipNum1Btn)
			{
				// Request codes 1 and 2 here must match the cases in onActivityResult, so the
				// picked number lands in the field next to the button that was pressed.
				Intent addIntent = new Intent(SettingSOSConfig.this,
						SelectContact.class);
				SettingSOSConfig.this.startActivityForResult(addIntent, 1);
			} else if (v == kinshipNum2Btn) {
				Intent addIntent = new Intent(SettingSOSConfig.this,
						SelectContact.class);
				SettingSOSConfig.this.startActivityForResult(addIntent, 2);
			} else if (v != sureButton && v == cancleButton) {
				SettingSOSConfig.this.setResult(RESULT_CANCELED);
				SettingSOSConfig.this.finish();
			}
		}
	}

}
