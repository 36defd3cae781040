/*
 * Checks the static Tools helpers: digit conversion both ways, normalisation of text for search,
 * whole-word highlighting, lenient int parsing, stop-word removal, the per-book marja lists, and
 * ChangeFragment's back stack. The last two tests call startApp first, because they need the
 * resources or the main activity's FragmentManager.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.app.FragmentManager;

import com.melretra.jaldadex.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ToolsTest extends AppTestBase {

    private static String b(String w) {
        // Builds the markup highlightText is expected to put around each matched word: bold text
        // in a green font.
        return "<b><font color='#35b000'>" + w + "</font></b>";
    }

    // ToFarsiNumber and ToEnglishNumber convert each digit both ways
    @Test
    public void numbersConvertBothWays() {
        String en = "0123456789", fa = "۰۱۲۳۴۵۶۷۸۹";
        for (int i = 0; i < 10; i++) {
            // Both digit strings are position-aligned, so index i pairs each Latin digit with its
            // Persian form.
            assertEquals(fa.substring(i, i + 1), Tools.ToFarsiNumber(en.substring(i, i + 1)));
            assertEquals(en.substring(i, i + 1), Tools.ToEnglishNumber(fa.substring(i, i + 1)));
        }
        assertEquals("مسأله ۱۲۵ از ۳۰۰۰", Tools.ToFarsiNumber("مسأله 125 از 3000"));
        // Letters and spaces pass through unchanged, so converting to Persian and back returns the
        // input.
        assertEquals("مسأله 125 از 3000", Tools.ToEnglishNumber(Tools.ToFarsiNumber("مسأله 125 از 3000")));
    }

    // ToSearchFriendlyCharacters removes marks and punctuation and unifies letters
    @Test
    public void searchFriendlyCharacters() {
        assertEquals("نمازنیتاب", Tools.ToSearchFriendlyCharacters("نَمازِنیّتاًبْ"));
        // Each listed punctuation mark is removed, while the Latin letters between them stay.
        assertEquals("abcdefghij", Tools.ToSearchFriendlyCharacters("a-b*c+d.e:f،g؛hـi»jء"));
        // Nine input letter forms give nine output letters, one for one, with alef, kaf and other
        // variants unified.
        assertEquals("اااککهیوه", Tools.ToSearchFriendlyCharacters("إآأكﻙةئؤۀ"));
        assertEquals("نمونه", Tools.ToSearchFriendlyCharacters("(نمونه)"));
        assertEquals("مساله مساله", Tools.ToSearchFriendlyCharacters("مسئله مسیله"));
    }

    // highlightText wraps exactly the words matching a key after normalisation
    @Test
    public void highlightWrapsMatchingWords() {
        String t = "نمازِ صبح و نمازها و نماز";
        // Matching compares normalised whole words. "نمازِ" is wrapped because its diacritic is
        // ignored, though it is output as written, and "نمازها" is not wrapped. Every word comes
        // back followed by one space.
        assertEquals(b("نمازِ") + " صبح و نمازها و " + b("نماز") + " ", Tools.highlightText(t, new String[]{"نماز"}));
        // Keys are normalised too: an Arabic kaf, a final ta marbuta and a leading space in a key
        // still match.
        assertEquals(b("کتاب") + " " + b("صلاة") + " ", Tools.highlightText("کتاب صلاة", new String[]{"كتاب", " صلاه"}));
        // Null or empty keys return the text unchanged, without the trailing space added on a real
        // pass.
        assertEquals(t, Tools.highlightText(t, null));
        assertEquals(t, Tools.highlightText(t, new String[0]));
    }

    // toInt gives 0 for bad input; removeStopWords drops whole stop words only
    @Test
    public void toIntAndStopWords() {
        assertEquals(42, Tools.toInt("42"));
        for (String bad : new String[]{"abc", "", null, "1.5", " 7", "99999999999"})
            assertEquals(0, Tools.toInt(bad));
        assertEquals("نماز سفر واجب ", Tools.removeStopWords("آیا نماز در سفر واجب است"));
        // The stop word is dropped only when it stands alone, not as the suffix of "کتابها".
        assertEquals("کتابها کتاب ", Tools.removeStopWords("کتابها کتاب ها"));
    }

    // The marja lists per book and getMarjaeName agree with the settings' marajeList
    @Test
    public void marjaeNamesMatchSettingsList() throws Exception {
        startApp();
        assertEquals(16, Tools.getMarjaeList(0).length);
        assertEquals(15, Tools.getMarjaeList(1).length);
        // Book 2 has no marja list at all, unlike books 0 and 1.
        assertEquals(0, Tools.getMarjaeList(2).length);
        String[] names = main.getResources().getStringArray(R.array.marajeList);
        assertEquals(16, names.length);
        // Index 0 is a blank slot, so the loop compares names from index 1 on.
        assertEquals("", Tools.getMarjaeName(0));
        for (int i = 1; i < names.length; i++) {
            assertEquals(names[i], Tools.getMarjaeName(i));
            assertEquals(names[i], Tools.getMarjaeList(0)[i]);
        }
    }

    // ChangeFragment: the same name twice stacks once; reset or "home" clears the back stack
    @Test
    public void changeFragmentBackStack() throws Exception {
        startApp();
        FragmentManager fm = main.getFragmentManager();
        Tools.ChangeFragment(fm, new FragmentViewListSelector(), "view-list", false);
        // Each idle lets the pending fragment transaction commit before the next change or count.
        idle(500);
        Tools.ChangeFragment(fm, new FragmentSettings(), "settings", false);
        idle(500);
        Tools.ChangeFragment(fm, new FragmentSettings(), "settings", false);
        idle(500);
        // Only two entries remain, because the repeated "settings" name was not pushed again.
        assertEquals(2, fm.getBackStackEntryCount());
        // With reset true, the back stack is cleared before this fragment is added, leaving one
        // entry.
        Tools.ChangeFragment(fm, new FragmentViewListSelector(), "view-list", true);
        idle(500);
        assertEquals(1, fm.getBackStackEntryCount());
        assertTrue(screen() instanceof FragmentViewListSelector);
        Tools.ChangeFragment(fm, new FragmentSettings(), "home", false);
        idle(500);
        assertEquals(0, fm.getBackStackEntryCount());
        // The name "home" empties the stack and shows FragmentMain, even though a FragmentSettings
        // instance was passed.
        assertTrue(screen() instanceof FragmentMain);
    }
}
