/*
 * Runs password recovery as two fragments in forget_lay, found by tag. init adds the verify
 * fragment and registers this activity as its listener. When the fragment calls success, next()
 * hides it and adds or shows the password fragment, passing the account list and SMS code. It also
 * swaps the buttons and shows a submit menu that calls PasswordFragment.submit. previous()
 * reverses the swap.
 */
package com.edu.pub.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import butterknife.InjectView;
import butterknife.OnClick;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.fragment.PasswordFragment;
import com.edu.pub.teacher.activity.fragment.VerifyFragment;
import com.edu.pub.teacher.http.entity.CheckCodeEntity;
import com.edu.pub.teacher.model.bean.ForgetAccount;

import java.util.List;

public class ForgetActivity extends BaseAppCompatActivity implements VerifyFragment.OnNextListener {
    /**
     * Assigned in init; every fragment lookup and transaction in this class goes through it.
     */
    FragmentManager fm;

    public static final String VERIFY_TAG = "verify";
    public static final String PASSWORD_TAG = "password";

    @InjectView(R.id.forget_next)
    protected Button nextBtn;
    @InjectView(R.id.forget_previous)
    protected Button previousBtn;

    @Override
    public int setLayoutView() {
        return R.layout.activity_forget;
    }

    @Override
    protected void initToolbar() {
        setToolText("找回密码", false, null);
    }

    @Override
    public void init() {
        fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        VerifyFragment verifyFragment = new VerifyFragment();
        // Registering here routes the fragment's success callback into success() and then next().
        verifyFragment.setOnNextListener(this);
        ft.add(R.id.forget_lay, verifyFragment , VERIFY_TAG);
        ft.commit();
    }

    @OnClick(R.id.forget_next)
    void onClickNext() {
        // The button only hands off to the verify fragment's own next().
        VerifyFragment vf= (VerifyFragment) fm.findFragmentByTag(VERIFY_TAG);
        vf.next();
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        // The password fragment is added in next(). next() is also the only place here that calls
        // setToolText with true and a menu label.
        PasswordFragment pf = (PasswordFragment) fm.findFragmentByTag(PASSWORD_TAG);
        pf.submit();
    }

    private void next(List<CheckCodeEntity> entityList, String sms_code) {
        Fragment vf = fm.findFragmentByTag(VERIFY_TAG);
        Fragment pft = fm.findFragmentByTag(PASSWORD_TAG);

        FragmentTransaction ft = fm.beginTransaction();
        // The arguments are the enter, exit, pop-enter and pop-exit animations; all four use the
        // left slide.
        ft.setCustomAnimations(R.anim.slide_left_in,R.anim.slide_left_out,R.anim.slide_left_in,R.anim.slide_left_out);

        // On the first pass the fragment is created with the accounts and code in its arguments.
        // Later passes show the existing fragment, which keeps the arguments from the first pass.
        if(pft == null) {
            Fragment pf = new PasswordFragment();

            ForgetAccount accountList =new ForgetAccount();
            accountList.setEntityList(entityList);
            Bundle bundle = new Bundle();
            bundle.putSerializable("accountList", accountList);
            bundle.putString("sms_code", sms_code);
            pf.setArguments(bundle);

            ft.add(R.id.forget_lay, pf, PASSWORD_TAG);
        } else {
            ft.show(pft);
        }
        // The verify fragment is hidden rather than removed, so previous() can show it again with
        // its state kept.
        ft.hide(vf);

        ft.commit();
        // Only the previous button stays visible while the password step is shown; the toolbar
        // menu submits.
        nextBtn.setVisibility(View.GONE);
        previousBtn.setVisibility(View.VISIBLE);
        setToolText("重置密码", true, "提交");
    }

    @OnClick(R.id.forget_previous)
    protected void previous() {
        nextBtn.setVisibility(View.VISIBLE);
        previousBtn.setVisibility(View.GONE);
        Fragment vf = fm.findFragmentByTag(VERIFY_TAG);
        Fragment pft = fm.findFragmentByTag(PASSWORD_TAG);

        FragmentTransaction ft = fm.beginTransaction();
        // These right-slide animations mirror the left slide used in next().
        ft.setCustomAnimations(R.anim.slide_right_in,R.anim.slide_right_out,R.anim.slide_right_in,R.anim.slide_right_out);
        ft.show(vf);
        ft.hide(pft);
        ft.commit();
        setToolText("找回密码", false, null);
    }

    @Override
    public void success(List<CheckCodeEntity> entityList, String sms_code) {
        // Called by VerifyFragment through OnNextListener.
        next( entityList, sms_code);
    }
}
