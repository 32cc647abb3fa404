/*
 * Lets the user send feedback text. The toolbar's menu action rejects empty input with a toast;
 * otherwise saveSign posts the trimmed text with the stored uid to the feedback_save endpoint on a
 * background task. Back on the UI thread, it reports the outcome and closes the screen only when
 * the reply parses to a map whose "msg" is "ok".
 */
package com.edu.pub.teacher.activity;

import android.os.AsyncTask;
import android.widget.EditText;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

public class HelpSendActivity extends BaseAppCompatActivity{
    @InjectView(R.id.usersignsetting_content)
	protected EditText editText;

    @Override
    public int setLayoutView() {
        return R.layout.usersignsettingactivity;
    }

    @Override
    protected void initToolbar() {
        setToolText("意见与反馈", true, "提交");
    }

    @Override
    public void init() {
        // Looks up the same view the injected field names, so editText is set here whether or not
        // injection ran.
        editText = (EditText) findViewById(R.id.usersignsetting_content);
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        // The emptiness check uses the untrimmed text, so input of only spaces passes here and is
        // sent as an empty title after the trim in saveSign.
        if (editText.getText().toString().isEmpty()) {
            ToastUtils.showShort(this, "内容不能为空");
        }else{
            saveSign();
        }
    }
	
	private void saveSign(){
		// With no connection nothing is sent and no message is shown.
		if(NetUtil.isNetConnected(this)){
			// Read on the UI thread and captured as final, so the background task never touches
			// the view.
			final String content = editText.getText().toString().trim();
			new AsyncTask<Object, Object, String>() {
				@Override
				protected String doInBackground(Object... params) {
					String url = ConfigUtils.baseurl + "index.php?d=android&c=api&m=feedback_save";
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
					requestParams.addBodyParameter("title", content);
					// The returned string is handed to onPostExecute on the UI thread; there, null
					// and "" both produce a network-error toast.
					return HttpsUtils.httpPost(url, requestParams);
				}

				@Override
				protected void onPostExecute(String result) {
					if (result == null) {
						ToastUtils.showShort(HelpSendActivity.this,"网络错误,请稍候尝试!");
					} else if (result.equals("")) {
						ToastUtils.showShort(HelpSendActivity.this, "网络错误 ,请稍候尝试!");
					} else {
						Map<String, Object> data = Common.str2map(result);
						if (data == null) {
							ToastUtils.showShort(HelpSendActivity.this, "提交失败！");
						} else if (data.containsKey("msg") && data.get("msg").equals("ok")) {
							ToastUtils.showShort(HelpSendActivity.this, "提交成功,感谢您的参与！");
							// The screen closes only after a confirmed ok, so the text stays on
							// screen after any failure.
							finish();
						}else {
							ToastUtils.showShort(HelpSendActivity.this, "提交失败！");
						}
					}
				}
			}.execute();
		}
	}
}
