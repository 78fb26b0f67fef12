/*
 * Shows a loading overlay inside a container. It has a background image scaled to cover the
 * screen, or translucent black, and a progress bar filled by a three-second countdown while clicks
 * on the overlay are consumed. When the countdown ends, or a caller invokes dismiss earlier, the
 * timer stops, the bar is shown full, and the container fades out over 300 ms. The container is
 * then hidden and the background bitmap recycled.
 */
package com.lorreZa.appstate;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.IAmSorryApologyCards.FunStudioPhotoApps.R;

public class LoadingOverlay {

    public ImageView            backgroundPreview;

    Bitmap                      bitmap;
    Context                     context;
    public ProgressBar          progressBar;
    RelativeLayout              container;
    CountDownTimer              timer;
    /**
     * Advanced by tickInterval on each tick, measured against totalDuration as the bar's maximum.
     */
    int                         progress        = 0;
    int                         totalDuration   = 3000;
    int                         tickInterval    = 20;
    /**
     * Static, so every overlay shares the last screen size measured.
     */
    public static float         screenWidth;
    public static float         screenHeight;

    public LoadingOverlay(RelativeLayout container, int imageId) {
        // Views are bound first because context is taken from the container. With a null
        // container, context stays null and no image or timer is set up.
        bindViews(container);

        if (backgroundPreview != null) {
            // An id of 0 or -1 means no image.
            if (imageId == 0 || imageId == -1) {
                // A black background with alpha 0xBE, which is 190 of 255.
                backgroundPreview.setBackgroundColor(Color.parseColor("#BE000000"));
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
                if (bitmap != null) {

                    measureScreen(context);
                    // Using the larger ratio makes the image cover the screen in both dimensions.
                    // For example, a 1080x1920 screen and a 540x1200 bitmap give max(2.0, 1.6) =
                    // 2.0, so the bitmap becomes 1080x2400.
                    float scaleFactor = Math.max(this.screenWidth / bitmap.getWidth(), this.screenHeight / bitmap.getHeight());
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (scaleFactor * bitmap.getWidth()), (int) (scaleFactor * bitmap.getHeight()), true);

                    backgroundPreview.setImageBitmap(bitmap);
                } else {
                    backgroundPreview.setBackgroundColor(Color.parseColor("#BE000000"));
                }
            }
        }

        // Starts only if both the container and the progress bar were found.
        startTimer();
    }

    /**
     * Bind views to class members
     */
    private void bindViews(RelativeLayout container) {
        this.container = container;

        if (container != null) {
            progressBar = (ProgressBar) container.findViewById(R.id.loadingProgressBar);
            backgroundPreview = (ImageView) container.findViewById(R.id.loadingBackGroundPreview);

            context = container.getContext();
        }
    }

    private void startTimer() {
        if (progressBar != null && container != null) {
            progressBar.setMax(totalDuration);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is just to consume clicks
                }
            });
            // Ticks every 20 ms over 3000 ms. CountDownTimer can skip ticks, so the bar may not
            // reach its maximum before onFinish.
            timer = new CountDownTimer(totalDuration, tickInterval) {

                @Override
                public void onTick(long millisUntilFinished) {
                    progress += tickInterval;
                    // Capped so the bar is never set past its maximum.
                    if (progress <= totalDuration) {
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    dismiss();
                }
            };
            timer.start();
        }
    }

    public void dismiss() {
        // A caller may dismiss before the countdown ends; its onFinish would dismiss again.
        if (timer != null) {
            timer.cancel();
        }
        if (progressBar != null) {
            // The bar's max is totalDuration, so this shows it full.
            progressBar.setProgress(totalDuration);
        }

        if (container != null) {
            // Both the end and the cancel of the fade call hide, so the overlay is hidden even if
            // the animation is interrupted.
            container.animate().alpha(0.0f).setDuration(300).setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hide();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    hide();
                }
            }).start();
        }
    }

    private void hide() {
        // Removes the click consumer so the hidden container stops taking taps.
        container.setOnClickListener(null);
        container.setVisibility(View.GONE);

        // Recycled only after the overlay is hidden, so the image is not freed while still on
        // screen.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Reads the default display's size in pixels into the static screen fields.
     */
    public void measureScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        Display display = wm.getDefaultDisplay();
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();
    }
}
