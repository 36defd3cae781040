/*
 * Base for the static data-access classes. It holds the two shared SQLiteDatabase handles, the
 * table names the subclasses build their SQL from, and fixed integer codes for the MARJAE_ and
 * QUESTIONTYPE_ values. Subclasses use db and db_private directly, so both must be assigned before
 * any query runs; nothing here opens them.
 */
package jaldadex.melretra.com.resalehjadvali.datalayer;

import android.database.sqlite.SQLiteDatabase;

public class BaseDataLayer {
	public static final int DB_Version = 9;
	public static final String BOOKMARKS = "BookMarks";
	public static final String BOOKMARKFOLDERS = "BookmarkFolders";
	public static final String QUESTIONS = "Questions";
	public static final String ANSWERS = "Answers";
	public static final String EXPRESSIONS = "Expressions";
	public static final String SEARCHLOGS = "SearchLogs";
	public static final String CATEGORY = "QuestionCategories";
	/**
	 * Main handle that every query in the subclasses and execute go through; as a static field it
	 * stays null until assigned.
	 */
	public static SQLiteDatabase db;
	/**
	 * Second handle. The bookmark classes copy their inserts, updates and deletes into it and
	 * ignore any failure there, and their migrate methods read from it.
	 */
	public static SQLiteDatabase db_private;
	public static final int MARJAE_EMAM = 1;
	public static final int MARJAE_ARAKI = 2;
	public static final int MARJAE_ARDABILI = 3;
	public static final int MARJAE_BEHJAT = 4;
	public static final int MARJAE_TABRIZI = 5;
	public static final int MARJAE_KHAMENEHEE = 6;
	public static final int MARJAE_KHOOEE = 7;
	public static final int MARJAE_SOBHANI  = 8;
	public static final int MARJAE_SISTANI = 9;
	public static final int MARJAE_SAFI = 10;
	public static final int MARJAE_FAZEL = 11;
	public static final int MARJAE_GOLPAYEGANI = 12;
	public static final int MARJAE_MAKAREM = 13;
	public static final int MARJAE_NOORI = 14;
	
	public static final int QUESTIONTYPE_TOZIHOLMASAEL = 0;
	public static final int QUESTIONTYPE_HAJJ = 1;
	public static final int QUESTIONTYPE_AJVABE = 2;
	
	/**
	 * Runs sql on db as given, with no bound arguments and no result; invalid SQL surfaces as an
	 * SQLException.
	 */
	public static void execute(String sql){
		db.execSQL(sql);
		}
}
