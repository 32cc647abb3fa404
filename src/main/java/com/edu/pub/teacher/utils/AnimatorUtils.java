/*
 * Runs fixed property animations on views through nineoldandroids AnimatorSets, each starting at
 * once and lasting 700 ms unless a duration is given. show and hide fade alpha, while scaleShow
 * and scaleHide fade and also scale between 0.1 and 1. moveTop and moveB work as a pair: moveTop
 * shrinks, dims and lifts the first view while raising the second, and moveB plays the same values
 * backwards to restore both.
 */
package com.edu.pub.teacher.utils;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AnimatorUtils {
    public static void show(View view){
        show(view,700);
    }

    public static void show(View view ,long time){
        AnimatorSet animatorSet = new AnimatorSet();
        // Keyframes are spread evenly, so the repeated 1 makes full opacity arrive at half the
        // duration (350 ms of 700) and hold.
        animatorSet.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1, 1)
        );
        animatorSet.setDuration(time);
        animatorSet.start();
    }

    public static void hide(View view ){
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0, 0)
        );
        animatorSet.setDuration(700);
        animatorSet.start();
    }

    /**
     * Shrinks to 10% while fading out; the view is not removed, and it keeps alpha 0 and scale 0.1
     * once the animation ends.
     */
    public static void scaleHide(final View view){
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0, 0),
                ObjectAnimator.ofFloat(view,"scaleX",1.0f,0.1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.1f)
        );
        animatorSet.setDuration(700);
        animatorSet.start();
    }
    public static void scaleShow(View view){
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1, 1),
                ObjectAnimator.ofFloat(view,"scaleX",0.1f,1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1.0f)
        );
        animatorSet.setDuration(700);
        animatorSet.start();
    }

    /**
     * Heights are read at call time, so the views must already be laid out. For example, a height
     * of 300 lifts view1 by 100 px and view2 by 150 px; the divisions are integer and truncate.
     */
    public static void moveTop(View view1 ,View view2){
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(
                ObjectAnimator.ofFloat(view1, "alpha", 1.0f, 0.5f, 0.5f),
                ObjectAnimator.ofFloat(view1, "scaleX", 1f, 0.6f),
                ObjectAnimator.ofFloat(view1, "scaleY", 1.0f, 0.6f),
                ObjectAnimator.ofFloat(view1, "translationY", 0, -view1.getHeight() / 3)
        );
        animatorSet1.setDuration(700);
        animatorSet1.start();

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(
                ObjectAnimator.ofFloat(view2, "translationY", 0,-view1.getHeight() / 2)
        );
        animatorSet2.setDuration(700);
        animatorSet2.start();
    }

    /**
     * Starts from the offsets moveTop ends at, recomputed from view1's current height, and
     * animates both views back to zero.
     */
    public static void moveB(View view1 ,View view2){
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(
                ObjectAnimator.ofFloat(view1, "alpha", 0.5f, 1f, 1f),
                ObjectAnimator.ofFloat(view1, "scaleX", 0.6f, 1.0f),
                ObjectAnimator.ofFloat(view1, "scaleY", 0.6f, 1.0f),
                ObjectAnimator.ofFloat(view1, "translationY", -view1.getHeight() / 3, 0)
        );
        animatorSet1.setDuration(700);
        animatorSet1.start();
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(
                ObjectAnimator.ofFloat(view2, "translationY", -view1.getHeight() / 2, 0)
        );
        animatorSet2.setDuration(700);
        animatorSet2.start();
    }
}
