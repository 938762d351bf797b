package com.minerix.spells.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Snapshot-based transitions: the real view is hidden while a bitmap copy of it on effectView is
 * faded and scaled in its place.
 */
public class Effects {

    /**
     * Makes the real view fade out while the drawable alpha params increase, so we get a
     * smooth transition effect.
     *
     * Remember to get the view's background and include it in the drawable. Unless you want just a transparent effect.
     *
     * The drawable passed to the effect imageview will be the view's drawable.
     */
    public static void castDelayedFadeScaleEffect(final View view, final ImageView effectView,
                                                  final float duration1StartAlpha, final float duration1EndAlpha, final float duration1StartScale, final float duration1EndScale,final float duration1ScaleUpFactor,final int duration1Ms,
                                                  final int duration2DelayInBetweenMs,
                                                  final Runnable animationCompletedRunnable, final boolean keepRealViewVisible) {

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, usually the main thread. The delay is in milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                castFadeScaleEffect(view, effectView,
                        duration1StartAlpha, duration1EndAlpha, duration1StartScale, duration1EndScale, duration1ScaleUpFactor, duration1Ms,
                        animationCompletedRunnable, keepRealViewVisible

                );
            }
        }, duration2DelayInBetweenMs);

    }

    /**
     * Makes the real view fade out while the drawable alpha params increase, so we get a
     * smooth transition effect.
     *
     * Remember to get the view's background and include it in the drawable. Unless you want just a transparent effect.
     *
     * The drawable passed to the effect imageview will be the view's drawable.
     */
    public static void castFadeScaleEffect(final View view, final ImageView effectView,
                                           final float fadeStartAlpha, final float fadeEndAlpha, final float fadeStartScaleXy, final float fadeEndScaleXy, float scaleInterpolationFactor, final int fadeDurationMs,
                                           final Runnable animationCompletedRunnable, final boolean keepRealViewVisible) {

        // The view must already be laid out, since a zero width or height makes
        // Bitmap.createBitmap throw.
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        int[] location = new int[2];
        //location[0] = x, location[1] = y.
        view.getLocationInWindow(location);
        int xCoor = location[0];
        int yCoor = location[1];

        //building the bitmap with the view
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawing cache is on only long enough to copy the view's current pixels into bitmap.
        view.setDrawingCacheEnabled(true);
        //Draws the bitmap of the view.
        canvas.drawBitmap(view.getDrawingCache(), 0, 0, null);
        //Disable the drawing cache of the view.
        view.setDrawingCacheEnabled(false);

        //Setting the params and coordinates of the bitmap image
        effectView.setImageBitmap(bitmap);
        // Sized to the view, so the snapshot starts at 1:1 before any scaling.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);

        effectView.setLayoutParams(layoutParams);
        // Window coordinates are used as positions inside effectView's parent. They line up only
        // when that parent starts at the window origin.
        effectView.setX(xCoor);
        effectView.setY(yCoor);

        //TODO maybe there are params in the alpha animation set that I could set to create the same effect as the set animation listener....
        AnimationSet animationSet = new AnimationSet(true);
        Animation alphaAnimator = new AlphaAnimation(fadeStartAlpha, fadeEndAlpha);

        ScaleAnimation scaleAnimation = new ScaleAnimation(fadeStartScaleXy,fadeEndScaleXy,fadeStartScaleXy, fadeEndScaleXy, Animation.ABSOLUTE, 0.5f * viewWidth, Animation.ABSOLUTE, 0.5f * viewHeight);

        // Because the set shares its interpolator, alpha and scale both decelerate on the same
        // curve. Factor 1 is the standard ease-out, and larger values slow the end more.
        animationSet.setInterpolator(new DecelerateInterpolator(scaleInterpolationFactor));

        // Attached before the start, so the real view is hidden as soon as the snapshot begins
        // animating.
        animationSet.setAnimationListener(new HideRealViewAnimationListener(view, effectView, animationCompletedRunnable, keepRealViewVisible));

        // The set's duration applies to both child animations.
        animationSet.setDuration(fadeDurationMs);

        animationSet.addAnimation(alphaAnimator);
        animationSet.addAnimation(scaleAnimation);
        //starting the animation on the image view.
        effectView.startAnimation(animationSet);
    }

    /**
     * 2 part effect:
     * 1) fades and shrinks a snapshot of the view out, with the real view hidden.
     * 2) after the delay, fades and grows the snapshot back in, then shows the real view again.
     */


    public static void castFadeScaleOutAndInEffect(final View view, final ImageView effectView,
                                                   final float transitionOutStartScaleXY, final float transitionOutEndScaleXY, final int transitionOutDuration, final float transitionOutAnimationStrength,
                                                   final Runnable effectOutCompletedRunnable,
                                                   final int transitionInDurationDelay,
                                                   final float transitionInStartScaleXy, final float transitionInEndScaleXy, final int transitionInDuration, final float transitionInAnimationStrength,
                                                   final Runnable effectInCompletedRunnable

    ) {
        final boolean doNotKeepRealViewVisibleAfterTransitionOut = false;
        // Out phase: alpha goes from 1 to 0 and scale from 1 to 0, and the real view stays hidden
        // afterwards.
        castFadeScaleEffect(view, effectView,
                1, 0, 1, 0, transitionOutAnimationStrength,
                transitionOutDuration, effectOutCompletedRunnable,
                doNotKeepRealViewVisibleAfterTransitionOut);

        // The delay counts from this call, not from the end of the out phase. For example, a 300
        // ms out phase with a 500 ms delay leaves a 200 ms gap. Both phases use the same
        // effectView, so the delay should be at least transitionOutDuration. The in phase takes a
        // fresh snapshot when it runs and shows the real view at the end.
        castDelayedFadeScaleEffect(view, effectView, 0, 1, 0, 1, transitionInAnimationStrength,
                transitionInDuration,
                transitionInDurationDelay,
                effectInCompletedRunnable,
                true
        );

    }



    /**
     * Keeps the real view hidden while its snapshot animates, then restores visibility as
     * configured and runs the callback.
     */
    public static class HideRealViewAnimationListener implements Animation.AnimationListener{

        private View view;
        private ImageView effectView;
        private Runnable animationCompletedRunnable;
        private boolean keepRealViewVisibleAfterCompletion;

        public HideRealViewAnimationListener(View view, ImageView effectView, Runnable animationCompletedRunnable, boolean keepRealViewVisibleAfterCompletion) {
            this.view = view;
            this.effectView = effectView;
            this.animationCompletedRunnable = animationCompletedRunnable;
            this.keepRealViewVisibleAfterCompletion = keepRealViewVisibleAfterCompletion;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            //When the animation starts we make the view disappear,
            // so it creates the effect that it was here but not anymore.
            view.setVisibility(View.INVISIBLE);
            //making the drawable effect visible.
            effectView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            effectView.setVisibility(View.INVISIBLE);

            // When false, the real view stays INVISIBLE and the caller must show it again.
            if (keepRealViewVisibleAfterCompletion) {
                view.setVisibility(View.VISIBLE);
            }

            //Cleans all the animations applied on the view.
            effectView.clearAnimation();
            // animationCompletedRunnable must not be null, because it is run without a check.
            this.animationCompletedRunnable.run();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //never repeats.
        }


    }

}
