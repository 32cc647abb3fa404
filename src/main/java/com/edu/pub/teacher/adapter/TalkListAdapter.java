/*
 * Shows a chat conversation as a list of string maps. Each message goes on the right when its
 * from_uid matches the stored user id and on the left otherwise. A message may carry a voice clip,
 * a picture or text with expression tokens. Tapping a voice icon starts MediaService with the clip
 * path and animates that icon, while tapping a picture opens ImageViewPreview. The two static
 * handlers reset one side's playing icon when message 0 reaches them, and each audio listener
 * posts 0 to the opposite side's handler first. Messages are appended, prepended as a batch or
 * removed by position, each followed by a refresh.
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
import com.edu.pub.teacher.common.utils.BitmapManager;
import com.edu.pub.teacher.common.utils.ImageLoaderHelper;
import com.edu.pub.teacher.service.MediaService;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.ExpressionUtil;
import com.edu.pub.teacher.utils.SharePreferenceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkListAdapter extends BaseAdapter {
	/**
	 * Set anew at the start of every getView call for the row being bound; it holds no per-row
	 * state between calls.
	 */
	boolean isMyself = false;
	String nickname = "";
	private Context context;
	/**
	 * Static, so each new adapter replaces the handlers of any earlier one, and they then act on
	 * the fields of the newest adapter.
	 */
	public static Handler leftHandler;
	public static Handler rightHandler;
	/**
	 * Animations of the left and right voice clips last started by a tap; the handlers stop them
	 * on message 0.
	 */
	public AnimationDrawable lanimationDrawable;
	public AnimationDrawable ranimationDrawable;
	public AnimationDrawable animationDrawable;
	public ImageView leftImage;
	public ImageView rightImage;
	/**
	 * The icons of the last started left and right clips, kept so the next tap on that side can
	 * reset them to the idle icon.
	 */
	public ImageView leftImagetemp;
	public ImageView rightImagetemp;
	/**
	 * One Intent is reused for every play; each tap overwrites its "path" extra before
	 * startService.
	 */
	Intent audioIntent;
	SharePreferenceUtil sharePreferenceUtil;
	 private ImageLoader mImageLoader;
	 ListItemView listItemView = null;
	 String mside;

	public List<Map<String, String>> datas;
	/**
	 * Starts with an empty list that this adapter owns.
	 */
	public TalkListAdapter(Context context) {
		super();
		this.context = context;
		datas = new ArrayList<Map<String,String>>();
		audioIntent= new Intent(context, MediaService.class);
		initHandler();
		mImageLoader = ImageLoader.getInstance();
		sharePreferenceUtil = new SharePreferenceUtil(context, ConfigUtils.appSharePreferenceName);
	}
	BitmapManager bmpManager;
	/**
	 * Keeps the caller's list by reference, so appends and removals here also change it.
	 */
	public TalkListAdapter(Context context, List<Map<String, String>> data) {
		super();
		this.context = context;
		datas =  data;
		audioIntent= new Intent(context, MediaService.class);
		initHandler();
		mImageLoader = ImageLoader.getInstance();
		sharePreferenceUtil = new SharePreferenceUtil(context, ConfigUtils.appSharePreferenceName);
	}



	/**
	 * 追加一条消息并刷新，必要时重新初始化
	 */
	public void upDataMessage(Map<String, String> map){
		// The intent, handlers, preference helper and image loader are rebuilt when either the
		// intent or the static leftHandler is missing; then the message is appended.
		if(audioIntent ==null || leftHandler ==null){
			audioIntent= new Intent(context, MediaService.class);
			initHandler();
			sharePreferenceUtil = new SharePreferenceUtil(context, ConfigUtils.appSharePreferenceName);
			mImageLoader = ImageLoader.getInstance();
			
		}
		datas.add(map);
		this.notifyDataSetChanged();
	}

	/**
	 * 通知Listview添加一条数据
	 */
	public void updateOneMsg(Map<String, String> map){
		// Appends without the reinitialisation check done in upDataMessage.
		datas.add(map);
		this.notifyDataSetChanged();
	}
	/**
	 * 在list的所有数据之前添加数据并notify
	 */
	public void updataMsg(List<Map<String, String>> data){
		
		// The batch goes in at index 0 in its given order, so shown rows move down by data.size().
		// For example, 3 rows plus a batch of 2 puts the old first row at position 2.
		datas.addAll(0, data);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		bmpManager  = new BitmapManager();
		if(datas.get(position).containsKey("from_uid")){
			// Compares against the uid saved in the app's shared preferences.
			if(datas.get(position).get("from_uid").equals(sharePreferenceUtil.getUid())){
				isMyself = true;
			}else{
				isMyself = false;
			}
			
			
			
		}else{//没有发送者id时按自己的消息显示
			isMyself = true;
		}

		ListItemView listItemView;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.talk_item, null);
			listItemView = new ListItemView();

			listItemView.name = (TextView) convertView.findViewById(R.id.talk_username);
			listItemView.left_addtime = (TextView) convertView.findViewById(R.id.talk_addtime);
			listItemView.titleleft = (TextView) convertView.findViewById(R.id.talk_content);
			listItemView.titleright = (TextView) convertView.findViewById(R.id.talk_content_right);
			listItemView.GuestIcon = (SimpleDraweeView) convertView.findViewById(R.id.talk_usericon_left);
			listItemView.MyIcon = (SimpleDraweeView) convertView.findViewById(R.id.talk_usericon_right);
			listItemView.leftImageView = (ImageView) convertView.findViewById(R.id.talk_left_image);
			listItemView.rightImageView = (ImageView) convertView.findViewById(R.id.talk_right_image);
			listItemView.lefAduio = (ImageView) convertView.findViewById(R.id.talk_iv_leftaudio);
			listItemView.rightAduio = (ImageView) convertView.findViewById(R.id.talk_iv_rightaudio);
			listItemView.leftAudioTime = (TextView) convertView.findViewById(R.id.talk_tv_l_audiotime);
			listItemView.rightAudioTime = (TextView) convertView.findViewById(R.id.talk_tv_r_audiotime);
			listItemView.linearLayoutleft = (LinearLayout) convertView.findViewById(R.id.talk_left_linear);
			listItemView.linearLayoutleft_content = (LinearLayout) convertView.findViewById(R.id.talk_content_left_lin);
			listItemView.linearLayoutright = (LinearLayout) convertView.findViewById(R.id.talk_right_linear);
			listItemView.linearLayoutright_content = (LinearLayout)convertView.findViewById(R.id.talk_content_right_lin);
			convertView.setTag(listItemView);
		}else{

			listItemView = (ListItemView)convertView.getTag();
		}

		Map<String, String> data = datas.get(position);
		if(isMyself){//右侧

			listItemView.linearLayoutleft.setVisibility(View.GONE);
			listItemView.linearLayoutright.setVisibility(View.VISIBLE);
			// A voice row needs an audio value longer than 8 characters, and every message must
			// carry audio because length() is called on it. audio_time gets a trailing quote mark,
			// so "5" shows as 5". The text or picture block is hidden while the clip shows.
			if(data.get("audio").length() > 8){
				listItemView.rightAduio.setVisibility(View.VISIBLE);
				listItemView.rightAudioTime.setVisibility(View.VISIBLE);
				listItemView.rightAduio.setOnClickListener(new rightAudioOnListener(context,data.get("audio")));
				listItemView.rightAudioTime.setText(data.get("audio_time")+"\"");
				listItemView.linearLayoutright_content.setVisibility(View.GONE);
			}else{
				listItemView.rightAduio.setVisibility(View.GONE);
				listItemView.rightAudioTime.setVisibility(View.GONE);
				listItemView.linearLayoutright_content.setVisibility(View.VISIBLE);
			}
			
			if(data.containsKey("thumb") && data.get("thumb").length()>8){
				listItemView.titleright.setVisibility(View.GONE);
				listItemView.rightImageView.setVisibility(View.VISIBLE);
				if(data.get("thumb").contains("http")){
					mImageLoader.displayImage(data.get("thumb"), listItemView.rightImageView,
							ImageLoaderHelper.getDisplayImageOptions());
					listItemView.rightImageView.setOnClickListener(new ImageOnClick(context, data.get("thumb")));
				}else{
					mImageLoader.displayImage("file://"+data.get("thumb"), listItemView.rightImageView,
							ImageLoaderHelper.getDisplayImageOptions());
					listItemView.rightImageView.setOnClickListener(new ImageOnClick(context, "file://"+data.get("thumb")));
				}
			}else{
				listItemView.titleright.setVisibility(View.VISIBLE);
				listItemView.rightImageView.setVisibility(View.GONE);
				listItemView.titleright.setText(SwitchExpression(context, datas.get(position).get("title")));
			}

			// The own head image is set by URI on the SimpleDraweeView from member_thumb.
			listItemView.MyIcon.setImageURI(Uri.parse(data.get("member_thumb")));

		}else{//左侧消息

			if(data.get("audio").length() >8){

				listItemView.lefAduio.setVisibility(View.VISIBLE);
				listItemView.leftAudioTime.setVisibility(View.VISIBLE);
				listItemView.lefAduio.setOnClickListener(new leftAudioOnListener(context, data.get("audio")));
				listItemView.leftAudioTime.setText(data.get("audio_time")+"\"");
				listItemView.linearLayoutleft_content.setVisibility(View.GONE);
			}else{
				listItemView.lefAduio.setVisibility(View.GONE);
				listItemView.leftAudioTime.setVisibility(View.GONE);
				listItemView.linearLayoutleft_content.setVisibility(View.VISIBLE);
			}

			// Both branches show the left block and hide the right one, which undoes the layout of
			// a recycled right-side row.
			if(data.containsKey("thumb") && data.get("thumb").length()>8){
				listItemView.linearLayoutleft.setVisibility(View.VISIBLE);
				listItemView.linearLayoutright.setVisibility(View.GONE);
				listItemView.titleleft.setVisibility(View.GONE);
				listItemView.leftImageView.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(data.get("thumb"), listItemView.leftImageView,
						ImageLoaderHelper.getDisplayImageOptions());
				listItemView.leftImageView.setOnClickListener(new ImageOnClick(context, data.get("thumb")));
			}else{
				listItemView.linearLayoutleft.setVisibility(View.VISIBLE);
				listItemView.linearLayoutright.setVisibility(View.GONE);
				listItemView.titleleft.setVisibility(View.VISIBLE);
				listItemView.leftImageView.setVisibility(View.GONE);
				listItemView.titleleft.setText(SwitchExpression(context, datas.get(position).get("title")));
			}
			listItemView.GuestIcon.setImageURI(Uri.parse(data.get("member_thumb")));
			// Only left-side rows show addtime; a null value keeps whatever text the recycled row
			// had.
			if(data.get("addtime") != null){
				listItemView.left_addtime.setText(data.get("addtime"));
			}
			
		}

	return convertView;
	}
	/**
	 * Child views of one chat row. One layout holds both the left and right blocks, and getView
	 * hides one of them.
	 */
	static class ListItemView{
		public TextView name;
		public TextView left_addtime;
		public TextView titleleft;
		public TextView titleright;
		public SimpleDraweeView GuestIcon;
		public SimpleDraweeView MyIcon;
		public ImageView leftImageView;
		public ImageView rightImageView;
		public ImageView lefAduio;
		public ImageView rightAduio;
		public TextView leftAudioTime;
		public TextView rightAudioTime;
		public LinearLayout linearLayoutleft;
		public LinearLayout linearLayoutright;
		public LinearLayout linearLayoutleft_content;
		public LinearLayout linearLayoutright_content;
	}
	/**
	 * Assigns fresh handlers to the static fields. Each handles only code 0: it stops its side's
	 * animation if running and puts the idle icon of that side on leftImage or rightImage.
	 */
	private void initHandler(){
		leftHandler=new Handler(){  
			public void handleMessage(Message msg){  
				switch(msg.what){  
				case 0: 


					if(lanimationDrawable!=null){
						if(lanimationDrawable.isRunning()){  
							lanimationDrawable.stop();
						}
					}
					if(leftImage!=null){

						leftImage.setImageResource(R.drawable.audio_icon);
					}
					break;  
				}  
			}  


		};
		rightHandler=new Handler(){  
			public void handleMessage(Message msg){  
				switch(msg.what){  
				case 0:                   
					if(ranimationDrawable!=null){
						if(ranimationDrawable.isRunning()){  
							ranimationDrawable.stop();
						}
					}
					if(rightImage!=null){
						rightImage.setImageResource(R.drawable.audio_icon_r);
					}
					break;  
				}  
			}  

		};
	}
    /**
     * Passes the text to ExpressionUtil with the token pattern covering "f000" to "f107", for
     * example matching "f042" but not "f108".
     */
    private SpannableString SwitchExpression(Context context, String text){
    	 String zhengze = "f0[0-9]{2}|f10[0-7]";
    	 return ExpressionUtil.getExpressionString(context, text, zhengze); 
     } 
    private class ImageOnClick implements View.OnClickListener{
    	 Context context;
    	 String ImageUrl;
    	 public ImageOnClick(Context context,String url) {
			super();
			this.context = context;
			this.ImageUrl = url;
		}
		@Override
		public void onClick(View v) {
		Intent intent = new Intent(context,ImageViewPreview.class);
		intent.putExtra("thumb", ImageUrl);
		context.startActivity(intent);
		}
    }
    /**
     * Later rows shift down by one. By the List contract, an index outside 0 to size-1 throws.
     */
    public void removeMsg(int position){
    	datas.remove(position);
    	this.notifyDataSetChanged();
    }
  /**
   * Plays the voice clip of a received message and animates the tapped left icon.
   */
  public  class leftAudioOnListener implements View.OnClickListener{
     	Context context;
     	String path;
     	String side;
    	public leftAudioOnListener(Context context,String path) {
			super();
			this.context = context;
			this.path = path;
		}

		@Override
		public void onClick(View v) {

			// Resets any playing right-side icon first, so at most one side shows the playing
			// animation.
			rightHandler.sendEmptyMessage(0);
			// Stops the previous left animation and puts the idle icon back on the icon it ran on.
			if(lanimationDrawable !=null){
				lanimationDrawable.stop();
			}
			if(leftImagetemp!=null){
				leftImagetemp.setImageResource(R.drawable.audio_icon);
				leftImagetemp = null;
			}
			// A new AnimationDrawable is loaded per tap and set on the tapped icon. It is read
			// back from the view before start so that the running instance is the one the view
			// shows.
			lanimationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.anim.talk_left_image_animation);
			leftImage = (ImageView)v;
			leftImage.setImageDrawable(lanimationDrawable); 
			lanimationDrawable=(AnimationDrawable) leftImage.getDrawable();  
			lanimationDrawable.start();

			// Overwrites the path left in the shared intent by any earlier tap.
			audioIntent.putExtra("path", path);
			context.startService(audioIntent);
			// Remembered so that the next tap on any left icon can reset it.
			leftImagetemp = leftImage;
		}
    } 
  /**
   * Plays the user's own voice clip using the right-side animation, icon and idle drawable.
   */
  public  class rightAudioOnListener implements View.OnClickListener { 
    	Context context;
    	String path;
    	String side;
    	public rightAudioOnListener(Context context,String path) {
			super();
			this.context = context;    
			this.path = path;
		}

		@Override 
		public void onClick(View v) {
			// Resets any playing left-side icon first through leftHandler.
			leftHandler.sendEmptyMessage(0);
			if(ranimationDrawable !=null){
				ranimationDrawable.stop();
			}
			if(rightImagetemp!=null){
				rightImagetemp.setImageResource(R.drawable.audio_icon_r);
				rightImagetemp = null;
			}
		ranimationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.anim.talk_right_image_animation);
		rightImage = (ImageView)v;
		rightImage.setImageDrawable(ranimationDrawable); 
		ranimationDrawable=(AnimationDrawable) rightImage.getDrawable();  
		ranimationDrawable.start();

		// Overwrites the path left in the shared intent by any earlier tap on either side.
		audioIntent.putExtra("path", path);
		context.startService(audioIntent);
		// Remembered so that the next tap on any right icon can reset it.
		rightImagetemp = rightImage;
		}
    } 
}
