/*
 * A RecyclerView in the given orientation that shows one native ad per full-size page, snaps
 * flings to whole pages and can advance one page every SLIDE_INTERVAL ms. initPager must run
 * before setNatives, because setNatives notifies the adapter that initPager installs. The slide
 * Runnable reposts itself on the view's handler: startAutoSlide and stopAutoSlide add and remove
 * that chain, while pauseAutoSlide and resumeAutoSlide only flip a flag the Runnable checks. Each
 * bound page inflates native_item, colors its texts with the colors given to initPager, loads the
 * ad image through ImageLoader and hands the page view to the ad.
 */
package com.lorreZa.customComponents;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.IAmSorryApologyCards.FunStudioPhotoApps.R;
import com.kovacnicaCmsLibrary.models.NativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * A pager of native ads, one ad a page, that can slide to the next ad on its own.
 */
public class NativeAdsPager extends RecyclerView {

    public enum LoaderType {
        PROGRESS_BAR
    }

    /**
     * Milliseconds between automatic page turns.
     */
    public static final int     SLIDE_INTERVAL      = 4000;

    /**
     * setNatives replaces this reference rather than copying the list; until then the list is
     * empty and the adapter reports no pages.
     */
    ArrayList<NativeAd>         natives             = new ArrayList<NativeAd>();
    Activity                    activity;
    LoaderType                  loaderType;
    int                         currentPage;
    int                         titleColor;
    int                         bodyColor;
    int                         buttonTextColor;
    /**
     * Read by the slide Runnable on each tick; the timer keeps ticking while this is true.
     */
    boolean                     paused;

    Runnable                    slide               = new Runnable() {
        @Override
        public void run() {
            // Wraps round: with three ads, page 2 goes back to 0. With one ad or none, the pager
            // stays where it is.
            if (!paused && natives.size() > 1) {
                currentPage = (currentPage + 1) % natives.size();
                smoothScrollToPosition(currentPage);
            }
            // Reposts even while paused, so resumeAutoSlide needs no new post; only
            // removeCallbacks in stopAutoSlide ends the chain.
            postDelayed(this, SLIDE_INTERVAL);
        }
    };

    public NativeAdsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPager(int startPage, LoaderType loaderType, int orientation, boolean reverseLayout,
                          int titleColor, int bodyColor, int buttonTextColor) {
        this.currentPage = startPage;
        this.loaderType = loaderType;
        this.titleColor = titleColor;
        this.bodyColor = bodyColor;
        this.buttonTextColor = buttonTextColor;
        setLayoutManager(new PagerLayoutManager(getContext(), orientation, reverseLayout));
        // Makes a fling or a smooth scroll settle on a single page.
        new PagerSnapHelper().attachToRecyclerView(this);
        setAdapter(new NativeAdapter());
    }

    public void setNatives(Activity activity, ArrayList<NativeAd> natives) {
        this.activity = activity;
        this.natives = natives;
        // The next automatic turn then goes to page 1.
        currentPage = 0;
        getAdapter().notifyDataSetChanged();
        scrollToPosition(0);
    }

    public void startAutoSlide() {
        // Removing any pending post first keeps repeated starts from running several chains, which
        // would turn pages more often than the interval.
        stopAutoSlide();
        paused = false;
        postDelayed(slide, SLIDE_INTERVAL);
    }

    public void stopAutoSlide() {
        removeCallbacks(slide);
    }

    public void pauseAutoSlide() {
        paused = true;
    }

    public void resumeAutoSlide() {
        paused = false;
    }

    class NativeHolder extends ViewHolder {

        ImageView       image;
        TextView        title;
        TextView        body;
        TextView        button;
        ProgressBar     loading;

        NativeHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.imgNativeAd);
            title = (TextView) view.findViewById(R.id.txtNativeAdTitle);
            body = (TextView) view.findViewById(R.id.txtAdText);
            button = (TextView) view.findViewById(R.id.txtNativeAdButtonTitle);
            loading = (ProgressBar) view.findViewById(R.id.pgLoading);
            // The colors are read when a holder is created, so they must already be set by
            // initPager.
            title.setTextColor(titleColor);
            body.setTextColor(bodyColor);
            button.setTextColor(buttonTextColor);
        }
    }

    class NativeAdapter extends Adapter<NativeHolder> {

        @Override
        public NativeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_item, parent, false);
            // Each page fills the pager, so exactly one ad shows at a time and the snap lines up
            // with page edges.
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new NativeHolder(view);
        }

        @Override
        public void onBindViewHolder(final NativeHolder holder, int position) {
            NativeAd nativeAd = natives.get(position);
            holder.title.setText(nativeAd.o());
            holder.button.setText(nativeAd.p());
            // The spinner shows only for PROGRESS_BAR and is hidden once the image has loaded.
            holder.loading.setVisibility(loaderType == LoaderType.PROGRESS_BAR ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().displayImage(nativeAd.b(), holder.image, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.loading.setVisibility(View.GONE);
                }
            });
            nativeAd.a(activity, holder.itemView);
        }

        @Override
        public int getItemCount() {
            return natives.size();
        }
    }
}
