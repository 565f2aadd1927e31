package com.solnovo.guguxiong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**@Description 正方形图片，高等于宽
 */
public class SquareImage extends ImageView {

	public SquareImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
