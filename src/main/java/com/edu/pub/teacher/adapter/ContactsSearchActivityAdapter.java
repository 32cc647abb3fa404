/*
 * Fills a list of search results, one row per map, with an avatar, the "truename" value and an add
 * button, and sends a friend request when the user confirms. getView binds each recycled row
 * through a ViewHolder and attaches an addFriend click listener that holds that row's map and
 * holder. The listener asks for confirmation and then calls the outer addFriend method, which runs
 * an HTTP GET off the main thread and updates the same holder when the reply arrives. The button
 * label doubles as state: after a request completes it reads "好友", and later clicks only show a
 * toast.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.ImageLoaderHelper;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.MyJsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsSearchActivityAdapter extends BaseAdapter{
    Context context;
    LayoutInflater inflater;
    List<Map<String,String>> mList;
    /**
     * Holds the map of the row bound most recently, because getView overwrites it on each call;
     * each listener keeps its own reference instead of reading this field later.
     */
    Map<String, String> dataMap;
    private ImageLoader mImageLoader;

    public ContactsSearchActivityAdapter(Context context,List<Map<String,String>> mList) {
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.mList = mList;
        this.dataMap = new HashMap();
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the row map, so callers that need row data
        // must read mList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root's layout_ attributes are not resolved against
            // the list.
            view = inflater.inflate(R.layout.contacts_search_friends_item, null);
            holder.usericon = (ImageView) view.findViewById(R.id.contacts_search_activity_item_usericon);
            holder.name = (TextView) view .findViewById(R.id.contacts_search_activity_item_name);
            holder.add = (Button) view.findViewById(R.id.contacts_search_activity_item_add_friend);
            holder.progressBar= (ProgressBar)view.findViewById(R.id.contacts_search_activity_item_add_progressBar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The map must contain a "thumb" key, because the check below calls length() on its value.
        dataMap = mList.get(position);
        // Thumb values longer than six characters are treated as image URLs and loaded
        // asynchronously through the shared ImageLoader; a 4-character value, for example, shows
        // the bundled user_icon instead.
        if (dataMap.get("thumb").length() > 6)
        {
            mImageLoader.displayImage(dataMap.get("thumb"), holder.usericon, ImageLoaderHelper.getDisplayUserIconImageOptions());
        }
        else
        {
            holder.usericon.setImageResource(R.drawable.user_icon);
        }
        holder.name.setText(dataMap.get("truename"));
        // Label and visibility are reset on every bind because a recycled row may still show "好友",
        // or a hidden button with a visible progress bar, left from an earlier row.
        holder.add.setText("添加");
        holder.add.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        // A fresh listener per bind captures this row's map and holder, so the click acts on the
        // data shown now rather than on the shared field.
        holder.add.setOnClickListener(new addFriend(dataMap,holder));
        return view;
    }
    static  class ViewHolder{
        ImageView usericon;
        TextView name;
        Button add;
        ProgressBar progressBar;

    }
    /**
     * Click handler for one row's add button; its map and holder are fixed at bind time, and the
     * holder belongs to the recycled view, so later updates land on whatever row that view shows
     * by then.
     */
    private class addFriend implements View.OnClickListener {
        Map<String,String> dataMap;
        ViewHolder viewHolder=null;
        public addFriend(Map<String,String> map,ViewHolder viewHolder)
        {
            this.dataMap=map;
            this.viewHolder=viewHolder;
        }
        public void onClick(View v) {

            // The label text is the only record of an earlier request; onPostExecute sets "好友"
            // after any completed request.
            if(viewHolder.add.getText().equals("好友"))
            {
                ToastUtils.showShort(context, "你们已经是好友！");
            }else
            {
                new AlertDialog.Builder(context)
                        .setTitle("添加好友")
                        .setMessage("您是否要添加" + dataMap.get("truename")+"为好友")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The request starts here, but its result is delivered later on
                                // the main thread, so hiding the button and showing the progress
                                // bar right after still happens before onPostExecute restores
                                // them.
                                addFriend(dataMap.get("id"),viewHolder);
                                viewHolder.add.setVisibility(View.GONE);
                                viewHolder.progressBar.setVisibility(View.VISIBLE);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }


        }
    }

    /**
     * Sends a friend request for the logged-in uid, read from the shared preferences helper, and
     * the given friend id; AsyncTask keeps the network call off the UI thread and delivers the
     * reply to onPostExecute.
     */
    private void addFriend(final String friend_uid,final ViewHolder viewHolder) {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String my_uid = MyApplication.getInstance().getSpUtil().getUid();
                // For example, with uid 12 and friend id 34 the query ends
                // "m=friend_add&uid=12&fid=34".
                String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=friend_add&uid="+my_uid+"&fid="+friend_uid;
                return HttpsUtils.httpGet(url);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                LogHelper.w(result);
                // The button comes back labelled "好友" whether or not the reply counts as success,
                // so a failed attempt also stops this row from sending again until it is rebound.
                viewHolder.add.setVisibility(View.VISIBLE);
                viewHolder.add.setText("好友");
                viewHolder.progressBar.setVisibility(View.GONE);
                // Success is judged by MyJsonUtils.isGetListSuccess on the raw response string.
                if (MyJsonUtils.isGetListSuccess(result))
                {
                   ToastUtils.showShort(context, "好友添加成功，你们可以进行聊天了");
                }
                else
                {
                    ToastUtils.showShort(context, "好友添加失败，请重新尝试");
                }

            }

        }.execute();
    }
}
