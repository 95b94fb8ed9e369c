/*
 * Lets the user view and change the center number stored in app.sysConfig. onCreate binds the
 * layout, gives both buttons a listener and fills the field from the current setting. Confirm
 * validates the text and normalizes it with MyGlobal.normBdNumber. It then rebinds cached data
 * from the old number to the new one, saves the value and reports it through SyncUtil, closing
 * once that report is confirmed. Cancel closes with RESULT_CANCELED.
 */
package com.quatemex.zght.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quatemex.framework.tool.SmallTool;
import com.quatemex.zght.R;
import com.quatemex.zght.base.BasicActivity;
import com.quatemex.zght.common.DataCache;
import com.quatemex.zght.common.MyGlobal;
import com.quatemex.zght.common.SyncUtil;

public class SettingBDCenterNo extends BasicActivity {

	private EditText centerNoText;
	private Button sureButton;
	private Button cancleButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_center_no);

		centerNoText = (EditText) findViewById(R.id.center_no);
		sureButton = (Button) this.findViewById(R.id.setting_sure);
		cancleButton = (Button) this.findViewById(R.id.setting_cancle);

		sureButton.setOnClickListener(new MySetOnClickListener());
		cancleButton.setOnClickListener(new MySetOnClickListener());

		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		centerNoText.setText(SmallTool.toString(app.sysConfig.centerBdNo(), ""));
	}

	class MySetOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			// 取消设置
			case R.id.setting_cancle:
				SettingBDCenterNo.this.setResult(RESULT_CANCELED);
				SettingBDCenterNo.this.finish();
				break;
			// 设置完毕
			case R.id.setting_sure:
				try {
					String centerbdno = centerNoText.getText().toString();
					// Only one to seven digits pass. Anything else, including an empty field,
					// shows a hint and keeps the screen open, because break leaves the switch
					// before anything is saved.
					if (!centerbdno.matches("\\d{1,7}")) {
						showToast("北斗中心号为7位数字");
						break;
					}
					centerbdno = MyGlobal.normBdNumber(centerbdno);

					// The old number is read from sysConfig here, before the next line overwrites
					// it, so the cache can move from old to new. Swapping the two calls would pass
					// the new number twice.
					DataCache.resetBdCenterNumber(
							app.sysConfig.centerBdNo(), centerbdno);

					app.sysConfig.centerBdNo(centerbdno);

					// 上报北斗中心号码; the screen closes once the sync is confirmed, so its
					// dialog is not taken away with the screen.
					SyncUtil.syncCentreNumber(true, new SyncUtil.SyncProcess() {
						@Override
						public void start() {
							SettingBDCenterNo.this.finish();
						}
					});
				} catch (Exception e) {
					Toast.makeText(getApplication(), "操作失败", 10).show();
				}
				break;
			default:
				break;
			}
		}
	}

}
