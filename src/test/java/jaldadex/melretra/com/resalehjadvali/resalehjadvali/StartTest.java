/*
 * Boots the app under Robolectric and checks its database start-up through the static
 * BaseDataLayer.db and db_private handles and the db_version preference. A fresh start copies both
 * database files and walks splash, main, then login. A stored version below 9 moves the private
 * file's user rows into the main file. A current version keeps edits across a relaunch.
 * AppLauncher.launch is called twice in the later tests: the first call creates the files, the
 * second exercises the version check.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import jaldadex.melretra.com.resalehjadvali.datalayer.BaseDataLayer;

import static android.database.DatabaseUtils.stringForQuery;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    // Job 1: a fresh start copies both files, sets db_version 9, shows the splash 3 s, then ActivityMain sends an unregistered user to login.
    @Test
    public void freshStartCopiesDatabasesAndEndsOnLogin() throws Exception {
        // setup() runs create, start and resume, so the database copy has finished before the file
        // checks.
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        File files = splash.getFilesDir();
        assertTrue(new File(files, "resalehjadvali.db").isFile());
        assertTrue(new File(files, "resaleh_db_private.db").isFile());
        assertEquals(9, prefs().getInt("db_version", 0));
        assertEquals("12", stringForQuery(BaseDataLayer.db, "select count(*) from Questions", null));
        assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
        // The looper clock is advanced 2900 ms, then 100 more. Nothing may start before the 3000
        // ms mark, and the main activity must start by it. peek leaves the intent queued, while
        // get removes it.
        idle(2900);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        idle(100);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // ActivityMain finishes itself at once for an unregistered user and queues the login
        // activity.
        Activity main = AppLauncher.start(next);
        assertTrue(main.isFinishing());
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppLauncher.launch() instanceof ActivityLogin);
    }

    // Job 1 migration: with db_version below 9 the private file's folders, bookmarks, notes, visits and logs reach the fresh main file.
    @Test
    public void oldVersionMigratesPrivateDataIntoMainFile() throws Exception {
        // The first launch creates both files at version 9, so the private tables exist for the
        // inserts.
        AppLauncher.launch();
        SQLiteDatabase p = BaseDataLayer.db_private;
        p.execSQL("insert into BookmarkFolders values(5,'فقه','#ff0000')");
        p.execSQL("insert into BookMarks values(1,3,5)");
        // The private Questions table takes three values per row: id, note and last-visit time.
        // The second row checks that a null note still carries its visit time over.
        p.execSQL("insert into Questions values(4,'یادداشت','2024-01-02 10:00:00')");
        p.execSQL("insert into Questions values(7,null,'2024-01-03 11:00:00')");
        p.execSQL("insert into SearchLogs(Key,IsSimple,CreateDate) values('نماز',1,'2024-01-04 12:00:00')");
        // This folder is planted in the main file before the version drop. The folder query below
        // must then read the migrated folder instead.
        BaseDataLayer.db.execSQL("insert into BookmarkFolders values(9,'stale','#000000')");
        // Any stored version under 9 starts the migration on the next launch, and the launch
        // writes 9 back.
        prefs().edit().putInt("db_version", 1).commit();
        AppLauncher.launch();
        SQLiteDatabase db = BaseDataLayer.db;
        assertEquals(9, prefs().getInt("db_version", 0));
        assertEquals("5|فقه|#ff0000", stringForQuery(db, "select Id||'|'||Name||'|'||Color from BookmarkFolders", null));
        assertEquals("1", stringForQuery(db, "select count(*) from BookMarks where QuestionId=3 and BookmarkFolderId=5", null));
        assertEquals("یادداشت|2024-01-02 10:00:00", stringForQuery(db, "select Note||'|'||LastVisitedOn from Questions where Id=4", null));
        assertEquals("2024-01-03 11:00:00", stringForQuery(db, "select LastVisitedOn from Questions where Id=7", null));
        assertEquals("نماز|1|2024-01-04 12:00:00", stringForQuery(db, "select Key||'|'||IsSimple||'|'||CreateDate from SearchLogs", null));
        assertEquals("1", stringForQuery(db, "select count(*) from SearchLogs", null));
    }

    // Job 1: with db_version 9 a restart keeps the main file's user data instead of copying it over.
    @Test
    public void currentVersionRestartKeepsUserData() throws Exception {
        AppLauncher.launch();
        // If the main file were recopied from the bundled database, this note would be lost.
        BaseDataLayer.db.execSQL("update Questions set Note='کلید' where Id=2");
        AppLauncher.launch();
        assertEquals("کلید", stringForQuery(BaseDataLayer.db, "select Note from Questions where Id=2", null));
    }
}
