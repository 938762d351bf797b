package com.minerix.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minerix.R;

/**
 * This class is responsible for making the views on the screen
 */
public class ViewMaker {

    private RelativeLayout relativeLayout;
    private Activity mainActivity;
    int progress_bar_height;

    /**
     * Constructor which sets up the starting properties of the view maker
     *
     * @param relativeLayout
     *            The main view of the application
     * @param mainActivity
     *            The activity where the game is played
     */
    public ViewMaker(RelativeLayout relativeLayout, Activity mainActivity) {
        this.relativeLayout = relativeLayout;
        this.mainActivity = mainActivity;
        // The bar height is 2% of the screen height; for example, 1920 px gives 38 px.
        progress_bar_height = (int) (ScreenDimensions.getHeight(mainActivity) * .02);
    }

    /**
     * Sets up the progress bar for the enemy and returns a reference to its progress bar handler
     *
     * @returns The progress bar handler for the enemy's progress bar
     */
    public ProgressBarHandler oppProgressBarMaker() {
        /* Opp Progress Bar */
        View oppProgressBarView = mainActivity.getLayoutInflater().inflate(R.layout.opp_progressbar_layout, relativeLayout, false);

        // The view is inflated unattached so it keeps its XML layout params. findViewById on the
        // activity finds it only after this addView.
        relativeLayout.addView(oppProgressBarView);
        ProgressBar oppProgressBar = (ProgressBar) mainActivity.findViewById(R.id.oppprogressbar);

        // With a maximum of 10000, small health changes still move the bar visibly.
        oppProgressBar.setMax(10000);

        // The bar is right-aligned. On a 1080 px screen, x = 1080 - 469.6 = 610.4 and the width is
        // 464, which leaves about 5 px at the right edge.
        oppProgressBar.setX((float) (ScreenDimensions.getWidth(mainActivity) - ScreenDimensions.getWidth(mainActivity) / 2.3));
        oppProgressBar.setY(ScreenDimensions.getHeight(mainActivity) * .03f);
        oppProgressBar.getLayoutParams().width = (int) (ScreenDimensions.getWidth(mainActivity) / 2.3 - 5);
        oppProgressBar.getLayoutParams().height = progress_bar_height;

        oppProgressBar.setProgress(10000);

        return new ProgressBarHandler(oppProgressBar);
    }

    /**
     * Sets up the progress bar for you and returns a reference to its progress bar handler
     *
     * @returns The progress bar handler for your progress bar
     */
    public ProgressBarHandler playerProgressBarMaker() {
        View playerProgressBarView = mainActivity.getLayoutInflater().inflate(R.layout.player_progressbar_layout, relativeLayout, false);

        relativeLayout.addView(playerProgressBarView);
        ProgressBar playerProgressBar = (ProgressBar) mainActivity.findViewById(R.id.playerprogressbar);

        playerProgressBar.setMax(10000);
        // Rotating by 180 mirrors the fill direction, so the player bar drains toward the opposite
        // side from the opponent's bar.
        playerProgressBar.setRotation(180);

        // The 5 px left margin mirrors the 5 px taken off the opponent bar's width.
        playerProgressBar.setX(5);
        playerProgressBar.setY(ScreenDimensions.getHeight(mainActivity) * .03f);
        playerProgressBar.getLayoutParams().width = (int) (ScreenDimensions.getWidth(mainActivity) / 2.3);
        playerProgressBar.getLayoutParams().height = progress_bar_height;

        playerProgressBar.setProgress(10000);

        return new ProgressBarHandler(playerProgressBar);
    }

    /**
     * Sets up the animation for flashing the screen
     *
     * @returns The reference to the animation drawable so it can be used and removed with other animations
     */
    public ImageView flashAnimationMaker() {
        View animationBarView = mainActivity.getLayoutInflater().inflate(R.layout.animation_bar, relativeLayout, false);

        relativeLayout.addView(animationBarView);
        // findViewById on the activity returns the first view with this id, so each overlay needs
        // its own id.
        ImageView animationBar = (ImageView) mainActivity.findViewById(R.id.imageView1);
        // Each overlay covers the whole screen, is stretched with FIT_XY, and stays hidden until
        // an effect shows it.
        animationBar.getLayoutParams().width = ScreenDimensions.getWidth(mainActivity);
        animationBar.getLayoutParams().height = ScreenDimensions.getHeight(mainActivity);
        animationBar.setScaleType(ImageView.ScaleType.FIT_XY);
        animationBar.setVisibility(View.INVISIBLE);

        return animationBar;
    }

    /**
     * Sets up the animation for poisoning
     *
     * @returns The reference to the animation drawable so it can be used and removed with other animations
     */
    public ImageView poisonAnimationMaker() {
        View poisonAnimationView = mainActivity.getLayoutInflater().inflate(R.layout.poison_animation, relativeLayout, false);

        relativeLayout.addView(poisonAnimationView);
        ImageView animationBar = (ImageView) mainActivity.findViewById(R.id.imageView2);
        animationBar.getLayoutParams().width = ScreenDimensions.getWidth(mainActivity);
        animationBar.getLayoutParams().height = ScreenDimensions.getHeight(mainActivity);
        animationBar.setScaleType(ImageView.ScaleType.FIT_XY);
        animationBar.setVisibility(View.INVISIBLE);

        return animationBar;
    }

    /**
     * Sets up the animation for blinding
     *
     * @returns The reference to the animation drawable so it can be used and removed with other animations
     */
    public ImageView blackAnimationMaker() {
        View blackAnimationView = mainActivity.getLayoutInflater().inflate(R.layout.black_animation, relativeLayout, false);

        relativeLayout.addView(blackAnimationView);
        ImageView animationBar = (ImageView) mainActivity.findViewById(R.id.imageView3);
        animationBar.getLayoutParams().width = ScreenDimensions.getWidth(mainActivity);
        animationBar.getLayoutParams().height = ScreenDimensions.getHeight(mainActivity);
        animationBar.setScaleType(ImageView.ScaleType.FIT_XY);
        animationBar.setVisibility(View.INVISIBLE);

        return animationBar;
    }

    /**
     * Sets up the animation for background scene for the game
     *
     * @returns The reference to the animation drawable so it can be used and removed with other animations
     */
    public ImageView battleBannerMaker() {
        ImageView battle = new ImageView(mainActivity);

        battle.setImageResource(R.drawable.battle_scene);
        // addView supplies default layout params, so getLayoutParams is not null after this call.
        relativeLayout.addView(battle);
        battle.getLayoutParams().width = ScreenDimensions.getWidth(mainActivity);

        battle.setX(0);
        battle.setY(0);

        // A "flip" value of 1 keeps the scene as is and -1 mirrors it. A missing key gives 0,
        // which collapses the view, and missing extras throw.
        battle.setScaleX(mainActivity.getIntent().getExtras().getInt("flip"));

        // The banner is moved behind everything else so the bars and overlays draw over it.
        ViewMaker.sendViewToBack(battle);

        return battle;
    }

    /**
     * Sets up the countdown timer for the game
     *
     * @returns The reference to the TextView representing the countdown timer
     */
    public TextView countDownTextMaker(Typeface font) {
        // The timer view must already exist in the activity layout, because nothing here adds it.
        TextView mTextField = (TextView) mainActivity.findViewById(R.id.timer);
        mTextField.setY(ScreenDimensions.getHeight(mainActivity) * .03f);
        mTextField.setX(ScreenDimensions.getWidth(mainActivity) * .005f);
        mTextField.bringToFront();
        mTextField.setTypeface(font);
        // The text is 3.5 mm tall on any screen density.
        mTextField.setTextSize(TypedValue.COMPLEX_UNIT_MM, 3.5f);

        return mTextField;
    }

    /**
     * Sets up the poison countdown timer for the game
     *
     * @returns The reference to the TextView representing the poison countdown timer
     */
    public TextView poisonTextMaker(Typeface font) {
        TextView poisonTextField = (TextView) mainActivity.findViewById(R.id.poison_timer);
        poisonTextField.setY(ScreenDimensions.getHeight(mainActivity) * .06f);
        poisonTextField.setX(5);
        poisonTextField.setTypeface(font);
        poisonTextField.bringToFront();
        poisonTextField.setTextSize(TypedValue.COMPLEX_UNIT_MM, 3.5f);
        poisonTextField.setTextColor(Color.GREEN);
        poisonTextField.setVisibility(View.INVISIBLE);

        return poisonTextField;
    }

    /**
     * Sets up the countdown timer displaying how long you have left to be blinded for the game
     *
     * @returns The reference to the TextView representing the  countdown timer displaying how long you have left to be blinded
     */
    public TextView blackTextMaker(Typeface font) {
        TextView blackTextField = (TextView) mainActivity.findViewById(R.id.black_timer);
        blackTextField.setY(ScreenDimensions.getHeight(mainActivity) * .09f);
        blackTextField.setX(5);
        blackTextField.bringToFront();
        blackTextField.setTypeface(font);
        blackTextField.setTextSize(TypedValue.COMPLEX_UNIT_MM, 3.5f);
        blackTextField.setVisibility(View.INVISIBLE);

        return blackTextField;
    }

    /**
     * Sets the parent of a view to be behind its sibling views
     *
     * @param child
     *            The child views which will now be in the background
     */
    public static void sendViewToBack(final View child) {
        // Reinserting the view at index 0 makes it draw first, behind its siblings. A view with no
        // parent is left untouched.
        final ViewGroup parent = (ViewGroup) child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }
}
