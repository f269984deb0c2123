/*
 * Shows one illness as a scrolling column of styled text sections, built in onCreateView from the
 * "id" and "in_search" arguments through ProblemLoader.getProblem. When opened from search, each
 * section body is passed through highlightKeywords using the hosting MainActivity's searchQuery.
 * The index button opens a context menu of section titles, and picking one scrolls to that section
 * and blinks it. A banner ad is requested when the view is created, and it is shown, with the
 * content padded above it, only once it loads.
 */
package com.app.vila.healthproblem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailFragment extends Fragment {


    Context context;
    Activity activity;

    ScrollView scrollView;
    LinearLayout contentLayout;
    Illness content;
    int pageId;

    Button indexButton;
    /**
     * Read from the arguments in onCreateView before addItemViews runs, so highlighting sees the
     * right value.
     */
    boolean inSearch = false;
    private AdView adView;
    private boolean adLoaded = false;

    private AdRequest adRequest;


    /**
     * Applies only while inSearch. Words under 3 characters are skipped, which also drops the
     * empty strings left by repeated spaces. Matching is literal and case-sensitive through
     * Pattern.quote and quoteReplacement, and skips text inside tags, such as those already
     * inserted. Example: "flu in" wraps only "flu".
     */
    public String highlightKeywords(String content, String keywords) {
        String result = content;

        if (!inSearch) {
            return result;
        } else {
            String keys[] = keywords.split(" ");

            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                if (key.length() >= 3) {
                    String newKey = "<font color='red'>" + key + "</font>";
                    // Keys are applied one after another to the growing result, so later keys also
                    // meet earlier inserted markup; with key "font", the "font" inside an inserted
                    // "<font color='red'>" is followed by text ending in ">" with no "<" before
                    // it, so the lookahead rejects that match.
                    result = result.replaceAll(Pattern.quote(key) + "(?![^<]*>)", Matcher.quoteReplacement(newKey));
                }
            }

        }
        return result;
    }

    public void showAdBanner() {
        if (adView != null) {
            if (adLoaded) {
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fades the view out over 200 ms, then a runnable posted on scrollView after the same 200 ms
     * fades it back in, giving a blink of about 400 ms.
     */
    public void flashView(final View v) {
        v.animate().alpha(0).setDuration(200).start();
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.animate().alpha(1).setDuration(200).start();
            }
        }, 200);
    }

    public void loadAd() {
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * The activity must be a MainActivity, since its searchQuery is read. Each section becomes a
     * TextView holding its title as large bold blue HTML above the body, rendered through
     * Html.fromHtml.
     */
    public void addItemViews () {
        int margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
        for (int i = 0; i < content.items.size(); i++) {
            Section item = content.items.get(i);
            TextView tvItem = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            tvItem.setLayoutParams(params);
            tvItem.setTextColor(Color.BLACK);
            String text = "<p><font color = 'blue'><big><big><b>" + item.title + "</b></big></big></font></p>" + highlightKeywords(item.body, ((MainActivity) activity).searchQuery);
            tvItem.setText(Html.fromHtml(text));
            tvItem.setBackgroundResource(R.drawable.list_item_background);
            tvItem.setPadding(margin, margin, margin, margin);
            // Inserting at position i keeps child i equal to section i, which
            // onContextItemSelected relies on.
            contentLayout.addView(tvItem, i);
        }
    }


    /**
     * The OK listener can stay empty because an AlertDialog button dismisses the dialog itself,
     * and setCancelable(false) leaves OK as the only way out.
     */
    public void showDetailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(content.name)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                    }
                });

        builder.create().show();
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The item id is the section index set in onCreateContextMenu, so it also picks the
        // matching child of contentLayout.
        scrollView.scrollTo(0, (int) contentLayout.getChildAt(id).getY());
        flashView(contentLayout.getChildAt(id));

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(context.getResources().getString(R.string.context_menu_title));
        for (int i = 0; i < content.items.size(); i++) {
            // Item ids run from 0 to size-1 in section order, matching the child positions used in
            // addItemViews.
            menu.add(0, i, 0, Html.fromHtml("<font color='blue'>" + content.items.get(i).title + "</font>"));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_layout, container, false);

        // Every other method uses these fields, so it assumes onCreateView has already run.
        activity = getActivity();
        context = activity;

        adView = (AdView) view.findViewById(R.id.banner_AdView_detail);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
                showAdBanner();

                // Keep the last item clear of the banner
                contentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 200 ms delay lets the banner lay out, so getHeight returns its real
                        // size; bottom padding of that height keeps the last section clear of it.
                        // Failures are only logged.
                        try {
                            if (adView.getVisibility() == View.VISIBLE){
                                contentLayout.setPadding(0,0,0,adView.getHeight());
                            }
                        }catch (Exception e){
                            Log.d("health_problem",e.toString());
                        }
                    }
                },200);


            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });

        loadAd();


        scrollView = (ScrollView) view.findViewById(R.id.detail_sr_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.detail_ln_content);
        indexButton = (Button) view.findViewById(R.id.detail_index);

        indexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registering only around openContextMenu opens the menu on a click and leaves no
                // long-press listener on the button.
                registerForContextMenu(indexButton);
                activity.openContextMenu(indexButton);
                unregisterForContextMenu(indexButton);

            }
        });

        // getInt returns 0 when "id" is absent; the id indexes the list that loadProblems builds.
        pageId = getArguments().getInt("id");
        inSearch = getArguments().getBoolean("in_search");

        content = ProblemLoader.getProblem(context, pageId);

        addItemViews();
        // Both sides are a tenth of ScreenUtils.getScreenSize, so the button is square.
        indexButton.getLayoutParams().height = ScreenUtils.getScreenSize(activity) / 10;
        indexButton.getLayoutParams().width = ScreenUtils.getScreenSize(activity) / 10;

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(content.name);

        // Makes MainActivity rebuild its options menu, which shows the back icon whenever
        // currentFragment is not a HealthFragment.
        activity.invalidateOptionsMenu();

        return view;
    }
}
