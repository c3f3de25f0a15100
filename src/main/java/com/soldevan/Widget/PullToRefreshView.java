/*
 * Adds pull-down refresh and pull-up loading around one scrollable child. A gesture is taken from
 * the child only after a vertical drag passes the touch slop while the child is at its top or
 * bottom edge. After that, half of the finger's movement shifts the header's top margin, which
 * moves the header, the content and the footer together. On release, a header or footer that is
 * fully exposed starts a refresh and calls its listener; otherwise the margin snaps back to
 * -header height. No new pull can start until the owner calls onHeaderRefreshComplete or
 * onFooterRefreshComplete.
 */
package com.soldevan.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririzo.klx59.R;

/**
 * 下拉刷新、上拉加载：包住布局里的一个列表（AdapterView）或 ScrollView。
 * 头部（listview_head）在内容之上、尾部（listview_footer）在内容之下，平时用头部的负 topMargin
 * 藏起来；拉动时改变这个 topMargin，整列随之移动。
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;// 下拉，露出头部
	private static final int PULL_UP = 2;// 上拉，露出尾部
	/**
	 * Header and footer states each run from PULL to RELEASE while dragging, then to REFRESHING
	 * after release, and back to PULL when the matching complete method is called.
	 */
	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private final View mHeaderView;
	private View mFooterView;
	/**
	 * Child 1, the first child declared in XML; any later XML children are not used for scroll
	 * checks.
	 */
	private View mContentView;
	private final int mHeaderViewHeight;
	private int mFooterViewHeight;
	private final ImageView mHeaderArrow;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;
	private int mHeaderState = STATE_PULL;
	private int mFooterState = STATE_PULL;
	/**
	 * Direction of the current gesture, reset on each DOWN and on release.
	 */
	private int mPullState = PULL_NONE;
	/**
	 * Raw screen coordinates are used because this view's content moves during a pull, which would
	 * shift view-relative coordinates.
	 */
	private float mDownX, mDownY, mLastY;
	private final int mTouchSlop;
	private boolean mEnablePullTorefresh = true;
	private boolean mEnablePullLoadMoreDataStatus = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 头部先加入，布局里的子 View 随后才被加到它后面
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.listview_head, this, false);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.head_progressBar);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		// Measured once, before layout; every margin limit below is based on this value.
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A top margin of minus its own height puts the header just above the visible area.
		lp.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, lp);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child 0 is the header added in the constructor, so fewer than two children means the XML
		// declared no content.
		if (getChildCount() < 2) {
			throw new IllegalStateException("PullToRefreshView needs one AdapterView or ScrollView child");
		}
		mContentView = getChildAt(1);
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, this, false);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterText = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterViewHeight = measureHeight(mFooterView);
		// 固定高度：内容占满整个控件，尾部排在可见区域之下，上拉时才露出来
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	private static int measureHeight(View v) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED in both directions gives the layout's natural size before the
		// view is attached.
		v.measure(spec, spec);
		return v.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// DOWN is only recorded and never intercepted, so children still receive taps and normal
		// scrolling.
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = e.getRawX();
			mDownY = mLastY = e.getRawY();
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, the rest of the gesture is delivered to onTouchEvent.
			return startPull(e);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 没有子 View 接手按下事件时由这里接着处理这次手势
			mDownX = e.getRawX();
			mDownY = mLastY = e.getRawY();
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Events arrive here without interception when no child took the DOWN, so the
			// direction is decided here instead; until a pull starts the events are consumed.
			if (mPullState == PULL_NONE && !startPull(e)) {
				return true;
			}
			int dy = (int) ((e.getRawY() - mLastY) / 2);// 阻尼：页面只跟手指走一半
			// mLastY changes only when a move gives a nonzero step, so small moves add up: two 1
			// px moves give 0 and then 1.
			if (dy == 0) {
				return true;
			}
			mLastY = e.getRawY();
			if (mPullState == PULL_DOWN) {
				pullHeader(dy);
			} else {
				pullFooter(dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int top = getHeaderTopMargin();
			if (mPullState == PULL_DOWN) {
				// A margin of 0 or more means the header is fully exposed.
				if (top >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP) {
				// With a header of 60 and a footer of 50, a margin of -110 or lower starts
				// loading.
				if (-top >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(e);
	}

	/** 竖直拖动超过 touch slop、且内容已到顶（下拉）或到底（上拉）时开始拉动 */
	private boolean startPull(MotionEvent e) {
		// Both offsets are measured from the DOWN point, not from the previous move.
		float dx = e.getRawX() - mDownX;
		float dy = e.getRawY() - mDownY;
		// Drags that are mainly horizontal, and any drag while a refresh is running, are left to
		// the content.
		if (mContentView == null || Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)
				|| mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING) {
			return false;
		}
		// Direction -1 asks whether the content can still scroll toward its top; a pull starts
		// only when it cannot.
		if (dy > 0 && mEnablePullTorefresh && !canContentScroll(-1)) {
			mPullState = PULL_DOWN;
		} else if (dy < 0 && mEnablePullLoadMoreDataStatus && !canContentScroll(1)) {
			mPullState = PULL_UP;
		} else {
			return false;
		}
		// Restarting from here means the distance already covered by the slop is not applied as a
		// jump.
		mLastY = e.getRawY();
		return true;
	}

	private boolean canContentScroll(int direction) {
		if (mContentView instanceof AbsListView) {
			// Lists use canScrollList; any other view uses canScrollVertically.
			return ((AbsListView) mContentView).canScrollList(direction);
		}
		return mContentView.canScrollVertically(direction);
	}

	private void pullHeader(int dy) {
		// The margin is clamped below at the hidden position but not above, so the header can be
		// pulled past its own height. For example, -60 + 20 gives -40.
		int top = Math.max(getHeaderTopMargin() + dy, -mHeaderViewHeight);
		setHeaderTopMargin(top);
		// Text and arrow change only when the margin crosses 0, not on every move.
		if (top >= 0 && mHeaderState != STATE_RELEASE) {
			mHeaderText.setText("松开后刷新");
			mHeaderArrow.setRotation(180);
			mHeaderState = STATE_RELEASE;
		} else if (top < 0 && mHeaderState != STATE_PULL) {
			mHeaderText.setText("下拉刷新");
			mHeaderArrow.setRotation(0);
			mHeaderState = STATE_PULL;
		}
	}

	private void pullFooter(int dy) {
		// The margin is clamped above at -header height, so an upward pull never shows the header.
		// From -60, a step of -30 gives -90, which is still short of -110.
		int top = Math.min(getHeaderTopMargin() + dy, -mHeaderViewHeight);
		setHeaderTopMargin(top);
		boolean past = -top >= mHeaderViewHeight + mFooterViewHeight;
		if (past && mFooterState != STATE_RELEASE) {
			mFooterText.setText("松开后加载");
			mFooterState = STATE_RELEASE;
		} else if (!past && mFooterState != STATE_PULL) {
			mFooterText.setText("上拉加载更多");
			mFooterState = STATE_PULL;
		}
	}

	private void headerRefreshing() {
		// Set first, so startPull refuses new pulls while the listener runs and until
		// onHeaderRefreshComplete.
		mHeaderState = STATE_REFRESHING;
		setHeaderTopMargin(0);
		mHeaderArrow.setRotation(0);
		mHeaderArrow.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			// Called right away on the UI thread during touch handling.
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = STATE_REFRESHING;
		// Pins the margin where the footer is fully visible.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/** 刷新结束，收起头部 */
	public void onHeaderRefreshComplete() {
		// Hides the header again and returns the state to PULL, which allows pulls again.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText("下拉刷新");
		mHeaderState = STATE_PULL;
	}

	/** 加载结束，收起尾部 */
	public void onFooterRefreshComplete() {
		// Resets only the footer state; the header state is left as it is.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText("上拉加载更多");
		mFooterState = STATE_PULL;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = topMargin;
		// setLayoutParams requests a new layout, which moves the header and every view below it.
		mHeaderView.setLayoutParams(lp);
		invalidate();
	}

	public void setEnablePullTorefresh(boolean enable) {
		// Checked only when a pull starts, so a pull already in progress continues.
		mEnablePullTorefresh = enable;
	}

	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		mEnablePullLoadMoreDataStatus = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
