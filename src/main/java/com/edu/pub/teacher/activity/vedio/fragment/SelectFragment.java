/*
 * Lists selectable videos filtered by grade and subject, fetching them from HttpManage in
 * background tasks and showing them through VideoSelectAdapter. The grade and subject dialogs
 * change only mGrade and mCatid and toggle a reload button; the list is fetched again on
 * pull-to-refresh, on the hit/new/top buttons, or when the reload button is pressed, which also
 * records the applied filter in mGradeTemp and mCatidTemp. Scrolling to the footer appends the
 * next page, and page holds the last page appended. Tapping a row opens VideoBufferActivity when
 * on Wi-Fi.
 */
package com.edu.pub.teacher.activity.vedio.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.vedio.VideoBufferActivity;
import com.edu.pub.teacher.adapter.VideoSelectAdapter;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.HttpManage;
import com.edu.pub.teacher.http.entity.VideoSelectEntity;
import com.edu.pub.teacher.utils.AnimatorUtils;

import java.util.List;

public class SelectFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The single shared instance that getInstance returns; because it is static, every call after
     * the first hands back the same fragment object.
     */
    private static SelectFragment mFragment;

    @InjectView(R.id.fragment_video_select_hit)
    protected TextView hitText;

    @InjectView(R.id.fragment_video_select_new)
    protected TextView newText;

    @InjectView(R.id.fragment_video_select_top)
    protected TextView topText;

    @InjectView(R.id.fragment_video_select_grade)
    protected TextView gradeText;

    @InjectView(R.id.fragment_video_select_type)
    protected TextView typeText;

    @InjectView(R.id.fragment_video_select_refresh)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @InjectView(R.id.fragment_video_select_list)
    protected ListView mListView;

    @InjectView(R.id.fragment_video_select_load_btn)
    ImageView loadBtn;

    /**
     * Set from getActivity() in onCreate; the adapter, dialogs, footer inflation and toasts all
     * use it, so it must be set before onCreateView runs init.
     */
    Context mContext;
    VideoSelectAdapter adapter;

    private LinearLayout footerLay;

    /**
     * Filter codes sent with every request; "0" is the code both dialogs assign to 全部.
     */
    private String mGrade = "0";
    private String mCatid = "0";

    /**
     * Filter codes last applied with the reload button; check compares them with mGrade and mCatid
     * to decide whether loadBtn should show.
     */
    private String mGradeTemp = "0";
    private String mCatidTemp = "0";

    /**
     * Tracks whether loadBtn counts as hidden, so scaleShow plays only on the change from hidden
     * to shown and not on every differing choice.
     */
    private boolean isHide = true;

    /**
     * Last page appended by scrolling. It starts at 1, and returns to 1 whenever page 1 is
     * reloaded, so the first scroll load after that requests page 2.
     */
    private int page = 1;

    /**
     * Each entry's index becomes its grade code, so 二年级 at index 2 sends "2". For types, 电脑 at
     * index 9 sends "9".
     */
    String[] grads = {"全部", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "中考复习"};
    String[] types = {"全部", "语文", "数学", "英语", "其它", "音乐", "美术", "体育", "品德", "电脑", "心理",
            "物理", "化学", "历史", "政治"};

    /**
     * Creates the instance on the first call only, and returns that same object on later calls.
     */
    public static Fragment getInstance() {
        if (mFragment == null) {
            mFragment = new SelectFragment();
        }
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_select, container, false);
        // Injection must come before the listeners are attached, because it fills the view fields
        // they are set on.
        ButterKnife.inject(this, view);

        gradeText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        hitText.setOnClickListener(this);
        newText.setOnClickListener(this);
        topText.setOnClickListener(this);
        loadBtn.setOnClickListener(this);

        init();
        return view;
    }

    private void init() {
        // A new view shows the labels 年级 and 科目, so the list starts unfiltered to agree.
        mGrade = mCatid = mGradeTemp = mCatidTemp = "0";
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);

        // The adapter starts with a null list; rows appear only when the first getData call
        // completes.
        adapter = new VideoSelectAdapter(mContext, null);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 with whatever grade and subject are currently
                // selected.
                getData(mGrade, mCatid);
            }
        });

        //获取脚步布局，并添加到listview中
        footerLay = (LinearLayout) LinearLayout.inflate(mContext, R.layout.pull_footer, null);
        mListView.removeFooterView(footerLay);
        // The footer counts as a list row, so getCount includes it. The scroll check below fires
        // when the footer itself is the last visible position. It is not selectable: it has no item.
        mListView.addFooterView(footerLay, null, false);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚动到底部
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // page is the last page appended, so this variant asks HttpManage for page +
                    // 1.
                    getData(mGrade, mCatid, page);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The first load fills page 1; check then hides loadBtn, because the filter and the
        // applied filter were both just reset to "0".
        getData(mGrade, mCatid);
        check(mGrade, mCatid);
    }

    private void selectGrade() {
        AlertDialog.Builder mBuilder= new AlertDialog.Builder(mContext);
        mBuilder.setTitle("选择年级：");
        mBuilder.setItems(grads, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label shows the chosen name at once, though the list changes only on a later
                // load.
                String gradeName = grads[which];
                gradeText.setText(gradeName);
                // Each case stores its index as a string, from "0" for 全部 to "9" for 中考复习.
                switch (which) {
                    case 0:
                        mGrade = "0";
                        break;
                    case 1:
                        mGrade = "1";
                        break;
                    case 2:
                        mGrade = "2";
                        break;
                    case 3:
                        mGrade = "3";
                        break;
                    case 4:
                        mGrade = "4";
                        break;
                    case 5:
                        mGrade = "5";
                        break;
                    case 6:
                        mGrade = "6";
                        break;
                    case 7:
                        mGrade = "7";
                        break;
                    case 8:
                        mGrade = "8";
                        break;
                    case 9:
                        mGrade = "9";
                        break;
                }
                // check shows loadBtn when the new choice differs from the applied one and hides
                // it once they match again.
                check(mGrade, mCatid);
                dialog.dismiss();
            }
        });
        // Cancel closes the dialog without touching the label or mGrade.
        mBuilder.setNegativeButton("取消", null);
        mBuilder.show();
    }

    private void selectType() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle("选择科目：");
        mBuilder.setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String typeName = types[which];
                typeText.setText(typeName);
                // Each case stores its index as a string, from "0" for 全部 to "14" for 政治.
                switch (which) {
                    case 0:
                        mCatid = "0";
                        break;
                    case 1:
                        mCatid = "1";
                        break;
                    case 2:
                        mCatid = "2";
                        break;
                    case 3:
                        mCatid = "3";
                        break;
                    case 4:
                        mCatid = "4";
                        break;
                    case 5:
                        mCatid = "5";
                        break;
                    case 6:
                        mCatid = "6";
                        break;
                    case 7:
                        mCatid = "7";
                        break;
                    case 8:
                        mCatid = "8";
                        break;
                    case 9:
                        mCatid = "9";
                        break;
                    case 10:
                        mCatid = "10";
                        break;
                    case 11:
                        mCatid = "11";
                        break;
                    case 12:
                        mCatid = "12";
                        break;
                    case 13:
                        mCatid = "13";
                        break;
                    case 14:
                        mCatid = "14";
                        break;
                }
                // As with grade, the reload button appears only if subject or grade now differ
                // from what was last applied.
                check(mGrade, mCatid);
                dialog.dismiss();
            }
        });
        mBuilder.setNegativeButton("取消", null);
        mBuilder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_video_select_hit:
                // changeStatus only recolours the three labels; the getData call that follows
                // passes the current grade and subject and always loads page 1.
                changeStatus(1);
                getData(mGrade, mCatid);
                break;
            case R.id.fragment_video_select_new:
                changeStatus(2);
                getData(mGrade, mCatid);
                break;
            case R.id.fragment_video_select_top:
                changeStatus(3);
                getData(mGrade, mCatid);
                break;
            case R.id.fragment_video_select_grade:
                //选择年级
                selectGrade();
                break;
            case R.id.fragment_video_select_type:
                //选择科目
                selectType();
                break;
            case R.id.fragment_video_select_load_btn:
                //重新加载
                Toast.makeText(mContext, "click", Toast.LENGTH_SHORT).show();
                // The applied filter is recorded first, so check sees a match and hides loadBtn
                // before the new list is requested.
                mGradeTemp = mGrade;
                mCatidTemp = mCatid;
                check(mGrade, mCatid);
                getData(mGrade, mCatid);
                break;
        }
    }

    /**
     * 检测是否需要重新加载
     *
     * @param grade 当前年级
     * @param catid 当前科目
     */
    private void check(String grade, String catid) {
        // Example: after choosing 三年级, mGrade is "3" while mGradeTemp is still "0", so the else
        // branch shows the button; pressing it copies "3" into mGradeTemp and this branch hides
        // it.
        if (mGradeTemp.equals(grade) && mCatidTemp.equals(catid)) {
            AnimatorUtils.scaleHide(loadBtn);
            isHide = true;
            // The button is set GONE only after 500 ms, so it stays in the layout while the
            // scaleHide call above takes effect.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBtn.setVisibility(View.GONE);
                }
            }, 500);
        } else {
            // VISIBLE is set each time before any animation, and isHide limits scaleShow to the
            // first show after a hide.
            loadBtn.setVisibility(View.VISIBLE);
            if (isHide) {
                AnimatorUtils.scaleShow(loadBtn);
                isHide = false;
            }
        }
    }

    /**
     * 设置选中的点击状态
     *
     * @param status 1:点击最多，2：最新，其它：置顶
     */
    private void changeStatus(int status) {
        // The chosen label gets colorPrimary and the other two get font_back; any value other than
        // 1 or 2 highlights topText.
        if (status == 1) {
            hitText.setTextColor(getResources().getColor(R.color.colorPrimary));
            newText.setTextColor(getResources().getColor(R.color.font_back));
            topText.setTextColor(getResources().getColor(R.color.font_back));
        } else if (status == 2) {
            hitText.setTextColor(getResources().getColor(R.color.font_back));
            newText.setTextColor(getResources().getColor(R.color.colorPrimary));
            topText.setTextColor(getResources().getColor(R.color.font_back));
        } else {
            hitText.setTextColor(getResources().getColor(R.color.font_back));
            newText.setTextColor(getResources().getColor(R.color.font_back));
            topText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void getData(final String gradeParms, final String catidParms) {
        // The spinner is turned off again in onPostExecute on both the null and the non-null path.
        mSwipeRefreshLayout.setRefreshing(true);
        new AsyncTask<Void, Void, List<VideoSelectEntity>>() {
            @Override
            protected List<VideoSelectEntity> doInBackground(Void... params) {
                try {
                    // Each request waits 700 ms on the background thread before calling
                    // HttpManage; an interrupt is only printed, and the request goes ahead.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // This variant always loads page 1, whatever page holds.
                return HttpManage.findVideoSelectList(gradeParms, catidParms, 1);
            }

            @Override
            protected void onPostExecute(List<VideoSelectEntity> videoSelectEntities) {
                super.onPostExecute(videoSelectEntities);
                // A null result keeps the rows already shown.
                if (videoSelectEntities == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                LogHelper.i(videoSelectEntities.toString());
                // The list is replaced, and page goes back to 1 so the next scroll load asks for
                // page 2.
                adapter.setEntityList(videoSelectEntities);
                page = 1;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }.execute();
    }

    /**
     * Loads the page after lastPage and appends it. The footer shows while the request runs.
     */
    private void getData(final String gradeParms, final String catidParms, final int lastPage){
        mSwipeRefreshLayout.setRefreshing(true);
        // The footer stays visible while the request runs, and onPostExecute hides it again.
        footerLay.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, List<VideoSelectEntity>>() {
            @Override
            protected List<VideoSelectEntity> doInBackground(Void... params) {
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Example: with page at 1, lastPage is 1 and page 2 is requested.
                return HttpManage.findVideoSelectList(gradeParms, catidParms, lastPage + 1);
            }

            @Override
            protected void onPostExecute(List<VideoSelectEntity> videoSelectEntities) {
                super.onPostExecute(videoSelectEntities);
                // The footer is hidden on every outcome, before the null check.
                footerLay.setVisibility(View.GONE);
                if (videoSelectEntities == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // An empty page leaves page unchanged, so the next stop at the footer asks for the
                // same page again.
                if (videoSelectEntities.size() > 0) {
                    adapter.addEntityList(videoSelectEntities);
                    // page moves on only after rows arrive, and is computed from lastPage as it
                    // was when the request began.
                    page = lastPage + 1;
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (NetUtil.isWifiState()) {
            // parent.getAdapter() is the list's own adapter, which includes the footer row; the
            // footer was added as not selectable, so a click reaches here only for a video row.
            VideoSelectEntity entity = (VideoSelectEntity) parent.getAdapter().getItem(position);
            Intent intent = new Intent(getActivity(), VideoBufferActivity.class);
            // The extras match the recommend pages: the entity's id, plus its video address under
            // "link".
            intent.putExtra("id", entity.getId());
            intent.putExtra("link", entity.getVideo());
            getActivity().startActivity(intent);
        } else {
            ToastUtils.showShort(getActivity(), "请在wifi的网络下播放");
        }
    }
}
