/*
 * Reads and writes bookmarks, rows that pair a QuestionId with a BookmarkFolderId, in db. insert,
 * update and delete are copied into db_private with any failure there ignored, and only the db
 * outcome is returned. Rows in db_private are matched by the question and folder looked up in db,
 * so each copied change runs before the db change it mirrors. migrate brings the pairs from
 * db_private back into db.
 */
package jaldadex.melretra.com.resalehjadvali.datalayer;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import jaldadex.melretra.com.resalehjadvali.models.Bookmark;

public class DbBookmarks extends BaseDataLayer {

    /**
     * Returns every bookmark in db; with no rows the list is empty.
     */
    public static ArrayList<Bookmark> getAll() {
        ArrayList<Bookmark> results = new ArrayList<Bookmark>();


        Cursor c = db.rawQuery("Select * from " + BOOKMARKS, null);
        if (c.getCount() > 0) {
            if (!c.moveToFirst())
                return results;

            do {
                Bookmark item = new Bookmark();
                item.id = c.getInt(c.getColumnIndex("Id"));
                item.questionId = c.getInt(c.getColumnIndex("QuestionId"));
                item.bookmarkFolderId = c.getInt(c.getColumnIndex("BookmarkFolderId"));
                results.add(item);
            } while (c.moveToNext());
        }
        c.close();

        return results;

    }

    /**
     * The argument is ignored; this overload reads db_private with the same column mapping, and
     * migrate uses it.
     */
    public static ArrayList<Bookmark> getAll(boolean fromPrivate) {
        ArrayList<Bookmark> results = new ArrayList<Bookmark>();


        Cursor c = db_private.rawQuery("Select * from " + BOOKMARKS, null);
        if (c.getCount() > 0) {
            if (!c.moveToFirst())
                return results;

            do {
                Bookmark item = new Bookmark();
                item.id = c.getInt(c.getColumnIndex("Id"));
                item.questionId = c.getInt(c.getColumnIndex("QuestionId"));
                item.bookmarkFolderId = c.getInt(c.getColumnIndex("BookmarkFolderId"));
                results.add(item);
            } while (c.moveToNext());
        }
        c.close();

        return results;

    }

    /**
     * A pair already in db counts as success with no write, so inserting folder 3 and question 10
     * twice stores one row and returns true both times. The db_private insert runs first, and its
     * outcome is ignored.
     */
    public static boolean insert(Bookmark b) {

        Cursor c = db.rawQuery("Select 1 from " + BOOKMARKS + " where BookmarkFolderId=" + b.bookmarkFolderId + " and QuestionId=" + b.questionId, null);
        boolean exists = c.getCount() > 0;
        c.close();
        if (exists)
            return true;

        ContentValues v = new ContentValues();
        v.put("QuestionId", b.questionId);
        v.put("BookmarkFolderId", b.bookmarkFolderId);

        try {
            db_private.insert(BOOKMARKS, null, v);
        } catch (Exception ex) {
            //do nothing
        }
        long result = db.insert(BOOKMARKS, null, v);
        return result != -1;
    }

    /**
     * value becomes an Integer or its toString(), as in the folder class. db_private must be
     * updated first: getPrivateKey reads the current pair from db, and if QuestionId or
     * BookmarkFolderId changed there first, the key would no longer match.
     */
    public static boolean update(int bookmarkId, String fieldName, Object value) {
        ContentValues v = new ContentValues();
        Integer valueInt = value instanceof Integer ? (Integer) value : null;
        if (valueInt != null)
            v.put(fieldName, valueInt);
        else
            v.put(fieldName, value.toString());
        try {
            db_private.update(BOOKMARKS, v, "QuestionId=? and BookmarkFolderId=?", getPrivateKey(bookmarkId));
        } catch (Exception ex) {
            //do nothing
        }

        return db.update(BOOKMARKS, v, "Id" + "=" + bookmarkId, null) > 0;

    }

    /**
     * db_private is cleared first because getPrivateKey needs the row still in db; once db has
     * deleted it, the key matches nothing.
     */
    public static boolean delete(int bookmarkId) {

        try {
            db_private.delete(BOOKMARKS, "QuestionId=? and BookmarkFolderId=?", getPrivateKey(bookmarkId));
        } catch (Exception ex) {
            //do nothing
        }
        return db.delete(BOOKMARKS, "Id" + "=" + bookmarkId, null) > 0;

    }

    /**
     * db_private assigns its own ids, so its copy of a bookmark is found by the question and folder
     * that the bookmark has in db. A bookmark missing from db gives a key that matches no row.
     */
    private static String[] getPrivateKey(int bookmarkId) {
        Cursor c = db.rawQuery("Select QuestionId, BookmarkFolderId from " + BOOKMARKS + " where Id=?", new String[]{String.valueOf(bookmarkId)});
        String[] key = c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : new String[]{"", ""};
        c.close();
        return key;
    }

    /**
     * The parameters come folder first, then question. The pair is removed from both databases,
     * and the result is true only if db removed at least one row.
     */
    public static boolean deleteByQuestionId(int bookmarkFolderId, int questionId) {

        try {
            db_private.delete(BOOKMARKS, "QuestionId" + "=" + questionId + " and " + "BookmarkFolderId" + "=" + bookmarkFolderId, null);
        } catch (Exception ex) {
            //do nothing
        }
        return db.delete(BOOKMARKS, "QuestionId" + "=" + questionId + " and " + "BookmarkFolderId" + "=" + bookmarkFolderId, null) > 0;

    }

    public static boolean deleteAll() {
        // Clears only db; db_private keeps its rows, so a later migrate would put those pairs
        // back.
        return db.delete(BOOKMARKS, "1", null) > 0;
    }

    public static int getCount() {
        Cursor c = db.rawQuery("select count(*) as Count from " + BOOKMARKS, null);
        int count = 0;
        if (c.getCount() > 0) {
            if (c.moveToFirst())
                count = c.getInt(0);
        }
        c.close();
        return count;

    }

    /**
     * Returns the QuestionId of each bookmark in db, with a question repeated once for each folder
     * it is in.
     */
    public static ArrayList<Integer> getAllIDs() {

        ArrayList<Integer> result = new ArrayList<>();
        Cursor c = db.rawQuery("Select QuestionId from " + BOOKMARKS, null);
        if (c.getCount() > 0) {
            if (!c.moveToFirst())
                return result;

            do {

                result.add(c.getInt(c.getColumnIndex("QuestionId")));

            } while (c.moveToNext());
        }
        c.close();

        return result;
    }

    /**
     * Folder and question pairs already in db are skipped, as insert does. Rows go into db only, as
     * they come from db_private.
     */
    public static void migrate() {
        ArrayList<Bookmark> bookmarks = DbBookmarks.getAll(true);
        for (Bookmark bookmark : bookmarks) {
            // The four arguments fill the two inserted values and then the two values of the
            // not-exists check, so both pairs must stay in question-then-folder order.
            db.execSQL("insert into " + BOOKMARKS + "(QuestionId, BookmarkFolderId) select ?, ? where not exists"
                            + " (select 1 from " + BOOKMARKS + " where QuestionId=? and BookmarkFolderId=?)",
                    new Object[]{bookmark.questionId, bookmark.bookmarkFolderId, bookmark.questionId, bookmark.bookmarkFolderId});
        }
    }

}
