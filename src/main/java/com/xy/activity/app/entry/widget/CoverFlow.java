package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that shows its items as a cover flow: the centred cover faces the viewer and the others
 * turn away about the Y axis and recede, the more the farther they are from the centre.
 */
public class CoverFlow extends Gallery {

	private static final int MAX_ROTATION = 60;
	private static final int MAX_ZOOM = 120;

	private Camera mCamera = new Camera();
	private int mCoverflowCenter;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this, Gallery never calls getChildStaticTransformation.
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// This is the centre of the area inside the padding. With w=480 and padding 20/20:
		// 440/2+20 = 240.
		mCoverflowCenter = (w - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childWidth = child.getWidth();
		int childHeight = child.getHeight();
		// A child not yet laid out has width 0. Skipping it avoids dividing by zero.
		if (childWidth == 0) {
			return false;
		}
		int childCenter = child.getLeft() + childWidth / 2;
		// Distance from the centre in child widths, clamped to [-1, 1]. A child one width left of
		// centre gets 1, so it turns 60 degrees and recedes by 120.
		float offset = Math.max(-1f, Math.min(1f, (float) (mCoverflowCenter - childCenter) / childWidth));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0f, 0f, Math.abs(offset) * MAX_ZOOM);
		mCamera.rotateY(offset * MAX_ROTATION);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Moving to the child's centre and back makes it turn about its middle, not its top-left
		// corner.
		matrix.preTranslate(-childWidth / 2f, -childHeight / 2f);
		matrix.postTranslate(childWidth / 2f, childHeight / 2f);
		return true;
	}
}
