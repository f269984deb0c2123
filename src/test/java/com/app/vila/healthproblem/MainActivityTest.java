package com.app.vila.healthproblem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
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
        assertEquals(0, list.adapter.getCount());
        AdView banner = (AdView) activity.findViewById(R.id.banner_AdView_main);
        assertTrue(banner.isLoading());
        assertEquals(View.GONE, banner.getVisibility());
    }
}
