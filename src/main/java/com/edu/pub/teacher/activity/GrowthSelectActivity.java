/*
 * Shows the growth-record picker. After the layout is set, initHeadActionBar titles the header and
 * registers this activity as click listener on twelve semester buttons and a record button.
 * onClick turns each click into a launch of RecordActivity, or of GrowthActivity with a "semester"
 * string extra. A second path, getdataList and onItemClickListener, binds the fixed groups labels
 * to listView and sends the row position itself as the semester.
 */
package com.edu.pub.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.GrowthSelectActivityAdapter;
import com.edu.pub.teacher.common.utils.IntentUtils;

public class GrowthSelectActivity  extends BaseActivity {
	
	private ListView listView;
	/**
	 * Fixed labels in display order: two heading rows, twelve semester rows indented with
	 * ideographic spaces, then one last row. The index of each entry is the position that
	 * onItemClick receives.
	 */
	private static final String[] groups = new String[] {"我的成长记录","　我的评价报告","　　一年级上学期","　　一年级下学期","　　二年级上学期","　　二年级下学期","　　三年级上学期","　　三年级下学期","　　四年级上学期","　　四年级下学期","　　五年级上学期","　　五年级下学期","　　六年级上学期","　　六年级下学期","我的作品秀"};
	GrowthSelectActivityAdapter adapter;

	/**
	 * The layout must be set before initHeadActionBar, since that method looks up every button by
	 * id in it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growthselectactivity);
		initHeadActionBar();
	}
	
	@Override
	public void initHeadActionBar() {
		// The base header setup runs first, then the title is replaced with this screen's own.
		super.initHeadActionBar();
		head_action_title.setText("成长足迹");
		// Every button registered here is handled by onClick below. The semester buttons have no
		// id-specific case there and reach the default branch.
		findViewById(R.id.growthselectactivity_one_up).setOnClickListener(this);
		findViewById(R.id.growthselectactivity_one_down).setOnClickListener(this);
		findViewById(R.id.growthselectactivity_two_up).setOnClickListener(this);
		findViewById(R.id.growthselectactivity_two_down).setOnClickListener(this);
		findViewById(R.id.growthselectactivity_three_up).setOnClickListener(this);
		findViewById(R.id.growthselectactivity_three_down).setOnClickListener(this);
		findViewById(R.id.growthselectactivity_four_up).setOnClickListener(this);
		findViewById(R.id.growthselectactivity_four_down).setOnClickListener(this);
		findViewById(R.id.growthselectactivity_five_up).setOnClickListener(this);
		findViewById(R.id.growthselectactivity_five_down).setOnClickListener(this);
		findViewById(R.id.growthselectactivity_six_up).setOnClickListener(this);
		findViewById(R.id.growthselectactivity_six_down).setOnClickListener(this);
		findViewById(R.id.growthselectactivity_record).setOnClickListener(this);
	}
	
	/**
	 * Creates a new adapter over groups on each call, replacing any adapter set before.
	 */
	public void getdataList() {
		adapter = new GrowthSelectActivityAdapter(this, groups);
		listView.setAdapter(adapter);
	}
	/**
	 * 成长档案条目监听事件
	 */
	public class onItemClickListener implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// the first two rows are headers
			if(position != 0 && position != 1){
				// The raw list position becomes the semester value, so row 3 (一年级下学期) sends "3"
				// and the last row, position 14, sends "14".
				IntentUtils.startActivityForString(GrowthSelectActivity.this, GrowthActivity.class, "semester", String.valueOf(position));
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// The base handler sees every click first, which is why the back-image case needs no work
		// here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.growthselectactivity_record:
			IntentUtils.startActivity(this, RecordActivity.class);
			break;
		case R.id.head_action_backimage: // finished by super.onClick
			break;
		// Every other registered view lands here: the twelve semester buttons, each tagged in the
		// layout with its semester, 1 to 12.
		default:
			IntentUtils.startActivityForString(this, GrowthActivity.class, "semester", (String) v.getTag());
			break;
		}
		
	}
	
	
}
