/*
 * Lists local video files as UploadFile entries with a thumbnail, name and size, and wires three
 * actions per row. The upload button opens UploadInfoActivity with the file's path under
 * "filePath". The thumbnail area sends an ACTION_VIEW intent so another app plays the file. The
 * delete button asks for confirmation, deletes the file, then calls initData, which rescans the
 * user's upload folder and replaces mFileList. Sizes travel as byte-count strings: initData writes
 * f.length() as text and getView parses it back.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.vedio.UploadInfoActivity;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.entity.UploadFile;
import com.edu.pub.teacher.presenter.VideoSecletPresenter;
import com.edu.pub.teacher.utils.ConfigUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadAdapter extends BaseAdapter
{
    Context context;
    LayoutInflater inflater;
    List<UploadFile> mFileList;

    public UploadAdapter(Context context, List<UploadFile> mFileList)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mFileList = mFileList;
    }

    @Override
    public int getCount()
    {
        return mFileList == null ? 0 : mFileList.size();
    }

    public void setmFileList(List<UploadFile> mFileList)
    {
        this.mFileList = mFileList;
        notifyDataSetChanged();
    }

    @Override
    public UploadFile getItem(int position)
    {
        return mFileList.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if(convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_fragment_upload , parent , false);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.item_fragment_upload_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_fragment_upload_title);
            viewHolder.size = (TextView) convertView.findViewById(R.id.item_fragment_upload_size);
            viewHolder.uploadBtn = (Button) convertView.findViewById(R.id.item_fragment_upload_btn);
            viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.item_fragment_upload_delete_btn);
            viewHolder.video_lay = (RelativeLayout) convertView.findViewById(R.id.item_fragment_upload_img_lay);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Listeners are made on every bind, not only at inflation, so a recycled row acts on the
        // file it now shows instead of its previous one. Each listener keeps the UploadFile taken
        // at bind time.
        viewHolder.uploadBtn.setOnClickListener(new UploadListener(mFileList.get(position)));
        viewHolder.deleteBtn.setOnClickListener(new DeleteListener(mFileList.get(position)));
        viewHolder.video_lay.setOnClickListener(new VideoShowListener(mFileList.get(position)));
        // The thumbnail is requested from the file path on every bind, at 200 by 120 with
        // MINI_KIND, on the thread running getView.
        viewHolder.img.setImageBitmap(VideoSecletPresenter.getVideoThumbnail(mFileList.get(position).getPath() , 200 , 120 , MediaStore.Images.Thumbnails.MINI_KIND));
        viewHolder.name.setText(mFileList.get(position).getName());
        String lengthStr = mFileList.get(position).getLength();
        // The divisions run on long values before widening, so only whole megabytes remain. For
        // example, 5,500,000 bytes gives 5,500,000/1024 = 5371, then 5371/1024 = 5, shown as
        // "5.0M". Anything under 1,048,576 bytes shows "0.0M". A length string that is null or not
        // a number makes Long.valueOf throw.
        double sizeMb= Long.valueOf(lengthStr)/1024L/1024L;
        viewHolder.size.setText(sizeMb+"M");
        return convertView;
    }

    public  class ViewHolder
    {
        ImageView img;
        TextView name;
        TextView size;
        Button uploadBtn;
        Button deleteBtn;
        RelativeLayout video_lay;

    }
    /**
     * Starts the upload screen for one file; the path is the only data passed.
     */
    class UploadListener implements View.OnClickListener
    {
        UploadFile uploadFile;

        public UploadListener(UploadFile uploadFile)
        {
            this.uploadFile = uploadFile;
        }

        @Override
        public void onClick(View view)// 上传文件
        {
            Intent intent = new Intent(context , UploadInfoActivity.class);
            intent.putExtra("filePath" , uploadFile.getPath());
            context.startActivity(intent);
        }
    }

    class DeleteListener implements View.OnClickListener
    {
        UploadFile uploadFile;

        public DeleteListener(UploadFile uploadFile)
        {
            this.uploadFile = uploadFile;
        }

        @Override
        public void onClick(final View view)// 删除文件
        {
            AlertDialog.Builder builder= new AlertDialog.Builder(context);
            builder.setTitle("删除视频");
            builder.setMessage("确定要删除这个"+uploadFile.getName()+"视频么？");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogHelper.w(uploadFile.getPath());
                    File file = new File(uploadFile.getPath());
                    // isFile is false for a missing path or a folder, so nothing is deleted then.
                    // The list is rescanned only when delete returns true; the dialog closes in
                    // every case.
                    if(file.isFile())
                    {
                        if (file.exists())
                        {
                            if(file.delete()){
                                initData();
                            }
                        }
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // With cancel disabled, back presses and outside taps leave the dialog open, so only
            // its two buttons close it.
            builder.setCancelable(false);
            builder.show();
        }
    }

    class VideoShowListener implements View.OnClickListener
    {
        UploadFile uploadFile;

        public VideoShowListener(UploadFile uploadFile)
        {
            this.uploadFile = uploadFile;
        }

        @Override
        public void onClick(View view)// 播放视频
        {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://"+uploadFile.getPath()), "video/*");
                context.startActivity(intent);
                LogHelper.i(uploadFile.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rescans VIDEO_UPLOAD/<uid> for regular files, skipping folders, and replaces the list.
     */
    void initData()
    {
        List<UploadFile> fileList = new ArrayList<>();
        // The folder is built from ConfigUtils.VIDEO_UPLOAD and the uid from MyApplication's
        // getSpUtil(), read fresh on each scan.
        String videoPath = ConfigUtils.VIDEO_UPLOAD+"/"+MyApplication.getInstance().getSpUtil().getUid();
        File file = new File(videoPath);
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a readable folder; then the old list stays
        // and only a toast appears. An existing empty folder instead gives an empty list and no
        // toast.
        if(files != null)
        {
            for (File f : files)
            {
                if (f.isFile())
                {
                    UploadFile uploadFile = new UploadFile();
                    uploadFile.setName(f.getName());
                    // Stored as a decimal string of bytes, the form getView parses with
                    // Long.valueOf.
                    uploadFile.setLength(f.length()+"");
                    uploadFile.setPath(f.getAbsolutePath());
                    fileList.add(uploadFile);
                }
            }
            mFileList = fileList;
            notifyDataSetChanged();
        }else
        {
            ToastUtils.showShort(context , "暂无上传视频");
        }

    }
}
