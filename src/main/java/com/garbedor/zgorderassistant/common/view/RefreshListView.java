/*
 * ListView with a pull-down header and a pull-up footer, each hidden by negative padding equal to
 * its measured height, that turns touch drags into state changes reported to an OnRefreshListener.
 * Callers add the views through addHead/addFooter and set the listener, then call hideHeaderView
 * or hideFooterView when loading ends. onScroll tracks the first visible position that the header
 * move logic checks. The header and footer each keep their own state field and a reused
 * ValueAnimator that slides the padding back to hidden.
 */
package com.garbedor.zgorderassistant.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = RefreshListView.class.getSimpleName();

	/**
	 * Header states, held in currentState; the footer uses the separate down_ constants further
	 * below.
	 */
	private final int DOWN_PULL_REFRESH = 0; // 下拉刷新
	private final int RELEASE_REFRESH = 1; // 松开刷新
	private final int REFRESHING = 2; // 正在刷新

	private View headerView;
	private View footerView;

	private int headerViewHeight;

	private int startY; // 按下时y坐标
	private int currentState = DOWN_PULL_REFRESH; // 当前状态


	private OnRefreshListener mOnRefershListener;
	private int firstVisibleItemPosition; // 当前第一个条目的位置
	private boolean isScrollToBottom; // 是否滑动到底部
	private boolean isLoadingMore = false;
	private int footerViewHeight;
	public boolean openLoadingMore = true; // 是否开启加载更多
	public boolean openPullDown = true; // 是否开启下拉
	public int globalTotalItemCount;
	public int bottomNumber;
	/**
	 * Footer state; it starts at 0, which matches none of the down_ constants, until a move or
	 * hideFooterView sets it.
	 */
	public int down_currentState;
	
	
	
	private ImageView ivArrow;// 下拉刷新的箭头
	private ProgressBar mProgressBar;// 滚动条
	private TextView tvState;// 状态
	private TextView tvLastUpdateTime;// 最后一次更新时间
	private TextView test_text;

	private Animation upAnimation;
	private Animation downAnimation;
	public int move_footPadding;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers itself so that onScroll keeps firstVisibleItemPosition and isScrollToBottom
		// current.
		this.setOnScrollListener(this);
	}

	


	/**
	 * measure(0, 0) uses unspecified specs so the height is known before layout; for example, a
	 * 120px footer gets bottom padding -120, which pushes it fully out of view.
	 */
	private void initFooterView(View view) {
		footerView = view;
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();

		footerView.setPadding(0, 0, 0, -footerViewHeight);
		this.addFooterView(footerView);
	}

	/**
	 * runOne is reset on each ACTION_DOWN, so the first move that reaches the bottom records
	 * pullDownY instead of moving the footer.
	 */
	boolean runOne = true;
	/**
	 * Cleared on the first touch whether or not a listener is set, so the init hooks run at most
	 * once.
	 */
	boolean needInitVariable = true;

	private void initHeaderView(View view) {
		headerView = view;
		headerView.measure(0, 0);
		headerViewHeight = headerView.getMeasuredHeight();
		// 初始时隐藏头部
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		this.addHeaderView(headerView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		initVariable();
		switch (ev.getAction()) { // 判断屏幕点击事件状态
		case MotionEvent.ACTION_DOWN:
			runOne = true;
			startY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:// 手指移动
			int moveY = (int) ev.getY();
			int diff = (moveY - startY) / 2; // 实际高度稍微大一点才能看见 所以除以2
			// paddingTop starts at -headerViewHeight and rises by half the drag: with a 100px
			// header, a 260px drag gives diff 130 and paddingTop 30, past zero and so
			// release-ready.
			int paddingTop = -headerViewHeight + diff;
			if (openPullDown) {
				// When the header takes the move, returning true skips the footer logic and the
				// superclass, so the list does not scroll while the header is being pulled.
				if (moveProcessHeader(paddingTop))
					return true;
			}
				// 下面是上拉刷新
			moveProcessFooter(ev);

			break;
		case MotionEvent.ACTION_UP:// 手指放开

			if (openPullDown)
				upProcessHeader();
			if (openLoadingMore)
				upProcessFooter();

			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);// 向下传递
	}

	private void refreshHeaderView() {
		switch (currentState) {
		case DOWN_PULL_REFRESH:
			test_text.setText("下拉刷新");
			break;
		case RELEASE_REFRESH:
			test_text.setText("松开刷新");
			break;
		case REFRESHING:
			test_text.setText("正在刷新中");
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstVisibleItemPosition = firstVisibleItem;
		// Both positions count header and footer rows, so this becomes true once the last row is
		// on screen.
		if (getLastVisiblePosition() == totalItemCount - 1) {
			isScrollToBottom = true;
		} else {
			isScrollToBottom = false;
		}
	}

	

	/**
	 * 设置下拉刷新监听事件
	 * 
	 * @param onRefershListener
	 */
	public void setOnRefreshListener(OnRefreshListener onRefershListener) {
		mOnRefershListener = onRefershListener;
	}

	

	/**
	 * 关闭刷新缓冲界面
	 */
	public void hideHeaderView() {
		// Resets the state first so that a new pull is accepted, then animates the header closed
		// from wherever it currently sits.
		currentState = DOWN_PULL_REFRESH;
		upCloseAnimator(defaultTime);
	}

	public void hideFooterView() {
		down_currentState = down_fisrtState;
		downCloseAnimator(-1);
	}

	public int defaultTime = 300;

	ValueAnimator anim = null;

	/**
	 * The duration comes from the remaining distance, not from the parameter: a 100px header at
	 * padding -40 animates from 40 to 100 over (100-40)*2 = 120 ms.
	 */
	public void upCloseAnimator(int duration) {
		if (anim == null) {
			// Needs a header already added through addHead; one animator is created and then
			// reused on every call.
			anim = ValueAnimator.ofInt(Math.abs(headerView.getPaddingTop()), headerViewHeight);
		}
		// end() snaps a running close to fully hidden, so the run that follows reads that padding
		// and has zero length.
		if (anim.isRunning() == true) {
			anim.end();
		}
		// 每次从头部当前的位置开始收起
		anim.setIntValues(Math.abs(headerView.getPaddingTop()), headerViewHeight);
		// Old listeners are dropped so that only one listener writes the padding.
		anim.removeAllUpdateListeners();
		int tmpDuration = (headerViewHeight - Math.abs(headerView.getPaddingTop())) * 2;

		anim.setDuration(tmpDuration);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				headerView.setPadding(0, -value, 0, 0);
			}
		});
		anim.start();
	}

	ValueAnimator downAnim;

	/**
	 * Mirrors upCloseAnimator on the bottom padding: a 120px footer at -20 animates from 20 to 120
	 * over (120-20)*2 = 200 ms.
	 */
	public void downCloseAnimator(int duration) {
		if (downAnim == null) {
			downAnim = ValueAnimator.ofInt(Math.abs(footerView.getPaddingBottom()), footerViewHeight);
		}
		if (downAnim.isRunning() == true) {
			downAnim.end();
		}
		// 每次从底部当前的位置开始收起
		downAnim.setIntValues(Math.abs(footerView.getPaddingBottom()), footerViewHeight);
		downAnim.removeAllUpdateListeners();
		int tmpDuration = (footerViewHeight - Math.abs(footerView.getPaddingBottom())) * 2;

		downAnim.setDuration(tmpDuration);
		downAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				footerView.setPadding(0, 0, 0, -value);
			}
		});
		downAnim.start();
	}

	public boolean moveProcessHeader(int paddingTop) {
		// Acts only at the top of the list, past the hidden position and outside a refresh; a
		// paddingTop of exactly 0 moves the header but keeps the previous state, and a false
		// return lets the footer logic and the superclass run.
		if (firstVisibleItemPosition == 0 && -headerViewHeight < paddingTop && currentState != REFRESHING) { // 完全的显示headerView，且不处于刷新状态
			headerView.setPadding(0, paddingTop, 0, 0);
			if (paddingTop > 0) {
				// 超过了整个headerView的高度
				currentState = RELEASE_REFRESH;
				if (mOnRefershListener != null)
					mOnRefershListener.initUp_release(headerView);
			} else if (paddingTop < 0) {
				currentState = DOWN_PULL_REFRESH;
				if (mOnRefershListener != null)
					mOnRefershListener.initUp_firstState(headerView);
			}
			return true;
		}
		return false;
	}

	public void moveProcessFooter(MotionEvent ev) {
		if (down_currentState == down_refreshing)
			return;

		if (openLoadingMore && getLastVisiblePosition() == getCount() - 1) {
			// Anchoring at the first bottom move makes the footer follow the drag from the point
			// where the bottom was reached, not from ACTION_DOWN.
			if(runOne){
				runOne = false;
				pullDownY = (int) ev.getY();
			}else{
				int pului_moveY = (int) ev.getY();
				// Dragging up lowers y, and unlike the header there is no halving: with a 120px
				// footer, a 150px upward drag gives -120 + 150 = 30, which is release-ready.
				int footPadding = -footerViewHeight - (pului_moveY - pullDownY);
				footerView.setPadding(0, 0, 0, footPadding);
				if (footerView.getPaddingBottom() >= 0){
					down_currentState = down_releaseRefresh;
					if(mOnRefershListener!=null)
						mOnRefershListener.initDown_release(footerView);
				}
				else{
					down_currentState = down_fisrtState;
					if(mOnRefershListener!=null)
						mOnRefershListener.initDown_firstState(footerView);
				}
			}
		}
	}
	
	public final int down_releaseRefresh = 1;
	public final int down_fisrtState = 2;
	public final int down_refreshing = 3;
	int pullDownY;
	/**
	 * Because needInitVariable is cleared even when no listener is set, a listener set after the
	 * first touch never receives the init hooks.
	 */
	public void initVariable(){
		if(needInitVariable){
			needInitVariable = false;
			if(mOnRefershListener!=null){
				
				if(openPullDown&&headerView!=null)
					mOnRefershListener.initUp_initVariable(headerView);
				if(openLoadingMore&&footerView!=null)
					mOnRefershListener.initDown_initVariable(footerView);
			}
		}
	}
	public void upProcessHeader(){
		// A release past the threshold pins the header fully open at padding 0 and starts the
		// refresh; it stays open until hideHeaderView.
		if (currentState == RELEASE_REFRESH) {
			headerView.setPadding(0, 0, 0, 0);
			currentState = REFRESHING;
			if(mOnRefershListener!=null)
				mOnRefershListener.initUp_refreshing(headerView);
			if(mOnRefershListener!=null)
				mOnRefershListener.up_requestNet();
		} else if (currentState == DOWN_PULL_REFRESH && getFirstVisiblePosition() == 0) {// 没有显示全的时候就松手的处理
			upCloseAnimator(-1);
		}
	}
	
	public void upProcessFooter(){
		if (down_currentState == down_refreshing)
			return;

		if (openLoadingMore && footerView != null) {
			// Padding at or above 0 means the footer was pulled fully out: it locks open,
			// setSelection(getCount()) scrolls to the end so it stays visible, and down_requestNet
			// starts the load.
			if (footerView.getPaddingBottom() >= 0) {
				down_currentState = down_refreshing;
				if(mOnRefershListener!=null)
					mOnRefershListener.initDown_refreshing(footerView);
				footerView.setPadding(0, 0, 0, 0);
				this.setSelection(this.getCount());
				if(mOnRefershListener!=null)
					mOnRefershListener.down_requestNet();
			} else if (footerView.getPaddingBottom() < 0) {
				down_currentState = down_fisrtState;
				// The footer is animated closed only while its row is still on screen.
				if (getLastVisiblePosition() == getCount() - 1)
					downCloseAnimator(-1);
			}

		} // openLoadingMore
	}
	/**
	 * Both add methods do nothing when their feature flag is off, so set openPullDown and
	 * openLoadingMore before calling them.
	 */
	public void addHead(View v){
		if(openPullDown)
			initHeaderView(v);
	}
	public void addFooter(View v){
		if(openLoadingMore)
			initFooterView(v);
	}
}
