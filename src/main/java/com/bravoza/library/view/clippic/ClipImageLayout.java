/*
 * Stacks a zoomable image view and a crop-frame border view, both filling the layout, and forwards
 * settings to them. Padding and aspect ratio go to both children, while images, rotations and the
 * final clip go only to the image view. Every method first asks Restriction.isAllow and returns,
 * or returns null, when it says no. When the constructor is refused, it adds no children.
 */
package com.bravoza.library.view.clippic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravoza.library.handler.Restriction;

public class ClipImageLayout extends RelativeLayout {

	/**
	 * Lower child: holds the image and produces the clipped bitmap; it is added first, so the
	 * border draws over it.
	 */
	private ClipZoomImageView mZoomImageView;
	/**
	 * Upper child: the crop frame overlay, added after the image view so it draws on top.
	 */
	private ClipImageBorderView mClipImageView;
	
	
	
	/**
	 * 图片距离边界的padding
	 */
	private int mHorizontalPadding = 0;
	
	
	
	
	
	
	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if(!Restriction.isAllow(getContext()))
			return;
		mZoomImageView = new ClipZoomImageView(context);
		mClipImageView = new ClipImageBorderView(context);

		// One MATCH_PARENT params object serves both children, so the frame and the image cover
		// the same area.
		ViewGroup.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.addView(mZoomImageView, lp);
		this.addView(mClipImageView, lp);

		// 计算padding的px
		mHorizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding, getResources()
						.getDisplayMetrics());
		// The field is still at its initial 0 here, so the dp-to-px conversion yields 0 px and
		// both children start with no horizontal padding.
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);

	}
	
	/**
	 * 依照参数（如），提例为平常所用的4:3,16:9等。。。。。
	 * @param s1
	 * @param s2
	 * @see ClipZoomImageView
	 */
	public void setProportion(int s1,int s2){
		if(!Restriction.isAllow(getContext()))
			return;
		// The ratio is computed in float, e.g. (4, 3) gives about 1.333, and the same value goes
		// to both children. An s2 of 0 gives float infinity or NaN rather than an exception.
		mZoomImageView.setProportion((float)s1/(float)s2);
		mClipImageView.setProportion((float)s1/(float)s2);
	}
	
	
	/**
	 * 设置需要照相的Drawable（马上可以进行其它操作）
	 * 
	 * @param drawable
	 * @throws OutOfMemoryError
	 */
	public void setImageDrawable(Drawable drawable) throws OutOfMemoryError
	{
		if(!Restriction.isAllow(getContext()))
			return;
		// The drawable must be a BitmapDrawable because drawableToBitmap casts it. setMatrix is
		// called after every image change in this class.
		mZoomImageView.setImageBitmap(drawableToBitmap(drawable));
		mZoomImageView.setMatrix();
	}

	/**
	 * 设置需要照相的Bitmap
	 * 
	 * @param bitmap
	 */
	public void setImageBitmap(Bitmap bitmap)
	{
		if(!Restriction.isAllow(getContext()))
			return;
		mZoomImageView.setImageBitmap(bitmap);
		mZoomImageView.setMatrix();
	}

	/**
	 * 设置需要照相的资源ID
	 * 
	 * @param resId
	 * @throws OutOfMemoryError
	 */
	@SuppressWarnings("deprecation")
	public void setImageResource(int resId) throws OutOfMemoryError
	{
		if(!Restriction.isAllow(getContext()))
			return;
		// Uses the deprecated one-argument getDrawable; the resource must be a BitmapDrawable for
		// the cast in drawableToBitmap.
		mZoomImageView.setImageBitmap(drawableToBitmap(getResources().getDrawable(resId)));
		mZoomImageView.setMatrix();
	}

	/**
	 * 设置照相取景框宽度，宽度小于外部区域
	 * 
	 * @param mHorizontalPadding
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		if(!Restriction.isAllow(getContext()))
			return;
		// Unlike the constructor's value, this one reaches the children as given, without dp
		// conversion.
		this.mHorizontalPadding = mHorizontalPadding;
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding);
	}

	/**
	 * 顺时针旋转照片
	 * @throws OutOfMemoryError
	 */
	public void clockwiseRotation() throws OutOfMemoryError{
		if(!Restriction.isAllow(getContext()))
			return;
		// Nothing to rotate before an image is set.
		if(mZoomImageView.getDrawable() == null)
			return;
		// A 90 degree turn yields a new bitmap with width and height swapped, e.g. 400x300 becomes
		// 300x400, and it replaces the image before setMatrix runs.
		mZoomImageView.setImageBitmap(spinBitmap(drawableToBitmap(mZoomImageView.getDrawable()),90));	//顺时针旋转90度
		mZoomImageView.setMatrix();
	}
	
	/**
	 * 逆时针旋转照片
	 * @throws OutOfMemoryError
	 */
	public void anticlockwiseRotation() throws OutOfMemoryError{
		if(!Restriction.isAllow(getContext()))
			return;
		if(mZoomImageView.getDrawable() == null)
			return;
		mZoomImageView.setImageBitmap(spinBitmap(drawableToBitmap(mZoomImageView.getDrawable()),-90));	//逆时针旋转90度
		mZoomImageView.setMatrix();
	}
	
	
	/**
	 * @param degree
	 * 将图片顺时针旋转degree
	 * @throws OutOfMemoryError
	 */
	private Bitmap spinBitmap(Bitmap bitmap,float degree) throws OutOfMemoryError{
		if(!Restriction.isAllow(getContext()))
			return null;
		Matrix m = new Matrix();
        m.postScale(1, 1);	 //长和宽放大缩小的比例
        m.postRotate(degree);
        // createBitmap with a matrix returns a new bitmap sized to the rotated bounds; filter set
        // to true smooths the resampling.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        return bitmap;
	}
	
	/**
	 * drawable转换成bitmap
	 * 
	 * @throws OutOfMemoryError
	 */
	private Bitmap drawableToBitmap(Drawable drawable) throws OutOfMemoryError{
		if(!Restriction.isAllow(getContext()))
			return null;
		// Precondition: only a BitmapDrawable passes this cast, and the result is the bitmap the
		// drawable already holds.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}
	
	/**
	 * 裁剪图片
	 * 
	 * @return
	 */
	public Bitmap clip()
	{
		if(!Restriction.isAllow(getContext()))
			return null;
		// Cropping happens in the image view; this returns whatever it produces.
		return mZoomImageView.clip();
	}
	
	
}
