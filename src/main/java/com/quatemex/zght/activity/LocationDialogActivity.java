/*
 * Collects a target number and a report interval in minutes, then sends a WBA position report
 * command. The target field starts with the last stored report number and can be filled from the
 * contact picker, which is started with request code 1. On status 0 the normalized number is
 * stored and the activity finishes, returning result 1 only when the interval is above 0.
 * LocationActivity reads that result as the signal to enter position report mode.
 */
package com.quatemex.zght.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quatemex.framework.annotation.MyAnnotationUtil;
import com.quatemex.framework.annotation.MyViewAnnotation;
import com.quatemex.framework.tool.SmallTool;
import com.quatemex.framework.tool.ViewTool;
import com.quatemex.zght.R;
import com.quatemex.zght.base.BasicActivity;
import com.quatemex.zght.common.MyGlobal;
import com.quatemex.zght.protocol.SendData;
import com.quatemex.zght.service.blue.SwopAgent;

public class LocationDialogActivity extends BasicActivity{
	@MyViewAnnotation(id=R.id.IDFEdit,maxLength=2)
	private EditText numberPicker;
	@MyViewAnnotation(id=R.id.location_cancel,click="onClick")
	private Button cancelBtn;
	@MyViewAnnotation(id=R.id.location_send,click="onClick")
	private Button locSendBtn;
	@MyViewAnnotation(id=R.id.contactsSelectImg)
	private ImageButton contactsSelectImg;
	@MyViewAnnotation(id=R.id.input_aim)
	private EditText inputAim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_location);
		
		MyAnnotationUtil.initView(this);
		
		contactsSelectImg.setOnClickListener(new View.OnClickListener() {
	   		@Override
	   		public void onClick(View view) {
	   			Intent addIntent=new Intent(LocationDialogActivity.this,SelectContact.class);
	   			addIntent.putExtra("showType", 2);
	   			startActivityForResult(addIntent, 1);
				}
		});
		this.initData();
	}

	/**初始数据*/
	private void initData(){
		//自动填入最后一次的报告号码
		inputAim.setText(SmallTool.toString(app.sysConfig.lastReportNumber(),""));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//通讯录
        if(data!=null&&requestCode==1){
        	Bundle bundle=data.getExtras();
			if(bundle==null) return;
			String selectedNo=bundle.getString("number");
			// The contact's number is taken only if it is 1 to 11 digits; otherwise the field is
			// left as it was.
			if(selectedNo==null||!selectedNo.matches("\\d{1,11}")) return;
			inputAim.setText(selectedNo);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_cancel:
			this.finish();
			break;
		case R.id.location_send:
			// Sending is ignored while an urgent operation is active.
			if(MyGlobal.isUrgentOperate()) return;//紧急模式
			
			final String aimAddress=inputAim.getText().toString();
			if(!aimAddress.matches("\\d+")){
				this.showToast("请输入对方北斗号");
				return;
			}
			// 0 means a one-off report; any value above 15 is refused before anything is sent.
			final Integer plVal=SmallTool.toInteger(numberPicker.getText(),0);
			if(plVal>15){
				showToast("报告间隔最多15分钟");
				return;
			}
			
			new SwopAgent("WBA", 2, new String[]{"WBT"}) {
				@Override
				public void timeout() {
					ViewTool.makeText("位置报告超时");
				}
				
				@Override
				public boolean response() {
					// dataArr[0] is the status code, and dataArr[1] is the wait in seconds shown
					// for status 1.
					Integer state = SmallTool.toInteger(dataArr[0], null);
					int idf=SmallTool.toInteger(dataArr[1], 0);
					if(state==null){
						ViewTool.makeText("位置报告失败");
					}else if(state==0){
						ViewTool.makeText("位置报告成功");
						// A one-off report leaves the result unset, so the caller does not enter
						// report mode.
						if(plVal>0){
							setResult(1);
						}
						app.sysConfig.lastReportNumber(MyGlobal.normBdNumber(aimAddress));
						finish();
					}else if(state==1){
						ViewTool.makeText("频度未到,等待"+idf+"秒");
					}else if(state==2){
						ViewTool.makeText("卫星信号异常");
					}else if(state==3){
						ViewTool.makeText("频度设置错误");
					}else{
						ViewTool.makeText("报告失败");
					}
					return true;
				}
				
				@Override
				public byte[] request() {
					// The interval goes out in seconds, for example 15 minutes becomes 900.
					return SendData.toWBA(0, aimAddress, plVal*60);
				}
			}.putLibertyStack();
			break;
		default:
			break;
		}
	}
}
