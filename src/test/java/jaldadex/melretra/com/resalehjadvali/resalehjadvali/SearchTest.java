/*
 * Drives the quick search, advanced search and search archive screens through the AppTestBase
 * helpers and checks which question ids reach the result lists, the found-count texts, the opened
 * question and the saved search logs. ids reads a list's adapter, results sorts those ids so
 * assertions ignore ranking, and checked turns the four book toggles into a string of 0s and 1s.
 * The asserted id sets imply the seed data's book ranges: Tozih holds ids 1 to 5, Hajj 6 to 9 and
 * Ajvabe 10 to 12, which adds up to the twelve found under All.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melretra.jaldadex.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jaldadex.melretra.com.resalehjadvali.datalayer.DbSearchLogs;
import jaldadex.melretra.com.resalehjadvali.models.Question;
import jaldadex.melretra.com.resalehjadvali.models.SearchLog;
import jaldadex.melretra.com.resalehjadvali.models.SearchResultModel;
import jaldadex.melretra.com.resalehjadvali.usercontrols.JustifiedTextView;

import static org.junit.Assert.*;

public class SearchTest extends AppTestBase {

    /** Ids of the questions a list shows, in its order. */
    static List<Integer> ids(AdapterView<?> list) {
        List<Integer> r = new ArrayList<>();
        // The adapter is re-read on every pass, and a null adapter ends the loop at once with an
        // empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Each item must be a Question or a SearchResultModel; any other item type fails the
            // cast with a ClassCastException.
            r.add(o instanceof Question ? ((Question) o).id : ((SearchResultModel) o).id);
        }
        return r;
    }


    List<Integer> results() {
        List<Integer> r = ids(view(R.id.lvSearchResult));
        // A null comparator sorts in natural order, so a shown order of 10, 1, 3, 2 is compared as
        // 1, 2, 3, 10.
        r.sort(null);
        return r;
    }

    String checked() {
        String s = "";
        // The order is Tozih, Hajj, Ajvabe, All, so "0001" means only All is on and "0100" only
        // Hajj.
        for (int id : new int[]{R.id.btnSearchTozih, R.id.btnSearchHajj, R.id.btnSearchAjvabe, R.id.btnSearchAll})
            s += ((CompoundButton) view(id)).isChecked() ? "1" : "0";
        return s;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }


    @Test // job 5: words, numbers, book filters; a one-letter key runs no query; a tapped result opens and is logged once
    public void quickSearch() throws Exception {
        startApp();
        click(R.id.btnGoSimpleSearch);
        assertEquals("0001", checked());
        type(R.id.txtKey, "نماز");
        assertEquals(Arrays.asList(1, 2, 3, 10), results());
        assertEquals("۴ نتیجه یافت شد", text(R.id.tvFoundItems));
        type(R.id.txtKey, "سجده");
        assertEquals(Arrays.asList(3), results());
        // A digit key matches rows across books under All: ids 2, 7 and 11.
        type(R.id.txtKey, "2");
        assertEquals(Arrays.asList(2, 7, 11), results());
        type(R.id.txtKey, "نمونه");
        click(R.id.btnSearchHajj);
        assertEquals("0100", checked());
        assertEquals(Arrays.asList(6, 7, 8, 9), results());
        click(R.id.btnSearchAjvabe);
        assertEquals("0010", checked());
        assertEquals(Arrays.asList(10, 11, 12), results());
        click(R.id.btnSearchTozih);
        assertEquals("1000", checked());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), results());
        // A one-letter key leaves the previous Tozih results in place, because no new query runs.
        type(R.id.txtKey, "ن");
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), results());
        click(R.id.btnSearchAll);
        assertEquals("0001", checked());
        type(R.id.txtKey, "نمونه");
        assertEquals("۱۲ نتیجه یافت شد", text(R.id.tvFoundItems));
        AdapterView<?> list = view(R.id.lvSearchResult);
        int second = ((SearchResultModel) list.getAdapter().getItem(1)).id;
        // This first tap passes a null view. The log check below still expects exactly one entry
        // after the two taps.
        list.performItemClick(null, 0, 0);
        clickItem(R.id.lvSearchResult, 1);
        assertEquals(second, ((FragmentQuestionView) screen()).id);
        List<SearchLog> logs = DbSearchLogs.getAll(25);
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).isSimple && logs.get(0).key.equals("نمونه"));
        // When the filter is All, a quick search log carries no book flag.
        assertFalse(logs.get(0).inHajj || logs.get(0).inAjvabe || logs.get(0).inToziholmasael);
    }

    @Test // job 15: default filter 1 starts the quick search (action bar button) on Hajj alone
    public void defaultFilterHajj() throws Exception {
        // The value is committed before startApp so the search screen reads it on opening. Value 1
        // lands on the second toggle, Hajj, giving "0100".
        prefs().edit().putInt("search-default-filter", 1).commit();
        startApp();
        click(R.id.imgSearch);
        assertEquals("0100", checked());
        type(R.id.txtKey, "طواف");
        assertEquals(Arrays.asList(6, 7, 9), results());
    }

    @Test // job 6: the form lists the matching rows and logs the search; only-numbers with a word gets a toast
    public void advancedSearch() throws Exception {
        startApp();
        drawer("advance-search");
        assertFalse(((JustifiedTextView) view(R.id.tvAdvanceSearchHelp)).getText().isEmpty());
        type(R.id.txtKey, "طواف");
        click(R.id.chkIsQuestionYes);
        click(R.id.chkBookTypeHajj);
        // The log below has inAnswerContext false and inQuestionContext true after this click, so
        // the click turns off an answer-context box that starts checked.
        click(R.id.chkContextAnswer);
        click(R.id.btnSearch);
        assertEquals(Arrays.asList(7, 9), results());
        // Advanced results report their count in tvFoundItemsAll, not in the quick search's
        // tvFoundItems.
        assertEquals("۲ نتیجه یافت شد", text(R.id.tvFoundItemsAll));
        SearchLog log = DbSearchLogs.getAll(25).get(0);
        assertFalse(log.isSimple);
        assertTrue(log.inHajj && log.isQuestion && log.inQuestionContext && !log.inAnswerContext && !log.inToziholmasael);
        // Position 1 is taken from the unsorted list, so the adapter must list id 7 before id 9.
        clickItem(R.id.lvSearchResult, 1);
        assertEquals(9, ((FragmentQuestionView) screen()).id);
        back();
        back();
        click(R.id.chkOnlyQNumber);
        click(R.id.btnSearch);
        assertEquals("لطفا فقط عدد وارد نمائید", toast());
        // The toast appears without leaving the form, so no result screen is pushed.
        assertTrue(screen() instanceof FragmentSearchAdvance);
    }

    @Test // job 13: the archive lists the logged searches and replays an advanced and a quick one without logging again
    public void searchArchive() throws Exception {
        startApp();
        click(R.id.btnGoSimpleSearch);
        type(R.id.txtKey, "روزه");
        clickItem(R.id.lvSearchResult, 0);
        back();
        drawer("advance-search");
        type(R.id.txtKey, "وضو");
        click(R.id.chkBookTypeAjvabe);
        click(R.id.btnSearch);
        drawer("search-archive");
        // One log comes from opening a quick-search result, the other from pressing btnSearch on
        // the form.
        assertEquals(2, ((AdapterView<?>) view(R.id.lvSearchLogs)).getAdapter().getCount());
        // The test does not assume an order for the logs. It finds the simple one, and 1 - simple
        // is the advanced one.
        int simple = ((FragmentSearchLogs) screen()).lstResult.get(0).isSimple ? 0 : 1;
        clickItem(R.id.lvSearchLogs, 1 - simple);
        assertTrue(screen() instanceof FragmentSearchAdvanceResult);
        assertEquals(Arrays.asList(12), results());
        back();
        back();
        clickItem(R.id.lvSearchLogs, simple);
        // Replaying a quick search refills the key field before it lists the results.
        assertEquals("روزه", text(R.id.txtKey));
        assertEquals(Arrays.asList(4, 5, 11), results());
    }
}
