/*
 * Loads the answers of one question by joining Questions with Answers on QuestionId and copying
 * each row into an Answer model.
 */
package jaldadex.melretra.com.resalehjadvali.datalayer;

import android.database.Cursor;

import java.util.ArrayList;

import jaldadex.melretra.com.resalehjadvali.models.Answer;

public class DbAnswers extends BaseDataLayer {
	/**
	 * Returns at most 50 answers for qId, in the order SQLite yields them; the list is empty when
	 * the question is missing or has no answers.
	 */
	public static ArrayList<Answer> getByQuestionID(int qId){
		ArrayList<Answer> results=new ArrayList<Answer>();
		
		
		// qId is an int, so it is concatenated straight into the SQL text; "limit 0,50" means
		// offset 0 and at most 50 rows.
		Cursor c = db.rawQuery("SELECT a.Id as AnswerId, q.IsQuestion, a.QuestionId, q.QuestionType, "+
				"a.Context as AnswerContext, a.Ra1, a.Ra2, a.Ra3, a.Ra4, a.Ra5, a.Ra6, a.Ra7, a.Ra8, a.Ra9, a.Ra10, "+
				"a.Ra11, a.Ra12, a.Ra13, a.Ra14, a.Ra15 "+
				"FROM "+QUESTIONS+" as q, "+ANSWERS+" as a "+
				"where q."+"Id="+qId+" and a."+"QuestionId=q."+"Id"+" limit 0,50",null);
				
		// An empty cursor is closed before the early return, because the do-while below reads a
		// row before it tests for one.
		if(!c.moveToFirst()) {
			c.close();
			return results;
		}
		
		do{
			Answer item = new Answer();
			// Columns are read by alias, so "AnswerContext" and "AnswerId" must match the aliases
			// in the SELECT; getColumnIndex gives -1 for an unknown name.
			item.Context = c.getString(c.getColumnIndex("AnswerContext"));
			item.Id = c.getInt(c.getColumnIndex("AnswerId"));
			item.QuestionId = c.getInt(c.getColumnIndex("QuestionId"));
			
			item.Ra1 = c.getString(c.getColumnIndex("Ra1"));
			item.Ra2 = c.getString(c.getColumnIndex("Ra2"));
			item.Ra3 = c.getString(c.getColumnIndex("Ra3"));
			item.Ra4 = c.getString(c.getColumnIndex("Ra4"));
			item.Ra5 = c.getString(c.getColumnIndex("Ra5"));
			item.Ra6 = c.getString(c.getColumnIndex("Ra6"));
			item.Ra7 = c.getString(c.getColumnIndex("Ra7"));
			item.Ra8 = c.getString(c.getColumnIndex("Ra8"));
			item.Ra9 = c.getString(c.getColumnIndex("Ra9"));
			item.Ra10 = c.getString(c.getColumnIndex("Ra10"));
			item.Ra11 = c.getString(c.getColumnIndex("Ra11"));
			item.Ra12 = c.getString(c.getColumnIndex("Ra12"));
			item.Ra13 = c.getString(c.getColumnIndex("Ra13"));
			item.Ra14 = c.getString(c.getColumnIndex("Ra14"));
			item.Ra15 = c.getString(c.getColumnIndex("Ra15"));
			
			results.add(item);
		}while(c.moveToNext());
		c.close();
		return results;
		
	}
	
}
