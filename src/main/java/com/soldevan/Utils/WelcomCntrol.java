/*
 * Runs the welcome pager: it highlights the indicator for the current page and posts a page-turn
 * every INTERVAL ms on the main thread. Each turn advances one page modulo the page count and then
 * reschedules itself. A manual swipe triggers onPageSelected, which updates the indicators and
 * restarts the timer. Stopping sets a flag that nothing clears, so a stopped controller cannot be
 * restarted.
 */
package com.soldevan.Utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.bririzo.klx59.R;

/**
 * 引导页控制：指示点跟随当前页，并定时翻到下一页（最后一页后回到第一页）。
 * 页面所在的 Activity 结束或调用 setThreadStop() 后停止翻页。
 */
public class WelcomCntrol {
	/** 翻页间隔（毫秒） */
	private static final long INTERVAL = 3000;

	private final Activity activity;
	private final ViewPager viewPager;
	private final ImageView[] pointers;
	/**
	 * Bound to the main looper, so the page turns run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Once true, it stays true.
	 */
	private boolean stopped = false;

	private final Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			if (stopped) {
				return;
			}
			// The timer ends itself when the activity is closing or the pager has lost its
			// adapter.
			if (activity.isFinishing() || viewPager.getAdapter() == null) {
				setThreadStop();
				return;
			}
			int count = viewPager.getAdapter().getCount();
			if (count > 1) {
				// Wraps around: with 3 pages and page 2 showing, (2+1)%3 = 0, so the pager goes
				// back to the first page.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
			}
			// Rescheduled even with one page or none, so the timer keeps running until it is
			// stopped.
			schedule();
		}
	};

	public WelcomCntrol(Activity activity, ViewPager viewPager, ImageView[] pointers) {
		this.activity = activity;
		this.viewPager = viewPager;
		this.pointers = pointers;
		// ViewPager keeps a single listener here, so this replaces any listener that was set on
		// the pager earlier.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPointer(position);
				// 手动翻页后重新计时
				schedule();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		selectPointer(viewPager.getCurrentItem());
		schedule();
	}

	private void selectPointer(int position) {
		if (pointers == null) {
			return;
		}
		for (int i = 0; i < pointers.length; i++) {
			// Null entries are skipped, and a position with no matching entry leaves every pointer
			// unselected.
			if (pointers[i] != null) {
				pointers[i].setBackgroundResource(i == position ? R.drawable.shape_poster_pointer_selected
						: R.drawable.shape_poster_pointer_unselect);
			}
		}
	}

	private void schedule() {
		// Removing before posting keeps at most one turn pending, even when a swipe and the timer
		// both call schedule.
		handler.removeCallbacks(turnPage);
		if (!stopped) {
			handler.postDelayed(turnPage, INTERVAL);
		}
	}

	/** 停止定时翻页 */
	public void setThreadStop() {
		stopped = true;
		handler.removeCallbacks(turnPage);
	}
}
