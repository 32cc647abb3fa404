/*
 * Binds the comment screen's views into the MyStudentCommentActivity fields and clears them again.
 * inject first lets BaseAppCompatActivity$$ViewInjector bind the base class's fields, then looks
 * up each of nine views by resource id and casts it to the field's type. reset runs the base reset
 * and then nulls the same nine fields, so the two methods must list the same fields or one keeps a
 * view after reset.
 */
package com.edu.pub.teacher.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

public class MyStudentCommentActivity$$ViewInjector<T extends MyStudentCommentActivity>
        extends BaseAppCompatActivity$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // findRequiredView throws if source has no view with this id, and the quoted field name
        // appears in that error, so a layout missing any of these nine ids fails here at inject
        // time rather than later with a null field.
        view = finder.findRequiredView(source, R.id.mystudentcomment_activity_editText, "field 'content'");
        // castView is generic, so the cast target is the declared type of content, an EditText; a
        // view of another type fails here.
        target.content = finder.castView(view, R.id.mystudentcomment_activity_editText, "field 'content'");
        view = finder.findRequiredView(source, R.id.mystudentcomment_activity_submit, "field 'submitBT'");
        target.submitBT = finder.castView(view, R.id.mystudentcomment_activity_submit, "field 'submitBT'");
        view = finder.findRequiredView(source, R.id.mystudentcomment_activity_ratingBar, "field 'mRatingBar'");
        target.mRatingBar = finder.castView(view, R.id.mystudentcomment_activity_ratingBar, "field 'mRatingBar'");
        view = finder.findRequiredView(source, R.id.mystudentitemactivity_ratingBar_xx, "field 'ratingBar_xx'");
        target.ratingBar_xx = finder.castView(view, R.id.mystudentitemactivity_ratingBar_xx, "field 'ratingBar_xx'");
        view = finder.findRequiredView(source, R.id.mystudentitemactivity_ratingBar_ld, "field 'ratingBar_ld'");
        target.ratingBar_ld = finder.castView(view, R.id.mystudentitemactivity_ratingBar_ld, "field 'ratingBar_ld'");
        view = finder.findRequiredView(source, R.id.mystudentitemactivity_ratingBar_wm, "field 'ratingBar_wm'");
        target.ratingBar_wm = finder.castView(view, R.id.mystudentitemactivity_ratingBar_wm, "field 'ratingBar_wm'");
        view = finder.findRequiredView(source, R.id.mystudentitemactivity_ratingBar_ty, "field 'ratingBar_ty'");
        target.ratingBar_ty = finder.castView(view, R.id.mystudentitemactivity_ratingBar_ty, "field 'ratingBar_ty'");
        view = finder.findRequiredView(source, R.id.mystudentitemactivity_ratingBar_ys, "field 'ratingBar_ys'");
        target.ratingBar_ys = finder.castView(view, R.id.mystudentitemactivity_ratingBar_ys, "field 'ratingBar_ys'");
        view = finder.findRequiredView(source, R.id.mystudentitemactivity_ratingBar_cx, "field 'ratingBar_cx'");
        target.ratingBar_cx = finder.castView(view, R.id.mystudentitemactivity_ratingBar_cx, "field 'ratingBar_cx'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        // Nulled after super.reset, so the activity holds no reference to the views once reset has
        // run.
        target.content = null;
        target.submitBT = null;
        target.mRatingBar = null;
        target.ratingBar_xx = null;
        target.ratingBar_ld = null;
        target.ratingBar_wm = null;
        target.ratingBar_ty = null;
        target.ratingBar_ys = null;
        target.ratingBar_cx = null;
    }
}
