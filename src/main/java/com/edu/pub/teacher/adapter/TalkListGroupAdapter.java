/*
 * Backs a chat list in which each message is a string map. A message goes on the right when its
 * "uid" equals the uid stored in the app's shared preferences, or when it has no "uid", and on the
 * left otherwise. getView picks the side, then shows either a voice icon or the content area, and
 * either a picture or expression-formatted text. Clicks open a picture preview, a chat with the
 * sender, or start voice playback through MediaService. The two play listeners share the adapter's
 * animation and image fields with the two static handlers built in initHandler, so starting a clip
 * on one side resets the other side's animation and icon.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.ImageViewPreview;
import com.edu.pub.teacher.activity.TalkActivity;
import com.edu.pub.teacher.common.utils.BitmapManager;
import com.edu.pub.teacher.common.utils.ImageLoaderHelper;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.service.MediaService;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.ExpressionUtil;
import com.edu.pub.teacher.utils.SharePreferenceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkListGroupAdapter extends BaseAdapter {
	/**
	 * Held by reference, so a list passed to the second constructor is the same object that the
	 * add and remove methods change.
	 */
	public List<Map<String, String>> datas;
	private Context context;
	boolean isMyself = false;
	String nickname = "";
	ListItemView listItemView = null;
	BitmapManager bmpManager;
	private ImageLoader mImageLoader;
	SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Running animation, clicked icon and previously clicked icon for the left side;
	 * leftAudioOnListener sets them and leftHandler resets them, while the r-prefixed fields below
	 * play the same roles on the right.
	 */
	public AnimationDrawable lanimationDrawable;
	/**
	 * Static, so every adapter instance shares one pair of handlers, and the instance that last
	 * ran initHandler decides whose fields they reset.
	 */
	public static Handler leftHandler;
	public ImageView leftImage;
	public ImageView leftImagetemp;
	public AnimationDrawable animationDrawable;
	public AnimationDrawable ranimationDrawable;
	public static Handler rightHandler;
	public ImageView rightImage;
	public ImageView rightImagetemp;
	/**
	 * One Intent is reused for every clip; each click overwrites its "path" extra before starting
	 * MediaService.
	 */
	Intent audioIntent;
	String mside;

	public TalkListGroupAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<Map<String, String>>();
		audioIntent = new Intent(this.context, MediaService.class);
		initHandler();
		mImageLoader = ImageLoader.getInstance();
		sharePreferenceUtil = new SharePreferenceUtil(context,
				ConfigUtils.appSharePreferenceName);
	}

	/**
	 * Uses the given list itself as the backing data, whereas the one-argument constructor starts
	 * from an empty ArrayList.
	 */
	public TalkListGroupAdapter(Context context, List<Map<String, String>> list) {

		this.context = context;
		this.datas = list;
		audioIntent = new Intent(this.context, MediaService.class);
		initHandler();
		mImageLoader = ImageLoader.getInstance();
		sharePreferenceUtil = new SharePreferenceUtil(context,
				ConfigUtils.appSharePreferenceName);
	}

	/**
	 * Before appending, rebuilds the intent, the handlers, the preference helper and the image
	 * loader if audioIntent or leftHandler is null; updateOneMsg appends without that check.
	 */
	public void upDataMessage(Map<String, String> map) {
		if (audioIntent == null || leftHandler == null) {
			audioIntent = new Intent(this.context, MediaService.class);
			initHandler();
			sharePreferenceUtil = new SharePreferenceUtil(context,
					ConfigUtils.appSharePreferenceName);
			mImageLoader = ImageLoader.getInstance();
		}
		datas.add(map);
		this.notifyDataSetChanged();
	}

	public void updateOneMsg(Map<String, String> map) {

		datas.add(map);
		this.notifyDataSetChanged();
	}

	/**
	 * Inserts the whole batch at index 0 in its own order, so with [c, d] held and [a, b] passed
	 * the list becomes [a, b, c, d].
	 */
	public void updataMsg(List<Map<String, String>> maps) {
		this.datas.addAll(0, maps);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever updataMsg prepends or removeMsg
		// removes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		bmpManager = new BitmapManager();
		// A map without "uid" counts as the user's own message; only a differing "uid" sends the
		// row to the left.
		if (datas.get(position).containsKey("uid")) {
			if (datas.get(position).get("uid")
					.equals(sharePreferenceUtil.getUid())) {
				isMyself = true;
			} else {
				isMyself = false;
			}
		} else {
			isMyself = true;
		}

		ListItemView listItemView = null;
		// Views are inflated once per row slot and cached in a ListItemView tag. A recycled row
		// keeps the visibility and text of the message it showed before, so each branch below sets
		// every part it relies on.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.talk_item, null);

			listItemView = new ListItemView();
			listItemView.name = (TextView) convertView
					.findViewById(R.id.talk_username);
			listItemView.left_addtime = (TextView) convertView
					.findViewById(R.id.talk_addtime);
			listItemView.titleleft = (TextView) convertView
					.findViewById(R.id.talk_content);
			listItemView.titleright = (TextView) convertView
					.findViewById(R.id.talk_content_right);
			listItemView.GuestIcon = (SimpleDraweeView) convertView
					.findViewById(R.id.talk_usericon_left);
			listItemView.MyIcon = (SimpleDraweeView) convertView
					.findViewById(R.id.talk_usericon_right);
			listItemView.leftImageView = (ImageView) convertView
					.findViewById(R.id.talk_left_image);
			listItemView.rightImageView = (ImageView) convertView
					.findViewById(R.id.talk_right_image);
			listItemView.lefAduio = (ImageView) convertView
					.findViewById(R.id.talk_iv_leftaudio);
			listItemView.rightAduio = (ImageView) convertView
					.findViewById(R.id.talk_iv_rightaudio);
			listItemView.leftAudioTime = (TextView) convertView
					.findViewById(R.id.talk_tv_l_audiotime);
			listItemView.rightAudioTime = (TextView) convertView
					.findViewById(R.id.talk_tv_r_audiotime);
			listItemView.linearLayoutleft = (LinearLayout) convertView
					.findViewById(R.id.talk_left_linear);
			listItemView.linearLayoutleft_content = (LinearLayout) convertView
					.findViewById(R.id.talk_content_left_lin);
			listItemView.linearLayoutright = (LinearLayout) convertView
					.findViewById(R.id.talk_right_linear);
			listItemView.linearLayoutright_content = (LinearLayout) convertView
					.findViewById(R.id.talk_content_right_lin);
			convertView.setTag(listItemView);
		} else {

			listItemView = (ListItemView) convertView.getTag();
		}
		final Map<String, String> data = datas.get(position);
		if (isMyself) {

			listItemView.linearLayoutleft.setVisibility(View.GONE);
			listItemView.linearLayoutright.setVisibility(View.VISIBLE);

			// 音频
			if (data.get("audio") != null && data.get("audio").length() > 8) {
				// Reached only when "audio" holds more than eight characters; a shorter or empty
				// value keeps the content area instead. The label is audio_time followed by a
				// double quote, so "5" shows as 5".
				listItemView.rightAduio.setVisibility(View.VISIBLE);
				listItemView.rightAudioTime.setVisibility(View.VISIBLE);
				listItemView.rightAduio
						.setOnClickListener(new rightAudioOnListener(context,
								data.get("audio")));
				listItemView.rightAudioTime.setText(data.get("audio_time")
						+ "\"");
				listItemView.linearLayoutright_content.setVisibility(View.GONE);
			} else {
				listItemView.rightAduio.setVisibility(View.GONE);
				listItemView.rightAudioTime.setVisibility(View.GONE);
				listItemView.linearLayoutright_content.setVisibility(View.VISIBLE);
			}
			// 图片
			if (data.containsKey("thumb")
					&& data.get("thumb").length() > 8) {
				listItemView.titleright.setVisibility(View.GONE);
				listItemView.rightImageView.setVisibility(View.VISIBLE);
				if (data.get("thumb").contains("http")) {
					mImageLoader.displayImage(data.get("thumb"),
							listItemView.rightImageView,
							ImageLoaderHelper.getDisplayTalkImageOptions());
					listItemView.rightImageView.setOnClickListener(new ImageOnClick(
							context, data.get("thumb")));
				} else {
					mImageLoader.displayImage("file://" + data.get("thumb"),
							listItemView.rightImageView,
							ImageLoaderHelper.getDisplayTalkImageOptions());
					listItemView.rightImageView.setOnClickListener(new ImageOnClick(
							context, "file://" + data.get("thumb")));
				}
			} else {
				// Without a picture, "title" is shown after SwitchExpression has processed its
				// f-codes.
				listItemView.titleright.setVisibility(View.VISIBLE);
				listItemView.rightImageView.setVisibility(View.GONE);
				listItemView.titleright.setText(SwitchExpression(context,
						datas.get(position).get("title")));
			}

			// Both sides take the avatar from "member_thumb".
			listItemView.MyIcon.setImageURI(Uri.parse(data.get("member_thumb")));
		} else {

			// 音频
			if (data.get("audio") != null && data.get("audio").length() > 8) {
				// Left rows follow the same eight-character audio rule, but playback goes through
				// leftAudioOnListener, which resets the right side instead.
				listItemView.lefAduio.setVisibility(View.VISIBLE);
				listItemView.leftAudioTime.setVisibility(View.VISIBLE);
				listItemView.lefAduio
						.setOnClickListener(new leftAudioOnListener(context,
								data.get("audio")));
				listItemView.leftAudioTime
						.setText(data.get("audio_time") + "\"");
				listItemView.linearLayoutleft_content.setVisibility(View.GONE);

			} else {
				listItemView.lefAduio.setVisibility(View.GONE);
				listItemView.leftAudioTime.setVisibility(View.GONE);
				listItemView.linearLayoutleft_content.setVisibility(View.VISIBLE);
			}

			// 图片
			if (data.containsKey("thumb")
					&& data.get("thumb").length() > 8) {

				listItemView.linearLayoutleft.setVisibility(View.VISIBLE);
				listItemView.linearLayoutright.setVisibility(View.GONE);
				listItemView.titleleft.setVisibility(View.GONE);

				listItemView.leftImageView.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(data.get("thumb"),
						listItemView.leftImageView,
						ImageLoaderHelper.getDisplayTalkImageOptions());
				listItemView.leftImageView.setOnClickListener(new ImageOnClick(
						context, data.get("thumb")));
			} else {

				listItemView.linearLayoutleft.setVisibility(View.VISIBLE);
				listItemView.linearLayoutright.setVisibility(View.GONE);
				listItemView.titleleft.setVisibility(View.VISIBLE);
				listItemView.leftImageView.setVisibility(View.GONE);
				listItemView.titleleft.setText(SwitchExpression(context,
						datas.get(position).get("title")));
			}
		
			listItemView.name.setVisibility(View.VISIBLE);
			// The name is set only when "truename" is present. With catid "1" it is built from
			// studentname and relation, so "A" and "B" give "A的B" and an empty relation gives just
			// "A"; any other catid uses truename.
			if (data.get("truename") != null) {
			    String nameStr = "";
			    if("1".equals(data.get("catid"))) {
                    String studentname = data.get("studentname");
                    String relation = data.get("relation");
                    if("".equals(relation)) {
                        nameStr = studentname;
                    }else{
                        nameStr = studentname + "的" + relation;
                    }
			    }else {
                    nameStr = data.get("truename");
			    }

				
				listItemView.name.setText(nameStr);
			}
			if (data.get("addtime")!=null) {
				listItemView.left_addtime.setText(data.get("addtime"));
			}
		
			// Tapping the sender's avatar opens TalkActivity with that sender's truename and uid.
			listItemView.GuestIcon.setOnClickListener(new GuestIconOnClick(
					context,data.get("truename"), data.get("uid")));
			listItemView.GuestIcon.setImageURI(Uri.parse(data
					.get("member_thumb")));
		}


		return convertView;
	}

	private void initHandler() {
		// Handlers made with the no-argument constructor run on the looper of the thread calling
		// initHandler. Message 0 on leftHandler stops the left animation if it is running and
		// restores leftImage to audio_icon; rightHandler does the same on the right with
		// audio_icon_r. Other codes are ignored.
		leftHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (lanimationDrawable!=null&&lanimationDrawable.isRunning()) {
						lanimationDrawable.stop();
					}
					if (leftImage!=null) {
						leftImage.setImageResource(R.drawable.audio_icon);
					} 
					break;
				}
			}
		};
		rightHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (ranimationDrawable!=null&&ranimationDrawable.isRunning()) {
						ranimationDrawable.stop();
						}
					if (rightImage!=null) {
						rightImage.setImageResource(R.drawable.audio_icon_r);
					}
					 break;
				}
			}
		};

	}

	private SpannableString SwitchExpression(Context context, String text) {
		String zhengze;
		// Matches f000 to f099 and f100 to f107: "f042" fits the first alternative, "f105" the
		// second, "f108" neither. Text and pattern go to ExpressionUtil.getExpressionString, and
		// its SpannableString is returned.
		zhengze = "f0[0-9]{2}|f10[0-7]";
		return ExpressionUtil.getExpressionString(context, text, zhengze);

	}

	/** 播放语音 */
	public class rightAudioOnListener implements View.OnClickListener {
		String path;
		Context context;
		String side;

		public rightAudioOnListener(Context context, String path) {
			this.context = context;
			this.path = path;
		}

		@Override
		public void onClick(View v) { leftHandler.sendEmptyMessage(0);
			if (ranimationDrawable != null) {
				ranimationDrawable.stop();
			}
			
			
			if (rightImagetemp != null) {
				rightImagetemp.setImageResource(R.drawable.audio_icon_r);
				rightImagetemp = null;
			}

			ranimationDrawable = (AnimationDrawable) context.getResources()
					.getDrawable(R.anim.talk_right_image_animation);
			rightImage = (ImageView) v;
			rightImage.setImageDrawable(ranimationDrawable);
			// Reads back the drawable the view now holds and starts that one, so the field refers
			// to the running animation.
			ranimationDrawable = (AnimationDrawable) rightImage.getDrawable();
			ranimationDrawable.start();
			audioIntent.putExtra("path", path);
			context.startService(audioIntent);
			// Remembered so that the next right-side click can restore this icon.
			rightImagetemp = rightImage;
		}
	}

	/** 播放语音 */
	public class leftAudioOnListener implements View.OnClickListener {
		String path;
		Context context;
		String side;

		public leftAudioOnListener(Context context, String path) {
			this.context = context;
			this.path = path;
		}

		@Override
		public void onClick(View v) {

			// Mirrors rightAudioOnListener: it queues the right side's reset, then stops and
			// restores the previous left clip before animating this view and starting
			// MediaService.
			rightHandler.sendEmptyMessage(0);

			if (lanimationDrawable != null) {
				lanimationDrawable.stop();
			}
			
			if (leftImagetemp != null) {

				leftImagetemp.setImageResource(R.drawable.audio_icon);
				leftImagetemp = null;
			}
			
	
			lanimationDrawable = (AnimationDrawable) context.getResources()
					.getDrawable(R.anim.talk_left_image_animation);
			leftImage = (ImageView) v;
			leftImage.setImageDrawable(lanimationDrawable);
			lanimationDrawable = (AnimationDrawable) leftImage.getDrawable();
			lanimationDrawable.start();
			audioIntent.putExtra("path", path);
			context.startService(audioIntent);
			leftImagetemp = leftImage;
		}
	}
	
	public void removeMsg(int position){
		// List.remove throws IndexOutOfBoundsException for a position outside 0 to size minus one.
		datas.remove(position);
		this.notifyDataSetChanged();
	}
	static class ViewHolder {
		public LinearLayout contentLayout;
		public LinearLayout audioLayout;
		public TextView textContent;
		public TextView userName;
		public ImageView imageContent;
		public ImageView audioImage;
		public ImageView userIcon;
		public TextView audioTime;
		public TextView addtime;
	}

	/**
	 * Holds the views of one talk_item row, so recycled rows skip findViewById.
	 */
	static class ListItemView {
		public TextView name;
		public TextView titleleft;
		public TextView titleright;
		public TextView left_addtime;
		public TextView leftAudioTime;
		public TextView rightAudioTime;
		public SimpleDraweeView GuestIcon;
		public SimpleDraweeView MyIcon;
		public ImageView leftImageView;
		public ImageView rightImageView;
		public ImageView lefAduio;
		public ImageView rightAduio;
		public LinearLayout linearLayoutleft;
		public LinearLayout linearLayoutleft_content;
		public LinearLayout linearLayoutright;
		public LinearLayout linearLayoutright_content;

	}

	/** 单击图片查看大图的点击事件 */
	private class ImageOnClick implements View.OnClickListener {
		String ImageUrl;
		Context context;

		public ImageOnClick(Context context, String url) {
			this.context = context;
			this.ImageUrl = url;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(context, ImageViewPreview.class);
			intent.putExtra("thumb", ImageUrl);
			context.startActivity(intent);
		}
	}

	public class GuestIconOnClick implements View.OnClickListener {
		Context context;
		String name;
		String to_uid;
		

		public GuestIconOnClick(Context context, String name) {
			this.context = context;
			this.name = name;
		}

		/**
		 * The two-argument constructor leaves to_uid null, so its intent carries a null "to_uid".
		 */
		public GuestIconOnClick(Context context, String name, String to_uid) {
			this.context = context;
			this.name = name;
			this.to_uid = to_uid;
		}

		@Override
		public void onClick(View arg0) { 
			LogHelper.e("GuestIconOnClick");
			Intent intent = new Intent(context, TalkActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("to_uid", to_uid); 
			context.startActivity(intent);

		}
	}
}
