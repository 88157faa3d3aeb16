/*
 * Image view whose height follows its measured width divided by aspectRatio. If the parent gives a
 * nonzero height limit and that height goes past it, the height is clamped and the width is worked
 * out again from it. setAspectRatio stores the ratio and asks for a new layout so that onMeasure
 * runs again with it.
 */
package com.fenlatra.hair.hairmustachestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;

public class AspectRatio extends ImageView {
	int width;
	int kb_height;
	int imgwidth, imgheight;
	ImageButton rateButton,moreButton;
  	Bitmap image;
	float aspectRatio;
	Context context;


	public AspectRatio(Context context) {
		super(context);
		this.context = context;
	}

	public AspectRatio(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public AspectRatio(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		requestLayout();

	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// aspectRatio starts at 0 until setAspectRatio is called. At 0 the height comes out as
		// Integer.MAX_VALUE.
		int height = (int) Math.ceil(width / aspectRatio);


		int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
		// A size of 0 means no cap. For example, width 1000 with ratio 0.5 gives height 2000; a
		// limit of 1200 then gives height 1200 and width 600.
		if (maxHeight != 0 && height > maxHeight) {
			height = maxHeight;
			width = (int) Math.ceil(height * aspectRatio);
		}

		setMeasuredDimension(width, height);

	}

}
