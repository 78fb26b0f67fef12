/*
 * Fills an ad slot of the card pager with two native ads from AppState.nativeAds. onCreateView
 * reads the folded pager position from the arguments and binds the first holder to that index and
 * the second to the next one, each wrapped over the ad list. Each holder shows a spinner until its
 * ad image has loaded or failed. Title and button colours come from static fields that only
 * holders created afterwards pick up.
 */
package com.lorreZa;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.IAmSorryApologyCards.FunStudioPhotoApps.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorreZa.appstate.AppState;
import com.lorreZa.customComponents.AutoResizeTextView;

public class NativeAdFragment extends Fragment 
{	
	/**
	 * The folded slot from CardPagerAdapter, for example 2, 5 or 8.
	 */
	int pageIndex;

	/**
	 * Read in the holder constructor, so changing these affects only holders built later.
	 */
	public static int titleColor = Color.WHITE;
	public static int buttonTextColor = Color.WHITE;

	/**
	 * Binds one CMS item into a native-ad layout. The index wraps over nativeAds.
	 */
	public class NativeAdViewHolder {
		ImageView adImage;
		AutoResizeTextView buttonTitle;
		AutoResizeTextView titleView;
		AutoResizeTextView bodyView;

		RelativeLayout mustViewContainer;
		LinearLayout itemRoot;
		ProgressBar loadingView;

		public NativeAdViewHolder(View rootView) {

			adImage = (ImageView) rootView.findViewById(R.id.imgNativeAd);
			buttonTitle = (AutoResizeTextView) rootView.findViewById(R.id.txtNativeAdButtonTitle);
			titleView = (AutoResizeTextView) rootView.findViewById(R.id.txtNativeAdTitle);
			bodyView = (AutoResizeTextView) rootView.findViewById(R.id.txtAdText);
			mustViewContainer = (RelativeLayout) rootView.findViewById(R.id.rlMustViewHolder);
			itemRoot = (LinearLayout) rootView.findViewById(R.id.llNativeItemRoot);
			loadingView = (ProgressBar) rootView.findViewById(R.id.pgLoading);

			buttonTitle.setTextColor(buttonTextColor);
			titleView.setTextColor(titleColor);

		}

		public void bind(int index) {
			// With no ads the holder keeps its layout as inflated.
			if (AppState.getInstance().nativeAds == null || AppState.getInstance().nativeAds.size() == 0)
				return;
			
			// With 3 ads, index 5 wraps to 2 and the second holder's index 6 wraps to 0.
			index = index % AppState.getInstance().nativeAds.size();

			titleView.setText(AppState.getInstance().nativeAds.get(index).o());
			buttonTitle.setText(AppState.getInstance().nativeAds.get(index).p());

			// The content stays hidden behind the spinner until the image has loaded or failed.
			itemRoot.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);

			String imageUrl = AppState.getInstance().nativeAds.get(index).b();
			ImageLoader.getInstance().displayImage(imageUrl, adImage, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loadingView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Without its image the item still shows its title and button.
					loadingView.setVisibility(View.INVISIBLE);
					itemRoot.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingComplete(String imageUri,	View view, Bitmap loadedImage) {
					// Checked because the load can finish after the holder's views are gone.
					if (loadingView != null && itemRoot != null) {
						loadingView.setVisibility(View.INVISIBLE);
						itemRoot.setVisibility(View.VISIBLE);
					}

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});

			AppState.getInstance().nativeAds.get(index).a(getActivity(), itemRoot);

			View mustView = AppState.getInstance().nativeAds.get(index).a(getActivity());

			// Clearing first keeps a rebound holder from stacking a second view into the
			// container.
			if (mustViewContainer != null && mustViewContainer.getChildCount() > 0)
				mustViewContainer.removeAllViews();

			// The body view is shown only when a view was returned and added above.
			bodyView.setVisibility(View.GONE);
			if (mustView != null){
				mustViewContainer.addView(mustView);
				bodyView.setVisibility(View.VISIBLE);
			}
		}
	}

	int currentPosition;
	NativeAdViewHolder nativeAd1,
					   nativeAd2;
	
	int savedIndex;
	View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		
		 rootView = inflater.inflate(R.layout.native_card, container, false);
				 
		 
		 pageIndex = getArguments().getInt("position");
		 currentPosition = pageIndex;
		 
		 View native1 = rootView.findViewById(R.id.native1);
		 View native2 = rootView.findViewById(R.id.native2);
		 
		 
		 nativeAd1 = new NativeAdViewHolder(native1);
		 nativeAd2 = new NativeAdViewHolder(native2);
		 
		 // The two holders show adjacent ads, wrapped over the list.
		 nativeAd1.bind(pageIndex);
		 nativeAd2.bind(pageIndex + 1);
		 
		 return rootView;
	}
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
      // Save UI state changes to the savedInstanceState.
      // This bundle will be passed to onCreate if the process is
      // killed and restarted.
    	
    	super.onSaveInstanceState(savedInstanceState);
    	savedInstanceState.putInt("index", savedIndex);
    	
    }
}
