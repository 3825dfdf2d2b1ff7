package com.mimevik.applock.password;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mimevik.applock.utils.PrefsHelper;

/**
 * 3x3 grid of dots the user draws a pattern on. On release the dots touched are reported as their
 * indexes 0-8 (row by row) in the order drawn, e.g. "01258". "VisiblePattern" = "Disable" hides
 * the drawn path; "VibratePattern" = "Enable" vibrates at each dot.
 */
public class PatternView extends View {
	public interface PatternListener {
		void onPattern(String pattern);
	}

	public PatternListener listener;
	String pattern = "";
	float touchX, touchY;
	final boolean visible;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		visible = !PrefsHelper.getValue("VisiblePattern", context).equalsIgnoreCase("Disable");
		paint.setStrokeWidth(8);
	}

	float centerX(int dot) {
		return (dot % 3 + 0.5f) * getWidth() / 3;
	}

	float centerY(int dot) {
		return (dot / 3 + 0.5f) * getHeight() / 3;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) pattern = "";
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			String drawn = pattern;
			pattern = "";
			if (drawn.length() > 0 && listener != null) listener.onPattern(drawn);
		} else {
			// A dot joins when the finger comes within 3/8 of a cell of its centre, once only.
			for (int i = 0; i < 9; i++) {
				if (Math.hypot(touchX - centerX(i), touchY - centerY(i)) < getWidth() / 8f && !pattern.contains("" + i)) {
					pattern += i;
					KeypadClickListener.vibrate(getContext(), "VibratePattern");
				}
			}
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < 9; i++) {
			paint.setColor(visible && pattern.contains("" + i) ? Color.CYAN : Color.GRAY);
			canvas.drawCircle(centerX(i), centerY(i), getWidth() / 24f, paint);
		}
		paint.setColor(Color.CYAN);
		float x = 0, y = 0;
		for (int i = 0; visible && i < pattern.length(); i++) {
			int dot = pattern.charAt(i) - '0';
			if (i > 0) canvas.drawLine(x, y, centerX(dot), centerY(dot), paint);
			x = centerX(dot);
			y = centerY(dot);
		}
		if (visible && pattern.length() > 0) canvas.drawLine(x, y, touchX, touchY, paint);
	}
}
