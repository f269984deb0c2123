/*
 * Drives MainActivity under Robolectric and checks its start screen, drawer links, back-key
 * handling, snackbar, search toggle, banner and popup-ad counting. Every test builds a fresh
 * activity through start(), which brings it to resumed and drains the main looper so posted work
 * has run before any assertion. Drawer tests go through openDrawer and settle, which click the
 * toolbar toggle and step the drawer's animation in slices of simulated time. pick adds a menu
 * selection and reads back the intent the activity started. Delayed steps are reached by advancing
 * the main looper's clock with idleFor.
 */
package com.app.vila.healthproblem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        // setup() runs create, start, postCreate, resume and makes the activity visible; idle()
        // then runs whatever those steps posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsTheLoadedListUnderTheToolbar() {
        MainActivity activity = start();

        assertEquals(activity.getString(R.string.app_name), activity.toolbar.getTitle().toString());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        HealthFragment list = (HealthFragment) activity.currentFragment;
        assertSame(list.adapter, ((ListView) activity.findViewById(R.id.main_list)).getAdapter());
        // The list starts with zero rows at launch; SearchTest fills it by hand to test filtering.
        assertEquals(0, list.adapter.getCount());
        AdView banner = (AdView) activity.findViewById(R.id.banner_AdView_main);
        // The banner has started a request yet stays GONE, because it is only shown once an ad
        // reports loaded.
        assertTrue(banner.isLoading());
        assertEquals(View.GONE, banner.getVisibility());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static DrawerLayout openDrawer(MainActivity activity) {
        ArrayList<View> found = new ArrayList<>();
        // The drawer toggle is found by its content description, the navigation_drawer_open
        // string, and clicking it opens the drawer.
        activity.toolbar.findViewsWithText(found, activity.getString(R.string.navigation_drawer_open),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        return settle(activity);
    }

    private static DrawerLayout settle(MainActivity activity) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // 50 passes of 20 ms give one second of simulated time; computeScroll steps the drawer's
        // scroller by hand, work a drawn frame would otherwise do, so the open or close animation
        // actually finishes.
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll();
            idleFor(20);
        }
        return drawer;
    }

    private static void pressBack(MainActivity activity) {
        // Both down and up are sent because Activity acts on the back key when an up follows a
        // tracked down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer item from the open drawer; returns what it started, after its 100 ms. */
    private static Intent pick(MainActivity activity, int item) {
        // Asserting the drawer is open first keeps a failed open from being read as a failed item.
        assertTrue(openDrawer(activity).isDrawerOpen(GravityCompat.START));
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // With flags 0 this dispatches the item as a tap would, reaching the activity's navigation
        // listener.
        nav.getMenu().performIdentifierAction(item, 0);
        // settle spends one second of simulated time, which covers the 100 ms delay before the
        // item's intent starts.
        assertFalse(settle(activity).isDrawerOpen(GravityCompat.START));
        // getNextStartedActivity takes the oldest started intent off the shadow's queue, so each
        // pick sees only its own intent, or null when none started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void drawerLinksStartTheirIntentsAndCloseTheDrawer() {
        MainActivity activity = start();

        assertView("market://details?id=com.app.vila.healthproblem", pick(activity, R.id.nav_vote));
        Intent share = pick(activity, R.id.nav_share);
        // Share and feedback wrap their intent in a chooser; the intent that does the work sits in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.app.vila.healthproblem",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertView(activity.getString(R.string.more_apps_link), pick(activity, R.id.nav_more));
        Intent feedback = pick(activity, R.id.nav_feedback);
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertView("market://details?id=com.example.menexercise", pick(activity, R.id.nav_men));
        assertView("market://details?id=com.example.womenexercise", pick(activity, R.id.nav_women));
        assertView("market://details?id=com.example.calofood", pick(activity, R.id.nav_nutrition));
    }

    @Test
    public void drawerLinksNeedANetwork() {
        MainActivity activity = start();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the activity sees itself offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // nav_share is not in this loop, so only these six items are checked for the offline path.
        for (int item : new int[]{R.id.nav_vote, R.id.nav_more, R.id.nav_feedback, R.id.nav_men,
                R.id.nav_women, R.id.nav_nutrition}) {
            // Clearing the toasts first means the latest one belongs to the current item.
            ShadowToast.reset();
            assertNull(pick(activity, item));
            assertEquals(activity.getString(R.string.nettwork_err), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backOnTheListOpensTheExitDialog() {
        MainActivity activity = start();
        pressBack(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only dismisses; the activity keeps running and a later back press
        // opens a new dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        pressBack(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button's store link starts after a 100 ms delay, so the clock is advanced by
        // exactly that much.
        idleFor(100);
        assertView("market://details?id=com.app.vila.healthproblem", shadowOf(activity).getNextStartedActivity());

        pressBack(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithTheDrawerOpenClosesTheDrawer() {
        MainActivity activity = start();
        openDrawer(activity);
        pressBack(activity);
        assertFalse(settle(activity).isDrawerOpen(GravityCompat.START));
        // No dialog at all proves back was used to close the drawer and never reached the exit
        // dialog.
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void floatingButtonShowsTheSnackbar() {
        MainActivity activity = start();
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Replace with your own action", text.getText().toString());
    }

    @Test
    public void searchItemShowsTheSearchIconAndOpensTheSearchBox() {
        MainActivity activity = start();
        assertEquals(R.drawable.search_icon,
                shadowOf(activity.toolbar.getMenu().findItem(R.id.action_search).getIcon()).getCreatedFromResId());
        activity.toolbar.findViewById(R.id.action_search).performClick();
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        assertEquals(View.VISIBLE, activity.searchView.getVisibility());
    }

    @Test
    public void bannerShowsOnlyOnceAnAdHasLoaded() {
        MainActivity activity = start();
        AdView banner = (AdView) activity.findViewById(R.id.banner_AdView_main);
        assertTrue(banner.isLoading());
        // No ad server answers here: the test plays its part, as the SDK reports to the listener.
        banner.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        // A failed load leaves the banner hidden.
        assertEquals(View.GONE, banner.getVisibility());
        banner.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void everyThirdOpenShowsThePopupAd() {
        // The score is stored before launch; after start plus one call it reads 5, so the count is
        // raised only by countAndShowAd.
        ScoreStore.saveScore(RuntimeEnvironment.getApplication(), 4);
        MainActivity activity = start();

        activity.countAndShowAd();
        // One second lets any delayed attempt to show the popup run before checking.
        idleFor(1000);
        assertEquals(5, ScoreStore.loadScore(activity));
        assertFalse(popupShown());
        activity.countAndShowAd();
        idleFor(1000);
        assertEquals(6, ScoreStore.loadScore(activity));
        // 6 is a multiple of three, so this second call tries to show the popup where the call
        // that reached 5 did not.
        assertTrue(popupShown());
    }

    private static boolean popupShown() {
        // No interstitial ever loads here, so a show attempt logs this message under the Ads tag;
        // its presence is the sign that the popup was tried.
        return ShadowLog.getLogsForTag("Ads").stream()
                .anyMatch(log -> log.msg.equals("The interstitial has not loaded."));
    }
}
