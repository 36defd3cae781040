/*
 * Shows a splash screen while opening the app's two databases and storing them in BaseDataLayer's
 * static db and db_private fields. When the stored db_version is lower than
 * BaseDataLayer.DB_Version, the databases are opened in upgrade mode, the four migrate methods run
 * and the new version is saved. After 3000 ms ActivityMain starts and the splash finishes.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;

import com.melretra.jaldadex.R;

import java.io.IOException;

import jaldadex.melretra.com.resalehjadvali.datalayer.BaseDataLayer;
import jaldadex.melretra.com.resalehjadvali.datalayer.DatabaseHelper;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbBookmarkFolders;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbBookmarks;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbQuestion;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbSearchLogs;
import jaldadex.melretra.com.resalehjadvali.datalayer.PrivateDatabaseHelper;

public class ActivitySplashScreen extends BaseActivity {

    DatabaseHelper myDbHelper;
    PrivateDatabaseHelper myDbHelperPrivate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to 1, so a device with no stored value migrates whenever DB_Version is above 1.
        int dbVersion = prefs.getInt("db_version", 1);
        // Older databases are recreated and their user data migrated
        if (dbVersion < BaseDataLayer.DB_Version) {
            loadDb(true);
            // Migrations run after loadDb, so both static database fields are set. The new version
            // is stored only after all four return, so an exception in one leaves the old number
            // and the upgrade runs again on the next launch.
            DbBookmarkFolders.migrate();
            DbBookmarks.migrate();
            DbQuestion.migrate();
            DbSearchLogs.migrate();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("db_version", BaseDataLayer.DB_Version);
            editor.commit();
        } else {
            loadDb(false);
        }

        setContentView(R.layout.activity_splash_screen);
        // The delay starts only after the databases have loaded on the main thread, so the splash
        // lasts 3000 ms plus the load time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(ActivitySplashScreen.this, ActivityMain.class);
                startActivity(i);
                finish();
            }
        }, 3000);
    }

    /**
     * Opens the private database first, then the main one, and stores each helper's database in
     * BaseDataLayer; upgrade is passed only to the main helper. IO and SQL errors are caught and
     * ignored, so getDB is still read and assigned when creating or opening failed.
     */
    private void loadDb(boolean upgrade) {
        myDbHelperPrivate = new PrivateDatabaseHelper(this);
        try {
            myDbHelperPrivate.createDataBase();
        } catch (IOException ioe) {
        }
        try {
            myDbHelperPrivate.openDataBase();
        } catch (SQLException sqle) {

        }
        BaseDataLayer.db_private = myDbHelperPrivate.getDB();
        myDbHelper = new DatabaseHelper(this);
        try {
            myDbHelper.createDataBase(upgrade);
        } catch (IOException ioe) {
        }
        try {
            myDbHelper.openDataBase();
        } catch (SQLException sqle) {

        }
        BaseDataLayer.db = myDbHelper.getDB();

    }
}
