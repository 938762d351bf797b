/*
 * Shows the poison effect: a glow image and a text field pulse together while a nine-second
 * countdown writes the seconds left into the text. boostPoison starts or restarts the timer from
 * initializeCountDownTimer, then starts the pulse loop in animatePoisonGlow. Timer ticks lower
 * counter, and the fade-out listener stops the loop once it reaches zero.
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

public class AnimationPoison {

    private ImageView animationBar;
    private TextView poisonTextField;
    private CountDownTimer timer;
    private boolean isCounting = false;
    private int counter;
    /**
     * Raised only during boostPoison's end() calls, so the end listeners do not chain a new pulse.
     */
    private boolean interrupt = false;
    private AnimatorSet animateFadeIn;
    private AnimatorSet animateFadeOut;

    public AnimationPoison(ImageView animationBar, TextView poisonTextField){
        this.animationBar = animationBar;
        this.poisonTextField = poisonTextField;
        animateFadeIn = new AnimatorSet();
        animateFadeOut = new AnimatorSet();
    }

    /**
     * Resets counter to 8 and builds a 9000 ms timer with 1000 ms ticks. It returns the timer
     * unstarted and also keeps it in the field that boostPoison cancels.
     */
    public CountDownTimer initializeCountDownTimer(TextView poisonTextField) {
        counter = 8;
        timer = new CountDownTimer(9000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Whole seconds left by integer division, e.g. 3700 ms shows POISON! 3.
                poisonTextField.setText("POISON! " + millisUntilFinished / 1000);
                counter--;
            }

            public void onFinish() {
                poisonTextField.setVisibility(View.INVISIBLE);
            }
        };
        return timer;
    }

    public void animatePoisonGlow() {
        poisonTextField.setVisibility(View.VISIBLE);
        animationBar.setImageResource(R.drawable.poison_glow);
        animationBar.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(animationBar, "alpha", 0f, 1f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(animationBar, "alpha", 1f, 0f);
        ObjectAnimator fadeInText = ObjectAnimator.ofFloat(poisonTextField, "alpha", 0f, 1f);
        ObjectAnimator fadeOutText = ObjectAnimator.ofFloat(poisonTextField, "alpha", 1f, 0f);
        // A pulse is 300 ms in plus 700 ms out with no start delay, so one cycle lasts about one
        // 1000 ms tick.
        fadeIn.setDuration(300);
        fadeInText.setDuration(300);
        fadeOut.setDuration(700);
        fadeOutText.setDuration(700);
        // Fresh sets each call, so no earlier call's animators and listeners stay in them.
        animateFadeIn = new AnimatorSet();
        animateFadeOut = new AnimatorSet();
        animateFadeIn.playTogether(fadeIn, fadeInText);
        animateFadeOut.playTogether(fadeOut, fadeOutText);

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
                    // The loop stops once counter is 0 or below.
                    if (counter > 0) {
                        animateFadeIn.start();
                    } else {
                        // Clearing isCounting makes the next boostPoison take the fresh-start
                        // branch.
                        isCounting = false;
                        interrupt = false;
                    }
                }
            }
        });
        animateFadeIn.start();
    }

    public void boostPoison(){
        if(isCounting){
            // Restart path: interrupt goes up before end() so no listener chains a pulse. The old
            // timer is cancelled so it stops lowering counter and cannot hide the text later.
            // isCounting stays true.
            interrupt = true;
            timer.cancel();
            animateFadeIn.end();
            animateFadeOut.end();
            interrupt = false;
            timer = initializeCountDownTimer(poisonTextField);
            timer.start();
            animatePoisonGlow();
        } else {
            timer = initializeCountDownTimer(poisonTextField);
            timer.start();
            isCounting = true;
            animatePoisonGlow();
        }

    }

}
