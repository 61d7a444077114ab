/*
 * Runs one scenario on both the arrival and the departure portrait screens, which share
 * ChildrenLogActivity. It shows that text search and class filter each narrow the list, that they
 * narrow it together when both are set, and that clearing both brings back all three children.
 */
package com.zenmevan.icarehere.classfilter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.icarehere.LogScreenTestCase;
import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.children.ChildrenLogActivity;
import com.zenmevan.icarehere.children.arrival.ArrivalPortraitActivity;
import com.zenmevan.icarehere.childrendeparture.DeparturePortraitActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ClassFilterTest extends LogScreenTestCase {

    private static void pickClass(ChildrenLogActivity screen, String className) {
        RecyclerView classes = screen.findViewById(R.id.rvClasses);
        // indexOf gives -1 for a name that is not listed; getChildAt then returns null and
        // performClick throws. getChildAt counts only the rows laid out, so this relies on every
        // class row being on screen.
        int row = names(classes, R.id.tvClassName).indexOf(className);
        classes.getChildAt(row).performClick();
    }

    private void searchAndFilter(ChildrenLogActivity screen) throws Exception {
        SearchView search = screen.findViewById(R.id.childsearch);
        search.setQuery("an", false);
        // The search ignores case: Anna Berg matches only through its leading An, Dana Kim
        // contains an, and Omar Haddad has neither.
        await(() -> names(screen).equals(Arrays.asList("Anna Berg", "Dana Kim")));

        search.setQuery("", false);
        await(() -> names(screen).size() == 3);
        // The class filter button is checked only once the search is empty again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnClassFilter).getVisibility());
        screen.findViewById(R.id.btnClassFilter).performClick();
        assertEquals(Arrays.asList("All classes", "Toddlers", "Pre-school"),
                names((RecyclerView) screen.findViewById(R.id.rvClasses), R.id.tvClassName));
        pickClass(screen, "Toddlers");
        await(() -> names(screen).equals(Arrays.asList("Anna Berg", "Omar Haddad")));
        assertEquals("Toddlers", text(screen.getWindow().getDecorView(), R.id.tvClassName));

        // Search and class apply together: an within Toddlers leaves Anna Berg, and Omar Haddad
        // drops out.
        search.setQuery("an", false);
        await(() -> names(screen).equals(Collections.singletonList("Anna Berg")));

        search.setQuery("", false);
        pickClass(screen, "All classes");
        await(() -> names(screen).size() == 3);
    }

    @Test
    public void searchAndClassNarrowTheArrivals() throws Exception {
        searchAndFilter(open(ArrivalPortraitActivity.class, 1, 0));
    }

    @Test
    public void searchAndClassNarrowTheDepartures() throws Exception {
        searchAndFilter(open(DeparturePortraitActivity.class, 2, 0));
    }
}
