/*
 * Backs a contact dialog with three buttons for chat, dialling and text messages. The constructors
 * store the contact's name, and optionally a user id and phone, then inflate the layout and
 * register this object as the click listener. onClick sends each button to its action.
 * showContactsDialog wraps the single inflated view in a new AlertDialog each time it is called.
 */
package com.edu.pub.teacher.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.TalkActivity;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.IntentUtils;

public class ContactsDialogUtils implements View.OnClickListener {
	public View view;
	public LayoutInflater inflater;
	public Button messageBT, CallUpBT, sMSButton;
	public String nameString = "";
	public Context context;
	public Intent intent;
	private SharePreferenceUtil sharePreferenceUtil;
	private String path;

	/**
	 * Both stay empty when the shorter constructors are used, so the call button then opens the
	 * dialer with "tel:" and no number.
	 */
	public String to_uid = "";
	public String phone = "";

	public ContactsDialogUtils(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public ContactsDialogUtils(Context context, String name) {
		this.context = context;
		nameString = name;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public ContactsDialogUtils(Context context, String name,String to_uid,String phone) {
		this.context = context;
		nameString = name;
		this.to_uid = to_uid;
		this.phone = phone;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public void initView() {
		view = inflater.inflate(R.layout.contact_dialog, null);
		messageBT = (Button) view.findViewById(R.id.contact_dialog_message);
		CallUpBT = (Button) view.findViewById(R.id.contact_dialog_callup);
		sMSButton = (Button) view.findViewById(R.id.contact_dialog_sms);
		messageBT.setOnClickListener(this);
		CallUpBT.setOnClickListener(this);
		sMSButton.setOnClickListener(this);
	}

	/**
	 * Every constructor sets view, so the re-inflate branch runs only if a caller has set the
	 * public field to null.
	 */
	public View getView() {
		if (view != null) {
			return view;
		} else {
			initView();
			return view;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.contact_dialog_message:
			ContactsMessage();
			break;
		case R.id.contact_dialog_callup:
			// Uses the phone field; ContactsCallPhone can also be called directly with another
			// number.
			ContactsCallPhone(phone);
			break;
		case R.id.contact_dialog_sms:
			ContactsSMS();
			break;
		default:
			break;
		}

	}

	/*
	 * 发送短信
	 */

	public void ContactsSMS() {
		// The recipient is blank and the body is two spaces, so the messaging app opens for the
		// user to fill in.
		Uri uri = Uri.parse("smsto: ");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", "  ");
		context.startActivity(intent);
	}

	/*
	 * 电话
	 */

	public void ContactsCallPhone(String tel) {
		// Reads the stored parent-call value into path before dialling; the number dialled comes
		// only from tel.
		sharePreferenceUtil = new SharePreferenceUtil(MyApplication.getInstance().getBaseContext(),
				ConfigUtils.appSharePreferenceName);
		path = sharePreferenceUtil.getParentsCall().toString();
		Uri uri = Uri.parse("tel:" + tel);
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(intent);
	}

	/*
	 * 聊天
	 */
	public void ContactsMessage() {
		// Only the contact's name is passed to the chat screen, under the key "name".
		IntentUtils.startActivityForString(context, TalkActivity.class, "name", nameString);
	}

	public void showContactsDialog() {
		// Every call builds a new dialog around the same inflated view, taken out of the last one.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		new AlertDialog.Builder(context).setTitle("联系").setView(view).show();
	}
}
