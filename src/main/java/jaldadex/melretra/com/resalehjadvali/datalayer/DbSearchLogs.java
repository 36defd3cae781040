/*
 * Stores the search history in two databases. Inserts, updates and single deletes go to db_private
 * first, with errors ignored, and then to db, whose result is returned. Reads, counts and
 * deleteAll use db only, except getAll(boolean), which reads db_private so that migrate can copy
 * those rows into db. Each SearchLog flag is stored as 1 or 0 and read back as true only for 1.
 */
package jaldadex.melretra.com.resalehjadvali.datalayer;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import jaldadex.melretra.com.resalehjadvali.models.SearchLog;

public class DbSearchLogs extends BaseDataLayer {
    /**
     * Returns the count newest searches by CreateDate, with Date turned into a relative-age label
     * and CreateDate itself not returned. count goes straight into LIMIT, so 0 yields an empty
     * list and a negative value lifts the cap in SQLite.
     */
    public static ArrayList<SearchLog> getAll(int count)
    {
        String query = "select Id,Key,IsSimple,OnlyNumbers,HasNote,IsQuestion,IsProblem,InQuestionContext,InAnswerContext,InHajj,InToziholmasael,InAjvabe,OnlyBookmarks, ";
        // Example: an entry 3.4 days old passes this test, and the cast truncates it to the
        // whole-day count 3 with the days label.
        query += " case when (julianday('now','localtime') - julianday(CreateDate))>1 then ";//more than 1 day ago
        query += " cast(julianday('now','localtime') - julianday(CreateDate) as int) || ' روز پیش' ";
        query += " when (julianday('now','localtime') - julianday(CreateDate))>(1.0/24.0) then ";//more than 1 hour ago
        query += " cast(((julianday('now','localtime') - julianday(CreateDate))*24.0)as int) || ' ساعت پیش' ";
        query += " when (julianday('now','localtime') - julianday(CreateDate))>(1.0/(24.0*60.0)) then ";//more than 1 minute ago
        query += " cast(((julianday('now','localtime') - julianday(CreateDate))*24.0*60.0)as int) || ' دقیقه پیش' ";
        query += " else 'چند ثانیه پیش' end as 'Date' ";
        query += " from  SearchLogs";
        query += " order by CreateDate desc ";
        query += " limit 0 , " + count;
        ArrayList<SearchLog>list =  new ArrayList<>();
        Cursor cursor = db.rawQuery(query, null);
        if(cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do{
                    SearchLog item = new SearchLog();
                    item.id = cursor.getInt(cursor.getColumnIndex("Id"));
                    item.key = cursor.getString(cursor.getColumnIndex("Key"));
                    // createDate receives the relative label, not the stored timestamp.
                    item.createDate = cursor.getString(cursor.getColumnIndex("Date"));
                    item.hasNote = cursor.getInt(cursor.getColumnIndex("HasNote")) == 1;
                    item.inAnswerContext = cursor.getInt(cursor.getColumnIndex("InAnswerContext")) == 1;
                    item.inHajj = cursor.getInt(cursor.getColumnIndex("InHajj")) == 1;
                    item.inAjvabe = cursor.getInt(cursor.getColumnIndex("InAjvabe")) == 1;
                    item.inQuestionContext = cursor.getInt(cursor.getColumnIndex("InQuestionContext")) == 1;
                    item.inToziholmasael = cursor.getInt(cursor.getColumnIndex("InToziholmasael")) == 1;
                    item.isProblem = cursor.getInt(cursor.getColumnIndex("IsProblem")) == 1;
                    item.isQuestion = cursor.getInt(cursor.getColumnIndex("IsQuestion")) == 1;
                    item.isSimple = cursor.getInt(cursor.getColumnIndex("IsSimple")) == 1;
                    item.onlyNumbers = cursor.getInt(cursor.getColumnIndex("OnlyNumbers")) == 1;
                    item.onlyBookmarks = cursor.getInt(cursor.getColumnIndex("OnlyBookmarks")) == 1;
                    list.add(item);
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        return list;
    }
    /**
     * Reads every log from db_private and keeps the raw CreateDate text, so migrate can copy it
     * unchanged.
     */
    public static ArrayList<SearchLog>getAll(boolean forMigration){
        ArrayList<SearchLog>list =  new ArrayList<>();
        Cursor cursor = db_private.rawQuery("select Id,Key,IsSimple,OnlyNumbers,HasNote,IsQuestion,IsProblem,InQuestionContext,InAnswerContext,InHajj,InToziholmasael,InAjvabe,OnlyBookmarks,CreateDate from SearchLogs", null);
        if(cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do{
                    SearchLog item = new SearchLog();
                    item.id = cursor.getInt(cursor.getColumnIndex("Id"));
                    item.key = cursor.getString(cursor.getColumnIndex("Key"));
                    item.createDate = cursor.getString(cursor.getColumnIndex("CreateDate"));
                    item.hasNote = cursor.getInt(cursor.getColumnIndex("HasNote")) == 1;
                    item.inAnswerContext = cursor.getInt(cursor.getColumnIndex("InAnswerContext")) == 1;
                    item.inHajj = cursor.getInt(cursor.getColumnIndex("InHajj")) == 1;
                    item.inAjvabe = cursor.getInt(cursor.getColumnIndex("InAjvabe")) == 1;
                    item.inQuestionContext = cursor.getInt(cursor.getColumnIndex("InQuestionContext")) == 1;
                    item.inToziholmasael = cursor.getInt(cursor.getColumnIndex("InToziholmasael")) == 1;
                    item.isProblem = cursor.getInt(cursor.getColumnIndex("IsProblem")) == 1;
                    item.isQuestion = cursor.getInt(cursor.getColumnIndex("IsQuestion")) == 1;
                    item.isSimple = cursor.getInt(cursor.getColumnIndex("IsSimple")) == 1;
                    item.onlyNumbers = cursor.getInt(cursor.getColumnIndex("OnlyNumbers")) == 1;
                    item.onlyBookmarks = cursor.getInt(cursor.getColumnIndex("OnlyBookmarks")) == 1;
                    list.add(item);
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Writes the same values into both databases; no Id is put, so each database assigns its own
     * row id. Only the db insert decides the result, where -1 signals failure, and a failing
     * db_private insert is swallowed.
     */
    public static boolean insert(SearchLog item)
    {
        ContentValues values = new ContentValues();
        values.put("Key", item.key);
        values.put("CreateDate", item.createDate);
        values.put("HasNote", item.hasNote?1:0);
        values.put("InAnswerContext", item.inAnswerContext?1:0);
        values.put("InHajj", item.inHajj?1:0);
        values.put("InQuestionContext", item.inQuestionContext?1:0);
        values.put("InToziholmasael", item.inToziholmasael?1:0);
        values.put("InAjvabe", item.inAjvabe?1:0);
        values.put("IsProblem", item.isProblem?1:0);
        values.put("IsQuestion", item.isQuestion?1:0);
        values.put("IsSimple", item.isSimple?1:0);
        values.put("OnlyNumbers", item.onlyNumbers?1:0);
        values.put("OnlyBookmarks", item.onlyBookmarks?1:0);
        try {
            db_private.insert("SearchLogs", null, values);
        }catch (Exception e){}
        long result = db.insert("SearchLogs", null, values);
        return  result != -1;
    }
    /**
     * Updates one column of the row with this id in both databases, Integer values as integers and
     * others as toString text. Returns true when db changed at least one row.
     */
    public static boolean update(int id, String col, Object value)
    {
        ContentValues values = new ContentValues();
        Integer ival = value instanceof Integer ? (Integer) value : null;
        if(ival!=null)
            values.put(col,ival);
        else
            values.put(col,value.toString());
        try {
            db_private.update("SearchLogs", values, "Id=" + id, null);
        }catch (Exception e){}
        long result = db.update("SearchLogs", values, "Id=" + id, null);
        return  result > 0;
    }
    /**
     * Deletes by id from db_private, ignoring errors, then from db; returns true when db removed a
     * row.
     */
    public static boolean delete(int id)
    {
        try{
             db_private.delete("SearchLogs", "Id=" + id, null);
        }catch (Exception ex){}
        long result = db.delete("SearchLogs", "Id=" + id, null);
        return  result > 0;
    }
    /**
     * The "1" where clause matches every row of db only, and an already empty table returns false.
     */
    public static boolean deleteAll()
    {
        long result = db.delete("SearchLogs", "1" , null);
        return  result > 0;
    }
    /**
     * Counts rows in db; count stays 0 if the cursor has no row.
     */
    public static int getCount(){
        String query = "select count(*) as Count from SearchLogs";
        Cursor cursor =db.rawQuery(query,null);
        int count = 0;
        if(cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        cursor.close();
         return  count;
    }
    /**
     * Appends each db_private log to db with bound parameters and lets db assign new ids. Nothing
     * checks for existing rows, so running it twice copies every log twice.
     */
    public static void migrate(){
            ArrayList<SearchLog> list =  DbSearchLogs.getAll(true);
            // Rows go into db only, as they come from db_private.
            for (SearchLog item :list) {
                db.execSQL("insert into SearchLogs (Key,CreateDate,HasNote,InAnswerContext,InHajj,InQuestionContext,InToziholmasael,InAjvabe,IsProblem,IsQuestion,IsSimple,OnlyNumbers,OnlyBookmarks) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{item.key, item.createDate, item.hasNote?1:0, item.inAnswerContext?1:0, item.inHajj?1:0, item.inQuestionContext?1:0, item.inToziholmasael?1:0,
                                item.inAjvabe?1:0, item.isProblem?1:0, item.isQuestion?1:0, item.isSimple?1:0, item.onlyNumbers?1:0, item.onlyBookmarks?1:0});
            }
    }
}
