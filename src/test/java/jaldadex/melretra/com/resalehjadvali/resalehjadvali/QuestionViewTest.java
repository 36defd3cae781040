/*
 * Exercises the question screen opened from the view-all lists. It covers the answer table with
 * its frozen name column, reordering and highlighting by tapping a name, next and previous, the
 * help overlay, text answers, notes, the list screens, the visited archive and the settings
 * spinners. Each test starts the app, moves around with click and back, and inspects the current
 * screen through screen() and view(). The name, cell, mark and bg helpers read single cells of the
 * two tables, and aligned checks that both tables keep the same row order after any reorder.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melretra.jaldadex.R;

import org.junit.Test;

import java.util.Arrays;

import jaldadex.melretra.com.resalehjadvali.datalayer.BaseDataLayer;
import jaldadex.melretra.com.resalehjadvali.models.Question;
import jaldadex.melretra.com.resalehjadvali.usercontrols.JustifiedTextView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class QuestionViewTest extends AppTestBase {

    /**
     * Answer row ids in their default order. Index k pairs with entry k of Tools.getMarjaeList(0),
     * so the question header row pairs with entry 0.
     */
    static final int[] ROWS = {R.id.trQuestion, R.id.tr1, R.id.tr2, R.id.tr3, R.id.tr4, R.id.tr5, R.id.tr6, R.id.tr7,
            R.id.tr8, R.id.tr9, R.id.tr10, R.id.tr11, R.id.tr12, R.id.tr13, R.id.tr14, R.id.tr15};

    int qid() {
        return ((FragmentQuestionView) screen()).id;
    }

    /**
     * Each row of tblFrozen holds its name TextView as child 0.
     */
    TextView name(int row) {
        return (TextView) ((TableRow) ((TableLayout) view(R.id.tblFrozen)).getChildAt(row)).getChildAt(0);
    }

    TextView cell(int rowId, int col) {
        return (TextView) ((TableRow) view(rowId)).getChildAt(col);
    }

    /**
     * A cell's tag holds its drawable's resource name and its text holds any comment, so an image
     * cell reads like image_tick_border: and a comment cell like :text.
     */
    String mark(int rowId, int col) {
        return cell(rowId, col).getTag() + ":" + cell(rowId, col).getText() + ",";
    }

    /**
     * Compares backgrounds by the drawable resource they were built from, read through the
     * Robolectric shadow.
     */
    int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Asserts that every name row lines up with the answer row of that marja. */
    void aligned() {
        // For each shown position i, the name there is looked up in this reference list, and the
        // answer table's child at i must carry ROWS at that index. A name moved to position 1
        // therefore needs its answer row at position 1 too.
        String[] names = Tools.getMarjaeList(0);
        TableLayout answers = view(R.id.tblAnswers);
        for (int i = 0; i < names.length; i++)
            assertEquals(name(i).getText() + " at " + i, ROWS[Arrays.asList(names).indexOf(name(i).getText().toString())], answers.getChildAt(i).getId());
    }

    @Test // job 8 and 16: question, book, name column, marks, a name row moved up and back, next and previous wrap within the book, the visit
    public void questionTable() throws Exception {
        startApp();
        click(R.id.btnGoViewAll);
        click(R.id.btnListTozih);
        assertEquals(1, qid());
        assertTrue(((TextView) view(R.id.tvQuestionContext)).getText().toString().startsWith("مسأله ۱: این یک متن نمونه برای مسأله نماز"));
        assertEquals("توضیح المسائل", ((TextView) view(R.id.tvQuestionResaleh)).getText().toString());
        assertEquals(16, ((TableLayout) view(R.id.tblFrozen)).getChildCount());
        aligned();
        // Seven cells are joined into one string: five mark images, one comment and one empty
        // cell.
        assertEquals("image_tick_border:,image_ehtiyate_lazem_border:,image_ehtiyate_vajeb_border:,image_ehtiyate_mostahab_border:,"
                + "image_banabar_azhar_border:,:نظر نمونه,:,", mark(R.id.tr1, 1) + mark(R.id.tr1, 0) + mark(R.id.tr2, 1)
                + mark(R.id.tr3, 0) + mark(R.id.tr8, 1) + mark(R.id.tr5, 1) + mark(R.id.tr3, 1));
        assertEquals(R.drawable.image_tick_border, bg(cell(R.id.tr1, 1)));
        // Tapping name row 3 moves it to position 1 under the header, moves row tr3 with it and
        // switches both to highlighted drawables.
        name(3).performClick();
        idle(500);
        assertEquals("بهجت", name(1).getText().toString());
        assertEquals(R.id.tr3, ((TableLayout) view(R.id.tblAnswers)).getChildAt(1).getId());
        assertEquals(R.drawable.border_highlighted, bg(name(1)));
        assertEquals(R.drawable.image_ehtiyate_mostahab_border_highlighted, bg(cell(R.id.tr3, 0)));
        // Tapping the moved name again restores the default order and the plain drawables.
        name(1).performClick();
        idle(500);
        aligned();
        assertEquals(R.drawable.image_ehtiyate_mostahab_border, bg(cell(R.id.tr3, 0)));
        // Opening the question stored a visit time in both files. Comparing it with '2000' only
        // checks that a date-time string was written.
        FoldersTest.both("1;", "select LastVisitedOn > '2000' from Questions where Id = 1");
        // Previous from the first question wraps to 5 and Next from 5 wraps back to 1, so both
        // stay within the book.
        click(R.id.btnPrev);
        assertEquals(5, qid());
        click(R.id.btnNext);
        assertEquals(1, qid());
        click(R.id.btnNext);
        assertEquals(2, qid());
        // A row moved up on question 2 does not carry over: after Next, the new question shows the
        // default order.
        name(3).performClick();
        click(R.id.btnNext);
        aligned();
    }

    @Test // job 8, 15 and 16: help overlay on first view, the saved marja starts on top, a type 2 question shows one text answer
    public void helpMarjaAndTextAnswer() throws Exception {
        startApp();
        // Clearing the seen flag makes the overlay appear on this visit.
        prefs().edit().putBoolean("question-view-help-seen", false).commit();
        click(R.id.btnGoViewAll);
        click(R.id.btnListTozih);
        assertEquals(View.VISIBLE, view(R.id.rlHelp).getVisibility());
        assertEquals(View.GONE, view(R.id.llMain).getVisibility());
        assertTrue(((JustifiedTextView) view(R.id.tvQuestionViewHelp)).getText().startsWith("با کلیک بر روی نام"));
        click(R.id.btnContinue);
        assertEquals(View.VISIBLE, view(R.id.llMain).getVisibility());
        assertEquals(View.GONE, view(R.id.rlHelp).getVisibility());
        assertTrue(prefs().getBoolean("question-view-help-seen", false));
        back();
        // A saved marjae of 3 puts name entry 3 at position 1 when the question opens, the same
        // layout a tap on row 3 gives.
        prefs().edit().putInt("marjae", 3).commit();
        click(R.id.btnListTozih);
        assertEquals("بهجت", name(1).getText().toString());
        aligned();
        back();
        // This list starts at question 10, a type 2 question, which hides the table's scroll view
        // and shows a single answer text.
        click(R.id.btnListAjvabe);
        assertEquals(10, qid());
        assertEquals(View.VISIBLE, view(R.id.llQuestionAnswer).getVisibility());
        assertEquals(View.GONE, view(R.id.scroll2).getVisibility());
        assertEquals("پاسخ:این یک پاسخ نمونه برای آزمایش نمایش متن پاسخ در بخش اجوبه است و حکم واقعی نیست.", ((TextView) view(R.id.tvQuestionAnswer)).getText().toString());
    }

    @Test // job 9 and 16: a saved note reaches both files and the note icon, Return saves nothing; the note and bookmark lists
    public void noteAndLists() throws Exception {
        startApp();
        click(R.id.btnGoViewAll);
        click(R.id.btnListHajj);
        assertEquals(6, qid());
        // With no left compound drawable, the note icon is off while question 6 has no note.
        assertNull(((Button) view(R.id.btnNote)).getCompoundDrawables()[0]);
        click(R.id.btnNote);
        type(R.id.txtNote, "یادداشت من");
        click(R.id.btnSave);
        assertEquals("یادداشت شما ذخیره شد", toast());
        assertEquals(6, qid());
        assertNotNull(((Button) view(R.id.btnNote)).getCompoundDrawables()[0]);
        FoldersTest.both("یادداشت من;", "select Note from Questions where Id = 6");
        click(R.id.btnNote);
        assertEquals("یادداشت من", ((TextView) view(R.id.txtNote)).getText().toString());
        type(R.id.txtNote, "دیگر");
        // Return leaves the stored note unchanged in both files.
        click(R.id.btnReturn);
        FoldersTest.both("یادداشت من;", "select Note from Questions where Id = 6");
        back();
        click(R.id.btnListHaveNote);
        assertEquals(Arrays.asList(6), SearchTest.ids(view(R.id.lvSearchResult)));
        back();
        // These bookmarks go straight into the main file only, and the bookmark list shows
        // questions 2 and 9 from it.
        BaseDataLayer.db.execSQL("insert into BookMarks(QuestionId, BookmarkFolderId) values (2, 1), (9, 2)");
        click(R.id.btnListBookmarks);
        assertEquals(Arrays.asList(2, 9), SearchTest.ids(view(R.id.lvSearchResult)));
    }

    @Test // job 12: visited questions newest first, with how long ago
    public void viewedArchive() throws Exception {
        startApp();
        click(R.id.btnGoViewAll);
        click(R.id.btnListHajj);
        back();
        click(R.id.btnListTozih);
        // Question 6's visit is set 330 seconds back, so question 1, opened later, comes first.
        // 330 s shows as 5 whole minutes.
        BaseDataLayer.db.execSQL("update Questions set LastVisitedOn = datetime('now', 'localtime', '-330 seconds') where Id = 6");
        drawer("view-archive");
        ListView list = view(R.id.lvSearchResult);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1, ((Question) list.getAdapter().getItem(0)).id);
        assertEquals("چند ثانیه پیش", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvLastVisitedOn)).getText().toString());
        assertEquals("۵ دقیقه پیش", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvLastVisitedOn)).getText().toString());
    }

    @Test // job 15: with nothing saved the archive count shows 25, the count the archive uses, and Save keeps it
    public void settingsDefaults() throws Exception {
        startApp();
        click(R.id.btnGoSettings);
        // With no saved count the spinner sits at position 0, which saves as 25.
        assertEquals(0, ((Spinner) view(R.id.drpSearchArchiveCount)).getSelectedItemPosition());
        click(R.id.btnSaveSettings);
        assertEquals(25, prefs().getInt("search-archive-count", 0));
    }

    @Test // job 15: the spinners start from the saved preferences and Save stores the new choices and goes back
    public void settings() throws Exception {
        prefs().edit().putInt("marjae", 2).putInt("search-archive-count", 100).putInt("search-default-filter", 0).commit();
        startApp();
        click(R.id.btnGoSettings);
        Spinner marja = view(R.id.drpMarjae), count = view(R.id.drpSearchArchiveCount), filter = view(R.id.drpSearchDefaultFilter);
        assertEquals(2, marja.getSelectedItemPosition());
        // A count of 100 maps to position 2 and a filter of 0 to position 1, so each filter
        // position is one above its stored value.
        assertEquals(2, count.getSelectedItemPosition());
        assertEquals(1, filter.getSelectedItemPosition());
        marja.setSelection(5);
        count.setSelection(3);
        // Count position 3 saves 1000, and filter position 0 saves -1, following the same one-step
        // offset.
        filter.setSelection(0);
        click(R.id.btnSaveSettings);
        assertEquals(5, prefs().getInt("marjae", 0));
        assertEquals(1000, prefs().getInt("search-archive-count", 0));
        assertEquals(-1, prefs().getInt("search-default-filter", 0));
        assertTrue(screen() instanceof FragmentMain);
    }
}
