/*
 * Lists notice groups in which each map bundles up to four news entries under numbered keys (idN,
 * titleN, thumbN) plus a shared "time". getView finds how many entries a map holds from the
 * highest idN key present. It shows entry 1 as a banner image with its title, and reveals rows 2
 * to 4 with their titles and click handlers. For those rows it also displays an image through
 * Universal Image Loader, using the options built in initDisplayOptions, when the thumbnail string
 * is longer than 4 characters. Because rows are recycled, each conditional row and image is either
 * hidden first or set explicitly, so no state carries over from an earlier item.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.ImageViewPreview;
import com.edu.pub.teacher.activity.InformationItemActivity;
import com.edu.pub.teacher.common.utils.BitmapManager;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeAdapter extends BaseAdapter {

	
	Context context;
	public List<Map<String, String>> listdata;  
	LayoutInflater inflater;
	NoticeViewHolder viewHolder;
	Map<String,String> data;
	/**
	 * Entry count of the item bound most recently, from 0 to 4; getView recomputes it on every
	 * call.
	 */
	int num = 1;
	BitmapManager bitmapManager;
	/**
	 * Loader used for the thumbnails of entries 2 to 4; the banner image uses BitmapManager
	 * instead.
	 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文
	 * @param listData
	 *            数据集合
	 */
	public NoticeAdapter(Context context, List<Map<String, String>> listData) {
		this.context = context;
		
		inflater=LayoutInflater.from(context);
		this.listdata = listData;
		data=new HashMap<String, String>();
		
		// The options and loader must exist before the first getView, since rows 2 to 4 pass both
		// to displayImage.
		initDisplayOptions();
	}
	
	private void initDisplayOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.image_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.image_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new SimpleBitmapDisplayer()) // 还可以设置图片圆角显示
				.build();
		
		// getInstance returns the library's single shared loader, which must have been initialised
		// with a configuration before displayImage runs.
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeViewHolder viewHolder;
		// The holder caches all fifteen child views, so recycled rows skip every lookup.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notice_item, null);
			viewHolder = new NoticeViewHolder();
			viewHolder.infoactivity_timeTextView = (TextView) convertView
					.findViewById(R.id.notice_time);
			viewHolder.infoactivity_image_title = (ImageView) convertView
					.findViewById(R.id.notice_image_title);
			viewHolder.infoactivity_image_title_tt = (TextView) convertView
					.findViewById(R.id.notice_image_title_tt);
			viewHolder.infoactivity_title_1 = (TextView) convertView
					.findViewById(R.id.notice_title_1);
			viewHolder.infoactivity_title_2 = (TextView) convertView
					.findViewById(R.id.notice_title_2);
			viewHolder.infoactivity_title_3 = (TextView) convertView
					.findViewById(R.id.notice_title_3);
			viewHolder.infoactivity_title_4 = (TextView) convertView
					.findViewById(R.id.notice_title_4);
			viewHolder.infoactivity_image_1 = (ImageView) convertView
					.findViewById(R.id.notice_image_1);
			viewHolder.infoactivity_image_2 = (ImageView) convertView
					.findViewById(R.id.notice_image_2);
			viewHolder.infoactivity_image_3 = (ImageView) convertView
					.findViewById(R.id.notice_image_3);
			viewHolder.infoactivity_image_4 = (ImageView) convertView
					.findViewById(R.id.notice_image_4);
			viewHolder.infoactivity_Layout1 = (LinearLayout) convertView
					.findViewById(R.id.notice_line1);
			viewHolder.infoactivity_Layout2 = (LinearLayout) convertView
					.findViewById(R.id.notice_line2);
			viewHolder.infoactivity_Layout3 = (LinearLayout) convertView
					.findViewById(R.id.notice_line3);
			viewHolder.infoactivity_Layout4 = (LinearLayout) convertView
					.findViewById(R.id.notice_line4);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (NoticeViewHolder) convertView.getTag();
		}
		
		data = listdata.get(position);
		viewHolder.infoactivity_timeTextView.setText(data.get("time"));
		// Entries are counted by the highest idN key present, not by checking each one. A map with
		// id1, id2 and id3 gives num 3. A map holding only id4 still gives 4.
		if(data.get("id4")!=null ){
			num = 4;
		}else if(data.get("id3")!=null ){
			num = 3;
		}else if(data.get("id2")!=null ){
			num = 2;
		}else if(data.get("id1")!=null ){
			num = 1;
		}else{
			num = 0;
		}
		bitmapManager = new BitmapManager();
		// All four small images are hidden first, so a recycled row never shows a thumbnail from
		// its earlier item; the blocks below re-show images 2 to 4 only when their thumbnail
		// qualifies.
		viewHolder.infoactivity_image_1.setVisibility(View.GONE);
		viewHolder.infoactivity_image_2.setVisibility(View.GONE);
		viewHolder.infoactivity_image_3.setVisibility(View.GONE);
		viewHolder.infoactivity_image_4.setVisibility(View.GONE);
		BitmapManager bitmapManager = new BitmapManager();
		// The banner is sized from the ImageView's current width and height, and both are 0 until
		// the view has been laid out.
		bitmapManager.loadBitmap(data.get("thumb1"), viewHolder.infoactivity_image_title, 
				null, 
				viewHolder.infoactivity_image_title.getWidth(),
				viewHolder.infoactivity_image_title.getHeight());
		viewHolder.infoactivity_image_title_tt.setText(data.get("title1"));
		// Tapping the banner opens entry 1.
		viewHolder.infoactivity_image_title
		.setOnClickListener(new OpenOneNewsListenOnClick(context, data.get("id1")));
		// Entry 1's text row stays hidden because entry 1 is already shown by the banner image and
		// its title view.
		viewHolder.infoactivity_Layout1.setVisibility(View.GONE);


		// Each row's listener is replaced on every bind, so a recycled row opens the id of the
		// item it now displays.
		if (num>=2) {
			viewHolder.infoactivity_Layout2.setVisibility(View.VISIBLE);
			viewHolder.infoactivity_title_2.setVisibility(View.VISIBLE);
			viewHolder.infoactivity_title_2.setText(data.get("title2"));
			viewHolder.infoactivity_Layout2
					.setOnClickListener(new OpenOneNewsListenOnClick(context, data.get("id2")));
		} else {
			viewHolder.infoactivity_Layout2.setVisibility(View.GONE);
		}
		if (num>=3) {
			viewHolder.infoactivity_Layout3.setVisibility(View.VISIBLE);
			viewHolder.infoactivity_title_3.setVisibility(View.VISIBLE);
			viewHolder.infoactivity_title_3.setText(data.get("title3"));
			viewHolder.infoactivity_Layout3
					.setOnClickListener(new OpenOneNewsListenOnClick(context, data.get("id3")));
		} else {
			viewHolder.infoactivity_Layout3.setVisibility(View.GONE);
		}
		if (num==4) {
			viewHolder.infoactivity_Layout4.setVisibility(View.VISIBLE);
			viewHolder.infoactivity_title_4.setVisibility(View.VISIBLE);
			viewHolder.infoactivity_title_4.setText(data.get("title4"));
			viewHolder.infoactivity_Layout4
					.setOnClickListener(new OpenOneNewsListenOnClick(context, data.get("id4")));
		} else {
			viewHolder.infoactivity_Layout4.setVisibility(View.GONE);
		}


		// Thumbnail strings of 4 or fewer characters count as absent and leave the image hidden;
		// for example, an empty string keeps image 2 GONE, while a full URL is loaded into it.
		if (num>=2) {
			// 除标题外其他数据图片
			if (data.get("thumb2").length() > 4){
				viewHolder.infoactivity_image_2.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(data.get("thumb2"),
						viewHolder.infoactivity_image_2, options);
			}
		}

		if (num>=3) {
			// 除标题外其他数据图片
			if (data.get("thumb3").length() > 4){
				viewHolder.infoactivity_image_3.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(data.get("thumb3"),
						viewHolder.infoactivity_image_3, options);
			}
		}

		if (num==4) {
			// 除标题外其他数据图片
			if (data.get("thumb4").length() > 4){
				viewHolder.infoactivity_image_4.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(data.get("thumb4"),
						viewHolder.infoactivity_image_4, options);
			}
		}
		
		return convertView;
	}

	/**
	 * Click listener that asks IntentUtils to start ImageViewPreview, passing the stored path as
	 * the "thumb" string extra.
	 */
	private class ImageViewpreview implements View.OnClickListener {
		String path = "";


		public ImageViewpreview(String path) {
			this.path = path;



		}

		@Override
		public void onClick(View v) {

			//预览图片
			IntentUtils.startActivityForString(context, ImageViewPreview.class,"thumb",path);

		}


	}

	/**
	 * Keeps its own context reference and the entry id captured at bind time; on click it starts
	 * InformationItemActivity with that id under "news_id".
	 */
	private class OpenOneNewsListenOnClick implements View.OnClickListener {
		String id = "";
		
		Context context;

		public OpenOneNewsListenOnClick(Context context, String id) {
			this.context = context;
			this.id = id;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(context,
					InformationItemActivity.class);
			intent.putExtra("news_id", id);
			context.startActivity(intent);

		}

	}

	/**
	 * Row view cache kept in the row's tag; fields numbered 1 to 4 match the idN, titleN and
	 * thumbN keys of the item map.
	 */
	static class NoticeViewHolder {
		public TextView infoactivity_timeTextView;
		public ImageView infoactivity_image_title;
		public TextView infoactivity_image_title_tt;

		public TextView infoactivity_title_1;
		public TextView infoactivity_title_2;
		public TextView infoactivity_title_3;
		public TextView infoactivity_title_4;

		public ImageView infoactivity_image_1;
		public ImageView infoactivity_image_2;
		public ImageView infoactivity_image_3;
		public ImageView infoactivity_image_4;

		public LinearLayout infoactivity_Layout1;
		public LinearLayout infoactivity_Layout2;
		public LinearLayout infoactivity_Layout3;
		public LinearLayout infoactivity_Layout4;
	}

}
