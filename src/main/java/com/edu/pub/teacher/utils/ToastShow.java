/*
 * Shows short in-activity notices with the Crouton library inside a ViewGroup the caller gives: an
 * info-styled text banner for 700 ms, or a custom success layout for 1000 ms.
 */
package com.edu.pub.teacher.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pub.teacher.R;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class ToastShow {

	private static int DURATION = 1000;

	public static void show(Activity activity, String text, ViewGroup layout) {
		int DURATION_SHORT = 700;
		Configuration config = new Configuration.Builder()
				.setDuration(DURATION_SHORT).build();
		Crouton.makeText(activity, text, Style.INFO, layout)
				.setConfiguration(config).show();
	}

	/**
	 * 成功提示
	 */
	@SuppressLint("InflateParams")
	public static void showSuccess(Activity activity, String text,
			ViewGroup layout) {
		// The view is inflated without a parent because Crouton places it into layout itself; the
		// inflated layout must hold a TextView with id toast_text.
		View toastLayout = LayoutInflater.from(activity).inflate(
				R.layout.toast_lay, null);
		TextView textView = (TextView) toastLayout.findViewById(R.id.toast_text);
		textView.setText(text);
		Configuration config = new Configuration.Builder()
				.setDuration(DURATION).build();
		Crouton.make(activity, toastLayout, layout)
				.setConfiguration(config).show();
	}
}
