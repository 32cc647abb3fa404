package com.edu.pub.teacher.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

public class MyStudentCommentActivity$$ViewInjector<T extends MyStudentCommentActivity>
        extends BaseAppCompatActivity$$ViewInjector<T> {
    /**
     * The base class's views are resolved first, then each annotated field. findRequiredView fails
     * if an id is absent from the inflated layout, so the comment layout must also contain the six
     * mystudentitemactivity_ratingBar ids. The quoted field name labels that failure.
     */
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = (View) finder.findRequiredView(source, R.id.mystudentcomment_activity_editText, "field 'content'");
        target.content = (EditText) finder.castView(view, R.id.mystudentcomment_activity_editText, "field 'content'");
        view = (View) finder.findRequiredView(source, R.id.mystudentcomment_activity_submit, "field 'submitBT'");
        target.submitBT = (Button) finder.castView(view, R.id.mystudentcomment_activity_submit, "field 'submitBT'");
        view = (View) finder.findRequiredView(source, R.id.mystudentcomment_activity_ratingBar, "field 'mRatingBar'");
        target.mRatingBar = (RatingBar) finder.castView(view, R.id.mystudentcomment_activity_ratingBar, "field 'mRatingBar'");
        view = (View) finder.findRequiredView(source, R.id.mystudentitemactivity_ratingBar_xx, "field 'ratingBar_xx'");
        target.ratingBar_xx = (RatingBar) finder.castView(view, R.id.mystudentitemactivity_ratingBar_xx, "field 'ratingBar_xx'");
        view = (View) finder.findRequiredView(source, R.id.mystudentitemactivity_ratingBar_ld, "field 'ratingBar_ld'");
        target.ratingBar_ld = (RatingBar) finder.castView(view, R.id.mystudentitemactivity_ratingBar_ld, "field 'ratingBar_ld'");
        view = (View) finder.findRequiredView(source, R.id.mystudentitemactivity_ratingBar_wm, "field 'ratingBar_wm'");
        target.ratingBar_wm = (RatingBar) finder.castView(view, R.id.mystudentitemactivity_ratingBar_wm, "field 'ratingBar_wm'");
        view = (View) finder.findRequiredView(source, R.id.mystudentitemactivity_ratingBar_ty, "field 'ratingBar_ty'");
        target.ratingBar_ty = (RatingBar) finder.castView(view, R.id.mystudentitemactivity_ratingBar_ty, "field 'ratingBar_ty'");
        view = (View) finder.findRequiredView(source, R.id.mystudentitemactivity_ratingBar_ys, "field 'ratingBar_ys'");
        target.ratingBar_ys = (RatingBar) finder.castView(view, R.id.mystudentitemactivity_ratingBar_ys, "field 'ratingBar_ys'");
        view = (View) finder.findRequiredView(source, R.id.mystudentitemactivity_ratingBar_cx, "field 'ratingBar_cx'");
        target.ratingBar_cx = (RatingBar) finder.castView(view, R.id.mystudentitemactivity_ratingBar_cx, "field 'ratingBar_cx'");
    }

    /**
     * Clears the field references after the base class clears its own, so the activity holds no
     * views after reset. Every field bound in inject needs a matching line here.
     */
    @Override
    public void reset(T target) {
        super.reset(target);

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
