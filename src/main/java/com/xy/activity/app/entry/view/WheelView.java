package com.xy.activity.app.entry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.xy.activity.R;
import com.xy.activity.app.entry.adapter.WheelAdapter;
import com.xy.activity.app.entry.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker over a WheelAdapter. VISIBLE_ITEMS rows show at once and the middle one is
 * the current item. Dragging and flinging move the wheel; when it stops it settles on the nearest
 * item. Every change of the current item, by hand or by setCurrentItem, is reported to the
 * changing listeners.
 */
public class WheelView extends View {

	/**
	 * Sets the preferred height only. A taller or shorter view shows more or fewer rows.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE_SP = 18;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private TextPaint textPaint;
	private int itemHeight;
	private Drawable background;
	private Drawable centerDrawable;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	/** Pixels the items are drawn below their resting place; positive while dragged down. */
	private int scrollingOffset;
	private boolean flinging;
	private boolean justifying;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Rows are twice the text height, e.g. 36 px text gives 72 px rows.
		itemHeight = (int) (textSize * 2);
		background = context.getResources().getDrawable(R.drawable.wheel_bg);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector go on to report scrolls and flings.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the last position minus the current one, so the sign is flipped to
				// make a downward drag positive, as scrollingOffset expects.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				flinging = true;
				lastScrollY = 0;
				// The fling starts at 0 with almost unbounded limits. computeScroll feeds each
				// frame's change to doScroll, which applies the ends of the list.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		flinging = false;
		justifying = false;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects the item at index, clamped to the adapter's items; a change notifies the listeners.
	 */
	public void setCurrentItem(int index) {
		// Without items there is no index to select.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners are called synchronously, including from inside doScroll while dragging or
			// flinging.
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Moves the items by delta pixels, turning every whole item passed into a change of the current
	 * item; at either end the wheel cannot pass the first or last item.
	 */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero. With 72 px rows, an offset of 150 passes 2 items
		// and leaves 6; -150 passes -2, moving to later items.
		int passed = scrollingOffset / itemHeight;
		int pos = currentItem - passed;
		// With currentItem 1 and an offset of 150, only 1 item can be passed. The remaining 78 is
		// then clamped to 71.
		if (pos < 0) {
			passed = currentItem;
			pos = 0;
		} else if (pos >= count) {
			passed = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= passed * itemHeight;
		// Past an end the overshoot is kept below one item; justify pulls it back.
		scrollingOffset = Math.max(-itemHeight + 1, Math.min(scrollingOffset, itemHeight - 1));
		setCurrentItem(pos);
		invalidate();
	}

	/**
	 * Settles the wheel on the nearest item.
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		int delta = -scrollingOffset;
		// Beyond half a row the wheel moves on to the neighbour. With 72 px rows, an offset of 40
		// scrolls 32 more and passes one item, while 30 scrolls back by 30. At either end it is
		// always pulled back.
		if (scrollingOffset > itemHeight / 2 && currentItem > 0) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2 && currentItem < adapter.getItemsCount() - 1) {
			delta = -itemHeight - scrollingOffset;
		}
		if (delta != 0) {
			justifying = true;
			lastScrollY = 0;
			// Settles within 300 ms.
			scroller.startScroll(0, 0, 0, delta, 300);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// The scroller gives positions from its start, so only the change since the last frame
			// is applied.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// A fling that has hit an end stops there.
			if (flinging && (currentItem == 0 && scrollingOffset > 0
					|| currentItem == adapter.getItemsCount() - 1 && scrollingOffset < 0)) {
				scroller.forceFinished(true);
			}
			postInvalidate();
		} else if (flinging) {
			flinging = false;
			justify();
		} else if (justifying) {
			justifying = false;
			scrollingOffset = 0;
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// A new touch stops any fling or settling so the finger takes over.
			scroller.forceFinished(true);
			flinging = false;
			justifying = false;
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		// A release the detector handled is a fling, which settles itself when it ends. Any other
		// release, or a cancel, settles now.
		if (action == MotionEvent.ACTION_UP && !handled || action == MotionEvent.ACTION_CANCEL) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String item = adapter.getItem(i);
				if (item != null) {
					maxWidth = Math.max(maxWidth, (int) textPaint.measureText(item));
				}
			}
		}
		// The widest item plus one row height of margin. resolveSize still follows an exact or
		// at-most spec.
		int width = resolveSize(maxWidth + itemHeight, widthMeasureSpec);
		// Five rows, e.g. 360 px for 72 px rows.
		int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int center = getHeight() / 2;
		background.setBounds(0, 0, width, getHeight());
		background.draw(canvas);
		centerDrawable.setBounds(0, center - itemHeight / 2, width, center + itemHeight / 2);
		centerDrawable.draw(canvas);
		if (adapter == null) {
			return;
		}
		// Draws one more row on each side so rows slide in smoothly.
		int half = getHeight() / itemHeight / 2 + 1;
		// ascent is negative, so this baseline centres the text on the middle line.
		float baseline = center - (textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			String item = adapter.getItem(index);
			if (item == null) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Shifted by scrollingOffset so a drag shows between whole-item steps.
			canvas.drawText(item, width / 2f, baseline + i * itemHeight + scrollingOffset, textPaint);
		}
	}
}
