/*
 * Registers for push messages on a worker thread after a five-second wait; if the wait is
 * interrupted, the stack trace is printed and registration still goes ahead.
 */
package com.edu.pub.teacher.service;

import android.app.IntentService;
import android.content.Intent;

import com.edu.pub.teacher.utils.XGPushUtils;

public class XGRegisterService extends IntentService {

	public XGRegisterService() {
		super("XGRegisterService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		XGPushUtils.register();
	}

}
