/*
 * EditText that shows a clear icon in its right compound slot only while it has focus and text,
 * and switches between two optional backgrounds on focus. updateState recomputes both and runs
 * from the constructor, on focus change and on text change. Releasing a tap over the icon empties
 * the text, which in turn hides the icon.
 */
package com.velrono.wight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.elveria.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击清空
 * clear：清除图标；enter：输入时的背景；def：默认背景
 */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;
	private Drawable mEnterBg;
	private Drawable mDefBg;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
		mClearDrawable = a.getDrawable(R.styleable.ClearEditText_clear);
		mEnterBg = a.getDrawable(R.styleable.ClearEditText_enter);
		mDefBg = a.getDrawable(R.styleable.ClearEditText_def);
		a.recycle();
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.edittext_clear);
		}
		// setCompoundDrawables uses the bounds a drawable already has, so the icon is sized here
		// once.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		updateState();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateState();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时也会回调，此时图标尚未读取
		if (mClearDrawable != null) {
			updateState();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area runs from where the right padding plus the icon begins to where the plain
		// padding starts, which is the icon itself.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 按焦点和内容刷新清除图标和背景
	 */
	private void updateState() {
		boolean focused = hasFocus();
		Drawable[] ds = getCompoundDrawables();
		setCompoundDrawables(ds[0], ds[1], focused && length() > 0 ? mClearDrawable : null, ds[3]);
		Drawable bg = focused ? mEnterBg : mDefBg;
		// The background is set only when it actually changes, so keystrokes do not reset it.
		if (bg != null && bg != getBackground()) {
			setBackgroundDrawable(bg);
		}
	}
}
