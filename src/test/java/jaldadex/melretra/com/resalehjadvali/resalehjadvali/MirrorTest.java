/*
 * Checks that the data-layer classes for bookmark folders, bookmarks, question notes and visits,
 * and search logs write each change to both the main database (db) and the private one
 * (db_private). It also checks that each migrate copies private rows back into the main file.
 * Tests make changes through the Db* classes after startApp, then read both files with small SQL
 * queries. The n and s helpers return a single long or string, and group_concat folds a whole
 * table into one string so one assertEquals compares every row.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;

import jaldadex.melretra.com.resalehjadvali.datalayer.DbBookmarkFolders;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbBookmarks;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbQuestion;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbSearchLogs;
import jaldadex.melretra.com.resalehjadvali.models.Bookmark;
import jaldadex.melretra.com.resalehjadvali.models.BookmarkFolder;
import jaldadex.melretra.com.resalehjadvali.models.SearchLog;

import static android.database.DatabaseUtils.longForQuery;
import static android.database.DatabaseUtils.stringForQuery;
import static jaldadex.melretra.com.resalehjadvali.datalayer.BaseDataLayer.db;
import static jaldadex.melretra.com.resalehjadvali.datalayer.BaseDataLayer.db_private;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MirrorTest extends AppTestBase {

    /**
     * Flags are stored as 1 or 0, so the row from log() reads as the key, then 110, then the date.
     */
    private static final String LOG = "select Key||IsSimple||InHajj||InAjvabe||CreateDate from SearchLogs";

    @Before
    public void start() throws Exception {
        startApp();
    }

    private static long n(SQLiteDatabase d, String sql) {
        return longForQuery(d, sql, null);
    }

    private static String s(SQLiteDatabase d, String sql) {
        return stringForQuery(d, sql, null);
    }

    private static SearchLog log() {
        SearchLog l = new SearchLog();
        l.key = "نماز";
        l.isSimple = l.inHajj = true;
        l.createDate = "2024-01-02 03:04:05";
        return l;
    }

    // Folder insert/update/delete write both files; the private row takes the main file's id
    @Test
    public void foldersMirrored() {
        // A row placed only in the main file pushes the next folder id to 8.
        db.execSQL("insert into BookmarkFolders values(7,'قدیمی','#000000')");
        assertTrue(DbBookmarkFolders.insert(new BookmarkFolder(0, "الف", "#ff0000", 0)));
        // The private table has no row 7, yet its copy still gets id 8 from the main insert.
        assertEquals("8الف#ff0000", s(db_private, "select group_concat(Id||Name||Color) from BookmarkFolders"));
        assertTrue(DbBookmarkFolders.update(8, "Name", "ب"));
        assertEquals("ب", s(db, "select Name from BookmarkFolders where Id=8"));
        assertEquals("ب", s(db_private, "select Name from BookmarkFolders where Id=8"));
        assertTrue(DbBookmarkFolders.delete(8));
        // A second delete of the same id finds no row and returns false.
        assertFalse(DbBookmarkFolders.delete(8));
        assertEquals(0, n(db_private, "select count(*) from BookmarkFolders"));
        assertEquals(1, n(db, "select count(*) from BookmarkFolders"));
    }

    // Bookmark insert writes both files once per folder+question; deleteByQuestionId removes from both
    @Test
    public void bookmarksMirrored() {
        assertTrue(DbBookmarks.insert(new Bookmark(0, 3, 1)));
        // Inserting the same folder and question again returns true but adds no second row to
        // either file.
        assertTrue(DbBookmarks.insert(new Bookmark(0, 3, 1)));
        assertTrue(DbBookmarks.insert(new Bookmark(0, 3, 2)));
        String all = "select group_concat(BookmarkFolderId||':'||QuestionId) from BookMarks";
        assertEquals("1:3,2:3", s(db, all));
        assertEquals("1:3,2:3", s(db_private, all));
        // Arguments are folder then question, so only the 1:3 bookmark is removed.
        assertTrue(DbBookmarks.deleteByQuestionId(1, 3));
        assertEquals("2:3", s(db, all));
        assertEquals("2:3", s(db_private, all));
    }

    // DbQuestion.update inserts, then updates, the private Questions row with Note and LastVisitedOn
    @Test
    public void questionUpdatesMirrored() {
        // ifnull stops a missing Note or visit from turning the whole concatenation null.
        String row = "select group_concat(Id||'|'||ifnull(Note,'')||'|'||ifnull(LastVisitedOn,'')) from Questions";
        // The private file has no Questions row yet, so this first update inserts one, and the
        // next update changes that same row.
        assertTrue(DbQuestion.update(4, "Note", "یادداشت"));
        assertEquals("4|یادداشت|", s(db_private, row));
        assertTrue(DbQuestion.update(4, "LastVisitedOn", "2024-01-02 03:04:05"));
        assertEquals("4|یادداشت|2024-01-02 03:04:05", s(db_private, row));
        // Id 99 returns false and creates no private row, so the count stays at 1.
        assertFalse(DbQuestion.update(99, "Note", "x"));
        assertEquals(1, n(db_private, "select count(*) from Questions"));
    }

    // Search log insert and delete write both files
    @Test
    public void searchLogsMirrored() {
        assertTrue(DbSearchLogs.insert(log()));
        assertEquals("نماز1102024-01-02 03:04:05", s(db, LOG));
        assertEquals("نماز1102024-01-02 03:04:05", s(db_private, LOG));
        // The id is read from the main file, yet the delete also empties the private copy.
        assertTrue(DbSearchLogs.delete((int) n(db, "select Id from SearchLogs")));
        assertEquals(0, n(db, "select count(*) from SearchLogs") + n(db_private, "select count(*) from SearchLogs"));
    }

    // migrate copies private folders (ids kept), bookmarks (by folder+question), notes, visits and logs back
    @Test
    public void migrateRestoresMainFile() {
        DbBookmarkFolders.insert(new BookmarkFolder(0, "الف", "#ff0000", 0));
        DbBookmarkFolders.insert(new BookmarkFolder(0, "ب", "#00ff00", 0));
        // Folders get ids 1 and 2, and deleting 1 leaves only folder 2 in both files.
        DbBookmarkFolders.delete(1);
        DbBookmarks.insert(new Bookmark(0, 3, 2));
        DbBookmarks.insert(new Bookmark(0, 7, 2));
        DbQuestion.update(4, "Note", "یادداشت");
        DbQuestion.update(4, "LastVisitedOn", "2024-01-02 03:04:05");
        DbQuestion.update(5, "Note", "بی بازدید");
        DbSearchLogs.insert(log());
        // These deletes and the update empty the main file while the private file stays intact;
        // migrate must repair the difference.
        db.execSQL("delete from BookmarkFolders");
        // Only question 7's bookmark goes, so migrate must restore it without duplicating the kept
        // one for question 3.
        db.execSQL("delete from BookMarks where QuestionId=7");
        db.execSQL("update Questions set Note=null, LastVisitedOn=null");
        db.execSQL("delete from SearchLogs");
        DbBookmarkFolders.migrate();
        DbBookmarks.migrate();
        DbQuestion.migrate();
        DbSearchLogs.migrate();
        assertEquals("2ب#00ff00", s(db, "select group_concat(Id||Name||Color) from BookmarkFolders"));
        // Ordering by QuestionId makes the group_concat order fixed.
        assertEquals("2:3,2:7", s(db, "select group_concat(BookmarkFolderId||':'||QuestionId) from (select * from BookMarks order by QuestionId)"));
        assertEquals("یادداشت|2024-01-02 03:04:05", s(db, "select Note||'|'||LastVisitedOn from Questions where Id=4"));
        assertEquals("نماز1102024-01-02 03:04:05", s(db, LOG));
        // Question 5 has a note but no visit, so its restored LastVisitedOn stays null.
        assertEquals("بی بازدید", s(db, "select Note from Questions where Id=5 and LastVisitedOn is null"));
        // The unchanged private counts show that migrate added no rows to the private bookmarks or
        // logs.
        assertEquals(2, n(db_private, "select count(*) from BookMarks"));
        assertEquals(1, n(db_private, "select count(*) from SearchLogs"));
    }

    // After a migration the two files number bookmarks apart; update and delete by id still reach the private copy
    @Test
    public void bookmarkIdsDifferAfterMigrate() {
        DbBookmarks.insert(new Bookmark(0, 3, 1));
        DbBookmarks.insert(new Bookmark(0, 7, 1));
        // Both files held ids 1 and 2, and deleting question 3 leaves id 2 for question 7.
        DbBookmarks.deleteByQuestionId(1, 3);
        db.execSQL("delete from BookMarks");
        // The emptied main table numbers the restored row 1, while the private copy keeps id 2.
        DbBookmarks.migrate();
        String all = "select group_concat(Id||':'||BookmarkFolderId||':'||QuestionId) from BookMarks";
        assertEquals("1:1:7", s(db, all));
        assertEquals("2:1:7", s(db_private, all));
        // Main id 1 still changes the private row with id 2, so update does not match the private
        // row by the same id.
        assertTrue(DbBookmarks.update(1, "BookmarkFolderId", 2));
        assertEquals("2:2:7", s(db_private, all));
        assertTrue(DbBookmarks.delete(1));
        assertEquals(0, n(db_private, "select count(*) from BookMarks"));
    }
}
