/*
 * Binds a list of shared posts, each a string map, into rows of R.layout.item_share for a
 * ListView. getView reuses rows through ViewHolder tags and fills in the author name, the time,
 * the text with expression tokens, an optional picture that opens ImageViewPreview when tapped,
 * the comment count and the author's head image. Rows whose uid matches the logged-in user get a
 * delete button. That button asks for confirmation, sends a delete request off the main thread
 * and, on success, drops the row from datas and refreshes. The list can be replaced with
 * setListdata or extended with addListdata, and both notify the view.
 */
package com.edu.pub.teacher.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.ImageViewPreview;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.ImageLoaderHelper;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.ExpressionUtil;
import com.edu.pub.teacher.utils.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ShareAdapter extends BaseAdapter{

	public Context context;
	public  List<Map<String,String>> datas;
	/**
	 * Each ShareAdapter makes its own. Only message code 0 is handled: it
	 * stops the voice animation and restores the idle audio icon on the current image. Any other
	 * code is ignored.
	 */
	public Handler handler;
	public ImageView image;
	public ImageView imagetemp;
	public AnimationDrawable animationDrawable;
	 private ImageLoader mImageLoader;
	 String Listid = "";
	 public ViewHolder viewHolder = null;
	/**
	 * Starts at 8 and changes only through setCount, which caps it at the number of rows.
	 */
	public  int count = 8;
	String client= "";
	int color;
	
	/**
	 * Keeps the given list by reference, so a row removed or added here also changes the caller's
	 * list.
	 */
	public ShareAdapter(Context context,List<Map<String,String>> data) {
		super();
		
		this.context = context;
		datas = data;
		mImageLoader = ImageLoader.getInstance();
		handler=new Handler(){  
	           public void handleMessage(Message msg){  
	               switch(msg.what){  
	               case 0:  
	            	   if(animationDrawable.isRunning()){  
	                       animationDrawable.stop();
	                   }  
	            	   if(image!=null){
	            		   image.setImageResource(R.drawable.audio_icon);
	            	   }
	                   break;  
	               }  
	           }  
	           

	    };
	}
	Intent intent;
	Intent broadintent;
	Intent audioIntent;
	/**
	 * Swaps in a new list and redraws; a null list makes getCount report 0.
	 */
	public void setListdata(List<Map<String,String>> data){
		datas = data;
		this.notifyDataSetChanged();
	}

	  /**
	   * When no list is held yet, the given one is adopted as is; otherwise its rows are appended
	   * to the current list.
	   */
	  public void addListdata( List<Map<String,String>>data) {   
	        if(datas==null)  
	        {  
	            datas=data;  
	        }  
	        else  
	        {  
	            datas.addAll(data);  
	        }  
	        notifyDataSetChanged();  
	    }  
	
	
	@Override
	public int getCount() {
		 return datas==null?0:datas.size();
	}
	
	
	/**
	 * Grows count by num and clamps it to the number of rows. For example, count 8 and setCount(5)
	 * with 10 rows gives 13, then 10. datas must be non-null here, since size() is called on it.
	 */
	public void setCount(int num){
		count +=num;
		if(count >=datas.size()){
			count = datas.size();
		}
		this.notifyDataSetChanged();
	}
	@Override
	public Map<String, String> getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Child views are looked up only for a freshly inflated row; a recycled row brings its
		// ViewHolder in its tag. viewHolder is a field, so after each call it holds the holder of
		// the row just bound.
		if (convertView == null) {  
            convertView = LayoutInflater.from(context).inflate( R.layout.item_share, parent,false);  
            viewHolder = new ViewHolder();  
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_share_head_img);  
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_share_name);  
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_share_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.item_share_content);
            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.item_share_img);
            viewHolder.delete = (TextView) convertView.findViewById(R.id.item_share_delete);
            viewHolder.comments = (TextView) convertView.findViewById(R.id.item_share_comments);
            convertView.setTag(viewHolder);  
        } else {  
            viewHolder = (ViewHolder) convertView.getTag();  
        } 
		Map<String, String> data = datas.get(position);
			if(data.containsKey("truename")){
				viewHolder.name.setText(data.get("truename"));
			}
			if(data.containsKey("addtime")){
				viewHolder.time.setText(data.get("addtime"));
			}
			if(data.containsKey("title")){
				viewHolder.content.setText(SwitchExpression(context, data.get("title")));
			}
			if(data.containsKey("thumb") && data.get("thumb").length() >8){
				viewHolder.thumb.setVisibility(View.VISIBLE);
				String pathString = data.get("thumb");
				mImageLoader.displayImage(pathString, viewHolder.thumb,
						ImageLoaderHelper.getDisplayImageOptions());
				viewHolder.thumb.setOnClickListener(new ImageOnClickListener(context, pathString));
			}else{
				
				viewHolder.thumb.setVisibility(View.GONE);
			}
			// Only the post's author sees the delete button, found by comparing the row uid with
			// the logged-in uid. Every row must carry a uid value, since equals is called on it.
			if(data.get("uid").equals(MyApplication.getInstance().getSpUtil().getUid())){
				viewHolder.delete.setVisibility(View.VISIBLE);
				viewHolder.delete.setOnClickListener(new deleteOnClickListener(position, data.get("id"),data.get("uid")));
			}else{
				viewHolder.delete.setVisibility(View.GONE);
			}
			// Without a comments value the count shows 0, which also overwrites a count left on a
			// recycled row.
			if(data.containsKey("comments")){
				
				viewHolder.comments.setText(data.get("comments"));
			}else{
				viewHolder.comments.setText("0");
			}
			// A head path needs more than 4 characters; otherwise the default user icon is set,
			// replacing any head left on a recycled row.
			if(data.containsKey("member_thumb") && data.get("member_thumb").length()>4){
				
				ImageTools.setHead(context, data.get("member_thumb"), viewHolder.icon);
			}else {
				viewHolder.icon.setImageResource(R.drawable.user_icon);
			}
			return convertView;
	}
    /**
     * Child views of one row, kept in the row's tag so the lookups run once per inflated row.
     */
    static class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView content;
		public ImageView thumb;
		public ImageView icon;
		public TextView PingLun;
		public TextView delete;
		public TextView comments;
	}
    /**
     * Opens ImageViewPreview with the picture path in the "thumb" extra.
     */
    private class ImageOnClickListener implements View.OnClickListener{
    	Context context;
    	String path;
    	public ImageOnClickListener(Context context,String path){
    		this.context = context;
    		this.path = path;
    	}

    	@Override
    	public void onClick(View v) {
    		Intent intent = new Intent(context,ImageViewPreview.class);
			intent.putExtra("thumb", path);
			context.startActivity(intent);
    		
    	}
    }
    
    /**
     * Confirms, then deletes the post with the given id on the server and from datas.
     */
    private class deleteOnClickListener implements View.OnClickListener{
    	String uid;
    	String id;
    	int position;
		public deleteOnClickListener(int position,String id, String uid) {
			this.uid = uid;
			this.id = id;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context); 
	            builder.setTitle("删除"); 
	            builder.setMessage("是否要删除这条分享信息？"); 
	            builder.setNegativeButton("取消", null); 
	            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() { 
	          @Override 
	           public void onClick(DialogInterface dialog, int which) { 
	                // The request carries the author uid and post id as query parameters and runs
	                // in doInBackground, off the main thread; onPostExecute then changes datas on
	                // the main thread.
	                String path = ConfigUtils.baseurl+"index.php?d=android&c=share&m=delete&uid="+uid+"&id="+ id;
						new AsyncTask<Void, Void, String>() {
							@Override
							protected void onPostExecute(String result) {
								// A null result leaves the list untouched and shows no toast. Any
								// response text without "error_code" counts as success.
								if(result !=null){
									String errorCode = "error_code";
									if(result.indexOf(errorCode)==-1){
										// The row is found by its id: other deletes or a reload may
										// have moved it since it was bound.
										for (Map<String, String> row : datas) {
											if (id.equals(row.get("id"))) {
												datas.remove(row);
												break;
											}
										}
										ShareAdapter.this.notifyDataSetChanged();
										Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
										
									}else{
										Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
									}
									super.onPostExecute(result);
								}
							}
							@Override
							protected String doInBackground(Void... params) {
								return HttpsUtils.httpGet(path);
							}
						}.execute();
	           } 
	            }); 
	        builder.show();
		}
    	
    }
    
   /**
    * Passes the text to ExpressionUtil with a pattern for the tokens "f000" to "f099" and "f100"
    * to "f107", 108 codes in all. For example, "f023" and "f105" match, but "f108" does not.
    */
   private SpannableString SwitchExpression(Context context, String text){
    	 String zhengze = "f0[0-9]{2}|f10[0-7]";
    	 return ExpressionUtil.getExpressionString(context, text, zhengze); 
     } 

}
