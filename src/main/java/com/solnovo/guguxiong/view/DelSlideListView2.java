package com.solnovo.guguxiong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solnovo.guguxiong.R;

/**@Description 左滑条目显示删除（R.id.delete_tx），右滑隐藏
 */
public class DelSlideListView2 extends XListView {

	private float downX, downY;
	private int downPosition;
	/** 水平滑动超过该距离才算左滑/右滑 */
	private int slop;

	public DelSlideListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = (int) (40 * context.getResources().getDisplayMetrics().density);
		// 行视图回收后会显示别的条目：收起它的删除按钮
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				View delete = view.findViewById(R.id.delete_tx);
				if (delete != null) {
					delete.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			View row = getChildAt(downPosition - getFirstVisiblePosition());
			if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY) && row != null
					&& row.findViewById(R.id.delete_tx) != null) {
				row.findViewById(R.id.delete_tx).setVisibility(dx < 0 ? View.VISIBLE : View.GONE);
				// 滑动不当作点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
