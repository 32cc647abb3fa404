/*
 * Binds LoginActivity's layout views to its fields and wires the forget-password click, as
 * ButterKnife's injector for that activity. inject runs the parent injector first. It then looks
 * up each required view in source by id, casts it to the field's type and stores it on the target.
 * reset clears the same fields after the parent's reset.
 */
package com.edu.pub.teacher.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.view.ResizeLayout;

public class LoginActivity$$ViewInjector<T extends LoginActivity> extends BaseAppCompatActivity$$ViewInjector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binds the fields declared for BaseAppCompatActivity, so it runs before this
        // class's own lookups.
        super.inject(finder, target, source);

        View view;
        // Each lookup passes a description naming the field, which ButterKnife uses in its error
        // when the id is missing or the view has another type.
        view = finder.findRequiredView(source, R.id.login_lay, "field 'resizeLayout'");
        target.resizeLayout = (ResizeLayout) finder.castView(view, R.id.login_lay, "field 'resizeLayout'");
        view = finder.findRequiredView(source, R.id.login_logo_lay, "field 'logoLay'");
        target.logoLay = (RelativeLayout) finder.castView(view, R.id.login_logo_lay, "field 'logoLay'");
        view = finder.findRequiredView(source, R.id.login_content_lay, "field 'contentLay'");
        target.contentLay = (LinearLayout) finder.castView(view, R.id.login_content_lay, "field 'contentLay'");
        view = finder.findRequiredView(source, R.id.login_username, "field 'usernameEdit'");
        target.usernameEdit = (EditText) finder.castView(view, R.id.login_username, "field 'usernameEdit'");
        view = finder.findRequiredView(source, R.id.login_password, "field 'passwordEdit'");
        target.passwordEdit = (EditText) finder.castView(view, R.id.login_password, "field 'passwordEdit'");
        view = finder.findRequiredView(source, R.id.login_remember, "field 'remember'");
        target.remember = (CheckBox) finder.castView(view, R.id.login_remember, "field 'remember'");

        view = finder.findRequiredView(source, R.id.login_forget, "method 'forget'");
        // The debouncing listener ignores further clicks that arrive within the same main-thread
        // frame, so one quick double tap calls forget only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.forget();
            }
        });
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        // Nulls the same six fields that inject set, so the target no longer refers to those
        // views.
        target.resizeLayout = null;
        target.logoLay = null;
        target.contentLay = null;
        target.usernameEdit = null;
        target.passwordEdit = null;
        target.remember = null;
    }
}
