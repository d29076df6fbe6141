/*
 * Extends EditText so that taps on its compound drawables act as buttons. The left drawable is the
 * lock kept by setLockIcon and setLockIconVisible; the right one is whatever drawable the layout
 * or caller set. onTouchEvent tests the release position against each drawable's width and calls
 * the matching listener in place of the normal text handling.
 */
package com.belmevia.sdk.pub.gui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belmevia.sdk.R;

/**
 * The chat's edit field. A lock at its left shows whether the message goes encrypted; the
 * drawable at its right is the attachment. Tapping either tells its listener.
 */
public class ChatEditText extends EditText {

	public interface OnLockClickedListener {
		void onLockClicked();
	}

	public interface OnAttachmentClickedListener {
		void onAttachmentClicked();
	}

	private OnLockClickedListener onLockClickedListener;
	private OnAttachmentClickedListener onAttachmentClickedListener;
	private boolean locked;
	/**
	 * True by default, but no lock is drawn until setLockIcon or setLockIconVisible runs
	 * updateLock.
	 */
	private boolean lockVisible = true;

	public ChatEditText(Context context) {
		super(context);
	}

	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the lock closed (the message goes encrypted) or open. */
	public void setLockIcon(boolean locked) {
		this.locked = locked;
		updateLock();
	}

	public void setLockIconVisible(boolean visible) {
		lockVisible = visible;
		updateLock();
	}

	private void updateLock() {
		// Only the left drawable is replaced; top, right and bottom are kept. setCompoundDrawables
		// draws with the bounds a drawable already has, hence the setBounds call to the lock's
		// intrinsic size.
		Drawable[] d = getCompoundDrawables();
		Drawable lock = null;
		if (lockVisible) {
			lock = getResources().getDrawable(locked ? R.drawable.sc_chat_lock_closed : R.drawable.sc_chat_lock_open, null);
			lock.setBounds(0, 0, lock.getIntrinsicWidth(), lock.getIntrinsicHeight());
		}
		setCompoundDrawables(lock, d[1], d[2], d[3]);
	}

	public void setOnLockClickedListener(OnLockClickedListener listener) {
		onLockClickedListener = listener;
	}

	public void setOnAttachmentClickedListener(OnAttachmentClickedListener listener) {
		onAttachmentClickedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Drawable[] d = getCompoundDrawables();
			// The left hit zone ends at the padding plus the lock's width: a padding of 8 and a
			// width of 40 cover x up to 48. The touch is consumed even without a listener, so the
			// text handling never sees it.
			if (d[0] != null && event.getX() <= getPaddingLeft() + d[0].getBounds().width()) {
				if (onLockClickedListener != null) onLockClickedListener.onLockClicked();
				return true;
			}
			// The right zone mirrors the left one from the right edge; the left zone is tested
			// first.
			if (d[2] != null && event.getX() >= getWidth() - getPaddingRight() - d[2].getBounds().width()) {
				if (onAttachmentClickedListener != null) onAttachmentClickedListener.onAttachmentClicked();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
