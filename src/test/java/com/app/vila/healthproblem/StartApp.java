/*
 * Builds MainActivity to resumed, drains the main looper, then prints the toolbar title, the
 * list's row count and every drawer menu title to standard output. It asserts nothing, so it fails
 * only if start-up throws.
 */
package com.app.vila.healthproblem;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): launches MainActivity under Robolectric, the app's host, and prints
 * what the screen holds. Its name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + activity.toolbar.getTitle());
        System.out.println("Rows: " + ((ListView) activity.findViewById(R.id.main_list)).getCount());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Menu titles are read by position, so they print in the drawer's menu order.
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer: " + menu.getItem(i).getTitle());
        }
    }
}
