/*
 * Switches between the first two children of a container with a chosen animation, and reports to
 * an optional listener when the switch starts and ends. animate treats child 0 as the outgoing
 * view and child 1 as the incoming one, then dispatches on the effect. The translate and flip
 * paths slide both children sideways at the same time. The rotate path turns the whole container
 * in two chained halves and swaps child visibility between them. Start is reported from the first
 * animation that begins, and end from the one that finishes last.
 */
package com.wellebex.mobile.tool;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class GlobalAnimUtils {

    public static enum AnimEffect{
        TRANSLATE 		//平移效果
        ,FLIPHORIZONTAL //水平翻转效果
        ,ROTATE 		//旋转效果
        ,CUBE    		//立方体效果
    }

    /**
     * Each switch fires onAnimationStart once and onAnimationEnd once. Repeat events are not
     * passed on.
     */
    public interface CustomAnimationListener {
        public void onAnimationStart(Animation animation);

        public void onAnimationEnd(Animation animation);
    }

    /**
     * animate
     * @param mContainer 容器ViewGroup
     * @param effect 动画特效
     * @param currentRightIn 是否从右侧切换
     * @param customAnimationListener CustomAnimationListener
     */
    public static void animate(final ViewGroup mContainer, AnimEffect effect, boolean currentRightIn, final CustomAnimationListener customAnimationListener) {
        final View previousView ;	//上一个视图
        final View currentView ;	//当前的视图

        // Only a container with exactly two children is animated. With any other child count,
        // nothing runs and the listener is never called.
        if( 2 == mContainer.getChildCount() ){
            previousView = mContainer.getChildAt(0);
            currentView = mContainer.getChildAt(1);

            if( previousView != null && currentView != null ){
                switch (effect) {
                    case TRANSLATE:
                        animateTranslate(previousView, currentView, currentRightIn, customAnimationListener);
                        break;
                    case FLIPHORIZONTAL:
                        animateFlipHorizontal(mContainer, previousView, currentView, currentRightIn, customAnimationListener);
                        break;
                    case ROTATE:
                        // The incoming view is hidden so that the first quarter turn shows only
                        // the outgoing view. The rotate path makes it visible again at the
                        // 90-degree point.
                        currentView.setVisibility(View.GONE);
                        mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
                        animateRotate(mContainer, previousView, currentView, customAnimationListener);
                        break;
                    case CUBE:
                        animateCube(mContainer, previousView, currentView, customAnimationListener);
                        break;
                }
            }
        }

    }

    private static void animateTranslate(final View previousView, final View currentView,
                                         boolean currentRightIn, final CustomAnimationListener customAnimationListener
    ){

        // Offsets are fractions of each view's own width. With currentRightIn, the current view
        // starts one width to the right (1.0) and ends at 0, while the previous view leaves to
        // -1.0. Otherwise the directions are mirrored.
        final int duration = 300;
        float current_translate_start = 1.0f;
        float current_translate_end = 0.0f;
        float previous_translate_start = 0.0f;
        float previous_translate_end = 1.0f;

        if( currentRightIn ){
            current_translate_start = 1.0f;
            current_translate_end = 0.0f;
            previous_translate_start = 0.0f;
            previous_translate_end = -1.0f;
        }else{
            current_translate_start = -1.0f;
            current_translate_end = 0.0f;
            previous_translate_start = 0.0f;
            previous_translate_end = 1.0f;
        }

        TranslateAnimation trans1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, current_translate_start, Animation.RELATIVE_TO_SELF, current_translate_end,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        trans1.setDuration(duration);
        // Fill-after keeps each view drawn at its end offset once the animation stops. A view
        // animation does not move the view's layout position.
        trans1.setFillAfter(true);
        // Only the start of the incoming slide is forwarded. The end is forwarded from trans2,
        // which has the same 300 ms duration.
        trans1.setAnimationListener(new AnimationListenerAdapter(){
            @Override
            public void onAnimationStart(Animation animation) {
                if( customAnimationListener != null )
                    customAnimationListener.onAnimationStart(animation);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        currentView.startAnimation(trans1);

        TranslateAnimation trans2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, previous_translate_start, Animation.RELATIVE_TO_SELF, previous_translate_end,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        trans2.setDuration(duration);
        trans2.setFillAfter(true);
        trans2.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if( customAnimationListener != null )
                    customAnimationListener.onAnimationEnd(animation);
            }
        });
        previousView.startAnimation(trans2);

    }

    private static void animateFlipHorizontal(final ViewGroup mContainer, final View previousView, final View currentView,
                                              boolean currentRightIn, final CustomAnimationListener customAnimationListener
    ){

        final int duration = 300;
        float current_translate_start = 1.0f;
        float current_translate_end = 0.0f;
        float previous_translate_start = 0.0f;
        float previous_translate_end = 1.0f;

        if( currentRightIn ){
            current_translate_start = 1.0f;
            current_translate_end = 0.0f;
            previous_translate_start = 0.0f;
            // Here the previous view moves only a sixth of its width while the current one slides
            // in fully. For a 600 px view, that is 100 px to the left.
            previous_translate_end = -1.0f/6;
        }else{
            previous_translate_start = 0.0f;
            previous_translate_end = 1.0f;
            current_translate_start = -1.0f/6;
            current_translate_end = 0.0f;
            // Going back, the previous view is raised above the current one, so it covers it while
            // sliding out to the right. This reorders the children, so a later animate call reads
            // them in swapped positions.
            mContainer.bringChildToFront(previousView);
        }

        TranslateAnimation trans1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, current_translate_start, Animation.RELATIVE_TO_SELF, current_translate_end,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        trans1.setDuration(duration);
        trans1.setFillAfter(true);
        trans1.setAnimationListener(new AnimationListenerAdapter(){
            @Override
            public void onAnimationStart(Animation animation) {
                if( customAnimationListener != null )
                    customAnimationListener.onAnimationStart(animation);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        currentView.startAnimation(trans1);

        TranslateAnimation trans2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, previous_translate_start, Animation.RELATIVE_TO_SELF, previous_translate_end,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        trans2.setDuration(duration);
        trans2.setFillAfter(true);
        trans2.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if( customAnimationListener != null )
                    customAnimationListener.onAnimationEnd(animation);
            }
        });
        previousView.startAnimation(trans2);

    }

    private static void animateRotate(final ViewGroup mContainer, final View previousView, final View currentView,
                                      final CustomAnimationListener customAnimationListener
    ){
        // The pivot is the container's centre at call time. The second half recomputes it when it
        // starts.
        final float centerX = mContainer.getWidth() / 2.0f;
        final float centerY = mContainer.getHeight() / 2.0f;
        // The first half goes from 0 to 90 over 300 ms with an accelerating curve. The second half
        // goes from -90 to 0 over 500 ms with a decelerating curve, so a full switch takes 800 ms.
        Rotate3dAnimation rotation1 = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, true);
        rotation1.setDuration(300);
        rotation1.setFillAfter(true);
        rotation1.setInterpolator(new AccelerateInterpolator());
        rotation1.setAnimationListener(new AnimationListenerAdapter(){
            @Override
            public void onAnimationStart(Animation animation) {
                if( customAnimationListener != null )
                    customAnimationListener.onAnimationStart(animation);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The swap and the second half are posted to the container's queue, so they run
                // after this end callback has returned rather than inside it.
                mContainer.post(new Runnable(){
                    public void run(){
                        float centerX = mContainer.getWidth() / 2.0f;
                        float centerY = mContainer.getHeight() / 2.0f;

                        // At the edge-on midpoint, the outgoing view is removed from display and
                        // the incoming view is shown and given focus.
                        previousView.setVisibility(View.GONE);
                        currentView.setVisibility(View.VISIBLE);
                        currentView.requestFocus();

                        Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
                        rotation.setDuration(500);
                        rotation.setFillAfter(true);
                        rotation.setInterpolator(new DecelerateInterpolator());
                        rotation.setAnimationListener( new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if( customAnimationListener != null )
                                    customAnimationListener.onAnimationEnd(animation);
                            }
                        });

                        // The second half animates the container itself, not a child, just like
                        // rotation1.
                        mContainer.startAnimation(rotation);
                    }
                } );

            }
        });
        mContainer.startAnimation(rotation1);
    }
    private static void animateCube(final ViewGroup mContainer, final View previousView, final View currentView,
                                    final CustomAnimationListener customAnimationListener
    ){

    }

    /**
     * Provides an empty onAnimationRepeat, so the anonymous listeners above only need to implement
     * start and end.
     */
    abstract static class AnimationListenerAdapter implements Animation.AnimationListener{
        public void onAnimationRepeat(Animation animation){}
    };


}
