/*
 * Calls the data-layer queries directly once the app has started and checks the rows each one
 * returns. The navigation and first-id checks show the rows split into ids 1-5 in book 0, 6-9 in
 * book 1 and 10-12 in book 2, and the search expectations follow that split. Searches start from
 * m, which switches every filter on, and then turn off only the filter under test.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import jaldadex.melretra.com.resalehjadvali.datalayer.BaseDataLayer;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbAnswers;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbBookmarks;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbCategory;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbExpressions;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbQuestion;
import jaldadex.melretra.com.resalehjadvali.models.Answer;
import jaldadex.melretra.com.resalehjadvali.models.Bookmark;
import jaldadex.melretra.com.resalehjadvali.models.Expression;
import jaldadex.melretra.com.resalehjadvali.models.Question;
import jaldadex.melretra.com.resalehjadvali.models.SearchModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class DbQuestionTest extends AppTestBase {

    @Before
    public void start() throws Exception {
        startApp();
    }

    private static SearchModel m(String key) {
        SearchModel s = new SearchModel();
        s.setKey(key);
        s.ContextQuestion = s.ContextAnswer = s.isQuestionYes = s.isQuestionNo = true;
        s.bookTypeHajj = s.bookTypeTozih = s.bookTypeAjvabe = true;
        return s;
    }

    private static List<Integer> ids(SearchModel s, int page, int size) {
        return DbQuestion.getSearchItems(s, page, size).stream().map(r -> r.id).collect(Collectors.toList());
    }

    private static Set<Integer> set(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    private static Set<Integer> found(SearchModel s) {
        // A page of 100 rows holds every match here, and a set ignores the order, which these
        // checks leave open.
        return new HashSet<>(ids(s, 0, 100));
    }

    private static String ago(LocalDateTime t) {
        // Times are stored as text in this pattern, to the second.
        return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    // Word search orders by match count; page is the row offset, pageSize the row count
    @Test
    public void wordSearchOrderAndPaging() {
        SearchModel s = m("وضو پاسخ");
        List<Integer> all = ids(s, 0, 100);
        assertEquals(9, all.size());
        // The top two rows and the next two are compared as sets, because rows with equal match
        // counts may come back in either order.
        assertEquals(set(2, 12), new HashSet<>(all.subList(0, 2)));
        assertEquals(set(5, 11), new HashSet<>(all.subList(2, 4)));
        // Page 2 with size 2 starts at the third row, not the third page, because page is a row
        // offset.
        Set<Integer> first = new HashSet<>(ids(s, 0, 2)), third = new HashSet<>(ids(s, 2, 2));
        assertEquals(set(2, 12), first);
        assertEquals(set(5, 11), third);
        first.addAll(third);
        // Together the two pages equal the first four rows, so paging neither skips nor repeats a
        // row.
        assertEquals(new HashSet<>(ids(s, 0, 4)), first);
    }

    // Question/answer text, yes/no and single book filters
    @Test
    public void searchFilters() {
        assertEquals(set(1, 2, 3, 10), found(m("نماز")));
        SearchModel s = m("سجده");
        // With question text off, only answers are searched, and only question 3 holds the word
        // there.
        s.ContextQuestion = false;
        assertEquals(set(3), found(s));
        s.ContextQuestion = true;
        s.ContextAnswer = false;
        // With only question text searched, no question holds this word.
        assertEquals(set(), found(s));
        s.setKey("پرسش");
        assertEquals(set(10, 11), found(s));
        s.ContextQuestion = false;
        s.ContextAnswer = true;
        assertEquals(set(), found(s));
        s = m("نماز");
        s.isQuestionNo = false;
        // Turning isQuestionNo off leaves the yes-type questions 2 and 10; turning isQuestionYes
        // off below leaves 1 and 3.
        assertEquals(set(2, 10), found(s));
        s.isQuestionNo = true;
        s.isQuestionYes = false;
        assertEquals(set(1, 3), found(s));
        s = m("نماز");
        s.bookTypeHajj = s.bookTypeAjvabe = false;
        // bookTypeTozih alone gives the book of ids 1-5, bookTypeAjvabe alone the book of 10-12,
        // and bookTypeHajj alone the book of 6-9, where this word is absent but طواف matches 6, 7
        // and 9.
        assertEquals(set(1, 2, 3), found(s));
        s.bookTypeTozih = false;
        s.bookTypeAjvabe = true;
        assertEquals(set(10), found(s));
        s.bookTypeAjvabe = false;
        s.bookTypeHajj = true;
        assertEquals(set(), found(s));
        s.setKey("طواف");
        assertEquals(set(6, 7, 9), found(s));
    }

    // Number search matches QuestionNumber in every book, at most 3 rows, and takes book filters
    @Test
    public void numberSearch() {
        SearchModel s = m("۲");
        s.onlyNumbers = true;
        // A page size of 1 still returns three rows, the question numbered 2 in each book, so they
        // are sorted before comparing.
        assertEquals(Arrays.asList(2, 7, 11), ids(s, 0, 1).stream().sorted().collect(Collectors.toList()));
        s.bookTypeTozih = s.bookTypeAjvabe = false;
        // With only the Hajj book left, its number 2 is id 7.
        assertEquals(Arrays.asList(7), ids(s, 0, 100));
        s.setKey("9");
        // No question numbered 9 exists in the Hajj book, so nothing matches.
        assertEquals(set(), found(s));
    }

    // haveNote, onlyBookmarks and the folder list (0 = every folder)
    @Test
    public void noteAndBookmarkFilters() {
        DbQuestion.update(2, "Note", "یادداشت");
        // As getSearchItems(folder) below shows, question 3 lands in folder 1 and question 6 in
        // folder 2.
        DbBookmarks.insert(new Bookmark(0, 3, 1));
        DbBookmarks.insert(new Bookmark(0, 6, 2));
        SearchModel s = m("نماز");
        s.haveNote = true;
        assertEquals(set(2), found(s));
        s.haveNote = false;
        s.onlyBookmarks = true;
        // Question 6 is bookmarked too but lacks the key, so onlyBookmarks still needs the word to
        // match.
        assertEquals(set(3), found(s));
        assertEquals(Arrays.asList(2), DbQuestion.getSearchItemsHaveNote().stream().map(r -> r.id).collect(Collectors.toList()));
        assertEquals(Arrays.asList(3), DbQuestion.getSearchItems(1).stream().map(r -> r.id).collect(Collectors.toList()));
        // Folder 0 gives the bookmarks of every folder, while folder 5 has none and gives an empty
        // list.
        assertEquals(set(3, 6), DbQuestion.getSearchItems(0).stream().map(r -> r.id).collect(Collectors.toSet()));
        assertEquals(0, DbQuestion.getSearchItems(5).size());
    }

    // A category range lists the numbers start..end of its book
    @Test
    public void categoryRange() {
        SearchModel s = m("");
        s.ContextAnswer = s.bookTypeTozih = s.bookTypeAjvabe = false;
        s.QuestionStart = 1;
        s.QuestionEnd = 3;
        // An empty key matches every question in the range: numbers 1 to 3 of the Hajj book are
        // ids 6, 7 and 8, and numbers 4 to 5 of the Tozih book are ids 4 and 5.
        assertEquals(set(6, 7, 8), found(s));
        s.bookTypeHajj = false;
        s.bookTypeTozih = true;
        s.QuestionStart = 4;
        s.QuestionEnd = 5;
        assertEquals(set(4, 5), found(s));
    }

    // Next/previous stay in a book and wrap, -1 crosses books; first and last ids
    @Test
    public void navigation() {
        assertEquals(4, DbQuestion.getNextQuestionId(3, 0));
        // Each book wraps within itself: after 5, the last of book 0, comes 1, and before 6, the
        // first of book 1, comes 9. Book -1 runs over all rows, so 5 goes on to 6 and 12 wraps
        // round to 1.
        assertEquals(1, DbQuestion.getNextQuestionId(5, 0));
        assertEquals(9, DbQuestion.getPreviousQuestionId(6, 1));
        assertEquals(10, DbQuestion.getNextQuestionId(12, 2));
        assertEquals(6, DbQuestion.getNextQuestionId(5, -1));
        assertEquals(1, DbQuestion.getNextQuestionId(12, -1));
        assertEquals(12, DbQuestion.getPreviousQuestionId(1, -1));
        assertEquals(1, DbQuestion.getFirstId(0));
        assertEquals(6, DbQuestion.getFirstId(1));
        assertEquals(10, DbQuestion.getFirstId(2));
        assertEquals(12, DbQuestion.getLastId());
    }

    // getById records the visit; the viewed list is newest first with its age text
    @Test
    public void visits() {
        Question q = DbQuestion.getById(2, 1);
        // Number 2 of book 1 is id 7.
        assertEquals(7, q.id);
        assertEquals(1, q.questionType);
        assertNotNull(android.database.DatabaseUtils.stringForQuery(BaseDataLayer.db, "select LastVisitedOn from Questions where Id=7", null));
        LocalDateTime now = LocalDateTime.now();
        DbQuestion.update(4, "LastVisitedOn", ago(now.minusMinutes(5)));
        DbQuestion.update(8, "LastVisitedOn", ago(now.minusDays(3)));
        // 2 hours and 1 minute reads as 2 hours, so the age is shown in whole units.
        DbQuestion.update(1, "LastVisitedOn", ago(now.minusHours(2).minusMinutes(1)));
        List<Question> v = DbQuestion.getLastVisitedItems(10);
        // The newest visit comes first: id 7, visited moments ago through getById, then 4, 1 and
        // 8.
        assertEquals(Arrays.asList(7, 4, 1, 8), v.stream().map(x -> x.id).collect(Collectors.toList()));
        assertEquals(Arrays.asList("چند ثانیه پیش", "5 دقیقه پیش", "2 ساعت پیش", "3 روز پیش"),
                v.stream().map(x -> x.lastVisitedOn).collect(Collectors.toList()));
        assertEquals(2, DbQuestion.getLastVisitedItems(2).size());
        // A limit of 0 returns all four visited questions, and questions never visited are not
        // listed.
        assertEquals(4, DbQuestion.getLastVisitedItems(0).size());
    }

    // Categories by text and book, and the category title of a question number
    @Test
    public void categories() {
        // Book -1 lists the categories of every book.
        assertEquals(5, DbCategory.getSearchItems("", -1).size());
        assertEquals(set(1, 2), DbCategory.getSearchItems("نمونه", 0).stream().map(c -> c.id).collect(Collectors.toSet()));
        assertEquals(set(3, 4), DbCategory.getSearchItems("", 1).stream().map(c -> c.id).collect(Collectors.toSet()));
        assertEquals(0, DbCategory.getSearchItems("طواف", 0).size());
        assertEquals("نماز>نمونه", DbCategory.getCategoryNameById(3));
        assertEquals("روزه نمونه", DbCategory.getCategoryNameById(5));
        // An id with no category gives this fallback label.
        assertEquals("بدون دسته بندی", DbCategory.getCategoryNameById(6));
    }

    // Glossary search and first letters, parentheses shown as « »; a question's answers
    @Test
    public void expressionsAndAnswers() {
        assertEquals(8, DbExpressions.getSearchItems("").size());
        List<Expression> e = DbExpressions.getSearchItems("طواف");
        assertEquals(1, e.size());
        assertEquals("طَواف «نمونه»", e.get(0).Name);
        assertEquals("این یک تعریف نمونه برای اصطلاح طواف است.", e.get(0).Value);
        assertEquals(new HashSet<>(Arrays.asList("ا", "ب", "ت", "ر", "ط", "ن", "و")), new HashSet<>(DbExpressions.getGroups()));
        // The size check shows getGroups has no duplicates, even though the eight entries share
        // seven first letters.
        assertEquals(7, DbExpressions.getGroups().size());
        List<Answer> a = DbAnswers.getByQuestionID(1);
        assertEquals(2, a.size());
        assertEquals("حالت نمونه اول", a.get(0).Context);
        assertEquals(1, a.get(0).QuestionId);
        assertEquals("تایید", a.get(0).Ra1);
        assertEquals("احتیاط مستحب", a.get(0).Ra15);
        assertEquals(1, DbAnswers.getByQuestionID(10).size());
        // A question with no answers gives an empty list, not null.
        assertTrue(DbAnswers.getByQuestionID(99).isEmpty());
    }
}
