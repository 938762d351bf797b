/*
 * Plays a spell's visual effect chosen by its index in SpellDatabase. Direct-damage and healing
 * spells flash one shared image view: each swaps the view's drawable and replays one of three
 * AnimatorSets built once in the constructor. Poison and blind are handed to AnimationPoison and
 * AnimationBlack, which own their own views, timers and repeating pulses.
 */
package com.minerix.spells.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerix.R;
import com.minerix.spells.SpellDatabase;

public class AnimationGlow {

    private ObjectAnimator fadeIn;
    private ObjectAnimator fadeOut;
    /**
     * Shared by fireball, lightning, arcane blast and life drain: it jumps to full alpha, then
     * fades out over 170 ms.
     */
    private AnimatorSet animate;
    private ObjectAnimator fadeInHeal;
    private ObjectAnimator fadeOutHeal;
    /**
     * Shared by animateMend and animateBlueHealGlow; same shape as animate, but the fade lasts 300
     * ms.
     */
    private AnimatorSet animateHeal;
    private ObjectAnimator fadeInGeyser;
    private ObjectAnimator fadeOutGeyser;
    private AnimatorSet animateGeyser;
    private ImageView animationBar;
    private AnimationBlack blackAnimation;
    private AnimationPoison poisonAnimation;

    public AnimationGlow(ImageView animationBar, ImageView poisonBar, TextView poisonTextField, ImageView blackBar, TextView blackTextField) {
        this.animationBar = animationBar;
        // The helpers are made once here, so repeated poison or blind casts reach the same object
        // and can restart its running timer.
        blackAnimation = new AnimationBlack(blackBar, blackTextField);
        poisonAnimation = new AnimationPoison(poisonBar, poisonTextField);

        fadeIn = ObjectAnimator.ofFloat(animationBar, "alpha", 0f, 1f);
        fadeOut = ObjectAnimator.ofFloat(animationBar, "alpha", 1f, 0f);
        // A zero duration makes the image appear at full alpha at once; playSequentially then
        // starts the fade only after it.
        fadeIn.setDuration(0);
        fadeOut.setDuration(170);
        animate = new AnimatorSet();
        animate.playSequentially(fadeIn,fadeOut);

        fadeInHeal = ObjectAnimator.ofFloat(animationBar, "alpha", 0f, 1f);
        fadeOutHeal = ObjectAnimator.ofFloat(animationBar, "alpha", 1f, 0f);
        fadeInHeal.setDuration(0);
        fadeOutHeal.setDuration(300);
        animateHeal = new AnimatorSet();
        animateHeal.playSequentially(fadeInHeal, fadeOutHeal);

        fadeInGeyser = ObjectAnimator.ofFloat(animationBar, "alpha", 0f, 1f);
        fadeOutGeyser = ObjectAnimator.ofFloat(animationBar, "alpha", 1f, 0f);
        fadeInGeyser.setDuration(0);
        fadeOutGeyser.setDuration(300);
        animateGeyser = new AnimatorSet();
        animateGeyser.playSequentially(fadeInGeyser, fadeOutGeyser);
    }

    public void animateSpell(int number){
        // number is taken as the enum ordinal, so the first constant is 0. A value outside 0 to
        // values().length - 1 throws ArrayIndexOutOfBoundsException. Constants without a case do
        // nothing.
        SpellDatabase currentSpell = SpellDatabase.values()[number];

        switch(currentSpell){
            case FIREBALL:
                animateRedGlow();
                break;
            case LIGHTNINGBOLT:
                animateLightningGlow();
                break;
            case ARCANEBLAST:
                animateArcaneBlast();
                break;
            case LIFEDRAIN:
                animateLifeDrain();
                break;
            case MEND:
                animateMend();
                break;
            case POISON:
                poisonAnimation.boostPoison();
                break;
            case GEYSER:
                animateGeyser();
                break;
            case BLIND:
                blackAnimation.boostBlack();
                break;
            default: break;
        }

    }

    public void animateRedGlow(){
        animationBar.setImageResource(R.drawable.red_glow_small);
        // Set visible on each call because the fade changes only alpha; after it ends, the view
        // stays visible at alpha 0.
        animationBar.setVisibility(View.VISIBLE);
        animate.start();
    }

    public void animateBlueHealGlow(){

        // Same drawable and set as animateMend.
        animationBar.setImageResource(R.drawable.healing_glow_blue);
        animationBar.setVisibility(View.VISIBLE);
        animateHeal.start();

    }



    public void animateLightningGlow(){
        animationBar.setImageResource(R.drawable.lightning_glow);
        animationBar.setVisibility(View.VISIBLE);
        animate.start();

    }

    public void animateArcaneBlast(){
        animationBar.setImageResource(R.drawable.arcaneblast_purple);
        animationBar.setVisibility(View.VISIBLE);
        animate.start();
    }

    public void animateMend(){
        animationBar.setImageResource(R.drawable.healing_glow_blue);
        animationBar.setVisibility(View.VISIBLE);
        animateHeal.start();
    }

    public void animateLifeDrain(){
        animationBar.setImageResource(R.drawable.lifedrain_glow);
        animationBar.setVisibility(View.VISIBLE);
        animate.start();
    }

    public void animateGeyser(){
        animationBar.setImageResource(R.drawable.geyser_splash);
        animationBar.setVisibility(View.VISIBLE);
        animateGeyser.start();
    }

}
