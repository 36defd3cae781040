/*
 * Drives the bookmark-folder screens from the home screen and checks every change in both database
 * handles, db and db_private, through both. Helpers act out gestures directly: pickColor taps a
 * colour grid on a pager page, contextItem delivers a long-press menu choice with a list position,
 * and yes confirms the latest dialog. In the folders grid, position 0 holds the add tile and
 * folders start at 1.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.melretra.jaldadex.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import jaldadex.melretra.com.resalehjadvali.datalayer.DbBookmarkFolders;
import jaldadex.melretra.com.resalehjadvali.models.BookmarkFolder;
import jaldadex.melretra.com.resalehjadvali.usercontrols.JustifiedTextView;

import static jaldadex.melretra.com.resalehjadvali.datalayer.BaseDataLayer.db;
import static jaldadex.melretra.com.resalehjadvali.datalayer.BaseDataLayer.db_private;
import static org.junit.Assert.*;

public class FoldersTest extends AppTestBase {

    /** The rows a query gives, as "a,b;c,d;". */
    static String rows(SQLiteDatabase db, String sql) {
        // A NULL column is read as null, which StringBuilder appends as "null".
        Cursor c = db.rawQuery(sql, null);
        StringBuilder b = new StringBuilder();
        while (c.moveToNext())
            for (int i = 0; i < c.getColumnCount(); i++)
                b.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
        return b.toString();
    }

    /** Asserts that both database files hold these rows. */
    static void both(String expected, String sql) {
        assertEquals(expected, rows(db, sql));
        assertEquals(expected, rows(db_private, sql));
    }

    void pickColor(int page, int position) {
        ViewPager pager = view(R.id.colorsViewPager);
        // The pager's child at this index is taken as that page's grid, and the click passes no
        // view, only the position.
        pager.setCurrentItem(page);
        idle(1000);
        ((GridView) pager.getChildAt(page)).performItemClick(null, position, position);
        idle(1000);
    }

    /**
     * The menu item id chooses the action, 0 to edit and 1 to delete in these tests, and the menu
     * info carries the tile's position.
     */
    void contextItem(int item, int position) {
        ((FragmentBookmarkFolders) screen()).onContextItemSelected(new RoboMenuItem(item) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
        idle(1000);
    }

    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
    }

    String tile(int position, int id) {
        // A fresh row view is built from the adapter for the position, so its text can be read
        // even for a tile off screen.
        GridView grid = view(R.id.gvSets);
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    @Test // job 10: the add tile opens the form; an empty name gets a toast; a name and colour make the folder in both files
    public void addFolder() throws Exception {
        startApp();
        click(R.id.btnGoFolders);
        // With no folders, the grid holds only the add tile.
        assertEquals(1, ((GridView) view(R.id.gvSets)).getCount());
        clickItem(R.id.gvSets, 0);
        assertFalse(((JustifiedTextView) view(R.id.txtFoldersAddingHelp)).getText().isEmpty());
        click(R.id.btnAddSet);
        // The empty-name toast leaves the form open and writes no row.
        assertEquals("لطفا عنوانی وارد نمائید", toast());
        assertTrue(screen() instanceof FragmentBookmarkFoldersAddEdit);
        assertEquals("", rows(db, "select * from BookmarkFolders"));
        type(R.id.txtSetName, "مجموعه من");
        pickColor(1, 2);
        // The trigger makes every insert abort, so the add fails with the error toast; once the
        // trigger is dropped, the same form succeeds.
        db.execSQL("create trigger full before insert on BookmarkFolders begin select raise(abort, 'full'); end");
        click(R.id.btnAddSet);
        assertEquals("خطا در ایجاد مجموعه. دوباره تلاش کنید", toast());
        db.execSQL("drop trigger full");
        click(R.id.btnAddSet);
        assertTrue(screen() instanceof FragmentBookmarkFolders);
        // The row holds id 1, the typed name and the colour from page 1, position 2.
        both("1,مجموعه من,#92F22A;", "select * from BookmarkFolders");
        assertEquals(2, ((GridView) view(R.id.gvSets)).getCount());
        assertEquals("مجموعه من", tile(1, R.id.tvName));
        // Counts show in Persian digits, and a new folder holds no questions.
        assertEquals("۰", tile(1, R.id.tvCount));
    }

    @Test // job 10: scrolled through many folders, the add tile and the folder tiles each keep their own layout
    public void manyFolders() throws Exception {
        startApp();
        // Forty folders make the grid scroll, so row views are reused between positions.
        for (int i = 1; i <= 40; i++)
            DbBookmarkFolders.insert(new BookmarkFolder(0, "م" + i, "#000000", 0));
        click(R.id.btnGoFolders);
        GridView grid = view(R.id.gvSets);
        for (int p : new int[]{40, 0}) {
            grid.setSelection(p);
            idle(1000);
            // After scrolling to the end and back, no view with tvCount may sit at position 0, and
            // none without it may sit past 0.
            for (int i = 0; i < grid.getChildCount(); i++)
                assertEquals(grid.getFirstVisiblePosition() + i > 0, grid.getChildAt(i).findViewById(R.id.tvCount) != null);
        }
    }

    @Test // job 10: edit and delete through the context menu change both files
    public void editAndDeleteFolder() throws Exception {
        startApp();
        DbBookmarkFolders.insert(new BookmarkFolder(0, "الف", "#000000", 0));
        click(R.id.btnGoFolders);
        // Edit on the tile at position 1 opens the form filled with that folder's name.
        contextItem(0, 1);
        assertEquals("الف", ((TextView) view(R.id.txtSetName)).getText().toString());
        type(R.id.txtSetName, "ب");
        pickColor(0, 3);
        click(R.id.btnAddSet);
        both("1,ب,#9b59b6;", "select * from BookmarkFolders");
        assertEquals("ب", tile(1, R.id.tvName));
        // Delete on the same tile asks for confirmation first, and yes removes the row from both
        // files.
        contextItem(1, 1);
        yes();
        both("", "select * from BookmarkFolders");
        assertEquals(1, ((GridView) view(R.id.gvSets)).getCount());
    }

    @Test // job 10: a question is added to a picked folder; the folder lists its questions, filters them and removes one
    public void bookmarkAndOpenFolder() throws Exception {
        startApp();
        DbBookmarkFolders.insert(new BookmarkFolder(0, "الف", "#000000", 0));
        click(R.id.btnGoViewAll);
        // Opening this book's list shows question 1 in the question view, as checked below.
        click(R.id.btnListTozih);
        click(R.id.btnAddToSet);
        // In the folder picker too, the folder sits at position 1.
        clickItem(R.id.gvSets, 1);
        assertEquals("سوال به مجموعه اضافه شد", toast());
        assertEquals(1, ((FragmentQuestionView) screen()).id);
        assertEquals("در مجموعه: الف", ((TextView) view(R.id.tvBookmarkName)).getText().toString());
        click(R.id.btnNext);
        click(R.id.btnAddToSet);
        clickItem(R.id.gvSets, 1);
        // Question 1, then question 2 after btnNext, each land in folder 1.
        both("1,1;2,1;", "select QuestionId, BookmarkFolderId from BookMarks");
        drawer("folders");
        assertEquals("۲", tile(1, R.id.tvCount));
        clickItem(R.id.gvSets, 1);
        // When the list is opened from a folder, its llButtons row is hidden.
        assertEquals(View.GONE, view(R.id.llButtons).getVisibility());
        assertEquals(Arrays.asList(1, 2), SearchTest.ids(view(R.id.lvSearchResult)));
        type(R.id.txtKey, "وضو");
        assertEquals(Arrays.asList(2), SearchTest.ids(view(R.id.lvSearchResult)));
        type(R.id.txtKey, "1");
        assertEquals(Arrays.asList(1), SearchTest.ids(view(R.id.lvSearchResult)));
        type(R.id.txtKey, "");
        AdapterView<?> list = view(R.id.lvSearchResult);
        View delete = list.getAdapter().getView(0, null, list).findViewById(R.id.tvDeleteFromBookmarks);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Each row of a folder's list has its own delete control, and removing question 1 leaves
        // question 2 in the list and in both files.
        delete.performClick();
        yes();
        both("2,1;", "select QuestionId, BookmarkFolderId from BookMarks");
        assertEquals(Arrays.asList(2), SearchTest.ids(view(R.id.lvSearchResult)));
    }
}
