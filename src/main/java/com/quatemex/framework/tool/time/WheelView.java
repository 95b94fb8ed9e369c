/*
 * Draws an array of strings as a wheel: the selected item is centred in bold between two grey
 * lines, with up to two neighbours above and below. A GestureDetector turns drags, flings and taps
 * into setCurrentItem calls, which clamp the index, redraw and notify the listener. An item is
 * twice the text size high and the preferred height is five items, so setTextSize changes both the
 * layout and the drag step.
 */
package com.quatemex.framework.tool.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择控件：显示当前项及上下各两项，上下拖动、快速滑动或点击上下区域切换选项
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private String[] items = new String[0];
	private int currentItem;
	private int textSize = 36;
	private float dragOffset;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnWheelChangedListener listener;
	private GestureDetector gestureDetector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				dragOffset = 0;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 每拖过一项的高度切换一项，向上拖动显示后面的项
				dragOffset += distanceY;
				// The cast truncates toward zero and the leftover below one item height stays in
				// dragOffset. With text size 36 (item height 72), an upward drag of 150 px moves
				// two items on and keeps 6.
				int steps = (int) (dragOffset / itemHeight());
				if (steps != 0) {
					dragOffset -= steps * itemHeight();
					setCurrentItem(currentItem + steps);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Each full 1000 px/s of vertical speed moves one item, truncated. A downward
				// fling has positive velocity and goes back, so 2500 px/s moves back two items.
				setCurrentItem(currentItem - (int) (velocityY / 1000));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int center = getHeight() / 2;
				int half = itemHeight() / 2;
				// A tap inside the centre band between the lines changes nothing.
				if (e.getY() < center - half) {
					setCurrentItem(currentItem - 1);
				} else if (e.getY() > center + half) {
					setCurrentItem(currentItem + 1);
				}
				return true;
			}
		});
	}

	/** 设置选项，当前项超出范围时取最后一项 */
	public void setItems(String[] items) {
		this.items = items == null ? new String[0] : items;
		// This repeats the clamp for the new length. If index 30 is kept after a switch to 28
		// items, it lands on 27 and fires the listener.
		setCurrentItem(currentItem);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 选中指定项，还没有选项时只记下位置 */
	public void setCurrentItem(int index) {
		if (items.length > 0) {
			// With no items the index is stored unclamped and no listener fires, and the next
			// setItems clamps it.
			index = Math.max(0, Math.min(index, items.length - 1));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			if (listener != null && items.length > 0) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void setTextSize(int textSize) {
		if (textSize > 0) {
			this.textSize = textSize;
			requestLayout();
			invalidate();
		}
	}

	public void setOnWheelChangedListener(OnWheelChangedListener listener) {
		this.listener = listener;
	}

	private int itemHeight() {
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		int width = textSize * 2;
		for (String item : items) {
			// The width is the widest label plus one text size of padding, and at least two text
			// sizes.
			width = Math.max(width, (int) paint.measureText(item) + textSize);
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = itemHeight();
		int centerY = getHeight() / 2;
		float x = getWidth() / 2f;
		paint.setTextSize(textSize);
		// 选中区域上下的分隔线
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= items.length) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			paint.setFakeBoldText(i == 0);
			// Subtracting the mean of ascent and descent centres the glyphs vertically on the
			// row's middle.
			float baseline = centerY + i * itemHeight - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(items[index], x, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel leaves events to the default View handling, so no gesture
		// changes the selection.
		if (!isEnabled() || items.length == 0) {
			return super.onTouchEvent(event);
		}
		return gestureDetector.onTouchEvent(event);
	}

	/** 选项改变监听 */
	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}
}
