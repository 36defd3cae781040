/*
 * Searches question categories by title and question type, and maps a question number to the
 * category whose start-to-end range contains it.
 */
package jaldadex.melretra.com.resalehjadvali.datalayer;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import jaldadex.melretra.com.resalehjadvali.models.CategoryResultModel;

public class DbCategory extends BaseDataLayer {
    /**
     * Shared base query that where clauses are appended to, so it must not contain one itself.
     */
    static String basicSelectQuery = "Select * from " + CATEGORY;

    /**
     * An empty text skips the title filter, and a questionType below 0 skips the type filter. Text
     * "x" with type 1 gives "... where Title like ? AND QuestionType = '1'" with argument "%x%";
     * with both filters skipped, every category is returned.
     */
    public static ArrayList<CategoryResultModel> getSearchItems(String text, int questionType) {
        ArrayList<CategoryResultModel> results = new ArrayList<CategoryResultModel>();


        String query = basicSelectQuery;
        String[] args = null;

        if (text.length() > 0) {
            query += " where " + "Title" + " like ?";
            args = new String[]{"%" + text + "%"};
        }
        if (text.length() > 0 && questionType > -1) {
            query += " AND QuestionType = '" + questionType + "'";
        }
        if (text.length() == 0 && questionType > -1) {
            query += " where QuestionType = '" + questionType + "'";
        }

        Log.i("FinalQuery", query);

        Cursor c = db.rawQuery(query, args);
        if (c.moveToFirst()) {
            do {
                CategoryResultModel item = mapCursorToCategoryModel(c);
                results.add(item);
            } while (c.moveToNext());
        }
        c.close();
        return results;
    }


    private static CategoryResultModel mapCursorToCategoryModel(Cursor cursor) {

        CategoryResultModel result = new CategoryResultModel();
        result.id = cursor.getInt(cursor.getColumnIndex("Id"));
        result.title = cursor.getString(cursor.getColumnIndex("Title")).trim();
        // start and end hold the range of question numbers the category covers, both ends
        // included, as getCategoryNameById compares them.
        result.questionNumberEnd = cursor.getInt(cursor.getColumnIndex("end"));
        result.questionNumberStart = cursor.getInt(cursor.getColumnIndex("start"));
        result.questionType = cursor.getInt(cursor.getColumnIndex("QuestionType"));
        return result;
    }

    /**
     * Returns the title of the first category whose start and end enclose questionNumber, with
     * each "-" turned into ">" and then trimmed. For 25 and a category with start 20, end 30 and
     * title "A-B", this gives "A>B". With no match it returns the fixed default title.
     */
    public static String getCategoryNameById(int questionNumber) {
        String query = basicSelectQuery + " where start <= " + questionNumber + " AND end >= " + questionNumber;
        Cursor c = db.rawQuery(query, null);
        String name = "بدون دسته بندی";
        if (c.getCount() > 0) {
            if (c.moveToFirst())
                name = c.getString(c.getColumnIndex("Title")).replaceAll("-", ">").trim();
        }
        c.close();
        return name;
    }


}
