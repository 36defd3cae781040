package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import org.junit.Test;

import jaldadex.melretra.com.resalehjadvali.models.SearchModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchModelTest {

    private static SearchModel m(String key) {
        SearchModel s = new SearchModel();
        s.setKey(key);
        return s;
    }

    // setKey strips quotes, stop words and outer spaces
    @Test
    public void setKeyCleansTheKey() {
        assertEquals("'نماز'", m("  'نماز' ").getKey());
        assertEquals("'نماز','سفر'", m("آیا نماز در سفر است").getKey());
        assertEquals("''", m("از به و").getKey());
    }

    // getKey quotes each word, converts Persian digits and normalises characters
    @Test
    public void getKeyBuildsNormalisedList() {
        assertEquals("'نماز','روزه','وضو'", m("نماز   روزه\tوضو").getKey());
        assertEquals("'مساله','12'", m("مسئله ۱۲").getKey());
        assertEquals("'اب','کتاب','صلاه','نماز'", m("آب كتاب صلاة نَمازِ").getKey());
    }

    // getKeyCount counts the words left after cleaning, at least 1
    @Test
    public void getKeyCountCountsWords() {
        assertEquals(3, m("نماز  روزه و وضو").getKeyCount());
        assertEquals(1, m(" نماز ").getKeyCount());
        assertEquals(1, m("").getKeyCount());
    }

    // isKeyInteger accepts English and Persian numbers and zero, refuses words and negatives
    @Test
    public void isKeyIntegerChecksNumbers() {
        assertTrue(m("12").isKeyInteger());
        assertTrue(m("۱۲").isKeyInteger());
        assertTrue(m("0").isKeyInteger());
        assertTrue(m("۰").isKeyInteger());
        assertFalse(m("abc").isKeyInteger());
        assertFalse(m("-3").isKeyInteger());
    }
}
