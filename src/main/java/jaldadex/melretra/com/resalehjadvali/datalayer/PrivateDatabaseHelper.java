/*
 * Provides a prebuilt SQLite database that ships in the app assets and is kept as a file in the
 * app's files directory. The constructor fixes that directory path. createDataBase probes the file
 * with checkDataBase and, when it cannot be opened, copies the asset over with copyDataBase.
 * openDataBase then opens the file read-write into myDataBase, which getDB hands out, so getDB
 * returns null until openDataBase has succeeded. close shuts that handle and then the base
 * helper's own.
 */
package jaldadex.melretra.com.resalehjadvali.datalayer;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PrivateDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static, so every instance shares it and each constructor call overwrites it; it stays empty
     * until the first helper is built.
     */
    private static String DB_PATH = "";
    private static String DB_FILE_NAME = "resaleh_db_private.db";

    private SQLiteDatabase myDataBase;
    private final Context myContext;

    public SQLiteDatabase getDB() {
        return myDataBase;
    }

    public PrivateDatabaseHelper(Context context) {
        super(context, DB_FILE_NAME, null, 1);
        this.myContext = context;
        DB_PATH = this.myContext.getFilesDir().getPath();
    }

    public void createDataBase() throws IOException {

        // checkDataBase gives true only when the file opens read-only; any other outcome leads to
        // copying the asset.
        boolean dbExist = checkDataBase();

        if (dbExist) {
            //do nothing - database already exist
        } else {

            this.getReadableDatabase();

            try {
                copyDataBase();

            } catch (IOException e) {

                // A copy failure leaves as an unchecked Error wrapping the IOException, not as the
                // declared IOException.
                throw new Error("Error copying database", e);

            }
        }

    }

    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;

        try {
            String myPath = DB_PATH + "/" + DB_FILE_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            //database does't exist yet.
        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB != null ? true : false;
    }

    /**
     * Copies the bundled database from the assets folder into the files
     * directory by transferring the byte stream.
     */
    private void copyDataBase() throws IOException {

        //Open your local db as the input stream

        InputStream myInput = myContext.getAssets().open(DB_FILE_NAME);

        // Same path that checkDataBase and openDataBase build, so the copy lands where they look
        // for it.
        String outFileName = DB_PATH + "/" + DB_FILE_NAME;

        //Open the target file as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, and each pass writes only the bytes read, so a
        // 2500-byte file goes out as 1024, 1024 and 452.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    public void openDataBase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + "/" + DB_FILE_NAME;
        // Throws if the file is absent or cannot be opened, so on a fresh install createDataBase
        // has to run first.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    @Override
    public synchronized void close() {

        // Still null if openDataBase never succeeded, so close works before it too.
        if (myDataBase != null)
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
