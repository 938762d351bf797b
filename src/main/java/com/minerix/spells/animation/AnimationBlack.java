/*
 * Shows the blind effect: a smoke image and a text field pulse together while a nine-second
 * countdown writes the seconds left into the text. boostBlack starts or restarts the timer from
 * initializeCountDownTimer, then starts the pulse loop in animateBlackGlow. Timer ticks lower
 * counter, which the fade-out listener reads to end the loop. isCounting and interrupt let a
 * repeat boost stop the running timer and animations first.
 */
package com.minerix.spells.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerix.R;

public class AnimationBlack {

    private ImageView animationBar;
    private TextView blackTextField;
    private CountDownTimer timer;
    private boolean isCounting = false;
    private int counter;
    /**
     * Raised only during boostBlack's end() calls, so the end listeners start no follow-up
     * animation.
     */
    private boolean interrupt = false;
    private AnimatorSet animateFadeIn;
    private AnimatorSet animateFadeOut;

    public AnimationBlack(ImageView animationBar, TextView blackTextField){
        this.animationBar = animationBar;
        this.blackTextField = blackTextField;
        animateFadeIn = new AnimatorSet();
        animateFadeOut = new AnimatorSet();
    }

    /**
     * Resets counter to 8 and builds a 9000 ms timer with 1000 ms ticks. It returns the timer
     * unstarted and also keeps it in the field that boostBlack later cancels.
     */
    public CountDownTimer initializeCountDownTimer(TextView blackTextField) {
        counter = 8;
        timer = new CountDownTimer(9000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Whole seconds left by integer division, e.g. 5400 ms shows BLIND! 5.
                blackTextField.setText("BLIND! " + millisUntilFinished / 1000);
                counter--;
            }

            public void onFinish() {
                blackTextField.setVisibility(View.INVISIBLE);
            }
        };
        return timer;
    }

    public void animateBlackGlow() {
        blackTextField.setVisibility(View.VISIBLE);
        animationBar.setImageResource(R.drawable.blind_smoke);
        animationBar.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(animationBar, "alpha", 0f, 1f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(animationBar, "alpha", 1f, 0f);
        ObjectAnimator fadeInText = ObjectAnimator.ofFloat(blackTextField, "alpha", 0f, 1f);
        ObjectAnimator fadeOutText = ObjectAnimator.ofFloat(blackTextField, "alpha", 1f, 0f);
        fadeIn.setDuration(500);
        fadeInText.setDuration(500);
        fadeOut.setDuration(1000);
        fadeOutText.setDuration(1000);
        // Fresh sets each call, so no earlier call's animators and listeners stay in them.
        animateFadeIn = new AnimatorSet();
        animateFadeOut = new AnimatorSet();
        animateFadeIn.playTogether(fadeIn,fadeInText);
        animateFadeOut.playTogether(fadeOut,fadeOutText);
        // A pulse is 500 ms in, a 6500 ms hold, then 1000 ms out, so one cycle spans 8000 ms of
        // the 9000 ms countdown.
        animateFadeOut.setStartDelay(6500);

        animateFadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!interrupt) {
                    animateFadeOut.start();
                }
            }
        });

        animateFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!interrupt) {
                    // The loop stops once the timer ticks have brought counter to 0 or below.
                    if (counter > 0) {
                        animateFadeIn.start();
                    } else {
                        // Clearing isCounting makes the next boostBlack take the fresh-start
                        // branch.
                        isCounting = false;
                        interrupt = false;
                    }
                }
            }
        });
        animateFadeIn.start();
    }

    public void boostBlack(){
        if(isCounting){
            // Restart path: interrupt goes up before end() so no listener chains a pulse. The old
            // timer is cancelled so it stops lowering counter and cannot hide the text later.
            interrupt = true;
            timer.cancel();
            animateFadeIn.end();
            animateFadeOut.end();
            isCounting = false;
            interrupt = false;
            timer = initializeCountDownTimer(blackTextField);
            timer.start();
            isCounting = true;
            animateBlackGlow();
        } else {
            timer = initializeCountDownTimer(blackTextField);
            timer.start();
            isCounting = true;
            animateBlackGlow();
        }

    }

}
