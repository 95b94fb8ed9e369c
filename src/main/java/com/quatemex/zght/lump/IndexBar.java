package com.quatemex.zght.lump;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ClassName:IndexBar<br/>
 * Description:联系人字母索引条<br/>
 * Draws '#' and A–Z in one column. While a finger is down it reports each new letter under it
 * through indexChange, and the last letter through indexSelected when the finger lifts.
 */
public class IndexBar extends View {

    private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private OnIndexSelectedListener onIndexSelectedListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Index of the letter under the finger, -1 while not touched. */
    private int currentIndex = -1;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnIndexSelectedListener(OnIndexSelectedListener onIndexSelectedListener) {
        this.onIndexSelectedListener = onIndexSelectedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentIndex >= 0) {
            canvas.drawColor(0x33000000);
        }
        float cellHeight = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(cellHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == currentIndex ? Color.BLUE : Color.DKGRAY);
            // The baseline sits so that the letter is centred in its cell.
            float y = cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            if (index != currentIndex) {
                currentIndex = index;
                if (onIndexSelectedListener != null) {
                    onIndexSelectedListener.indexChange(LETTERS[index]);
                }
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (currentIndex >= 0 && onIndexSelectedListener != null) {
                onIndexSelectedListener.indexSelected(LETTERS[currentIndex]);
            }
            currentIndex = -1;
            invalidate();
            break;
        }
        return true;
    }

    public interface OnIndexSelectedListener {
        /** The finger is on a new letter. */
        void indexChange(char index);

        /** The finger lifted; index is the last letter it was on. */
        void indexSelected(char index);
    }
}
