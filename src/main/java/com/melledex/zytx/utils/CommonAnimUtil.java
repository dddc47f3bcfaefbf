/*
 * Static helpers that play slide animations from anim resources on a view. The in and up variants
 * make the view visible before animating. The out and down variants set it to GONE once the
 * animation ends. Each clears any running animation first and clears it again at the end. Null
 * views are ignored and errors are logged, with the hiding variants falling back to GONE at once.
 */
package com.melledex.zytx.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melledex.base.log.LogTool;
import com.melledex.zytx.R;

/**
 * 动画帮助类
 *
 */
public class CommonAnimUtil {

    /**
     * The view is made visible before the animation is attached, so it slides in from the right
     * instead of appearing only after the animation ends.
     */
    public static void viewInFromRight(final View view){
        if(view == null){
            return;
        }

        try {
            view.setVisibility(View.VISIBLE);
            // Clearing first drops any animation still running from an earlier call, such as a
            // half-finished slide out.
            view.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.anim_view_in_from_right);
            // setAnimation does not start it at once; the animation begins when the view is next
            // drawn.
            view.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing at the end detaches the finished animation so the view rests in its
                    // normal layout position.
                    if(view != null){
                        view.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Exception e) {
            LogTool.error("CommonAnimUtil", "viewInFromRight 出错了：" + e);
        }
    }

    /**
     * Visibility is left unchanged until the animation ends, so the view stays visible while it
     * slides out to the right.
     */
    public static void viewOutToRight(final View view){
        if(view == null){
            return;
        }

        try {
            view.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.anim_view_out_to_right);
            view.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(view != null){
                        // Setting GONE only in onAnimationEnd keeps the view visible for the whole
                        // slide; if the animation never runs, it stays visible.
                        view.setVisibility(View.GONE);
                        view.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Exception e) {
            LogTool.error("CommonAnimUtil", "viewOutToRight 出错了：" + e);
            // If loading or attaching fails, the view is hidden at once so the caller still ends
            // up with it gone.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as viewOutToRight but with the downward slide resource: visible during the
     * animation, GONE afterwards, and GONE at once on error.
     */
    public static void viewTransSlideDown(final View view){
        if(view == null){
            return;
        }

        try {
            view.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.trans_slide_down);
            view.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(view != null){
                        view.setVisibility(View.GONE);
                        view.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Exception e) {
            LogTool.error("CommonAnimUtil", "viewTransSlideDown 出错了：" + e);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as viewInFromRight but with the upward slide resource; visibility is set first,
     * and on error the view stays visible without animation.
     */
    public static void viewTransSlideUp(final View view){
        if(view == null){
            return;
        }

        try {
            view.setVisibility(View.VISIBLE);
            view.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.trans_slide_up);
            view.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(view != null){
                        view.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } catch (Exception e) {
            LogTool.error("CommonAnimUtil", "viewTransSlideUp 出错了：" + e);
        }
    }
}
