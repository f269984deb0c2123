/*
 * Checks search from both the action-bar SearchView and the list's own framework SearchView
 * against four illnesses built with parseProblem. The Before step launches the activity and swaps
 * the fragment's full list for these illnesses. Each query is typed with type(), which advances
 * the looper so the filtered adapter is ready. Rows are then built fresh from the adapter and read
 * by name and detail.
 */
package com.app.vila.healthproblem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Search on the test's own illnesses, put into the running app's full list as
 * loadProblems would make them.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Every text holds "fever", and each query below singles out different entries; the list
     * indices are 0 Influenza, 1 Migraine, 2 Common cold, 3 Meningitis.
     */
    private static final String[] TEXTS = {
            "Influenza@@Symptoms_high fever with cough.@@Treatment_rest and fluids.",
            "Migraine@@Symptoms_severe headache; nausea.@@Causes_stress and fever.",
            "Common cold@@Symptoms_fever cough and sneezing.",
            "Meningitis@@Signs_fever, stiff neck and headache.",
    };

    private MainActivity activity;
    private ListView list;

    @Before
    public void startWithIllnesses() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<Illness> illnesses = new ArrayList<>();
        for (int i = 0; i < TEXTS.length; i++) {
            illnesses.add(ProblemLoader.parseProblem(i, TEXTS[i]));
        }
        ((HealthFragment) activity.currentFragment).allIllnesses = illnesses;
        list = (ListView) activity.findViewById(R.id.main_list);
    }

    private void type(String query) {
        // Passing false changes the text without submitting, which runs only the text-change path.
        activity.searchView.setQuery(query, false);
        // Advancing 1 ms lets work posted by the query change run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    private TextView row(int position, int id) {
        // A null convertView makes the adapter inflate a new row, so the row reflects the
        // adapter's current item.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private String name(int position) {
        return row(position, R.id.illness_name).getText().toString();
    }

    @Test
    public void searchFromTheActionBarFiltersTheList() {
        activity.toolbar.findViewById(R.id.action_search).performClick();
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        assertEquals(View.VISIBLE, activity.searchView.getVisibility());

        type("flu");
        assertEquals(1, list.getCount());
        assertEquals("Influenza", name(0));
        // A match in the name is marked in the adapter item's name itself.
        assertTrue(((Illness) list.getAdapter().getItem(0)).name.contains("<font color='red'>flu</font>"));
        // The detail line is hidden when the name holds the match.
        assertEquals(View.GONE, row(0, R.id.illness_detail).getVisibility());

        type("nausea");
        assertEquals(1, list.getCount());
        assertEquals("Migraine", name(0));
        // A match found in a section body shows that section's title in the detail line.
        assertEquals("... appear in Symptoms ...", row(0, R.id.illness_detail).getText().toString());
        assertEquals(View.VISIBLE, row(0, R.id.illness_detail).getVisibility());

        type("fever cough");
        // Common cold has the two words adjacent and Influenza has them two apart, so Common cold
        // ranks first; Migraine and Meningitis lack "cough".
        assertEquals(2, list.getCount());
        assertEquals("Common cold", name(0));
        assertEquals("Influenza", name(1));

        // A comma splits words as a space does; Migraine holds both words but in different
        // sections, so only Meningitis is kept.
        type("fever,headache");
        assertEquals(1, list.getCount());
        assertEquals("Meningitis", name(0));

        // An empty query restores the full list in its original order.
        type("");
        assertEquals(TEXTS.length, list.getCount());
        assertEquals("Influenza", name(0));

        // The close button hides the search box and brings the toolbar back.
        activity.searchView.findViewById(android.support.v7.appcompat.R.id.search_close_btn).performClick();
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        assertEquals(View.GONE, activity.searchView.getVisibility());
    }

    @Test
    public void theListsOwnSearchBoxFiltersTheSameWay() {
        ((android.widget.SearchView) activity.findViewById(R.id.main_search)).setQuery("nausea", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, list.getCount());
        assertEquals("... appear in Symptoms ...", row(0, R.id.illness_detail).getText().toString());
    }
}
