/*
 * Is the first step of password recovery: the user enters a phone number, requests an SMS code,
 * types it in, and next sends the phone and code to HttpManage.checkCode. Requesting a code
 * disables the button and starts a once-a-second countdown in updata, which re-enables the button
 * when it runs out; secondsLeft and isUpdata hold that countdown's state. When checkCode returns
 * accounts, next passes them and the typed code to the registered OnNextListener. The phone field
 * is prefilled from the SIM when the device reports a number.
 */
package com.edu.pub.teacher.activity.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.HttpManage;
import com.edu.pub.teacher.http.entity.CheckCodeEntity;
import com.edu.pub.teacher.http.entity.PassCheckCodeEntity;

import java.util.List;

public class VerifyFragment extends Fragment implements View
        .OnClickListener {
    private Context mContext;
    EditText phoneEdit, checkEdit;
    Button checkBtn;
    /**
     * Set through setOnNextListener; next delivers the verified accounts to it.
     */
    OnNextListener onNextListener;
    ProgressDialog dialog;
    /**
     * Seconds left on the resend countdown. It starts at UPDATA_TIME (60) and is reset to that
     * value when the countdown ends.
     */
    private int secondsLeft;
    /**
     * Holds the msg from the last getPassCode response.
     */
    private String check_code = "";
    private final int UPDATA_TIME = 60;
    /**
     * True while the countdown runs. updata restores the button on the first tick that finds it
     * false or secondsLeft at 0.
     */
    private boolean isUpdata = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        secondsLeft = UPDATA_TIME;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify, container, false);
        phoneEdit = (EditText) view.findViewById(R.id.fragment_verify_phone);
        checkEdit = (EditText) view.findViewById(R.id.fragment_verify_check);
        checkBtn = (Button) view.findViewById(R.id.fragment_verify_check_btn);
        checkBtn.setOnClickListener(this);
        initData();
        return view;
    }

    /**
     * 设置监听事件
     */
    public void setOnNextListener(OnNextListener onNextListener) {
        this.onNextListener = onNextListener;
    }

    /**
     * 自动获取手机号
     */
    void initData() {
        String number = "";
        try {
            // getLine1Number may return null or throw, for example SecurityException without the
            // phone permission. Any exception leaves number as "".
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            number = telephonyManager.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.i("无手机卡");
        }
        // Only the "+86" prefix is removed, so a number reported as "+86" plus 11 digits becomes
        // the 11 digits that getCheckNumber expects.
        if (number == null)
            number = "";
        else
            number = number.replace("+86", "");
        phoneEdit.setText(number);
    }

    /**
     * 执行下一步，通过onNextListener回调
     */
    public void next() {
        final String check = checkEdit.getText().toString().trim();
        if ("".equals(check)) {
            ToastUtils.showShort(mContext, "验证码不能为空");
        } else {
            // A progress dialog is shown before the request; finish() in the delayed runnable
            // dismisses it.
            loading();
            final String tel = phoneEdit.getText().toString().trim();
            // sms_code reads the same field as check, so both hold the same trimmed code.
            final String sms_code = checkEdit.getText().toString().trim();
            new AsyncTask<Void, Void, List<CheckCodeEntity>>() {
                @Override
                protected List<CheckCodeEntity> doInBackground(Void... param) {
                    try {
                        // The sleep comes before the request, so checkCode starts about one second
                        // after next is called.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return HttpManage.checkCode(tel, sms_code);
                }

                @Override
                protected void onPostExecute(final List<CheckCodeEntity> entityList) {
                    super.onPostExecute(entityList);

                    // The result is handled one more second after it arrives, so the dialog stays
                    // up for at least two seconds plus the request time. checkCode must return a
                    // non-null list, because isEmpty is called on it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            // setOnNextListener must be called before next(). A wrong code or an
                            // unknown phone gives an empty list and goes no further.
                            if (entityList.isEmpty()) {
                                ToastUtils.showShort(mContext, "验证码错误");
                            } else {
                                onNextListener.success(entityList, check);
                            }
                        }
                    }, 1000);
                }
            }.execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_verify_check_btn:
                //获取验证码
                getCheckNumber();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCheckNumber() {
        // With no connection, nothing happens and no message is shown.
        if (NetUtil.isNetConnected(mContext)) {
            final String tel = phoneEdit.getText().toString().trim();
            if ("".equals(tel)) {
                ToastUtils.showShort(mContext, "请填写手机号");
            } else if (tel.length() != 11)
                ToastUtils.showShort(mContext, "请填写正确的手机号");
            else {
                checkBtn.setText("正在获取");
                // The button is disabled and the countdown started before the request is sent, so
                // the countdown runs whether or not the request succeeds.
                isUpdata = true;
                checkBtn.setEnabled(false);
                checkBtn.setBackgroundResource(R.drawable.check_press);
                updata();
                new AsyncTask<Void, Void, PassCheckCodeEntity>() {
                    @Override
                    protected PassCheckCodeEntity doInBackground(Void... params) {
                        PassCheckCodeEntity result = HttpManage.getPassCode(tel);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute(PassCheckCodeEntity result) {
                        if (result != null) {
                            check_code = result.getMsg();
                            ToastUtils.showShort(mContext, "请稍后查看短信息验证码");
                        } else
                            ToastUtils.showShort(mContext, "网络错误");
                    }
                }.execute();
            }
        }
    }

    /**
     * 获取验证码时间变化
     */
    void updata() {
        // Each call schedules one tick a second later, and a counting tick schedules the next.
        // Example: from 60, the button reads "59秒之后重新获取" after one second. The sixtieth tick
        // brings secondsLeft to 0, and the tick after that restores the button, about 61 seconds
        // in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (secondsLeft > 0 && isUpdata) {
                    secondsLeft--;
                    checkBtn.setTextSize(12);
                    checkBtn.setText(secondsLeft + "秒之后重新获取");
                    updata();
                } else {
                    secondsLeft = UPDATA_TIME;
                    checkBtn.setEnabled(true);
                    checkBtn.setText("点击获取");
                    checkBtn.setTextSize(16);
                    checkBtn.setBackgroundResource(R.drawable.submit_selector_btn);
                    isUpdata = false;
                }
            }
        }, 1000);
    }

    /**
     * 显示等待效果
     */
    private void loading() {
        // Each call creates a new dialog; finish dismisses only the one currently held in dialog.
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("正在加载");
        dialog.show();
    }

    /**
     * 关闭等待效果
     */
    private void finish() {
        // Does nothing if loading was never called.
        if (dialog != null) dialog.dismiss();
    }

    /**
     * 验证码校验完成后的回调
     */
    public interface OnNextListener {
        /**
         * Receives the non-empty account list and the code as typed, trimmed of surrounding
         * spaces.
         */
        void success(List<CheckCodeEntity> entityList, String code);

    }
}
