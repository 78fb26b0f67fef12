/*
 * Shows one card page: the card image and an editable text box placed over the card's mask area.
 * When the view size is already known, creation starts a MaskLoadTask that reads the mask bounds
 * off the UI thread and then lays out, styles and reveals the text box. Otherwise onSizeChanged
 * does the same work on the UI thread once MainActivity reports a size. Both paths store the
 * bounds in AppState.maskBounds at this card's index, which scrollToCard reads later. Text, style
 * and the edited flag live in AppState and static fields, so each card page starts from the same
 * shared text.
 */
package com.lorreZa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.IAmSorryApologyCards.FunStudioPhotoApps.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorreZa.appstate.AlphaBounds;
import com.lorreZa.appstate.AppState;
import com.lorreZa.customComponents.MyEditText;

public class CardFragment extends Fragment implements MainActivity.ActivityCallback {

	/**
	 * Set to true when any card's text box gains focus or is clicked; nothing in these files sets
	 * it back to false.
	 */
	public static boolean textEdited = false;
	
	Pair<Integer, String> cardPair;
	
	ScrollView scrollView;
	ImageView cardImage;
	
	RelativeLayout textContainer;
	MyEditText textView;
	
	/**
	 * Four values in mask-bitmap pixels: 0 and 2 are scaled by view width (left, right) and 1 and
	 * 3 by view height (top, bottom).
	 */
	int[] maskBounds;
 	
	RelativeLayout.LayoutParams textLayoutParams;
	
	int index;
	AlphaBounds maskRenderer;
	View rootView;
	/**
	 * Zero-based card number; the resource names use cardIndex + 1.
	 */
	int cardIndex;
	int row;
	
	
	/**
	 * The callback registration means the most recently constructed card receives MainActivity's
	 * callbacks until a text-box click registers another one.
	 */
	public CardFragment(){
		super();
		MainActivity.setCallback(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		AppState.firstLaunch = true;
        rootView = inflater.inflate(R.layout.item, container, false);
        
        cardImage = (ImageView) rootView.findViewById(R.id.cardImage);
        // "position" is already folded into the card range by CardPagerAdapter, so row 0 looks up
        // the prefix "card1_".
        row = getArguments().getInt("position");
        cardPair = AppState.getInstance().findCard("card" + (row + 1) + "_");
        
        // With no matching card, the mask is never loaded and scrollView stays null.
        if(cardPair!=null){
        	ImageLoader.getInstance().displayImage("drawable://" + String.valueOf(cardPair.first), cardImage, imageOptions);
        	cardIndex = row;
			scrollView=(ScrollView) rootView.findViewById(R.id.scrollView);
			
			// A width of zero means the layout has not been measured yet, so the mask work is left
			// to onSizeChanged.
			if(MainActivity.viewWidth>0){
				textLayoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MainActivity.viewHeight);
				cardImage.setLayoutParams(textLayoutParams);
				// The thread pool lets several pages load their masks at once instead of queuing
				// on AsyncTask's default serial executor.
				new MaskLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			}
        }
       

        return rootView;
    }
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
      // Save UI state changes to the savedInstanceState.
      // This bundle will be passed to onCreate if the process is
      // killed and restarted.
    	
    	super.onSaveInstanceState(savedInstanceState);
    	savedInstanceState.putInt("index", index);
    	
    }
	
	
	/**
	 * Clears the view before each load, skips the disk cache and decodes as RGB_565 (two bytes per
	 * pixel, no alpha) at the exact view size.
	 */
	DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.resetViewBeforeLoading(true)
	.cacheOnDisk(false)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.EXACTLY)
	.build();
	
	
	@Override
	public void onSizeChanged(int w, int h) {
		textLayoutParams= new RelativeLayout.LayoutParams(w, h);
		cardImage.setLayoutParams(textLayoutParams);
		
		// getActivity and getResources below need the fragment to be attached.
		if(isAdded()){
			if(maskRenderer == null){
				maskRenderer = new AlphaBounds(getActivity(), MainActivity.viewWidth, MainActivity.viewHeight, MainActivity.uiScale);
				
			}
			
			if(cardPair!=null){
				// For example, with cardIndex 2 a name "card3_pheart" splits on "card3_p", and
				// element 1 is "heart", giving the drawable "mask_heart".
				String cardName = cardPair.second.split("card" + (cardIndex + 1) + "_p")[1];
				int maskId = getResources().getIdentifier("mask_" + cardName, "drawable", getActivity().getPackageName());
					
				maskBounds = maskRenderer.extractBounds(maskId);

				textView= (MyEditText) rootView.findViewById(R.id.textView);
				bindTextView(textView);
			
				textContainer= (RelativeLayout) rootView.findViewById(R.id.textContainer);
				
				// Each edge is scaled on its own with integer division before subtracting. A 400
				// px wide mask, viewWidth 800 and edges 50 and 250 give 500 - 100 = 400 px of
				// width.
				textLayoutParams = new RelativeLayout.LayoutParams(maskBounds[2] * MainActivity.viewWidth / maskRenderer.bitmap.getWidth() - maskBounds[0] * MainActivity.viewWidth / maskRenderer.bitmap.getWidth(),
						maskBounds[3] * MainActivity.viewHeight / maskRenderer.bitmap.getHeight() - maskBounds[1] * MainActivity.viewHeight / maskRenderer.bitmap.getHeight());
				
				// The margins put the box's top-left corner at the scaled left and top mask edges.
				textLayoutParams.setMargins(maskBounds[0] * MainActivity.viewWidth / maskRenderer.bitmap.getWidth(), maskBounds[1] * MainActivity.viewHeight / maskRenderer.bitmap.getHeight() ,0 ,0);

				textView.setLayoutParams(textLayoutParams);
				
				
				// scrollToCard reads the bounds back from here, not from the field.
				AppState.getInstance().maskBounds.set(cardIndex, maskBounds);
				scrollToCard();
				
				textView.setVisibility(View.VISIBLE);
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MainActivity.setCallback(CardFragment.this);
						// Does what the listener from bindTextView, which this one replaces, did.
						((MainActivity) getActivity()).setToolbarVisibility(View.INVISIBLE);
						CardFragment.textEdited = true;
					}
				});
				// Styling runs last so that text, size and alignment apply to the box after it has
				// been resized.
				onStyleChanged();
			}
		}
	}
	
	/**
	 * cardAt returns -1 on ad slots, so no card matches while an ad page is showing.
	 */
	@Override
	public void onOptionSelected(Context context) {
		// Only the card on the visible page opens the keyboard.
		if (cardIndex == ((CardPagerFragment) getParentFragment()).cardAt(AppState.pageIndex)) {
			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
					textView, InputMethodManager.SHOW_IMPLICIT);
			scrollToCard();
		}
	}

	@Override
	public void onStyleChanged() {
		// A null typeface keeps whatever the box already uses.
		if(AppState.currentTypeface!=null){
			textView.setTypeface(AppState.currentTypeface);
		}
		// The text size comes from AppState.textSize here, but bindTextView uses defaultTextSize.
		textView.setTextSize(AppState.textSize);
		
		textView.setTextColor(AppState.selectedTextColor);
		textView.setOutline(AppState.outlineWidth, AppState.selectedOutlineColor);
		// Reloading the shared text lets edits made on another card show here.
		textView.setText(AppState.inputText);
		
		// setTextAlignment exists only from API 17, so older devices get the same value through
		// gravity.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			textView.setTextAlignment(AppState.textAlignment);
			
		}
		else{
			textView.setGravity(AppState.textAlignment);
		}
		// Puts the cursor after the last character.
		textView.setSelection(textView.getText().length());
		
		if (isAdded()) {
            textView.setHintTextColor(Color.parseColor(getString(R.string.hintTextColor)));
			// Each nested <small> shrinks the hint further relative to the text size.
			textView.setHint(Html.fromHtml("<small>" +
            		"<small>" + 
            		"<small>" + 
            		getString(R.string.TextHint)
            		+ "</small></small></small>"));
		}

		textView.invalidate();
	}
	
	
	@Override
	public void onKeyboardChanged() {
		// Exceptions are caught because scrollView is null when no card matched.
		try{
			scrollToCard();
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	
	/**
	 * Called from both layout paths before the box is sized; it sets plain starting values that
	 * onStyleChanged later overrides.
	 */
	public void bindTextView(EditText textView){
		textView.setText(AppState.inputText);
		textView.setTextSize(AppState.defaultTextSize);
		textView.setTextColor(AppState.selectedTextColor);
		textView.setGravity(Gravity.CENTER);
	
		//Text box entering
		textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					CardFragment.textEdited = true;
				}
		}});
		
		textView.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The focus check stops setText calls on unfocused pages (as in onStyleChanged)
				// from overwriting the shared text.
				if (CardFragment.this.textView.hasFocus())
					AppState.inputText = s.toString();
			}
		});
		
		// On the onSizeChanged path this listener is replaced by the one set after sizing.
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isAdded()){
					if(getActivity() != null){
						Log.i("Main activity", "ucitao ga je");
						((MainActivity) getActivity()).setToolbarVisibility(View.INVISIBLE);
					}
				}
				CardFragment.textEdited = true;
			}
		});
	}
	
	/**
	 * Posted so it runs after layout. When the text centre falls below the view height minus
	 * maxKeyboardHeight, it scrolls 100 px past it.
	 */
	public void scrollToCard(){
		scrollView.post(new Runnable() {

		    @Override
		    public void run() {
			    try{
					// Only the page that is currently visible scrolls.
					if(cardIndex ==((CardPagerFragment) getParentFragment()).cardAt(AppState.pageIndex)){
						int[] maskBounds = AppState.getInstance().maskBounds.get(cardIndex);
						// The midpoint is divided as integers before scaling. With edges 100 and
						// 300 on a 400 px high mask and viewHeight 800: 200 * 800 / 400 = 400, and
						// with maxKeyboardHeight 500 the threshold is 300, so it scrolls to 500.
						float textTop = ((maskBounds[3] + maskBounds[1]) / 2 * MainActivity.viewHeight / maskRenderer.bitmap.getHeight());
						if(textTop>MainActivity.viewHeight - AppState.maxKeyboardHeight )
							scrollView.scrollTo(0, (int) textTop + 100);
					}
			    }
			    catch(Exception e){
			    	e.printStackTrace();
			    }
		    }
		});
	}

	
	/**
	 * onPreExecute finds the views on the UI thread, doInBackground computes the bounds, and
	 * publishProgress hands layout to onProgressUpdate on the UI thread. onPostExecute then shows
	 * and styles the box. The progress value is not read.
	 */
	public class MaskLoadTask extends AsyncTask<Void, Integer, Boolean> {
		
		int maskId;
		@Override
		protected void onPreExecute() {
			textView=(MyEditText) rootView.findViewById(R.id.textView);
			textContainer= (RelativeLayout) rootView.findViewById(R.id.textContainer);
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// Created lazily and shared with onSizeChanged, so only one of the two paths builds
			// it.
			if(maskRenderer==null)
				maskRenderer = new AlphaBounds(getActivity(), MainActivity.viewWidth, MainActivity.viewHeight, MainActivity.uiScale);
			
			String cardName = cardPair.second.split("card" + (cardIndex + 1) + "_p")[1];
			// If the fragment was detached, maskBounds keeps its earlier value, which may be null;
			// the catch in onProgressUpdate absorbs the resulting exception.
			if(isAdded()){
				maskId = getResources().getIdentifier("mask_" + cardName, "drawable", getActivity().getPackageName());
				maskBounds = maskRenderer.extractBounds(maskId);
			}
			
			publishProgress(50);		
			AppState.getInstance().maskBounds.set(cardIndex, maskBounds);
			
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			
			try{
				bindTextView(textView);
				textLayoutParams= new RelativeLayout.LayoutParams(
				maskBounds[2] * MainActivity.viewWidth / maskRenderer.bitmap.getWidth() - maskBounds[0] * MainActivity.viewWidth / maskRenderer.bitmap.getWidth(),
				maskBounds[3] * MainActivity.viewHeight / maskRenderer.bitmap.getHeight() - maskBounds[1] * MainActivity.viewHeight / maskRenderer.bitmap.getHeight());
							
				textLayoutParams.setMargins(maskBounds[0] * MainActivity.viewWidth /  maskRenderer.bitmap.getWidth(), maskBounds[1] * MainActivity.viewHeight / maskRenderer.bitmap.getHeight() ,0 ,0);
				textView.setLayoutParams(textLayoutParams);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// The scroll is posted, so it runs after the box becomes visible and is styled.
			scrollToCard();
			textView.setVisibility(View.VISIBLE);
			onStyleChanged();
		}
		@Override
		protected void onCancelled() {
		}		
	};
}
