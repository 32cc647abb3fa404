/*
 * Lets the user set a new password for one of the accounts found for a phone number during SMS
 * verification. onCreate reads the ForgetAccount under "accountList" and the "sms_code" string
 * from the arguments, picks the first account as the default and builds one "tel(truename)" label
 * per account. choice lets the user switch accounts through a dialog, updating uidTemp, telTemp
 * and the shown label from the same index. The public submit method checks the inputs, sends the
 * uid, phone, SMS code and both passwords to HttpManage.updatePass, and finishes the activity on
 * success.
 */
package com.edu.pub.teacher.activity.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.HttpManage;
import com.edu.pub.teacher.http.entity.CheckCodeEntity;
import com.edu.pub.teacher.http.entity.PassCheckCodeEntity;
import com.edu.pub.teacher.model.bean.ForgetAccount;

import java.util.List;

/**
 * 修改密码
 * 需要的参数
 * accountList
 * ：根据手机号查询得到的账号列表
 * <p>
 * sms_code
 * ：短信验证码
 */

public class PasswordFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    RelativeLayout accountLay;
    TextView accountText;
    ImageView accountImg;
    EditText passEdit, passEdit2;
    List<CheckCodeEntity> entityList;
    /**
     * Dialog labels in the same order as entityList, so the index picked in choice selects the
     * matching entity.
     */
    String accounts[] = null;
    ForgetAccount forgetAccount;
    /**
     * The account shown in accountText: the first one until another is picked in choice().
     */
    String uidTemp = "";
    /**
     * Phone of the chosen account, sent as the account parameter. It stays empty when the list is
     * null or empty, which makes submit stop at the empty-account check.
     */
    String telTemp = "";
    /**
     * The SMS code verified on the previous screen, forwarded unchanged to updatePass.
     */
    String sms_code = "";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        //得到手机号查询结果列表
        forgetAccount = (ForgetAccount) getArguments().getSerializable("accountList");
        sms_code = getArguments().getString("sms_code");
        assert forgetAccount != null;
        entityList = forgetAccount.getEntityList();
        if (entityList != null) {
            for (CheckCodeEntity e : entityList) {
                LogHelper.w("success:" + e.toString());
            }
            // The default selection is entry 0, matching the accounts[0] label that onCreateView
            // shows.
            if (!entityList.isEmpty()) {
                uidTemp = entityList.get(0).getId();
                telTemp = entityList.get(0).getTel();
            }
        }
        //将列表转换为下拉框的数据列表
        accounts = listToStrings(entityList);
        //这里不太可能为空
        if (accounts == null) {
            // A one-element array with an empty label keeps accounts[0] valid for onCreateView
            // when entityList is null.
            accounts = new String[1];
            accounts[0] = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        accountLay = (RelativeLayout) view.findViewById(R.id.fragment_passwork_account_lay);
        accountText = (TextView) view.findViewById(R.id.fragment_passwork_account);
        accountImg = (ImageView) view.findViewById(R.id.fragment_passwork_account_spinner);
        passEdit = (EditText) view.findViewById(R.id.fragment_passwork_pass);
        passEdit2 = (EditText) view.findViewById(R.id.fragment_passwork_pass2);

        //为选择账号绑定点击事件
        accountLay.setOnClickListener(this);

        //默认为第一条账号,这里为xxx(xxx)的样式
        accountText.setText(accounts[0]);
        return view;
    }

    public void submit() {
        //需要提交的参数
        //所选账号的uid
        final String uid = uidTemp;
        //手机账号
        final String account = telTemp;
        //首次输入的密码
        final String pass = passEdit.getText().toString().trim();
        //确认的密码
        final String pass2 = passEdit2.getText().toString().trim();


        //防止账号为空
        if (account.equals("")) {
            ToastUtils.showShort(mContext, "账号不能为空");
        }
        //判断是否相等
        else if (pass.equals(pass2)) {
            //判断密码是否为空
            if ("".equals(pass)) {
                ToastUtils.showShort(mContext, "密码不能为空");
            } else {
                //执行提交更新密码
                ToastUtils.showShort(mContext, "提交");

                new AsyncTask<Void, Void, PassCheckCodeEntity>() {

                    @Override
                    protected PassCheckCodeEntity doInBackground(Void... params) {
                        // Runs on a worker thread; the one-second sleep delays the result by at
                        // least that long.
                        PassCheckCodeEntity entity = HttpManage.updatePass
                                (uid, account, sms_code, pass, pass2);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return entity;
                    }

                    @Override
                    protected void onPostExecute(PassCheckCodeEntity passCheckCodeEntity) {
                        super.onPostExecute(passCheckCodeEntity);
                        // Only a msg of exactly "ok" counts as success. Any other msg shows the
                        // server's error_msg, and the screen stays open for another try.
                        if ("ok".equals(passCheckCodeEntity.getMsg())) {
                            //修改成功之后执行
                            //1,toast
                            //2,关闭当前界面
                            ToastUtils.showShort(mContext, "修改成功");
                            // The activity is finished 200 ms after the success toast.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //完成
                                    getActivity().finish();
                                }
                            }, 200);
                        } else {
                            ToastUtils.showShort(mContext, passCheckCodeEntity.getError_msg());
                        }
                    }
                }.execute();
            }
        } else {
            ToastUtils.showShort(mContext, "两次输入的密码不对");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_passwork_account_lay:
                //选择账号
                choice();
                break;
            default:
                break;
        }
    }

    /**
     * 选择账号弹出框
     */
    private void choice() {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle("选择账号");
        mBuilder.setItems(accounts, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The which index is shared by accounts and entityList because listToStrings
                // builds the labels in list order.
                uidTemp = entityList.get(which).getId();
                telTemp = entityList.get(which).getTel();
                String typeName = accounts[which];
                accountText.setText(typeName);
                dialog.dismiss();
            }
        });
        mBuilder.setNegativeButton("取消", null);
        mBuilder.show();
    }

    /**
     * 将返回的数据转换成下拉列表的数据
     */
    private String[] listToStrings(List<CheckCodeEntity> entityList) {
        // Returns null for a null list and an empty array for an empty list; otherwise there is
        // one label per entity, in list order.
        if (entityList != null) {
            String[] result = new String[entityList.size()];
            int index = 0;
            for (CheckCodeEntity e : entityList) {
                result[index++] = e.getTel() + "(" + e.getTruename() + ")";
            }
            return result;
        }
        return null;
    }
}
