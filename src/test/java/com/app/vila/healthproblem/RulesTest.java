/*
 * Checks the static and fragment helpers directly, without starting an activity. Most of these
 * helpers need no running screen, so only new, unattached fragments are created. The expected
 * values pin word scoring, case-sensitive highlighting, parsing of the "@@" and "_" text format,
 * and hex output.
 */
package com.app.vila.healthproblem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that search and the detail page rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void matchScoreNeedsEveryWordAndRewardsCloseMatches() {
        // "rash" is absent, so the score is 0 even though "fever" matches.
        assertEquals(0, MatchScorer.matchScore("fever and cough.", "fever rash"), 0);
        // The query words sit 1 and 2 positions apart, and the expected score is 2/3.
        assertEquals(2 / 3.0, MatchScorer.matchScore("a b fever cough c rash.", "fever cough rash"), 1e-9);
        assertEquals(1, MatchScorer.matchScore("a long fever.", "fever"), 0);
        // The first sentence puts the words two apart and the second puts them adjacent; the score
        // of 1 shows the closest sentence decides.
        assertEquals(1, MatchScorer.matchScore("fever a cough. fever cough.", "fever cough"), 0);
        // "fever" and "cough" are two positions apart, and the expected score is 0.5.
        assertEquals(0.5, MatchScorer.matchScore("high fever with cough", "fever cough"), 0);
        assertEquals(1, MatchScorer.matchScore("fever is common. fever can be high.", "fever"), 0);
    }

    @Test
    public void highlightWrapsEveryOccurrenceOfTheFirstMatchingSpelling() {
        HealthFragment list = new HealthFragment();
        // The query matches "Flu" first, ignoring case; only occurrences with exactly that
        // spelling are wrapped, so the middle "flu" stays plain.
        assertEquals("<font color='red'>Flu</font>, flu, <font color='red'>Flu</font>",
                list.highlight("Flu, flu, Flu", "fLU"));
        // An empty or blank query returns the text unchanged.
        assertEquals("Flu", list.highlight("Flu", ""));
        assertEquals("Flu", list.highlight("Flu", " "));
    }

    @Test
    public void parseProblemSplitsNameAndSections() {
        // "@@" splits the name from the sections and "_" splits each section's title from its
        // body; in the body the bullet becomes "<br> - " and the newline becomes "<br>".
        Illness illness = ProblemLoader.parseProblem(7, "Flu@@Signs_•fever\n111@@Care_rest");
        assertEquals(7, illness.id);
        assertEquals("Flu", illness.name);
        assertEquals(2, illness.items.size());
        assertEquals("Signs", illness.items.get(0).title);
        assertEquals("<br> - fever<br>hospital", illness.items.get(0).body);
        assertEquals("Care", illness.items.get(1).title);
        // One section without "_" makes the whole parse return null.
        assertNull(ProblemLoader.parseProblem(0, "Flu@@Signs_fever@@no title"));
    }

    @Test
    public void toHexPadsAndCutsEachByte() {
        // 10 is padded to "0A"; -1 would sign-extend to FFFFFFFF and is cut to "FF"; the bytes are
        // joined with ":".
        assertEquals("0A:FF", ProblemLoader.toHex(new byte[]{10, -1}));
    }

    @Test
    public void highlightKeywordsMarksLongWordsOnlyInSearch() {
        DetailFragment page = new DetailFragment();
        // Outside search, the text comes back untouched.
        assertEquals("flu in a Flu", page.highlightKeywords("flu in a Flu", "flu in"));
        page.inSearch = true;
        // "in", a short word, is skipped, and "Flu" differs in case, so only "flu" is marked.
        assertEquals("<font color='red'>flu</font> in a Flu", page.highlightKeywords("flu in a Flu", "flu in"));
        // "a.b" is matched literally, so its dot does not match the "x" in "axb".
        assertEquals("1+1 <font color='red'>a.b</font> axb", page.highlightKeywords("1+1 a.b axb", "a.b"));
    }
}
