/*
 * Collects a longitude and a latitude, each given as whole degrees plus decimal minutes, and
 * returns them to the calling activity. onCreate binds the views through the annotation utility.
 * onClick checks the four fields in order and combines each pair into one number, which it sends
 * back as a string extra.
 */
package com.quatemex.zght.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quatemex.framework.annotation.MyAnnotationUtil;
import com.quatemex.framework.annotation.MyViewAnnotation;
import com.quatemex.framework.tool.SmallTool;
import com.quatemex.zght.R;
import com.quatemex.zght.base.BasicActivity;

public class LocationPoint extends BasicActivity {
	/**
	 * The degree fields below are parsed as integers in onClick and the minute fields as floats,
	 * whatever the annotation type says.
	 */
	@MyViewAnnotation(id = R.id.lat1Edit, maxLength = 5, type = int.class)
	private EditText lat1Edit;
	@MyViewAnnotation(id = R.id.lng1Edit, maxLength = 5, type = int.class)
	private EditText lng1Edit;
	@MyViewAnnotation(id = R.id.lat2Edit, maxLength = 10, type = double.class)
	private EditText lat2Edit;
	@MyViewAnnotation(id = R.id.lng2Edit, maxLength = 10, type = double.class)
	private EditText lng2Edit;

    @MyViewAnnotation(id = R.id.setting_sure)
    private Button sureButton;

    @MyViewAnnotation(id = R.id.setting_cancle)
    private Button cancleButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_point);
		// Assigns the annotated fields, so the listener lines below depend on this running first.
		MyAnnotationUtil.initView(this);
        sureButton.setOnClickListener(this);
        cancleButton.setOnClickListener(this);

	}

    @Override
    public void onClick(View v) {
        if (v == sureButton){
            // Each parse falls back to null, so empty or non-numeric text is caught by the checks
            // below, which report only the first bad field, longitude before latitude.
            Integer lng1 = SmallTool.toInteger(lng1Edit.getText().toString(), null);
            Float lng2 = SmallTool.toFloat(lng2Edit.getText().toString(), null);
            Integer lat1 = SmallTool.toInteger(lat1Edit.getText().toString(), null);
            Float lat2 = SmallTool.toFloat(lat2Edit.getText().toString(), null);
            if (lng1 == null){
                showToast("经度(度)输入不正确");
            }else if (lng2 == null){
                    showToast("经度(分)输入不正确");
            }else if (lat1 == null){
                showToast("纬度(度)输入不正确");
            }else if (lat2 == null){
                showToast("纬度(分)输入不正确");
            }else {
                Intent intent = new Intent();
                // Degrees times 100 plus minutes gives one degree-minute number: 116 degrees and
                // 23.5 minutes give 11623.5, sent as the string "11623.5".
                intent.putExtra("lng", String.valueOf(lng1 * 100 + lng2));
                intent.putExtra("lat", String.valueOf(lat1 * 100 + lat2));
                // The caller receives result code 1 with the lng and lat extras, while cancel
                // finishes without setting any result.
                setResult(1, intent);
                finish();
            }
        }else if (v == cancleButton){
            finish();
        }
    }
}
