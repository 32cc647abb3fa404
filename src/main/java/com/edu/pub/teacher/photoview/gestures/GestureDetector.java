package com.edu.pub.teacher.photoview.gestures;

import android.view.MotionEvent;

/**
 * 手势识别
 * 
 */
public interface GestureDetector {

	/**
	 * 
	 * 事件触发
	 * 
	 * @param ev
	 * @return
	 */
	boolean onTouchEvent(MotionEvent ev);

	/**
	 * 
	 * 缩放判断
	 * 
	 * @return
	 */
	boolean isScaling();

	/**
	 * 
	 * 事件监听
	 * 
	 * @param listener
	 */
	void setOnGestureListener(OnGestureListener listener);

}
