package com.edu.pub.teacher.photoview.gestures;

/**
 * 触发事件类别
 * 
 */
public interface OnGestureListener {
	/**
	 * 拖动
	 * 
	 * @param dx
	 * @param dy
	 */
	void onDrag(float dx, float dy);

	/**
	 * 
	 * 缩放
	 * 
	 * @param scaleFactor
	 * @param focusX
	 * @param focusY
	 */
	void onScale(float scaleFactor, float focusX, float focusY);

	/**
	 * 拖拽
	 * 
	 * @param startX
	 * @param startY
	 * @param velocityX
	 * @param velocityY
	 */
	void onFling(float startX, float startY, float velocityX, float velocityY);
}
