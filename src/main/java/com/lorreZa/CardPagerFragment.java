/*
 * Hosts the horizontally paging card list: a RecyclerViewPager whose adapter reports
 * Integer.MAX_VALUE items and folds each position back onto the card list, so swiping seems
 * endless in both directions. When cmsItems is set, every third slot becomes a NativeAdFragment
 * and the cards shift to fill the rest; cardAt repeats that mapping so CardFragment can tell
 * whether it is on the visible page. A page change records AppState.pageIndex, refreshes the
 * adapter, hides the text panel, requests an interstitial and toggles the share button.
 */
package com.lorreZa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.IAmSorryApologyCards.FunStudioPhotoApps.R;
import com.lorreZa.appstate.AppState;
import com.lorreZa.customComponents.PagerLayoutManager;
import com.kovacnicaCmsLibrary.CmsManager;
import com.kovacnicaCmsLibrary.models.NativeAd;
import com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;

public class CardPagerFragment extends Fragment
{
	RecyclerViewPager pager;
	
	CardPagerAdapter adapter;
	
	public static int pageIndex = 0;
	
	public ArrayList<NativeAd> cmsItems;
	public static boolean adsEnabled = false;
	
	int cardCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept across view recreation and detached from its old parent first, because
		// a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_horizontal, container, false);
		} else {
	        ViewGroup parent = (ViewGroup) rootView.getParent();
	        if (parent != null)
	            parent.removeView(rootView);
	    }
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		pager = (RecyclerViewPager)view.findViewById(R.id.list);

		// horizontal orientation
		PagerLayoutManager viewPagerLayoutManager =
				new PagerLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		
		pager.setLayoutManager(viewPagerLayoutManager);
		adapter = new CardPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		pager.setHasFixedSize(true);
		pager.setLongClickable(true);
		
		// Starts near the middle, rounded down to a multiple of the card count, so without ads the
		// first page is card 0 with room to swipe both ways. With 10 cards: 1073741823 - 3 =
		// 1073741820. An empty cardIds list makes the modulo throw.
		pager.scrollToPosition(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % AppState.getInstance().cardIds.size());
		
		pager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
			
			@Override
			public void OnPageChanged(int oldPosition, int newPosition) {
				AppState.pageIndex = newPosition;
				// Rebinds the visible pages so each card can recheck cardAt against the new index.
				adapter.notifyDataSetChanged();
				
				((MainActivity) getActivity()).setTextPanelVisible(false);
				CmsManager.showInterstitial(getActivity(), CardPagerFragment.this.getString(R.string.cms_change_card));
				// Hides the share button on raw positions 2, 5, 8 and so on, which the adapter
				// fills with ads.
				if (cmsItems!=null && (newPosition + 1) % 3 == 0)
					((MainActivity) getActivity()).shareButton.setVisibility(View.INVISIBLE);
				else
					((MainActivity) getActivity()).shareButton.setVisibility(View.VISIBLE);
			}
		});
		

	}
	
	/** The card that the adapter shows at this pager position, or -1 on an ad slot. */
	int cardAt(int position) {
		if (cmsItems == null)
			return position % AppState.getInstance().cardIds.size();
		// With ads the cycle has cardCount * 3 / 2 slots. For 10 cards (15 slots), position 7
		// gives 7 - 2 = card 5, position 8 is an ad, and position 13 gives card 9.
		position = position % (AppState.getInstance().cardIds.size() * 3 / 2);
		return (position + 1) % 3 == 0 ? -1 : position - position / 3;
	}

	class CardPagerAdapter extends FragmentStatePagerAdapter {
		public CardPagerAdapter(FragmentManager fm) {
			super(fm);
		}
	
		@Override
	    public Fragment getItem(int position, Fragment.SavedState savedInstanceState) {
	        Bundle args = new Bundle();

	        // Refreshed on every call, so changes to cardIds take effect for new pages.
	        cardCount  = AppState.getInstance().cardIds.size();

	        if (cmsItems!=null)
	        	position = position % (cardCount * 3 / 2);
	        else
	        	position = position % cardCount;
	        
	        Fragment fragment;
	        
	        if (cmsItems!=null && (position + 1) % 3 == 0) {
	        	// Ad pages get the folded slot without the shift, so slot 5 binds ads 5 and 6.
	        	args.putInt("position", position);
	        	fragment = new NativeAdFragment(); 	
	        } else {
	        	if (cmsItems!=null)
		        	position -= position / 3;
		        args.putInt("position", position);
		        fragment = new CardFragment();        	
	        }
	        
	        
	        fragment.setArguments(args);
	        
	        if (savedInstanceState == null) {
	        	// "index" is added only for fresh fragments; restored ones keep their saved state.
	        	args.putInt("index", position);
	        	fragment.setArguments(args);
	        }
	        
	        fragment.setInitialSavedState(savedInstanceState);
	        
	        return fragment;
	    }

        @Override
        public int getItemCount() {
        	// Effectively endless, so the pager never reaches an end.
        	return Integer.MAX_VALUE;
        }
        
        @Override
        public void onDestroyItem(int position, Fragment f) {
			// Removes the fragment only when its position lies beyond the item count.
			if (position >= getItemCount()) {
				FragmentTransaction trans = f.getFragmentManager().beginTransaction();
				trans.remove(f);
				trans.commit();
			}
		}
    }
}
