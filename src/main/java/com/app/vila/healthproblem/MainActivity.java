/*
 * Hosts one content fragment at a time in currentFragment, switching between a HealthFragment list
 * and a DetailFragment, and adapts the toolbar, search view and options menu to whichever is
 * shown. Search text is kept in searchQuery and forwarded to HealthFragment.scheduleSearch while
 * the list is shown, and DetailFragment reads it back for highlighting. Drawer items open store
 * pages, sharing or feedback, most of them after a network check. An interstitial ad is loaded at
 * startup and reloaded after each close, and countAndShowAd shows it on every third counted call.
 */
package com.app.vila.healthproblem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Type checks on this field decide what back, the search item and a toolbar tap do; rateApp
     * and the open*App methods post through its view, so it must have one.
     */
    public Fragment currentFragment;
    public Context context;
    public Activity activity;
    private AdRequest adRequest;
    private InterstitialAd popupAd;
    Toolbar toolbar;
    SearchView searchView;
    /**
     * Set only by the search view's listeners; DetailFragment.addItemViews reads it, but it
     * highlights only when that fragment's inSearch flag is set.
     */
    String searchQuery = "";

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail; the address is
     * also passed in EXTRA_EMAIL.
     */
    private void sendFeedback() {
        String to = "feedback@mail.example";
        Uri uri = Uri.parse("mailto:" + to).buildUpon().build();
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});

        startActivity(Intent.createChooser(emailIntent, "Send feedback"));
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer item maps to one action, and ids not listed do nothing; the drawer is closed
        // and true returned in every case, so the item counts as handled.
        if (id == R.id.nav_vote) {
            rateApp();
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_more) {
            openMoreApps();
        } else if (id == R.id.nav_feedback) {
            openFeedback();
        } else if (id == R.id.nav_men) {
            openMenApp();
        } else if (id == R.id.nav_women) {
            openWomenApp();
        } else if (id == R.id.nav_nutrition) {
            openNutritionApp();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * true puts the toolbar back in place of the search view, while false swaps the toolbar for
     * the search view and opens it for typing. showFragment calls this with true, so each new
     * fragment starts with the toolbar.
     */
    public void showToolbar(boolean show) {
        // Hiding lifts the toolbar by 100 px and reveals the search view, and setIconified(false)
        // expands it so typing can start at once; showing reverses the slide.
        if (!show) {
            toolbar.animate().translationY(-100).setDuration(500).start();
            toolbar.setVisibility(View.GONE);
            searchView.animate().translationY(0).setDuration(500).start();
            searchView.setVisibility(View.VISIBLE);
            searchView.setIconified(false);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            searchView.animate().translationY(-100).setDuration(500).start();
            toolbar.animate().translationY(0).setDuration(500).start();
        }
    }

    public void countAndShowAd() {
        // The counter is kept by ScoreStore between calls: from a stored 2 it becomes 3, the ad is
        // shown and 3 is saved, then 4 and 5 show nothing and 6 shows again.
        int times = ScoreStore.loadScore(context);
        times++;
        // Show the popup ad on every third call
        if (times % 3 == 0) {
            showPopupAd();
        }
        ScoreStore.saveScore(context, times);
    }

    public void showPopupAd() {

        try {
            // Waits one second before showing; a Handler made with no arguments binds to the
            // calling thread's looper, so this must run on a thread that has one, such as the main
            // thread. Any exception from scheduling is swallowed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupAd != null) {
                        popupAd.show();
                    }
                }
            }, 1000);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a fresh request for each load. The listener's onAdClosed() override calls this again.
     */
    public void loadPopupAd() {
        adRequest = new AdRequest.Builder().build();
        popupAd.loadAd(adRequest);
    }

    public void showExitDialog() {

        // Neither the back key nor an outside touch closes the dialog, so the user must press
        // Rate, Exit or No, and only Exit calls finish().
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.quit_title))
                .setMessage(Html.fromHtml("One minute for <font color = 'red'>rating app</font> on Google Play Store will make developers be <font color = 'red'>happy</font> for one day!"))
                .setCancelable(false)
                .setNeutralButton("Rate this app", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        rateApp();
                    }
                })
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        finish();
                    }
                });

        final AlertDialog exitDialog = builder.create();
        exitDialog.setCanceledOnTouchOutside(false);

        // The No button is attached after create() because its listener needs the built dialog to
        // dismiss.
        exitDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                exitDialog.dismiss();
            }
        });

        exitDialog.show();
    }


    public void rateApp() {

        // Offline, only a toast appears. Online, the store page for this app's own package opens
        // 100 ms later through the current fragment's view.
        if (isNetworkAvailable()) {
            currentFragment.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri
                            .parse("market://details?id="
                                    + getApplicationContext().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }, 100);
        } else {
            Toast.makeText(context, context.getResources()
                            .getString(R.string.nettwork_err),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void shareApp() {
        try {

            // Shares this app's store page address as plain text through a chooser; any exception
            // is logged, not rethrown.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "https://play.google.com/store/apps/details?id="
                    + getApplicationContext().getPackageName();
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
            Log.d("dnt", e.toString());
        }
    }

    /**
     * super.onBackPressed() is never called, so back never closes the activity directly; leaving
     * from the list goes through showExitDialog, and with any other fragment type back does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (currentFragment instanceof HealthFragment){
            showExitDialog();
        }else if(currentFragment instanceof DetailFragment){
            // A fresh HealthFragment is created, so the list is rebuilt rather than restored.
            currentFragment = new HealthFragment();
            showFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a Snackbar whose action has no listener.
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState sets the toolbar's navigation icon to match the drawer's current open or
        // closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);

        currentFragment = new HealthFragment();

        // showFragment below calls showToolbar, so both toolbar and searchView must be assigned
        // before it runs.
        searchView = (SearchView) findViewById(R.id.app_bar_main_search);
        // After 200 ms, gives the search view the toolbar's layout height so that swapping the two
        // keeps the bar the same size.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchView.getLayoutParams().height = toolbar.getLayoutParams().height;
                searchView.requestLayout();
            }
        }, 200);

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                showToolbar(true);
                // Returning false keeps SearchView's own close handling after the toolbar is
                // brought back.
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit and change both store the text and, only while the list is shown, pass it
                // to scheduleSearch; returning false leaves SearchView's default handling in
                // place.
                searchQuery = s;
                if (currentFragment instanceof HealthFragment) {
                    ((HealthFragment) currentFragment).scheduleSearch(s);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                searchQuery = s;
                if (currentFragment instanceof HealthFragment) {
                    ((HealthFragment) currentFragment).scheduleSearch(s);
                }
                return false;
            }
        });

        showFragment();

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a detail page a toolbar tap shows the illness name in a dialog; on the list
                // it does nothing.
                if (currentFragment instanceof DetailFragment) {
                    ((DetailFragment) currentFragment).showDetailDialog();
                }
            }
        });


        popupAd = new InterstitialAd(context);
        // The unit id comes from resources; the first load is started at the end of onCreate.
        popupAd.setAdUnitId(context.getResources().getString(R.string.popup_ad_unit_id));

        popupAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                System.out.print("popup ad is loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                // Starts the next load as soon as an ad closes, so a later showPopupAd has one
                // ready.
                loadPopupAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        loadPopupAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // One action_search item serves both pages, with a search icon on the list and a back icon
        // on anything else; DetailFragment calls invalidateOptionsMenu so this runs again once it
        // is shown.
        if (currentFragment != null) {
            if (currentFragment instanceof HealthFragment) {
                MenuItem searchItem = menu.findItem(R.id.action_search);
                searchItem.setIcon(context.getResources().getDrawable(R.drawable.search_icon));
                searchItem.setVisible(true);

            } else {
                MenuItem searchItem = menu.findItem(R.id.action_search);
                searchItem.setIcon(context.getResources().getDrawable(R.drawable.ic_back));
                searchItem.setVisible(true);
            }
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_search) {

            if (currentFragment != null) {
                // On the list the item opens the search view; on a detail page it returns to a new
                // list, as onBackPressed does.
                if (currentFragment instanceof HealthFragment) {
                    showToolbar(false);

                } else if (currentFragment instanceof DetailFragment) {
                    currentFragment = new HealthFragment();
                    showFragment();
                }

            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void openMoreApps() {

        if (isNetworkAvailable()) {
            // Unlike rateApp, this opens the link from resources at once, with no delay and no use
            // of the fragment's view.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.more_apps_link))));
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.nettwork_err), Toast.LENGTH_SHORT).show();
        }
    }

    public void openFeedback() {
        if (isNetworkAvailable()) {
            sendFeedback();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.nettwork_err), Toast.LENGTH_SHORT).show();
        }
    }

    public void openMenApp() {
        // Same shape as rateApp, but it opens a fixed store package rather than this app's own;
        // openWomenApp and openNutritionApp below follow the same pattern.
        if (isNetworkAvailable()) {

            currentFragment.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri
                            .parse("market://details?id=com.example.menexercise"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }, 100);
        } else {
            Toast.makeText(context, context.getResources()
                             .getString(R.string.nettwork_err),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void openWomenApp() {
        if (isNetworkAvailable()) {

            currentFragment.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri
                            .parse("market://details?id=com.example.womenexercise"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }, 100);
        } else {
            Toast.makeText(context, context.getResources()
                             .getString(R.string.nettwork_err),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void openNutritionApp() {
        if (isNetworkAvailable()) {

            currentFragment.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri
                            .parse("market://details?id=com.example.calofood"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }, 100);
        } else {
            Toast.makeText(context, context.getResources()
                             .getString(R.string.nettwork_err),
                    Toast.LENGTH_SHORT).show();
        }
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // True only when an active network exists and reports connected or connecting; it does not
        // test whether any server can be reached.
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void showFragment() {
        // A null currentFragment skips everything, including the toolbar reset. Otherwise the
        // toolbar is restored before each replace, so search mode never carries over, and commit()
        // applies the transaction later on the main thread.
        if (currentFragment != null) {


            showToolbar(true);
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.fr_content_main, currentFragment).commit();

        }

    }


}
