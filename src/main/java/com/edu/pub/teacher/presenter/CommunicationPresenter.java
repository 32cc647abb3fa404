/*
 * Builds the grouped contact list for messaging off the main thread and hands it to the caller's
 * Handler. getFriend fetches friends, teachers and each named class's parents through HttpManage
 * in an AsyncTask. The three private builders each append one named group to the shared model
 * field. Groups come out in a fixed order: 我的好友, then 教师, then one group per class name in array
 * order. The finished model is posted as message what 1.
 */
package com.edu.pub.teacher.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.edu.pub.teacher.http.HttpManage;
import com.edu.pub.teacher.http.entity.FriendEntity;
import com.edu.pub.teacher.http.entity.FriendParentsEntity;
import com.edu.pub.teacher.http.entity.FriendTeacherEntity;
import com.edu.pub.teacher.model.CommunicationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据处理
 */
public class CommunicationPresenter {
    /**
     * Supplied by the caller; the finished model is delivered on this Handler's thread.
     */
    Handler handler;
    private Context mContext;
    /**
     * Shared target of the three builders, which read its group list and append to it; getFriend
     * replaces it with a fresh instance at the start of each fetch, so groups from an earlier
     * fetch are not carried over.
     */
    CommunicationModel model;

    public CommunicationPresenter(Context context, Handler handler) {
        mContext = context;
        this.handler = handler;
        model = new CommunicationModel();
    }

    /**
     * Each entry of className costs one extra request and yields one group named by that string;
     * an empty array gives only the two fixed groups.
     */
    public void getFriend(final String[] className) {
        new AsyncTask<Void, Void, CommunicationModel>() {

            @Override
            protected CommunicationModel doInBackground(Void... params) {
                List<FriendEntity> friendEntity = HttpManage.findFriengList();
                List<FriendTeacherEntity> teacherEntity = HttpManage.findFriengTeacherList();
                model=new CommunicationModel();
                model = setFriengModel(friendEntity);
                model = setTeacherModel(teacherEntity);

                for (String s : className) {
                    List<FriendParentsEntity> parentEntity = HttpManage.findFriengPanentsList(s);
                    model = setParentModel(parentEntity, s);
                }
                return model;
            }

            @Override
            protected void onPostExecute(CommunicationModel communicationModel) {
                super.onPostExecute(communicationModel);
                // Runs on the main thread after doInBackground; the model travels in obj under
                // what 1.
                Message message = new Message();
                message.what = 1;
                message.obj = communicationModel;
                handler.sendMessage(message);
            }
        }.execute();
    }

    public void search() {

    }

    // 设置我的好友
    private CommunicationModel setFriengModel(List<FriendEntity> friendEntity) {

        // The 我的好友 group is appended even when the request returned null, so it is always present,
        // only empty.
        List<CommunicationModel.FriendGroup> fList = model.getfList();
        CommunicationModel.FriendGroup friendGroup = model.new FriendGroup();
        friendGroup.setName("我的好友");
        List<CommunicationModel.Friend> friendList = new ArrayList<CommunicationModel.Friend>();
        if (null != friendEntity) {
            for (FriendEntity e : friendEntity) {

                CommunicationModel.Friend friend = model.new Friend();

                friend.setName(e.getTruename());
                friend.setHeadImg(e.getThumb());
                // Every entry built here, and in the teacher and parent builders, gets type "1";
                // where an entry came from shows only in the group that holds it.
                friend.setType("1");
                friend.setUid(e.getId());
                friendList.add(friend);
            }
        }
        friendGroup.setFriendList(friendList);
        fList.add(friendGroup);
        model.setfList(fList);
        return model;
    }

    // 设置老师
    private CommunicationModel setTeacherModel(List<FriendTeacherEntity> friendEntity) {

        // Same mapping as setFriengModel, applied to teacher entities and placed in a group named
        // 教师.
        List<CommunicationModel.FriendGroup> fList = model.getfList();
        CommunicationModel.FriendGroup friendGroup = model.new FriendGroup();
        friendGroup.setName("教师");
        List<CommunicationModel.Friend> friendList = new ArrayList<CommunicationModel.Friend>();
        if (null != friendEntity) {
            for (FriendTeacherEntity e : friendEntity) {

                CommunicationModel.Friend friend = model.new Friend();

                friend.setName(e.getTruename());
                friend.setHeadImg(e.getThumb());
                friend.setType("1");
                friend.setUid(e.getId());
                friendList.add(friend);
            }
        }
        friendGroup.setFriendList(friendList);
        fList.add(friendGroup);
        model.setfList(fList);
        return model;
    }

    // 设置班级家长
    private CommunicationModel setParentModel(List<FriendParentsEntity> entity, String groupName) {

        // The group is named after the class string that was sent to the parents request, so
        // duplicate class names give duplicate groups.
        List<CommunicationModel.FriendGroup> fList = model.getfList();
        CommunicationModel.FriendGroup friendGroup = model.new FriendGroup();
        friendGroup.setName(groupName);
        List<CommunicationModel.Friend> friendList = new ArrayList<CommunicationModel.Friend>();
        if (null != entity) {
            for (FriendParentsEntity e : entity) {

                CommunicationModel.Friend friend = model.new Friend();

                friend.setName(e.getTruename());
                friend.setHeadImg(e.getThumb());
                friend.setType("1");
                friend.setUid(e.getId());
                friendList.add(friend);
            }
        }
        friendGroup.setFriendList(friendList);
        fList.add(friendGroup);
        model.setfList(fList);
        return model;
    }

}
