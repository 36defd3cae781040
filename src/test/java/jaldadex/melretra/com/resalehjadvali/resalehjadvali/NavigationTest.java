package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melretra.jaldadex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import jaldadex.melretra.com.resalehjadvali.usercontrols.JustifiedTextView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTestBase {
    private static final int[] BUTTONS = {R.id.btnGoSimpleSearch, R.id.btnGoCategory, R.id.btnGoArchive, R.id.btnGoFolders,
            R.id.btnGoRandom, R.id.btnGoSettings, R.id.btnGoViewAll, R.id.btnViewedList, R.id.btnExpression, R.id.btnHelp};
    private static final Class<?>[] SCREENS = {FragmentSearch.class, FragmentCategory.class, FragmentSearchLogs.class,
            FragmentBookmarkFolders.class, FragmentQuestionView.class, FragmentSettings.class, FragmentViewListSelector.class,
            FragmentQuestionsViewedArchive.class, FragmentExpressions.class, FragmentIntro.class};
    private static final String[] ITEMS = {"about", "help", "settings", "expressions", "view-archive", "search-archive",
            "random-question", "folders", "advance-search", "category", "home"};
    private static final Class<?>[] ITEM_SCREENS = {FragmentHelpDetail.class, FragmentIntro.class, FragmentSettings.class,
            FragmentExpressions.class, FragmentQuestionsViewedArchive.class, FragmentSearchLogs.class, FragmentQuestionView.class,
            FragmentBookmarkFolders.class, FragmentSearchAdvance.class, FragmentCategory.class, FragmentMain.class};

    private void leaveScreen() {
        assertFalse(ActivityMain.isMainFragmentLoaded);
        back();
    }

    private boolean drawerOpen() {
        DrawerLayout d = view(R.id.drawer_layout);
        for (int k = 0; k < 40; k++) {
            d.computeScroll();
            idle(16);
        }
        return d.isDrawerOpen(view(R.id.right_drawer));
    }

    private String helpPage() {
        click(R.id.imgHelp);
        assertTrue(screen() instanceof FragmentHelpDetail);
        return shadowOf(((FragmentHelpDetail) screen()).wvHelpDetail).getLastLoadedUrl();
    }

    // Job 3: the first start shows the intro; Next walks six different slides and then opens the main menu.
    @Test
    public void introWalksSixSlidesThenMain() throws Exception {
        prefs().edit().putBoolean("IsRegistered", true).commit();
        main = (ActivityMain) AppLauncher.launch();
        Set<String> slides = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            assertTrue(screen() instanceof FragmentIntro);
            String desc = ((JustifiedTextView) view(R.id.tvIntroDesc)).getText();
            assertFalse(desc.isEmpty());
            slides.add(((TextView) view(R.id.tvIntroTitle)).getText() + "|" + desc);
            click(R.id.btnIntroNext);
        }
        assertEquals(6, slides.size());
        assertTrue(screen() instanceof FragmentMain);
        assertFalse(prefs().getBoolean("is-first-run", true));
    }

    // Job 3: Skip leaves the intro for the main menu, and the drawer's help item shows the intro again.
    @Test
    public void introSkipAndDrawerHelp() throws Exception {
        startApp();
        drawer("help");
        assertTrue(screen() instanceof FragmentIntro);
        click(R.id.btnIntroNext);
        click(R.id.tvIntroSkip);
        assertTrue(screen() instanceof FragmentMain);
    }

    // Job 4: each of the main menu's ten buttons opens its screen, and back returns to the menu.
    @Test
    public void mainButtonsOpenTheirScreens() throws Exception {
        startApp();
        for (int i = 0; i < BUTTONS.length; i++) {
            click(BUTTONS[i]);
            assertEquals(SCREENS[i], screen().getClass());
            leaveScreen();
            assertTrue(screen() instanceof FragmentMain);
        }
    }

    // Job 4: the menu button opens and closes the drawer (the menu key opens it), its items open their screens and close it; search opens the search.
    @Test
    public void drawerAndSearchButton() throws Exception {
        startApp();
        click(R.id.imgMenuButton);
        assertTrue(drawerOpen());
        click(R.id.imgMenuButton);
        assertFalse(drawerOpen());
        assertEquals(ITEMS.length + 1, main.lstMenuItems.size());
        for (int i = 0; i < ITEMS.length; i++) {
            main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            assertTrue(drawerOpen());
            drawer(ITEMS[i]);
            assertEquals(ITEM_SCREENS[i], screen().getClass());
            assertFalse(drawerOpen());
        }
        click(R.id.imgSearch);
        assertTrue(screen() instanceof FragmentSearch);
    }

    // Job 4: leaving through the drawer a screen whose delayed load is pending (glossary, question view) does not crash.
    @Test
    public void drawerLeavesScreensWithPendingLoads() throws Exception {
        startApp();
        drawer("expressions");
        click(R.id.imgSearch);
        drawer("home");
        click(R.id.btnGoViewAll);
        click(R.id.btnListTozih);
        click(R.id.btnNote);
        drawer("settings");
        assertTrue(screen() instanceof FragmentSettings);
    }

    // Job 4: on the main menu the first back only warns; a second one within 2 s closes the app, a later one warns again.
    @Test
    public void doubleBackExits() throws Exception {
        startApp();
        main.onBackPressed();
        assertEquals("برای خروج دوباره کلید بازگشت را بزنید", toast());
        idle(2100);
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("برای خروج دوباره کلید بازگشت را بزنید", toast());
        assertFalse(main.isFinishing());
        idle(1500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // Job 11: the drawer's and the main menu's random question open a question with an id from 1 to 12.
    @Test
    public void randomQuestionFromDrawerAndMenu() throws Exception {
        startApp();
        drawer("random-question");
        Fragment fromDrawer = screen();
        leaveScreen();
        click(R.id.btnGoRandom);
        for (Fragment f : new Fragment[]{fromDrawer, screen()}) {
            assertTrue(f instanceof FragmentQuestionView);
            int id = ((FragmentQuestionView) f).id;
            assertTrue(id >= 1 && id <= 12);
        }
    }

    // Job 17: help shows help/<tag>.html of the current screen, each screen's page exists in the assets; about shows about.html.
    @Test
    public void helpShowsEachScreensPage() throws Exception {
        startApp();
        assertEquals("file:///android_asset/help/main.html", helpPage());
        leaveScreen();
        for (int i = 0; i < BUTTONS.length - 1; i++) {
            click(BUTTONS[i]);
            String tag = main.currentPageHelpTag;
            main.getAssets().open("help/" + tag + ".html").close();
            assertEquals("file:///android_asset/help/" + tag + ".html", helpPage());
            leaveScreen();
            leaveScreen();
        }
        drawer("about");
        assertEquals("file:///android_asset/help/about.html",
                shadowOf(((FragmentHelpDetail) screen()).wvHelpDetail).getLastLoadedUrl());
        main.getAssets().open("help/help.html").close();
    }
}
