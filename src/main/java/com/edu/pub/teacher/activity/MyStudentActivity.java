/*
 * Lists the teacher's students grouped by class in an expandable list, and opens a student's
 * comment screen when one is tapped. The class names come from the stored class list string.
 * getListdata fetches each class's students in an AsyncTask, one request per class, and stores
 * them in mGroupData keyed by group index. Once loading finishes with at least one group, the
 * adapter is built and the autocomplete box gets every student name. Pulling to refresh only
 * resets the header and does not reload data.
 */
package com.edu.pub.teacher.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.MyStudentActivityAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.OneKeyExit;
import com.edu.pub.teacher.common.utils.StringUtils;
import com.edu.pub.teacher.pulllistview.PullToRefreshListView;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.StringTools;
import com.edu.pub.teacher.xexpandablelistview.XExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的学生
 */
public class MyStudentActivity extends BaseAppCompatActivity implements ExpandableListView.OnGroupClickListener {

    private String name ;    // 组
    private String classname;  // 班级

    private XExpandableListView xListView;
    OneKeyExit exit = new OneKeyExit();
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    /**
     * Maps a group index to that class's students. Each student is a map; the keys read here are
     * "name" and "id".
     */
    private Map<Integer, List<Map<String, String>>> mGroupData;// 存储数据，传递到adapter里面
    private LinearLayout groudLayout;
    private String[] classNamesgroup;
    public MyStudentActivityAdapter adapter;
    /**
     * Static, so one array is shared by every instance; initListview overwrites it before each
     * load.
     */
    private static String groups [] = null;
    private String data_url_temp = ""; // 存放每次转码的url
    /**
     * getListdata appends the encoded class name and the school id to this prefix for each
     * request.
     */
    private String data_url = ConfigUtils.baseurl + "index.php?d=android&c=student&m=lists&classname="; // 按班级名称获取学生列表
    private AutoCompleteTextView autoCompleteTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup and loading start right after super.onCreate. The autocomplete view used when
        // loading finishes is set in init.
        initListview();
    }

    @Override
    public int setLayoutView() {
        return R.layout.mystudentactivity;
    }

    @Override
    protected void initToolbar() {
        setToolText("我的学生",true,"评语");

    }

    @Override
    public void init() {
        autoCompleteTextView= (AutoCompleteTextView) findViewById(R.id.mystudent_autoCompleteTextView);


    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        IntentUtils.startActivity(MyStudentActivity.this, TeacherEvaluationActivity.class);
    }

    private void initAutoComdata(){
        // Suggests the names of the students loaded in every class.
        List<String> names = new ArrayList<String>();
        // Names follow HashMap iteration order, not class order. A name that appears in two
        // classes is added twice.
        for (List<Map<String, String>> students : mGroupData.values()) {
            for (Map<String, String> student : students) {
                names.add(student.get("name"));
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MyStudentActivity.this,android.R.layout.simple_dropdown_item_1line,names);
        autoCompleteTextView.setAdapter(adapter);
    }

    /**
     * 初始化
     */
    public void initListview() {
        mGroupData = new HashMap<Integer, List<Map<String, String>>>();
        String classListName = MyApplication.getInstance().getSpUtil().getClassListName();
        // With no stored class list there are no groups, so the loading loop runs zero times and
        // the adapter is never set.
        if ("".equals(classListName)){
            groups = new String[]{};
        }else {
            groups = StringTools.getClassList(classListName);
        }
        xListView = (XExpandableListView) findViewById(R.id.mystudent_xlistview);
        xListView.setDividerHeight(1);
        xListView.setGroupIndicator(null); // 去掉默认的箭头
        // Loading more is turned off; only the refresh header remains active.
        xListView.setPullLoadEnable(false);
        // 为xListView元素绑定listener
        xListView.setOnGroupClickListener(this.groupClickListener);
        xListView.setOnChildClickListener(this.childClickListener);

        MyApplication.getInstance().getSpUtil().getClassname();
        xListView.setOnChildClickListener(childClickListener);
        xListView.setXListViewListener(new XExpandableListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh only closes the header and stamps the time; no data is reloaded.
                xListView.stopRefresh();
                xListView.setRefreshTime(System.currentTimeMillis());
            }

            @Override
            public void onLoadMore() {

            }
        });
        getListdata(); // 新加载数据
    }


    private void getListdata(){
        if(NetUtil.isNetConnected(MyStudentActivity.this)){
            new AsyncTask<Void, Void, Map<Integer, List<Map<String, String>>>>(){
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
                @Override
                protected Map<Integer, List<Map<String, String>>> doInBackground(Void... params) {

                    // Makes one blocking request per class. For example, classes A and B give two
                    // URLs, ending in classname=<encoded A>&schoolid=<id> and classname=<encoded
                    // B>&schoolid=<id>. The class name is URL-encoded, but the school id is not.
                    for (int i = 0;i<groups.length;i++){
                        data_url_temp = data_url;
                        String schoolID= MyApplication.getInstance().getSpUtil().getSchoolID();
                        data_url_temp += StringUtils.URLEncoderChange(groups[i]) + "&schoolid=" + schoolID;
                        if (Common.getList(data_url_temp) != null) {
                            mGroupData.put(i, Common.getList(data_url_temp));
                        } else {
                            // A failed fetch still stores an empty list, so every group index has
                            // an entry for the adapter.
                            mGroupData.put(i, new ArrayList<Map<String, String>>());
                        }

                        data_url_temp = data_url;
                    }

                    // The returned map is the same field object, so onPostExecute sees the same
                    // data the field holds.
                    return mGroupData;
                }
                @Override
                protected void onPostExecute(Map<Integer, List<Map<String, String>>> mGroupData) {
                    super.onPostExecute(mGroupData);

                    // The adapter is set only when there is at least one group. It goes into a
                    // field that the click listeners read.
                    if(mGroupData!=null ){
                        // The adapter is built only when there is at least one group. It is stored
                        // in a field that both click listeners read.
                        if(!mGroupData.isEmpty()){
                            adapter = new MyStudentActivityAdapter(MyStudentActivity.this, groups, mGroupData);
                            xListView.setAdapter(adapter);
                            initAutoComdata();
                        }
                    }
                }
            }.execute();
        }
    }

    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
            // adapter stays null until loading finishes, but the list has no groups to click
            // before it is set. Returning false lets the list expand or collapse the group as
            // usual.
            name = adapter.getGroup(groupPosition);
            LogHelper.e("点击组" + name);
            return false;
        }
    };

    // 学生点击，进入学生评语
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            classname = MyApplication.getInstance().getSpUtil().getClassmanageName();
            // The child is taken to be the student's map. Its name and id are sent along with the
            // group's class name.
            Map<String,String> map = (Map<String, String>) adapter.getChild(groupPosition,childPosition);
            String groupname=  adapter.getGroup(groupPosition) ;

            Intent intent = new Intent(MyStudentActivity.this, MyStudentCommentActivity.class);
            intent.putExtra("classname", groupname);
            intent.putExtra("name", map.get("name"));
            intent.putExtra("uid", map.get("id"));
            startActivity(intent);

            return false;
        }
    };

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                long id) {
        return false;
    }

}
