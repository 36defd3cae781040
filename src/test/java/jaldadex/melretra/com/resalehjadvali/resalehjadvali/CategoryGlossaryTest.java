/*
 * Drives the category and glossary screens from the home screen and checks what their lists show.
 * names reads every adapter item as the label it shows, so one helper serves the category list,
 * the glossary list and the letters grid.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melretra.jaldadex.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jaldadex.melretra.com.resalehjadvali.models.CategoryResultModel;
import jaldadex.melretra.com.resalehjadvali.models.Expression;

import static org.junit.Assert.*;

public class CategoryGlossaryTest extends AppTestBase {

    List<String> names(int listId) {
        AdapterView<?> list = view(listId);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Category rows give their title, glossary rows give their CleanName, and the letters
            // grid holds plain strings.
            r.add(o instanceof CategoryResultModel ? ((CategoryResultModel) o).title : o instanceof Expression ? ((Expression) o).CleanName : (String) o);
        }
        return r;
    }

    @Test // job 7: all categories, filtered by title (none for a stray word) and by book; a tap lists the category's range in its book
    public void categories() throws Exception {
        startApp();
        click(R.id.btnGoCategory);
        assertEquals(5, names(R.id.lvSearchResult).size());
        assertEquals("۵ دسته", ((TextView) view(R.id.tvFoundItems)).getText().toString());
        type(R.id.txtKey, "نماز");
        assertEquals(Arrays.asList("نماز-نمونه"), names(R.id.lvSearchResult));
        type(R.id.txtKey, "نمونه");
        AdapterView<?> list = view(R.id.lvSearchResult);
        // Row 1 is built straight from the adapter, and its first bold span must cover exactly the
        // typed word.
        Spanned row = (Spanned) ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvContext)).getText();
        StyleSpan bold = row.getSpans(0, row.length(), StyleSpan.class)[0];
        assertEquals("روزه نمونه", row.toString().trim());
        assertEquals("نمونه", row.subSequence(row.getSpanStart(bold), row.getSpanEnd(bold)).toString());
        type(R.id.txtKey, "حج");
        assertEquals("۰ دسته", ((TextView) view(R.id.tvFoundItems)).getText().toString());
        // The key is cleared first so that the book filter below is checked on its own.
        type(R.id.txtKey, "");
        click(R.id.btnSearchHajj);
        assertEquals(Arrays.asList("طواف-نمونه", "احرام نمونه"), names(R.id.lvSearchResult));
        clickItem(R.id.lvSearchResult, 1);
        assertTrue(screen() instanceof FragmentSearchAdvanceResult);
        // The tapped category's range in its book covers question ids 8 and 9.
        assertEquals(Arrays.asList(8, 9), SearchTest.ids(view(R.id.lvSearchResult)));
    }

    @Test // job 14: all glossary entries, the distinct first letters, a letter selects its first entry, typing filters
    public void glossary() throws Exception {
        startApp();
        click(R.id.btnExpression);
        assertEquals(8, names(R.id.lvSearchResult).size());
        List<String> letters = names(R.id.gvLetters);
        // The index is taken before sorting, so it is the letter's position in the grid; the sort
        // then reorders only the list that names returned.
        clickItem(R.id.gvLetters, letters.indexOf("ط"));
        // Position 5 is the first glossary entry under that letter.
        assertEquals(5, ((ListView) view(R.id.lvSearchResult)).getSelectedItemPosition());
        letters.sort(null);
        assertEquals(Arrays.asList("ا", "ب", "ت", "ر", "ط", "ن", "و"), letters);
        type(R.id.txtKey, "طواف");
        assertEquals(Arrays.asList("طواف نمونه"), names(R.id.lvSearchResult));
    }
}
