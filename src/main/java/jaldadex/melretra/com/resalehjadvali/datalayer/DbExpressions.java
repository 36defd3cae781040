/*
 * Looks up expressions by CleanName and lists the distinct first characters of those names for
 * grouping.
 */
package jaldadex.melretra.com.resalehjadvali.datalayer;

import android.database.Cursor;

import java.util.ArrayList;

import jaldadex.melretra.com.resalehjadvali.models.Expression;

public class DbExpressions extends BaseDataLayer {
	static String basicSelectQuery = "Select Id, Name, Value, CleanName from  "+EXPRESSIONS;
	
	/**
	 * An empty keyword returns every expression. Otherwise CleanName is matched as a substring,
	 * with the keyword bound as an argument between % wildcards.
	 */
	public static ArrayList<Expression> getSearchItems(String keyword){
		ArrayList<Expression> results=new ArrayList<Expression>();
		
		
		String q = basicSelectQuery;
		String[] args = null;
		
		if(keyword.length()>0){
		q+=" where "+"CleanName"+" like ?";
		args = new String[]{"%"+keyword+"%"};
		}
		
		Cursor c = db.rawQuery(q,args);
					
		if(c.moveToFirst()){
			do{
				Expression item = mapCursorToExpressionModel(c);
				results.add(item);		
			}while(c.moveToNext());
		}
		c.close();
		return results;
		
	}
	public static ArrayList<String> getGroups(){
		ArrayList<String> results=new ArrayList<String>();
		
		
		// trim runs before substr, so leading spaces never become a group; each distinct first
		// character gives one string.
		String query="select distinct substr(trim("+"CleanName"+"),1,1) from "+EXPRESSIONS;
		Cursor c = db.rawQuery(query,null);		
		
		if(c.moveToFirst()){
			do{
				results.add(c.getString(0));		
			}while(c.moveToNext());
		}
		c.close();
		return results;
		
	}
	
	private static Expression mapCursorToExpressionModel(Cursor cursor){
		
		Expression result = new Expression();
		result.Id = cursor.getInt(cursor.getColumnIndex("Id"));
		// In both names, round brackets are replaced by « and » and the result is trimmed; Value
		// is kept as stored.
		result.Name = cursor.getString(cursor.getColumnIndex("Name")).replace("(", "«").replace(")", "»").trim();
		result.CleanName = cursor.getString(cursor.getColumnIndex("CleanName")).replace("(", "«").replace(")", "»").trim();
		result.Value = cursor.getString(cursor.getColumnIndex("Value"));
		return result;
	}
	
}
