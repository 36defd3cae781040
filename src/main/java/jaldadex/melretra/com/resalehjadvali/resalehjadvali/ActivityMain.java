/*
 * Hosts the app's pages as fragments behind a custom action bar and a right-side navigation
 * drawer, and checks a server for a newer package. onCreate builds the action bar, fills
 * lstMenuItems, binds that list to the drawer through DrawerArrayAdapter and shows FragmentIntro
 * or FragmentMain. Each drawer tap maps the item's tag to a fragment that is handed to
 * Tools.ChangeFragment. The help button reads the tag and title that pages push through setHelpTag
 * and setTitle. The update path runs checkVersion, which may first request a storage permission
 * whose result calls checkVersion again. It then runs apkDl, whose completion receiver checks the
 * file with isSignedLikeThisApp before opening the installer.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.Manifest;
import android.app.ActionBar;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melretra.jaldadex.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import jaldadex.melretra.com.resalehjadvali.datalayer.DatabaseHelper;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbQuestion;

public class ActivityMain extends BaseActivity {

    ListView dList;
    DrawerLayout dLayout;
    DrawerArrayAdapter menuAdapter;
    /**
     * Shared by the adapter and the click listener. A click's position indexes this list directly,
     * so the order of the entries is the drawer's order.
     */
    ArrayList<DrawerItem> lstMenuItems;
    DatabaseHelper myDbHelper;
    /**
     * Static, so it is shared by every instance of this activity. When true, onBackPressed needs
     * two presses to leave.
     */
    static public boolean isMainFragmentLoaded;
    ImageButton imgHelpButton;
    /**
     * Set by setHelpTag and setTitle for the page on screen and handed to FragmentHelpDetail when
     * the help button is tapped. Both stay null until a page sets them.
     */
    String currentPageHelpTag;
    String currentPageHelpTitle;
    TextView tvActionbarTitle;
    ImageButton imgSearch;
    /**
     * True for 2000 ms after the first back press on the main page; a second press inside that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    @Override
    protected void onStart() {
        super.onStart();




    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // or Android throws. The indeterminate spinner is then hidden right after the layout is
        // set.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        createCustomActionBar();
        setProgressBarIndeterminateVisibility(false);
        // Must run before the adapter below is built, since the adapter wraps lstMenuItems.
        loadDrawerList();
        dLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        dList = (ListView) findViewById(R.id.lvDrawerItems);
        menuAdapter = new DrawerArrayAdapter(getBaseContext(), R.layout.item_drawer, lstMenuItems);
        dList.setAdapter(menuAdapter);
        // Needs dList, so it comes after the findViewById calls.
        setListeners();


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key counts as a first run, so the intro page opens in that case.
        boolean firstrun= prefs.getBoolean("is-first-run",true);

        // An unregistered product opens the login screen and finishes this activity. finish only
        // closes the activity after onCreate returns, so the lines below still run.
        if(!Tools.IsProductRegistered(this))
        {
            Intent i=new Intent(this,ActivityLogin.class);
            startActivity(i);

            finish();
        }

        BaseFragment firstPage = firstrun ? new FragmentIntro() : new FragmentMain();
        Tools.ChangeFragment(getFragmentManager(), firstPage, null, true);

    }

    @Override
    public void setTitle(CharSequence title)
    {
        // Writes into the custom action bar's text view instead of the window title and keeps the
        // text as the help page title. tvActionbarTitle must already exist, so this works only
        // after createCustomActionBar.
        this.tvActionbarTitle.setText(title);
        currentPageHelpTitle = title.toString();
    }
    public  void setHelpTag(String tag)
    {
        this.currentPageHelpTag = tag;
    }

    /**
     * Replaces the default home icon and title with the actionbar_custom layout and wires its
     * search, menu and help buttons. The click handlers use dLayout, which onCreate assigns
     * afterwards, before any tap can arrive.
     */
    private void createCustomActionBar() {
        ActionBar bar = getActionBar();
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        View actionbarView = LayoutInflater.from(this).inflate(
                R.layout.actionbar_custom, null);
        tvActionbarTitle = (TextView) actionbarView
                .findViewById(R.id.title_text);
        tvActionbarTitle.setText(getString(R.string.app_name));
        setFont(actionbarView);
        imgSearch = (ImageButton) actionbarView
                .findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the drawer first if it is open, so the new page is not left behind it;
                // the help button does the same.
                View drawerView = findViewById(R.id.right_drawer);
                if (dLayout.isDrawerOpen(drawerView))
                    dLayout.closeDrawer(drawerView);
                FragmentSearch fragment = new FragmentSearch();
                Tools.ChangeFragment(getFragmentManager(), fragment, "search", false);
            }
        });
        ImageButton imgMenuButton = (ImageButton) actionbarView
                .findViewById(R.id.imgMenuButton);
        imgMenuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View drawerView = findViewById(R.id.right_drawer);
                // Toggles the right drawer: opens it when closed, closes it when open.
                if (!dLayout.isDrawerOpen(drawerView))
                    dLayout.openDrawer(drawerView);
                else
                    dLayout.closeDrawer(drawerView);

            }
        });
         imgHelpButton= (ImageButton) actionbarView
                 .findViewById(R.id.imgHelp);
        imgHelpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View drawerView = findViewById(R.id.right_drawer);
                if (dLayout.isDrawerOpen(drawerView))
                    dLayout.closeDrawer(drawerView);
                // Gives the help page whatever tag and title the current page last set; if no page
                // set them, both are null.
                FragmentHelpDetail fragment=new FragmentHelpDetail();
                fragment.helpTag=currentPageHelpTag;
                fragment.helpTitle=currentPageHelpTitle;

                Tools.ChangeFragment(getFragmentManager(),fragment,"help-detail",false);

            }
        });

        bar.setCustomView(actionbarView);
        bar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Each drawer tap closes the drawers and, when a page was chosen, swaps it in under the item's
     * tag.
     */
    private void setListeners() {
        dList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DrawerItem item = lstMenuItems.get(position);
                BaseFragment fragment = null;
                // Tags are compared with ==, which matches because both sides are the same string
                // literals from this class. A tag built at runtime or read from a resource would
                // match no branch.
                if (item.tag == "folders") {
                    fragment = new FragmentBookmarkFolders();
                } else if (item.tag == "random-question") {
                    fragment = new FragmentQuestionView();
                    Calendar calendar = Calendar.getInstance();
                    long ms = calendar.getTimeInMillis();
                    // Seeds a new Random with the current time in ms. nextInt(lastId) gives 0 to
                    // lastId-1, so the id lies in 1..lastId; for example, lastId 500 gives 1..500.
                    // lastId must be above zero, since nextInt throws on zero or less.
                    int lastId = DbQuestion.getLastId();
                    Random rand = new Random(ms);
                    ((FragmentQuestionView) fragment).id = rand.nextInt(lastId) + 1;
                } else if (item.tag == "search-archive") {
                    fragment = new FragmentSearchLogs();
                } else if (item.tag == "view-archive") {
                    fragment = new FragmentQuestionsViewedArchive();
                } else if (item.tag == "settings") {
                    fragment = new FragmentSettings();
                } else if (item.tag == "about") {
                    // The about page reuses the help detail page with the fixed tag "about".
                    fragment = new FragmentHelpDetail();
                    FragmentHelpDetail fr= ((FragmentHelpDetail) fragment);
                    fr.helpTag = "about";
                    fr.helpTitle="درباره برنامه";
                } else if (item.tag == "home") {
                    fragment = new FragmentMain();
                } else if (item.tag == "help") {
                    fragment = new FragmentIntro();
                }
                else if (item.tag == "expressions") {
                    fragment = new FragmentExpressions();
                }
                else if (item.tag == "advance-search") {
                    fragment = new FragmentSearchAdvance();
                }
                else if (item.tag == "category") {
                    fragment = new FragmentCategory();
                }
                else if (item.tag == "download") {
                    // Only starts the network check. fragment stays null, so no page change
                    // follows.
                    checkVersion();
                }
                dLayout.closeDrawers();
                // The last argument is true for every tag but "help", so the intro page opened
                // from the drawer is the only one passed false.
                if (fragment != null)
                    Tools.ChangeFragment(getFragmentManager(), fragment, item.tag, item.tag.equals("help") == false);


            }
        });
    }
    @Override
    public void onBackPressed() {
        // Away from the main page, back behaves normally. On it, the first press only sets the
        // flag and shows a toast, and a second press within 2000 ms exits.
        if(isMainFragmentLoaded==false)
        {
            super.onBackPressed();
        }
        else {
            if (doubleBackToExitPressedOnce) {

                super.onBackPressed();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "برای خروج دوباره کلید بازگشت را بزنید", Toast.LENGTH_SHORT).show();

                // Clears the flag after 2000 ms, so a press after 2.5 s, for example, is treated
                // as a first press again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {

        // The hardware menu key only opens the drawer and never closes it. Returning true consumes
        // the key, so the default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_MENU ) {
            View drawerView = findViewById(R.id.right_drawer);
            if (!dLayout.isDrawerOpen(drawerView))
                dLayout.openDrawer(drawerView);


            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BaseFragment fragment;
        // Search in the options menu opens FragmentSearch, and the item is still passed on to
        // super afterwards.
        if (item.getItemId() == R.id.action_search) {
            fragment = new FragmentSearch();
            Tools.ChangeFragment(getFragmentManager(), fragment, "search", false);
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the twelve drawer entries in display order: tag drives routing in setListeners, name
     * is the visible label and image is the icon. Category and advance-search share one icon, as
     * do help and download.
     */
    private void loadDrawerList() {
        lstMenuItems = new ArrayList<DrawerItem>();

        DrawerItem item;

        item = new DrawerItem();
        item.tag = "home";
        item.image = getResources().getDrawable(
                R.drawable.icon_home);
        item.name = "خانه";
        lstMenuItems.add(item);

        item = new DrawerItem();
        item.tag = "category";
        item.image = getResources().getDrawable(
                R.drawable.icon_advance_search);
        item.name = "دسته بندی";
        lstMenuItems.add(item);

        item = new DrawerItem();
        item.tag = "advance-search";
        item.image = getResources().getDrawable(
                R.drawable.icon_advance_search);
        item.name = "جستجوی پیشرفته";
        lstMenuItems.add(item);


        item = new DrawerItem();
        item.tag = "folders";
        item.image = getResources().getDrawable(
                R.drawable.icon_sets);
        item.name = "مجموعه ها";
        lstMenuItems.add(item);

        item = new DrawerItem();
        item.tag = "random-question";
        item.image = getResources().getDrawable(
                R.drawable.icon_random);
        item.name = "مسأله تصادفی";
        lstMenuItems.add(item);

        item = new DrawerItem();
        item.tag = "search-archive";
        item.image = getResources().getDrawable(
                R.drawable.icon_archive2);
        item.name = "آرشیو جستجوها";
        lstMenuItems.add(item);

        item = new DrawerItem();
        item.tag = "view-archive";
        item.image = getResources().getDrawable(
                R.drawable.icon_archive);
        item.name = "مشاهده شده ها";
        lstMenuItems.add(item);
        item = new DrawerItem();
        item.tag = "expressions";
        item.image = getResources().getDrawable(
                R.drawable.icon_expressions);
        item.name = "اصطلاحات فقهی";
        lstMenuItems.add(item);
        item = new DrawerItem();
        item.tag = "settings";
        item.image = getResources().getDrawable(
                R.drawable.icon_config);
        item.name = "تنظیمات";
        lstMenuItems.add(item);
        item = new DrawerItem();
        item.tag = "help";
        item.image = getResources().getDrawable(
                R.drawable.icon_help);
        item.name = "راهنما";
        lstMenuItems.add(item);

        item = new DrawerItem();
        item.tag = "download";
        item.image = getResources().getDrawable(
                R.drawable.icon_help);
        item.name = "بررسی نسخه جدید";
        lstMenuItems.add(item);

        item = new DrawerItem();
        item.tag = "about";
        item.image = getResources().getDrawable(
                R.drawable.icon_about);
        item.name = "درباره برنامه";
        lstMenuItems.add(item);

    }


    /**
     * Renders each DrawerItem as an item_drawer row. It reuses convertView when the list hands one
     * back, so rows are inflated only when none can be reused.
     */
    class DrawerArrayAdapter extends ArrayAdapter<DrawerItem> {

        public DrawerArrayAdapter(Context context, int resId,
                                  ArrayList<DrawerItem> list) {
            super(context, resId, list);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DrawerItem item = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_drawer, parent, false);
            }

            TextView tvTitle = (TextView) convertView
                    .findViewById(R.id.tvDrawerItem);
            tvTitle.setText(item.name);
            // The tag is also stored on the title view, so a row's view identifies its entry.
            tvTitle.setTag(item.tag);
            setFont(tvTitle);

            ImageView img = ((ImageView) convertView
                    .findViewById(R.id.imgDrawerItem));
            img.setImageDrawable(item.image);

            return convertView;
        }

    }

    /**
     * Holder for one drawer entry. tag must be one of the literals the click listener tests, or
     * the tap opens no page.
     */
    class DrawerItem {
        public String tag;
        public String name;
        public Drawable image;
    }

    /**
     * Posts an empty form to the update endpoint, with this build's version 9 sent in the query
     * string. OkHttp's enqueue runs the callbacks on a background thread, so each toast is posted
     * to the UI thread through runOnUiThread.
     */
    public void checkVersion()
    {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url("http://updates.example/resale/update.aspx?version=9")
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure, such as no connection or a timeout, only shows the
                // no-internet toast.
                e.printStackTrace();
                ActivityMain.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityMain.this, "دسترسی به اینترنت امکان پذیر نیست.", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked. A non-success status then throws
                // from the callback, so neither a toast nor an update follows.
                String json=response.body().string();
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }
                Headers responseHeaders = response.headers();
                // Logs every response header and, at the end, the raw body to standard output.
                for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                    System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                }

                try {
                   JSONObject jsonObject=new JSONObject(json);
                    // A reply without a "version" key does nothing and shows no toast.
                    if (jsonObject.has("version"))
                    {
                          int version=jsonObject.getInt("version");
                        // Must match the version sent in the query. A server value of 10 against 9
                        // starts the update; 9 or lower shows the up-to-date toast.
                        int currentVersion=9;
                        if(version>currentVersion)
                        {
                            // Above API 22, storage is a runtime permission. If it is granted the
                            // download starts; otherwise request code 101 is raised and
                            // onRequestPermissionsResult reruns the whole check on grant. Older
                            // versions grant it at install time and download straight away.
                            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                                if (ContextCompat.checkSelfPermission(ActivityMain.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    apkDl(jsonObject.getString("url"));
                                }
                                else
                                    ActivityCompat.requestPermissions(ActivityMain.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                            }
                            else
                            {
                                apkDl(jsonObject.getString("url"));
                            }

                        }
                        else
                        {
                                ActivityMain.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ActivityMain.this, "برنامه بروز است", Toast.LENGTH_SHORT).show();
                                    }
                                });

                        }
                    }
                } catch (JSONException e) {
                    // A malformed body only prints the stack trace and shows no toast.
                    e.printStackTrace();
                }


                System.out.println(json);

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (grantResults.length == 1 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    // On grant the server is asked again rather than reusing the earlier url.
                    checkVersion();

                } else {
                    Toast.makeText(this,"لطفا به برنامه دسترسی های لازم را اضافه کنید",Toast.LENGTH_SHORT).show();
                    // Asks again only while Android still shows the request; after "never ask
                    // again" it refuses at once, which would ask again without end.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    private void apkDl(String url)
    {
        // Downloads through the system DownloadManager to a fixed file name in the public
        // Downloads folder, then waits for the completion broadcast.
        String downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        final String downloadPath = downloadsDir + "jaldadex.melretra.com.jaldadex.apk";
        final Uri uri = Uri.parse("file://" + downloadPath);
        File file = new File(downloadPath);
        // Removes a file left by an earlier download, so the new one lands at the same path.
        if (file.exists())
            file.delete();
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("در حال دانلود");
        request.setTitle(getString(R.string.app_name));
        request.setDestinationUri(uri);
        final DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The returned id is used later to ask for the file's MIME type.
        final long downloadId = manager.enqueue(request);
        // Opens the downloaded package for installation once the download finishes
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                {
                    // A file whose signature or package name differs from this app's is deleted,
                    // and the receiver removes itself without opening the file.
                    if (!isSignedLikeThisApp(downloadPath)) {
                        new File(downloadPath).delete();
                        unregisterReceiver(this);
                        return;
                    }

                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // After the installer starts, the receiver unregisters itself, so it acts
                    // once, and this activity finishes.
                    install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    String mimeType =  manager.getMimeTypeForDownloadedFile(downloadId);
                    install.setDataAndType(uri, mimeType);
                    startActivity(install);
                    unregisterReceiver(this);
                        finish();

                }
            }
        };
        // Registered on this activity, so only this activity can unregister it; the receiver does
        // that itself in both branches.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Returns true only when the archive at apkPath parses, has at least one signature and names
     * this app's package. Its signature array must also equal the installed app's, element by
     * element and in the same order. Anything else, including an unreadable file, gives false.
     */
    private boolean isSignedLikeThisApp(String apkPath)
    {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName))
            return false;
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
