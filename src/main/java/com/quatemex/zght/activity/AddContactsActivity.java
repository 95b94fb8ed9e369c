/*
 * A form that creates a contact or edits an existing one; an "id" extra of 0 means create, and any
 * other value loads that row from fdb. On save it checks the input, removes cache entries for the
 * contact's previous numbers, writes with saveOrUpdate, caches the new numbers under the name, and
 * returns result 1; cancel returns 0.
 */
package com.quatemex.zght.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quatemex.framework.tool.DigitStyle;
import com.quatemex.zght.MyApplication;
import com.quatemex.zght.R;
import com.quatemex.zght.base.BasicActivity;
import com.quatemex.zght.common.DataCache;
import com.quatemex.zght.common.MyGlobal;
import com.quatemex.zght.model.Contact;
import com.quatemex.zght.util.ChineseToEnglish;

import java.util.Date;

public class AddContactsActivity extends BasicActivity {

	private TextView titleText;

	private EditText contactNameEdit;

	private EditText phoneNoEdit;

	private EditText bdNoEdit;

	private Button addContact;

	private Button cancelContact;

	private int id;

	private MyApplication app = MyApplication.getInstance();

	/**
	 * Starts as an empty Contact for create mode and is replaced by the database row when an id is
	 * passed.
	 */
	private Contact currentContact = new Contact();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contacts);
		
		titleText = (TextView) findViewById(R.id.titleText);
		addContact = (Button) findViewById(R.id.new_add_finish);
		addContact.setOnClickListener(new OnClickListenerInsertlmpl());
		cancelContact = (Button) findViewById(R.id.new_add_cancel);
		cancelContact.setOnClickListener(new OnClickListenerInsertlmpl());

		contactNameEdit = (EditText) findViewById(R.id.new_contact_name);
		phoneNoEdit = (EditText) findViewById(R.id.new_phone_no);
		bdNoEdit = (EditText) findViewById(R.id.new_bd_no);

		id = getIntent().getIntExtra("id", 0);
		if (id != 0) {
			currentContact = app.fdb.findById(id, Contact.class);
			contactNameEdit.setText(currentContact.getName());
			phoneNoEdit.setText(currentContact.getPhoneNo());
			bdNoEdit.setText(currentContact.getBeidouNo());
			titleText.setText("修改联系人");
		} else {
			titleText.setText("新增联系人");
		}
	}

	/**
	 * Both buttons share this listener, which branches on the clicked view's id.
	 */
	class OnClickListenerInsertlmpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.new_add_finish:
				String contactName = contactNameEdit.getText().toString();
				String bdNo = bdNoEdit.getText().toString();
				String phoneNo = phoneNoEdit.getText().toString();
				if (contactName.length() == 0) {
					Toast.makeText(getApplication(), "请输入联系人姓名", 15).show();
					break;
				}
				// At least one number is required, and each one is checked only when it is
				// non-empty: a Beidou number must be 1 to 7 digits ("12345678" is rejected) and a
				// phone number exactly 11 digits.
				if ("".equals(bdNo) && "".equals(phoneNo)) {
					Toast.makeText(getApplication(), "手机号或北斗号至少输入一个", 15).show();
					break;
				}
				if (!"".equals(bdNo) && !bdNo.matches("\\d{1,7}")) {
					Toast.makeText(getApplication(), "北斗号为最多7位数字", 15).show();
					break;
				}
				if (!"".equals(phoneNo) && !phoneNo.matches("\\d{11}")) {
					Toast.makeText(getApplication(), "手机号为11为数字", 15).show();
					break;
				}

				// 删除旧的联系人缓存
				DataCache.removeContactsName(currentContact.getBeidouNo());
				// The old numbers are removed before saving, so a changed number no longer maps to
				// this name; in create mode these are the empty Contact's values.
				DataCache.removeContactsName(currentContact.getPhoneNo());

				currentContact.setCreateTime(DigitStyle.formatDate(new Date()));
				currentContact.setName(contactName);
				currentContact.setFirstChar(ChineseToEnglish.getPinYinHeadChar(contactName));
				currentContact.setPhoneNo(phoneNo);
				currentContact.setBeidouNo(bdNo);
				currentContact.setTerminalNo(MyGlobal.terminalNo);
				app.fdb.saveOrUpdate(currentContact);

				// 联系人缓存
				if (bdNo.matches("\\d+")) {
					// The Beidou number is cached both as typed and in its normBdNumber form, the
					// same two keys the startup load in MyApplication builds.
					DataCache.putContact(bdNo, contactName);
					DataCache.putContact(MyGlobal.normBdNumber(bdNo), contactName);
				}
				if (phoneNo.matches("\\d{11}")) {
					DataCache.putContact(phoneNo, contactName);
				}

				showToast((id == 0 ? "保存联系人" : "修改联系人") + "成功");
				// Result 1 tells the caller that a contact was saved, so it can reload; cancel
				// sets 0.
				setResult(1);
				finish();
				break;
			case R.id.new_add_cancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
			}
		}
	}

}
