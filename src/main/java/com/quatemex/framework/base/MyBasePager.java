package com.quatemex.framework.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 滑动暂停使用
 *
 */
public class MyBasePager extends ViewPager  {


	public MyBasePager(Context context) {
		super(context);
	}

	public MyBasePager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** 不给滑动 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	
	/** Nor here, so a touch that no page consumes does not turn the page either. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
}
