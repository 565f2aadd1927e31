package com.solnovo.guguxiong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.TextView;

/**@Description 下拉刷新、底部加载更多的列表
 */
public class XListView extends XListView2 {

	private IXListViewListener listener;
	private TextView header;
	private boolean pullRefreshEnable = true;
	private boolean refreshing;
	private float lastY = -1;
	/** 下拉超过该高度松开即刷新 */
	private int refreshHeight;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context) {
			// ListView 把高度为 0 的头部按内容测量：这里始终按设定的高度
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getLayoutParams().height, MeasureSpec.EXACTLY));
			}
		};
		header.setGravity(Gravity.CENTER);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		setHeaderHeight(0);
		addHeaderView(header, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		super.setXListViewListener(listener);
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		// 只改高度：换掉 LayoutParams 会丢失列表给头部记下的类型
		header.getLayoutParams().height = height;
		header.requestLayout();
		header.setText(height == 0 ? "" : height >= refreshHeight ? "松开刷新" : "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && deltaY > 0) {
				setHeaderHeight((int) (deltaY / 1.8f));
			}
			break;
		default:
			if (pullRefreshEnable && !refreshing && header.getLayoutParams().height >= refreshHeight) {
				refreshing = true;
				header.setText("正在刷新...");
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			lastY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener extends XListView2.IXListViewListener {
		void onRefresh();
	}
}
