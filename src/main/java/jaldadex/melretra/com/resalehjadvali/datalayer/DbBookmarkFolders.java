/*
 * Reads and writes bookmark folders. insert, update and delete change db, which decides the
 * result, and copy the change into db_private, where any failure is swallowed. deleteAll touches
 * db only. migrate copies folders from db_private back into db. The no-argument getAll also counts
 * each folder's bookmarks and puts an entry for creating a new folder at the front.
 */
package jaldadex.melretra.com.resalehjadvali.datalayer;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import jaldadex.melretra.com.resalehjadvali.models.BookmarkFolder;

public class DbBookmarkFolders extends BaseDataLayer {
	/**
	 * Reads every folder in db together with a bookmark count from a correlated subquery, then
	 * inserts a placeholder with id 0 and childCount 0 at index 0, so the list is never empty: two
	 * stored folders give three entries.
	 */
	public static ArrayList<BookmarkFolder> getAll(){
		ArrayList<BookmarkFolder> results=new ArrayList<BookmarkFolder>();
		
		
		Cursor c= db.rawQuery("Select Id, Name, Color, (select count(*) from "+BOOKMARKS+" where bookmarkFolderid=b.id) as childCount from "+BOOKMARKFOLDERS+" as b",null);
		if(c.getCount()>0){
			if(!c.moveToFirst())
				return results;
			
			do{
				BookmarkFolder item = new BookmarkFolder();
				item.id = c.getInt(c.getColumnIndex("Id"));
				item.name = c.getString(c.getColumnIndex("Name"));
				item.childCount = c.getInt(c.getColumnIndex("childCount"));
				item.color = c.getString(c.getColumnIndex("Color"));
				results.add(item);
			}while(c.moveToNext());
		}
		c.close();
		//item for adding new
		results.add(0,new BookmarkFolder(0,"مجموعه جدید","#00ffff",0));
		
		return results;
		
	}
	/**
	 * The argument is ignored; this overload only switches the source to db_private. childCount is
	 * not set, and no placeholder is added.
	 */
	public static ArrayList<BookmarkFolder> getAll(boolean fromPrivate){
		ArrayList<BookmarkFolder> results=new ArrayList<BookmarkFolder>();
		
		
		Cursor c= db_private.rawQuery("Select Id, Name, Color from "+BOOKMARKFOLDERS,null);
		if(c.getCount()>0){
			if(!c.moveToFirst())
				return results;
			
			do{
				BookmarkFolder item = new BookmarkFolder();
				item.id = c.getInt(c.getColumnIndex("Id"));
				item.name = c.getString(c.getColumnIndex("Name"));
				item.color = c.getString(c.getColumnIndex("Color"));
				results.add(item);
			}while(c.moveToNext());
		}
		c.close();
		
		return results;
		
	}
	/**
	 * Only the insert into db decides the result. The copy into db_private, made only when that
	 * insert worked, swallows every failure.
	 */
	public static boolean insert(BookmarkFolder f){
		ContentValues v = new ContentValues();
		v.put("Name", f.name);
		v.put("Color", f.color);

		long result = db.insert(BOOKMARKFOLDERS, null, v);
		try{
			// The Id stored in db_private is the largest Id in db just after the insert, written
			// together with the same Name and Color.
			v.put("Id", getLastId());
			if(result != -1)
				db_private.insert(BOOKMARKFOLDERS, null, v);
		}catch(Exception ex){
			//do nothing
		}
		return result != -1;
	}
	
	/**
	 * value is stored as an Integer when it is one and as value.toString() otherwise, so a null
	 * value throws here. The db_private update runs first and its failure is ignored; the result
	 * is true only if db changed at least one row.
	 */
	public static boolean update(int folderId, String fieldName, Object value){
		ContentValues v = new ContentValues();
		Integer valueInt = value instanceof Integer ? (Integer) value : null;
		if(valueInt != null)
			v.put(fieldName, valueInt);
		else
			v.put(fieldName, value.toString());
		try{
			db_private.update(BOOKMARKFOLDERS, v , "Id"+"="+folderId, null);
		}catch(Exception ex){
			//do nothing
		}
		
		return db.update(BOOKMARKFOLDERS, v , "Id"+"="+folderId, null) > 0;
		
	}
	
	public static boolean delete(int folderId ){
		
		try{
			db_private.delete(BOOKMARKFOLDERS, "Id"+"="+folderId,null);
		}catch(Exception ex){
			//do nothing
		}
		
		// True only when db removed a row with this Id.
		return db.delete(BOOKMARKFOLDERS, "Id"+"="+folderId,null) > 0;
		
	}
	
	public static boolean deleteAll(){
		
		// The where clause "1" matches every row, so the result is true only when the table had
		// rows; db_private is left as it is.
		return db.delete(BOOKMARKFOLDERS, "1",null) > 0;
		
	}
	
	public static int getCount(){
		Cursor c = db.rawQuery("select count(*) as Count from " +BOOKMARKFOLDERS, null);
		int result = 0;
		if(c.getCount()>0){
			if(c.moveToFirst())
				result = c.getInt(0);
		}
		c.close();
		return result;
		
	}
	
	public static int getLastId(){
		// Sorting by Id descending puts the highest Id in the first row, and that Id is returned;
		// an empty table gives 0.
		Cursor c = db.rawQuery("select Id from " +BOOKMARKFOLDERS + " order by Id desc", null);
		int result = 0;
		if(c.getCount()>0){
			if(c.moveToFirst())
				result = c.getInt(0);
		}
		c.close();
		return result;
		
	}
	
	/**
	 * Returns the name of a folder holding the question, or an empty string if none does; when the
	 * question is in several folders, only the first row returned is used.
	 */
	public static String getNameByQuestionId(int questionId){
		
		String q="select Name from "+BOOKMARKFOLDERS + " as bf," + BOOKMARKS +" as b " + 
		"where b.BookmarkFolderId==bf.Id and b.QuestionId=" + questionId;
		Cursor c = db.rawQuery(q,null);
		
		String name = "";
		if(c.getCount()>0 && c.moveToFirst())
			name = c.getString(0);
		c.close();
		
		return name;
	}
	
	/**
	 * Copies every folder from db_private into db with its own Id; the three positional values
	 * must match the table's column order Id, Name, Color.
	 */
	public static void migrate(){
		ArrayList<BookmarkFolder> bookmarkFolders = DbBookmarkFolders.getAll(true);
		for (BookmarkFolder bookmarkFolder : bookmarkFolders) {
			db.execSQL("insert into "+ BOOKMARKFOLDERS +" values(?,?,?)",
					new Object[]{bookmarkFolder.id, bookmarkFolder.name, bookmarkFolder.color});
		}
	}
}
