package jaldadex.melretra.com.resalehjadvali.datalayer;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled asset database into the files directory and opens it by path, so onCreate and
 * onUpgrade stay empty.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
 
	//File name of the bundled database, both in the assets and in the files directory.
    private static String DB_FILE_NAME = "resalehjadvali.db";
 
    private static String DB_PATH = "";
 
    private SQLiteDatabase myDataBase; 
 
    private final Context myContext;
    
    public SQLiteDatabase getDB(){
    	return myDataBase;
    }
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DatabaseHelper(Context context) {
 
    	super(context, DB_FILE_NAME, null, 1);
        this.myContext = context;
        // DB_PATH is static, so the most recently constructed helper sets the path for all
        // instances.
        DB_PATH= context.getFilesDir().getPath();
    }	
 
  /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public  void createDataBase(boolean overwrite) throws IOException{
 
    	boolean dbExist = checkDataBase();
    	// When overwrite is true, the asset copy replaces an existing file and discards any local
    	// changes in it.
    	if(dbExist && !overwrite){
    		//do nothing - database already exist
    	}else{
 
    		//By calling this method and empty database will be created into the default system path
    		//of your application so we are gonna be able to overwrite that database with our database.
        	this.getReadableDatabase();
        	
        	try {
    			copyDataBase();
    		} catch (IOException e) {
        		// The IOException is wrapped in an Error, so callers catching IOException will not
        		// see it.
        		throw new Error("Error copying database", e);
        	}
    	}
    }
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
 
    	SQLiteDatabase checkDB = null;
 
    	try{
    		
    		String myPath = DB_PATH + "/" + DB_FILE_NAME;
    		// Existence is tested by actually opening the file. A file that cannot be opened also
    		// counts as missing and gets copied over.
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);    		
    		
    	}catch(SQLiteException e){
    		
    	    	//database doesn't exist yet.
    	}
    	if(checkDB != null){
 
    		checkDB.close();
    	}
    	return checkDB == null ? false : true;
    }
 
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException{

    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DB_FILE_NAME);
    	String outFileName = DB_PATH + "/" + DB_FILE_NAME;
 
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
 
    }
    
    /**
     * Closes myDataBase before copying, so openDataBase must be called again afterwards. Fails
     * with a NullPointerException if it was never opened.
     */
    public void copyToSD() throws IOException{
    	
        myDataBase.close();
    	
    	InputStream myInput = new FileInputStream(DB_PATH + "/" + DB_FILE_NAME);

    	// Writes to the root of external storage and replaces any file with the same name.
    	String outFileName = Environment.getExternalStorageDirectory() + "/" + DB_FILE_NAME;
 
    	//Open the output file on external storage
    	OutputStream myOutput = new FileOutputStream(outFileName);
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
    	
    }
 
    /**
     * Call after createDataBase so the file exists. The read-write handle is the one getDB
     * returns.
     */
    public void openDataBase() throws SQLException{
 
    	//Open the database
        String myPath = DB_PATH + "/" + DB_FILE_NAME;
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }
 
    @Override
	public synchronized void close() {
 
    	    // myDataBase is opened outside the helper, so super.close alone would leave it open.
    	    if(myDataBase != null)
    		    myDataBase.close();
 
    	    super.close();
 
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {
 
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
	}
        
}
