/*
 * Reads and writes question rows for search, browsing and visit history. Most work runs on the
 * main database db, while each question's Note and LastVisitedOn are also copied into db_private.
 * Search methods build SQL text from filter flags, run it with rawQuery and map each row through
 * mapCursorToSearchResultModel. Lookups by id or number go through mapCursorToObject and then
 * stamp LastVisitedOn through update, which writes db and then copies the note and visit time into
 * db_private via insertIntoPrivateDb. migrate runs the reverse path, from db_private back into db,
 * and contexts with the en- prefix on ids divisible by five are decrypted while mapping.
 */
package jaldadex.melretra.com.resalehjadvali.datalayer;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import jaldadex.melretra.com.resalehjadvali.models.Question;
import jaldadex.melretra.com.resalehjadvali.models.SearchModel;
import jaldadex.melretra.com.resalehjadvali.models.SearchResultModel;
import jaldadex.melretra.com.resalehjadvali.resalehjadvali.Tools;

public class DbQuestion extends BaseDataLayer {
    /**
     * Selects an empty Date column so that mapCursorToObject, which reads Date, can map these
     * rows; callers append their own where clause.
     */
    static String basicSelectQuery = "Select Id, QuestionNumber, Context, QuestionType, IsQuestion, Note,'' as Date from  Questions";
    /**
     * Returns one page of matches, or an empty list when neither ContextQuestion nor ContextAnswer
     * is set. page goes straight into LIMIT as the number of rows to skip, not as a page index.
     */
    public static ArrayList<SearchResultModel> getSearchItems(SearchModel searchModel, int page, int pageSize)
    {
        ArrayList<SearchResultModel> list = new ArrayList<>();
        String query = "";
        if(searchModel.ContextQuestion || searchModel.ContextAnswer)
        {
            if(searchModel.onlyNumbers)
            {
                // Number mode skips the words tables: quotes are stripped from the key and
                // Tools.toInt turns it into an exact QuestionNumber match, with
                // FoundInQuestionContext fixed at 0.
                query = "select q.Id,q.QuestionNumber, q.Context, q.QuestionType, q.IsQuestion,q.LastVisitedOn,q.Note, 0 as FoundInQuestionContext from  questions q  where q.QuestionNumber = " + Tools.toInt(searchModel.getKey().replace("'",""));
            }
            else if (searchModel.getKeyCount() > 0)
                query = "select q.Id,q.QuestionNumber, q.Context, q.QuestionType, q.IsQuestion,q.LastVisitedOn,q.Note, case when wd.answerID is null then 1 else 0 End as FoundInQuestionContext from  " +
                        "words w " +
                        "join wordsdictionary wd on w.id=wd.wordid " +
                        "join questions  q on q.id = wd.questionid  where w.word in(" + searchModel.getKey() + ")";
            else
                query = "select q.Id,q.QuestionNumber, q.Context, q.QuestionType, q.IsQuestion,q.LastVisitedOn,q.Note, case when wd.answerID is null then 1 else 0 End as FoundInQuestionContext from  "+
                        "words w " +
                        "join wordsdictionary wd on w.id=wd.wordid " +
                        "join questions  q on q.id = wd.questionid " +
                        " where 1=1 ";

            // Number mode skips this because its query has no wd alias. Answer-only keeps word
            // links that have an answerId, question-only keeps those without one, and both set
            // adds nothing.
            if(!searchModel.onlyNumbers) {
                query += searchModel.ContextAnswer && !searchModel.ContextQuestion ?
                        " and wd.answerId is not null " : searchModel.ContextQuestion && !searchModel.ContextAnswer ?
                        " and wd.answerId is null ":  "";
            }

            // Only questions whose Note text is non-empty pass; a null Note has null length and
            // fails too.
            if(searchModel.haveNote)
                query += " and length(q.Note)>0";

            // Both flags set or neither set means no filter; exactly one set restricts IsQuestion
            // to 0 or 1.
            if(!searchModel.isQuestionNo || !searchModel.isQuestionYes)
            {
                if(searchModel.isQuestionNo)
                    query += " and q.isQuestion = 0";
                else if(searchModel.isQuestionYes)
                    query += " and q.isQuestion = 1";
            }

            // All three book flags set means no filter. Otherwise the first set flag in the order
            // Hajj, Tozih, Ajvabe picks a single QuestionType, and none set leaves the query
            // unfiltered. Example: Tozih and Ajvabe set gives only TOZIHOLMASAEL.
            if(!searchModel.bookTypeHajj || !searchModel.bookTypeTozih || !searchModel.bookTypeAjvabe)
            {

                if(searchModel.bookTypeHajj)
                    query += " and q.QuestionType = " + QUESTIONTYPE_HAJJ;
                else if(searchModel.bookTypeTozih)
                    query += " and q.QuestionType = " + QUESTIONTYPE_TOZIHOLMASAEL;
                else if(searchModel.bookTypeAjvabe)
                    query += " and q.QuestionType = " + QUESTIONTYPE_AJVABE;
            }

            // Grouping folds the per-word rows into one row per question, and count(w.word) ranks
            // questions by how many keys they matched: a question matching 3 keys comes before one
            // matching 1. Number mode instead gets select distinct through replace on the single
            // lowercase "select" it contains.
            if(!searchModel.onlyNumbers) {
                query += " group by q.Id,q.QuestionNumber, q.Context, q.QuestionType, q.IsQuestion,q.LastVisitedOn,q.Note";
                query += " order by count(w.word) desc";
            }
            else
                query = query.replace("select","select distinct ");
            // A question range needs both ends above 0 and replaces everything built above,
            // dropping the word, context, note and isQuestion filters; only the book type is
            // carried over.
            if(searchModel.QuestionStart>0 && searchModel.QuestionEnd>0)
            {
                Log.e("DbQuestion",Integer.toString(searchModel.QuestionStart));
                Log.e("DbQuestion",Boolean.toString(searchModel.bookTypeAjvabe));
                Log.e("DbQuestion",Boolean.toString(searchModel.bookTypeHajj));
                Log.e("DbQuestion",Boolean.toString(searchModel.bookTypeTozih));
                // Here later assignments win, so Ajvabe beats Hajj, which beats Tozih, and -1
                // means no type filter. Example: Hajj and Ajvabe set gives AJVABE.
                int tempBookType = searchModel.bookTypeTozih?QUESTIONTYPE_TOZIHOLMASAEL:-1;
                tempBookType = searchModel.bookTypeHajj?QUESTIONTYPE_HAJJ:tempBookType;
                tempBookType = searchModel.bookTypeAjvabe?QUESTIONTYPE_AJVABE:tempBookType;
                query = "select q.Id,q.QuestionNumber, q.Context, q.QuestionType, q.IsQuestion,q.LastVisitedOn,q.Note, 0 as FoundInQuestionContext from  questions q  where q.QuestionNumber >= " + searchModel.QuestionStart + " AND q.QuestionNumber <=" + searchModel.QuestionEnd;
                query = tempBookType > -1 ? query + " AND q.QuestionType = '" + tempBookType + "'" : query;
            }
            // Number mode caps the result at 3 rows; other modes use pageSize. Example: page 20
            // and pageSize 10 returns rows 21 to 30 of the ordered result.
            query += " limit " + page + "," + (searchModel.onlyNumbers?3:pageSize);


            ArrayList<Integer> ids = new ArrayList<Integer>();
            // Bookmark filtering runs in Java after LIMIT, so a page can hold fewer than pageSize
            // rows, or none, even when later pages still have bookmarked matches.
            if(searchModel.onlyBookmarks)
                ids = DbBookmarks.getAllIDs();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                if(searchModel.onlyBookmarks) {
                    do {
                        // continue inside a do-while still evaluates moveToNext, so skipping an id
                        // not in the bookmark list still advances the cursor.
                        if(!ids.contains(cursor.getInt(cursor.getColumnIndex("Id"))))
                            continue;
                        list.add(mapCursorToSearchResultModel(cursor));
                    } while (cursor.moveToNext());
                }else{
                    do {
                        list.add(mapCursorToSearchResultModel(cursor));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return list;
    }
    /**
     * Lists bookmarked questions of one folder, or of every folder when bookMarkFolderId is 0
     * through the 0=id clause; a question bookmarked in several folders then appears once per
     * bookmark. Date is selected as '' because the mapper is called with true and reads it, and
     * FoundInQuestionContext is fixed at 1.
     */
    public static  ArrayList<SearchResultModel> getSearchItems(int bookMarkFolderId)
    {
        ArrayList<SearchResultModel> list = new ArrayList<>();
        String query = "Select 1 as FoundInQuestionContext, q.Id, q.QuestionNumber, q.Context, q.QuestionType, q.IsQuestion, q.Note,'' as Date from Questions q, BookMarks b where q.Id=b.QuestionId and (b.BookmarkFolderId="+bookMarkFolderId+" or 0="+bookMarkFolderId+")";
        Cursor cursor = db.rawQuery(query, null);
        if(cursor.getCount()>0) {
               if (cursor.moveToFirst()) {
                   do{
                       list.add(mapCursorToSearchResultModel(cursor,true));
                   }while(cursor.moveToNext());
               }else
                   return list;
        }
        cursor.close();
        return list;
    }
    /**
     * Lists every question with non-empty note text from db, with the same empty Date and
     * FoundInQuestionContext 0.
     */
    public static  ArrayList<SearchResultModel> getSearchItemsHaveNote()
    {
        ArrayList<SearchResultModel> list = new ArrayList<>();
        String query = "Select 0 as FoundInQuestionContext, q.Id, q.QuestionNumber, q.Context, q.QuestionType, q.IsQuestion, q.Note,'' as Date from Questions q where length(q.Note)>0";
        Cursor cursor = db.rawQuery(query, null);
        if(cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do{
                    list.add(mapCursorToSearchResultModel(cursor,true));
                }while(cursor.moveToNext());
            }else
                return list;
        }
        cursor.close();
        return list;
    }
    /**
     * Returns up to count of the most recently visited questions, using 10 when count is 0 or
     * negative.
     */
    public static ArrayList<Question> getLastVisitedItems(int count)
    {
        if(count<=0)
            count =10;
        ArrayList<Question> list = new ArrayList<>();
        String query = "select Id, QuestionNumber, Context, QuestionType, IsQuestion, Note, ";
        // Date becomes a relative-age label built from the day difference between local now and
        // lastVisitedOn: whole days above 1, whole hours above 1/24, whole minutes above one
        // minute, otherwise a few-seconds label. Example: a difference of 0.5 day fails the first
        // test and passes the second, giving cast(0.5*24) = 12 hours.
        query += " case when (julianday('now','localtime') - julianday(lastVisitedOn))>1 then ";//more than 1 day ago
        query += " cast(julianday('now','localtime') - julianday(lastVisitedOn) as int) || ' روز پیش' ";
        query += " when (julianday('now','localtime') - julianday(lastVisitedOn))>(1.0/24.0) then ";//more than 1 hour ago
        query += " cast(((julianday('now','localtime') - julianday(lastVisitedOn))*24.0)as int) || ' ساعت پیش' ";
        query += " when (julianday('now','localtime') - julianday(lastVisitedOn))>(1.0/(24.0*60.0)) then ";//more than 1 minute ago
        query += " cast(((julianday('now','localtime') - julianday(lastVisitedOn))*24.0*60.0)as int) || ' دقیقه پیش' ";
        query += " else 'چند ثانیه پیش' end as 'Date' ";
        query += " from  Questions";
        // Questions never visited are skipped, and order by compares the stored LastVisitedOn
        // text.
        query += " where lastVisitedOn is not null and length(lastvisitedOn)>0 ";
        query += " order by LastVisitedOn desc ";
        query += " limit 0 , " + count;
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do{
                    // mapCursorToObject puts the relative label from Date, not the raw timestamp,
                    // into lastVisitedOn.
                    list.add(mapCursorToObject(cursor));
                }while(cursor.moveToNext());
            }else
                return list;
        }
        cursor.close();
        return list;
    }
    /**
     * Writes one column of a question in db, storing Integer values as integers and anything else
     * as its toString text, and returns true when at least one row changed. It then rereads Id,
     * Note and LastVisitedOn and copies them into db_private; exceptions there are swallowed, so
     * they never change the result.
     */
    public static  boolean update(int questionId,String col,Object value)
    {
        ContentValues values = new ContentValues();
        Integer ival = value instanceof Integer ? (Integer) value : null;
        if(ival!=null)
            values.put(col, ival);
        else
            values.put(col,value.toString());
        long result = db.update("Questions", values, "Id=" + questionId, null);
        boolean anyChange = result>0;
        try{
            Cursor cursor = db.rawQuery("Select Id, Note, LastVisitedOn from Questions where Id=" + questionId,null);
            if(cursor.getCount()>0)
                if(cursor.moveToFirst())
                    insertIntoPrivateDb(mapCursorToObject(cursor,true));
            cursor.close();
        }catch (Exception ex){}
        return  anyChange ;
    }
    /**
     * Upserts a question's note and visit time into db_private: a lookup by id decides between an
     * insert that also sets Id and an update of the existing row.
     */
    public static void insertIntoPrivateDb(Question question){
        ContentValues values = new ContentValues();
        values.put("Note", question.note);
        values.put("LastVisitedOn", question.lastVisitedOn);
        Cursor cursor = db_private.rawQuery("Select 1 from Questions where id=" + question.id,null);
        if(cursor.getCount()<=0) {
            values.put("Id", question.id);
            db_private.insert("Questions", null, values);
        }else
            db_private.update("Questions", values, "id=" + question.id,null);
        cursor.close();
    }
    /**
     * Finds a question by book type and number, stamps LastVisitedOn with Tools.getDate() through
     * update, which also copies it into db_private, and returns it. The returned object holds the
     * values read before that stamp, with lastVisitedOn set to the empty Date of basicSelectQuery;
     * with no match, an empty new Question is returned.
     */
    public static Question getById(int questionNumber,int questionType)
    {
            String query = basicSelectQuery + " where QuestionType= " + questionType + " and QuestionNumber =" + questionNumber;
            Cursor cursor = db.rawQuery(query, null);
            Question question = new Question();
            if(cursor.getCount()>0)
                if (cursor.moveToFirst()) {
                    question = mapCursorToObject(cursor);
                    cursor.close();
                    update(question.id, "LastVisitedOn",Tools.getDate());
                    return question;
                }else
                    return question;
            cursor.close();
            return question;
    }
    /**
     * Same as the overload above but keyed by the primary Id; the visit stamp also goes through
     * update.
     */
    public static Question getById(int questionId)
    {
        String query = basicSelectQuery + " where Id = " + questionId;
        Cursor cursor = db.rawQuery(query, null);
        Question question = new Question();
        if(cursor.getCount()>0)
            if (cursor.moveToFirst()) {
                question = mapCursorToObject(cursor);
                update(question.id,"LastVisitedOn",Tools.getDate());
            }else
                return question;
        cursor.close();
        return question;
    }

    /**
     * Maps a basicSelectQuery or last-visited row; the cursor must expose a Date column, which
     * fills lastVisitedOn.
     */
    private static Question mapCursorToObject(Cursor cursor) {

        Question question = new Question();
        question.id = cursor.getInt(cursor.getColumnIndex("Id"));
        question.questionNumber = cursor.getInt(cursor.getColumnIndex("QuestionNumber"));
        question.isQuestion = cursor.getInt(cursor.getColumnIndex("IsQuestion")) == 1;
        question.questionType = cursor.getInt(cursor.getColumnIndex("QuestionType"));
        question.context = cursor.getString(cursor.getColumnIndex("Context"));
        // some contexts are stored encrypted behind an "en-" prefix
        if(question.context.startsWith("en-")&&question.id%5==0) {
            try {
                // replace strips every "en-" occurrence before decrypting; when decrypt throws,
                // the error is logged and the prefixed text is kept.
                question.context = Tools.decrypt(question.context.replace("en-", ""));
            } catch (Exception ex) {
                Log.e("decrypt", ex.getMessage());
            }
        }
        question.note = cursor.getString(cursor.getColumnIndex("Note"));
        // A null Note becomes an empty string, so callers such as migrate never pass null to
        // update.
        if(question.note==null)question.note="";
        question.lastVisitedOn = cursor.getString(cursor.getColumnIndex("Date"));
        return question;
    }
    /**
     * Maps only Id, Note and the raw LastVisitedOn, the columns selected by update and getAll for
     * the db_private sync.
     */
    private static Question mapCursorToObject(Cursor cursor, boolean haveLastVisited) {

        Question question = new Question();
        question.id = cursor.getInt(cursor.getColumnIndex("Id"));
        question.note = cursor.getString(cursor.getColumnIndex("Note"));
        if(question.note==null)question.note="";
        question.lastVisitedOn = cursor.getString(cursor.getColumnIndex("LastVisitedOn"));
        return question;
    }
    /**
     * Search queries select no Date column, so this path leaves lastVisitedOn unset.
     */
    private static SearchResultModel mapCursorToSearchResultModel(Cursor cursor)
    {
        return mapCursorToSearchResultModel(cursor, false);
    }
    /**
     * Pass true only when the query selects a Date column, as the bookmark and note lists do;
     * otherwise getColumnIndex finds no such column and reading it fails.
     */
    private static SearchResultModel mapCursorToSearchResultModel(Cursor cursor, boolean haveLastVisited) {
        SearchResultModel searchResultModel = new SearchResultModel();
        searchResultModel.id = cursor.getInt(cursor.getColumnIndex("Id"));
        searchResultModel.questionNumber = cursor.getInt(cursor.getColumnIndex("QuestionNumber"));
        searchResultModel.questionType = cursor.getInt(cursor.getColumnIndex("QuestionType"));
        searchResultModel.isQuestion = cursor.getInt(cursor.getColumnIndex("IsQuestion"));
        searchResultModel.questionContext = cursor.getString(cursor.getColumnIndex("Context"));
        if(searchResultModel.questionContext.startsWith("en-") &&searchResultModel.id%5==0){
          try {
              // substring(3) drops the three-character prefix; a decrypt error is ignored and the
              // prefixed text stays.
              searchResultModel.questionContext = Tools.decrypt(searchResultModel.questionContext.substring(3));
          }catch (Exception ex){

          }
        }
        searchResultModel.foundInQuestionContext = cursor.getInt(cursor.getColumnIndex("FoundInQuestionContext")) == 1;
        if(haveLastVisited)
            searchResultModel.lastVisitedOn = cursor.getString(cursor.getColumnIndex("Date"));
        return  searchResultModel;
    }
    /**
     * Returns the next larger Id of the given type, with -1 meaning any type through the -1=type
     * clause, and wraps to the smallest Id when none is larger. Example: type ids 3, 7 and 9 with
     * id 9 give no row, so the second query returns 3. At least one matching row must exist, or
     * reading column Id fails.
     */
    public static int getNextQuestionId(int id,int questionType)
    {
        String query = "select Id from Questions where id> "+ id + " and (-1="+questionType+" or QuestionType="+questionType+")"+ " order by id asc  limit 0,1";
        Cursor cursor = db.rawQuery(query, null);
        if(cursor.getCount()<=0){
            cursor.close();
            query = "select Id from Questions where (-1="+questionType+" or QuestionType="+questionType+")"+ " order by id asc  limit 0,1";
            cursor = db.rawQuery(query, null);
        }
        cursor.moveToFirst();
        int questionId = cursor.getInt(cursor.getColumnIndex("Id"));
        cursor.close();
        return  questionId;
    }
    /**
     * Counterpart of getNextQuestionId: it returns the next smaller Id and wraps to the largest.
     * Example: ids 3, 7 and 9 with id 3 return 9.
     */
    public static int getPreviousQuestionId(int id,int questionType)
    {
        String query = "select Id from Questions where id< "+ id + " and  (-1="+questionType+" or QuestionType="+questionType+")"+ " order by id desc limit 0,1";
        Cursor cursor = db.rawQuery(query, null);
        if(cursor.getCount()<=0){
            cursor.close();
            query = "select Id from Questions where (-1="+questionType+" or QuestionType="+questionType+")"+ " order by id desc limit 0,1";
            cursor = db.rawQuery(query, null);
        }
        cursor.moveToFirst();
        int questionId = cursor.getInt(cursor.getColumnIndex("Id"));
        cursor.close();
        return  questionId;
    }
    /**
     * Returns the smallest Id of the type, or of any type for -1; a matching row must exist.
     */
    public static int getFirstId(int questionType) {
        String query = "select Id from Questions where (-1="+questionType+" or QuestionType="+questionType+")"+  " order by id asc  limit 0,1";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int questionId = cursor.getInt(cursor.getColumnIndex("Id"));
        cursor.close();
        return  questionId;
    }
    /**
     * Returns the largest Id over all types, with no type filter.
     */
    public static int getLastId() {
        String query = "select Id from Questions order by id desc  limit 0,1";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int questionId = cursor.getInt(cursor.getColumnIndex("Id"));
        cursor.close();
        return  questionId;
    }
    /**
     * Reads from db_private, not db, every question row that has a visit time or a note, mapped to
     * Id, Note and LastVisitedOn.
     */
    private static ArrayList<Question> getAll(boolean forMigration){
        String query = "select Id,Note,LastVisitedOn from Questions where LastVisitedOn is not null or Note is not null";
        ArrayList<Question> list = new ArrayList<Question>();
        Cursor cursor = db_private.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    list.add(mapCursorToObject(cursor,true));
                } while (cursor.moveToNext());
            } else
                return list;
        }
        cursor.close();
        return list;
    }
    /**
     * Copies notes and visit times from db_private into db. Each update call also writes the row
     * back into db_private through insertIntoPrivateDb, so the private copy is rewritten with the
     * values it already held.
     */
    public static void migrate(){
        ArrayList<Question> list = DbQuestion.getAll(true);
        for(Question item : list){
            update(item.id, "Note", item.note);
            // A note may have been kept for a question that was never visited.
            if(item.lastVisitedOn != null)
                update(item.id,"LastVisitedOn", item.lastVisitedOn);
        }
    }
}
