/*
 * Shows a searchable list of illnesses with a banner ad. onCreateView wires the views, starts the
 * ad request, loads all illnesses into a master list and a display list bound to the adapter, then
 * sends every query change or submit through scheduleSearch to filter. filter rebuilds the display
 * list in place from the master list, matching names first and then section bodies through
 * MatchScorer, sorts it by score and tells the adapter to refresh. The keyboard is shown on resume
 * and hidden on pause.
 */
package com.app.vila.healthproblem;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * allIllnesses keeps the full loaded set. illnesses is the list shown by the adapter.
 */
public class HealthFragment extends Fragment {

	Context context;
	ListView listView;
	IllnessAdapter adapter;
	SearchView searchView;

	Activity activity;

	/**
	 * Last text passed to filter.
	 */
	String query;

	ArrayList<Illness> illnesses;
	ArrayList<Illness> allIllnesses;

	private AdView adView;
	private AdRequest adRequest;
	/**
	 * Set by the ad listener once a banner arrives; showAd checks it.
	 */
	private boolean adLoaded = false;

	/**
	 * Finds the first start index whose query-length substring equals the query ignoring case,
	 * then wraps every exact-case occurrence of that substring in a red font tag, so other casings
	 * stay plain. For content "Flu or flu" and query "FLU", index 0 gives "Flu", and only "Flu" is
	 * wrapped. An empty or single-space query returns content unchanged.
	 */
	public String highlight(String content, String query) {
		if (query.equals("") || query.equals(" "))
			return content;
		for (int i = 0; i < content.length(); i++) {
			try {
				// Near the end the substring runs past content and throws; the catch logs it and
				// the loop goes on.
				String candidate = content.substring(i, query.length() + i);
				if (candidate.equalsIgnoreCase(query)) {
					// wrap the matched text in a red font tag; this is the
					// content displayed on the textview.
					content = content.replaceAll(Pattern.quote(candidate),
							Matcher.quoteReplacement("<font color='red'>"
									+ candidate + "</font>"));
					break;
				}
			} catch (Exception e) {
				Log.d("VINH", e.toString());
			}
		}
		return content;
	}

	/**
	 * The banner becomes visible only after onAdLoaded has set adLoaded.
	 */
	public void showAd() {
		if (adView != null && adLoaded) {
			adView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Posting with a 1 ms delay runs filter on the main thread after the query listener has
	 * returned, not inside it.
	 */
	public void scheduleSearch(final String query_) {

		searchView.postDelayed(new Runnable() {

			@Override
			public void run() {
				filter(query_);
			}
		}, 1);
	}

	public void loadAd() {
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	public void filter(String query) {
		this.query = query;
		// Cleared in place because the adapter holds this same list instance.
		illnesses.clear();

		if ( searchView!= null && !searchView.equals("")) {		

			// Comma-separated terms must all match within one section; MatchScorer further splits
			// each term on spaces.
			String queries[] = this.query.split(",");
			
			for (int i=0; i<allIllnesses.size(); i++) {
				Illness illness = allIllnesses.get(i);
				
				// A name match is added with score 100, above any section score, because
				// MatchScorer never returns more than 1.
				if (illness.name.toLowerCase().contains(this.query.toLowerCase()) ) {
					illnesses.add(new Illness(illness.id , highlight(illness.name, this.query), "", 100));
					continue;
				}
				
				for ( int j=0; j<illness.items.size(); j++ ) {					
					Section section = illness.items.get(j);
					boolean allTermsMatch = true;
					double maxSectionScore = 0;
										
					// Stops at the first term that scores 0; the row's score is the best term
					// score within the section.
					for (int k=0; k<queries.length; k++) {		
						String queryString = queries[k];												
						double score = MatchScorer.matchScore(section.body.toLowerCase(),queryString.toLowerCase());
						maxSectionScore = Math.max(maxSectionScore, score);
						if (score == 0) { 
							allTermsMatch = false;
							break; 
						}
					}															
					if ( allTermsMatch ) {
						illnesses.add(new Illness(illness.id, illness.name , "... appear in <font color = 'red'>" +
								section.title + "</font> ...", maxSectionScore ));
						// Only the first fully matching section is reported for each illness.
						break;
					}
					
				}
				
				
			}
			
		} else {
			for (int i=0; i < allIllnesses.size(); i++) {
					illnesses.add(new Illness(allIllnesses.get(i).id, allIllnesses.get(i).name, "", 100));	
			}
		}	
		
		
		
		// sorting
		Collections.sort(illnesses, new Comparator() {
			
			public int compareByScore(Illness a, Illness b) {
				int result = 0;
				if (a.score != b.score) {
					// Higher scores sort first; Collections.sort is stable, so rows with equal
					// scores, such as all name matches at 100, keep load order.
					result = a.score>b.score?-1:a.score<b.score?1:0;				}
				return result;
			}

			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByScore((Illness)lhs, (Illness)rhs);
			}
		});
		// runOnUiThread runs at once when filter is already on the main thread, as scheduleSearch
		// arranges.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});

	}
	
	/**
	 * Display rows are copies with empty detail, while allIllnesses keeps the items that
	 * search reads.
	 */
	public void loadIllnesses() {
		// load illness
		
		allIllnesses = new ArrayList<Illness>();
		illnesses = new ArrayList<Illness>();
		
		allIllnesses	= ProblemLoader.loadProblems(context);		
		
		for (int i=0;i<allIllnesses.size(); i++) {
			Illness illness = allIllnesses.get(i);
			illnesses.add(new Illness(illness.id, illness.name, illness.items));
		}

		// filter changes illnesses rather than reassigning it, so this adapter keeps seeing the
		// updates.
		adapter = new IllnessAdapter(context, illnesses);
		listView.setAdapter(adapter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate and return the layout
		View view = inflater.inflate(R.layout.main_layout, container, false);

		activity = getActivity();
		// context and listView must be set before loadIllnesses runs below.
		context = activity;

		listView = (ListView) view.findViewById(R.id.main_list);

		adView = (AdView) view.findViewById(R.id.banner_AdView_main);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adLoaded = true;
				HealthFragment.this.showAd();

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

		});
		loadAd();

		searchView = (SearchView) view.findViewById(R.id.main_search);

		// Loads before the query listener is attached, so filter always finds both lists created.
		loadIllnesses();

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String query) {
				scheduleSearch(query);
				// Returning false leaves the SearchView's default handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				scheduleSearch(query);
				return false;
			}
		});
		ActionBar actionBar = ((AppCompatActivity) getActivity())
				.getSupportActionBar();
		actionBar.setTitle(R.string.app_name);
		activity.invalidateOptionsMenu();

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		InputMethodManager inputMethodManager;
		try {
			inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any exception while hiding the keyboard is ignored.
			inputMethodManager.hideSoftInputFromWindow(
					searchView.getWindowToken(), 0);
		} catch (Exception e) {

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		InputMethodManager inputMethodManager;
		try {
			inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
		} catch (Exception e) {

		}
		// Focus goes to the search box each time the fragment resumes.
		searchView.requestFocus();

	}
}
