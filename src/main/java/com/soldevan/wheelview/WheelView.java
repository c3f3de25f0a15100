/*
 * Keeps the rows in an off-window LinearLayout that it builds, measures, lays out and draws onto
 * its own canvas. The rows are shifted so that currentItem sits in the centre band, moved further
 * by scrollingOffset. Drags and the Scroller animations all go through doScroll. doScroll adds to
 * the offset, switches currentItem whenever the offset passes half a row, and keeps the offset
 * within half a row. justify then animates the remaining offset back to zero. Changing the
 * adapter, the visible rows or the current item marks the rows dirty, and onDraw rebuilds them
 * before drawing.
 */
package com.soldevan.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖排显示 adapter 的若干项，当前项在正中并加底色标出。
 * 手指上下拖动时各项跟着移动，越过半行就换当前项；松手后按速度惯性滚动，最后对齐到整行。
 * 每次当前项改变都通知 OnWheelChangedListener(wheel, 旧值, 新值)。
 */
public class WheelView extends View {
	/** setVisibleItems 给的数小于 1 时，wrap_content 的高度按这么多行算 */
	private static final int DEF_VISIBLE_ITEMS = 3;
	/**
	 * Length in milliseconds of the snap-back animation started by justify.
	 */
	private static final int SCROLL_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Cached row height. 0 means not yet measured, and setViewAdapter resets it to 0.
	 */
	private int itemHeight = 0;
	private final int defaultItemHeight;
	// 画在画布上的各行（不挂在窗口里），从 firstItem 开始，当前项居中
	private final LinearLayout itemsLayout;
	/**
	 * Adapter index of the first row in itemsLayout. It can be negative, and those rows are empty
	 * items.
	 */
	private int firstItem;
	private boolean itemsDirty = true;
	// 各行离对齐位置的偏移，正数为向下拖（露出前面的项）
	private int scrollingOffset = 0;

	private final Scroller scroller;
	/**
	 * True while the running animation is the snap-back, so the end-of-range stop in the animation
	 * runnable only applies to flings.
	 */
	private boolean justifying;
	/**
	 * The Scroller reports positions counted from 0, so each frame uses the difference from this
	 * value.
	 */
	private int lastScrollY;
	private VelocityTracker velocityTracker;
	private float downY, lastTouchY;
	private boolean isScrollingPerformed;
	private final int touchSlop;
	private final int minFlingVelocity;

	private final Paint centerPaint = new Paint();
	private final GradientDrawable topShadow;
	private final GradientDrawable bottomShadow;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		defaultItemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		// Each shadow goes from mostly opaque white at the edge to fully transparent towards the
		// centre band.
		int[] shadow = { 0xDDFFFFFF, 0x00FFFFFF };
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadow);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadow);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	/** 换数据源；当前项超出新数据范围时（不通知）退到最后一项 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		int count = getItemsCount();
		// An empty or missing adapter leaves currentItem at 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		// Stops any fling or snap-back in progress so it cannot keep moving rows of the old data.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		itemHeight = 0;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** 跳到 index（限在 0 到 项数-1 之间），项变了才通知监听 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// With no adapter or no items the call is ignored and currentItem is kept.
		if (count == 0) {
			return;
		}
		scroller.forceFinished(true);
		scrollingOffset = 0;
		// Clamps the index into range: index 10 with 5 items becomes 4.
		changeItem(Math.max(0, Math.min(count - 1, index)));
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeItem(int index) {
		if (index == currentItem) {
			return;
		}
		// currentItem is already the new value when listeners run. The list is copied first, so a
		// listener may add listeners without disturbing the loop.
		int old = currentItem;
		currentItem = index;
		itemsDirty = true;
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private int visibleRows() {
		return visibleItems > 0 ? visibleItems : DEF_VISIBLE_ITEMS;
	}

	/** 行高：第 0 项按它自己的布局参数量出的高度 */
	private int getItemHeight() {
		// Measures item 0 once. An explicit positive layout height is used exactly, and otherwise
		// the item's natural height is used. If this still yields 0, the 40dp default is returned
		// and measuring is retried on the next call.
		if (itemHeight == 0 && getItemsCount() > 0) {
			View item = viewAdapter.getItem(0, null, itemsLayout);
			if (item != null) {
				ViewGroup.LayoutParams lp = item.getLayoutParams();
				int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				item.measure(unspecified, lp != null && lp.height > 0
						? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : unspecified);
				itemHeight = item.getMeasuredHeight();
			}
		}
		return itemHeight > 0 ? itemHeight : defaultItemHeight;
	}

	/** 重建当前项上下各若干行（超出数据范围的用空行），行高一律为 getItemHeight() */
	private void buildItems() {
		itemsDirty = false;
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		// Builds enough rows above and below the centre to fill the view with two to spare. For a
		// view height of 600 and h = 120 this gives 600 / 120 / 2 + 2 = 4, so 9 rows. Before
		// layout, when the height is 0, 3 visible rows give 360 / 120 / 2 + 2 = 3, so 7 rows.
		int half = Math.max(getHeight(), h * visibleRows()) / h / 2 + 2;
		firstItem = currentItem - half;
		for (int i = firstItem; i <= currentItem + half; i++) {
			// Indices outside the data get empty items, so the ends of the list show blank rows.
			View item = i >= 0 && i < count ? viewAdapter.getItem(i, null, itemsLayout)
					: viewAdapter.getEmptyItem(null, itemsLayout);
			if (item == null) {
				item = new View(getContext());
			}
			itemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
		}
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// itemsLayout is not attached to a window, so it has to be measured and laid out by hand.
		// The width is exact once this view has one.
		itemsLayout.measure(getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
				: unspecified, unspecified);
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		buildItems();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Measures the rows with at most the offered width to find how wide the content wants to
		// be.
		itemsLayout.measure(widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = resolveSize(Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth()), widthMeasureSpec);
		// The wanted height is visibleRows rows of getItemHeight(), for example 3 × 120 = 360 px,
		// and resolveSize then applies the parent's limits.
		int height = resolveSize(Math.max(getItemHeight() * visibleRows(), getSuggestedMinimumHeight()), heightMeasureSpec);
		setMeasuredDimension(width, height);
		itemsDirty = true;// 画之前按最终宽高重建
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		int width = getWidth();
		// Top of the centre band: a height of 360 and h = 120 put it at 120.
		int centerTop = (getHeight() - h) / 2;
		if (getItemsCount() > 0) {
			// Also rebuilds when the width changes, because the rows were measured for the old
			// width.
			if (itemsDirty || itemsLayout.getWidth() != width) {
				buildItems();
			}
			canvas.save();
			canvas.clipRect(0, 0, width, getHeight());
			// Moves the row of currentItem onto the centre band, then shifts it by the drag
			// offset. With half = 3, currentItem − firstItem is 3, so the translation is 120 − 360
			// = −240 plus scrollingOffset.
			canvas.translate(0, centerTop + scrollingOffset - (currentItem - firstItem) * h);
			itemsLayout.draw(canvas);
			canvas.restore();
		}
		// 选中行：浅蓝底和上下两条线
		centerPaint.setColor(0x221E88E5);
		canvas.drawRect(0, centerTop, width, centerTop + h, centerPaint);
		centerPaint.setColor(0xFF1E88E5);
		canvas.drawRect(0, centerTop, width, centerTop + 2, centerPaint);
		canvas.drawRect(0, centerTop + h - 2, width, centerTop + h, centerPaint);
		// 上下两端渐隐
		topShadow.setBounds(0, 0, width, centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, centerTop + h, width, getHeight());
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are still consumed while disabled or empty, so they do not pass through to views
		// behind.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any fling or snap-back so the rows follow the finger again.
			removeCallbacks(animation);
			scroller.forceFinished(true);
			downY = lastTouchY = y;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the vertical drag away.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed) {
				// Nothing moves until the finger has gone more than touchSlop from where it went
				// down. After that every move scrolls.
				if (Math.abs(y - downY) <= touchSlop) {
					break;
				}
				isScrollingPerformed = true;
			}
			int delta = (int) (y - lastTouchY);
			if (delta != 0) {
				// Only the whole pixels applied are added, so fractional movement builds up for
				// the next event.
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Flings only after a real drag that was fast enough. The huge range lets doScroll,
			// not the Scroller, decide where the data ends. A tap or slow release just snaps back.
			if (isScrollingPerformed && Math.abs(velocity) > minFlingVelocity) {
				justifying = false;
				lastScrollY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(animation);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * 把各行移动 delta 像素；越过半行就换当前项。到了两端最多再多拉半行，此时返回 false。
	 */
	private boolean doScroll(int delta) {
		int h = getItemHeight();
		scrollingOffset += delta;
		// Example with h = 100 at item 5: an offset of 160 rounds to 2 rows passed, so the item
		// becomes 3 and the offset becomes −40. At item 0, an offset of 80 would need item −1, so
		// the item stays 0, the offset is capped at 50 and the method returns false.
		int passed = Math.round((float) scrollingOffset / h);
		int pos = Math.max(0, Math.min(getItemsCount() - 1, currentItem - passed));
		scrollingOffset -= (currentItem - pos) * h;
		changeItem(pos);
		boolean free = Math.abs(scrollingOffset) <= h / 2;
		if (!free) {
			scrollingOffset = scrollingOffset > 0 ? h / 2 : -h / 2;
		}
		invalidate();
		return free;
	}

	/** 滚回对齐位置：当前项正好在中间 */
	private void justify() {
		// Removing a pending frame first keeps two animation loops from running at once.
		removeCallbacks(animation);
		justifying = true;
		lastScrollY = 0;
		if (scrollingOffset != 0) {
			// Scrolls from 0 to −scrollingOffset. The per-frame deltas add up to exactly the
			// offset, which brings it back to zero.
			scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION);
			postOnAnimation(animation);
		} else {
			// With no offset left, the gesture is over, so the drag flag is cleared here.
			justifying = false;
			isScrollingPerformed = false;
			invalidate();
		}
	}

	// 惯性滚动和对齐的每一帧
	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			// Stops once the Scroller has nothing more to compute, or when the data has gone.
			if (!scroller.computeScrollOffset() || getItemsCount() == 0) {
				return;
			}
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			// During a fling, a false from doScroll means an end of the data was reached, so the
			// fling is cut short. The snap-back that follows is left alone.
			if (delta != 0 && !doScroll(delta) && !justifying) {
				scroller.forceFinished(true);// 惯性滚到了头
			}
			// When either animation ends, justify runs. After a snap-back the offset is already 0,
			// so justify only clears the flags.
			if (scroller.isFinished()) {
				justify();
			} else {
				postOnAnimation(this);
			}
		}
	};
}
