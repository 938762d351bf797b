package com.minerix.view;

import android.widget.ProgressBar;

/**
 * This class is used to handle progress bars
 */
public class ProgressBarHandler {
    private ProgressBar progressBar; // progress bar

    /**
     * Constructor which sets the starting properties of the progress bar handler
     *
     * @param progressBar
     *            The starting progress bar
     */
    public ProgressBarHandler(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Getter method that gets the progress bar
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Set method that animates the progress of the health bar
     *
     * @param toProgress
     *            What the progress bar will be set to
     */
    public void setAnimatedProgress(float toProgress) {
        // The animation starts from the bar's current progress, not from a stored target.
        ProgressBarAnimation progressBarAnimation = new ProgressBarAnimation(progressBar, progressBar.getProgress(), toProgress);
        // The duration is in milliseconds, so the default is half a second.
        progressBarAnimation.setDuration(500); // Set the duration by which you
        // want the progress to
        // move.
        progressBar.startAnimation(progressBarAnimation);
    }

    /**
     * Set method that animates the progress of the health bar
     *
     * @param toProgress
     *            What the progress bar will be set to
     * @param duration
     *            Length of time animation will take
     */
    public void setAnimatedProgress(float toProgress, long duration) {
        ProgressBarAnimation progressBarAnimation = new ProgressBarAnimation(progressBar, progressBar.getProgress(), toProgress);
        progressBarAnimation.setDuration(duration); // Set the duration by which you
        // want the progress to
        // move.
        progressBar.startAnimation(progressBarAnimation);
    }

}
