/*
 * Builds the home screen: it shows the action bar and title, animates the button groups in, and
 * routes every navigation button through one listener that picks the destination fragment from the
 * clicked view's tag. Creating the view also stores is-first-run as false in the default shared
 * preferences. onResume and onPause set and clear the static ActivityMain.isMainFragmentLoaded
 * flag, so that flag is true only while this fragment is resumed.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

import com.melretra.jaldadex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import jaldadex.melretra.com.resalehjadvali.datalayer.DbQuestion;
import jaldadex.melretra.com.resalehjadvali.models.BookmarkFolder;

public class FragmentMain extends BaseFragment {

    public int qIdToAddToBookmarks;
    View view;
    GridView gvSets;
    ArrayList<BookmarkFolder> lst;
    public boolean isForSelect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getActionBar().show();
        ((ActivityMain) getActivity()).setTitle("رساله جدولی");
        ((ActivityMain) getActivity()).setHelpTag("main");


        view = inflater.inflate(R.layout.fragment_main, container, false);
        setFont(view.findViewById(R.id.llButtons));

        // Staggered entry: the search button slides down from above with no delay, and the three
        // button rows rise from below at 150, 250 and 350 ms offsets.
        setEntryEffect(view.findViewById(R.id.btnGoSimpleSearch),false,0);
        setEntryEffect(view.findViewById(R.id.llNavigateButtons1),true,150);
        setEntryEffect(view.findViewById(R.id.llNavigateButtons2),true,250);
        setEntryEffect(view.findViewById(R.id.llNavigateButtons3),true,350);


        setEvents();

        // Written each time this view is created; apply commits asynchronously.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putBoolean("is-first-run", false);
        editor.apply();

        return view;
    }



    @Override public void onResume() {
        ActivityMain.isMainFragmentLoaded = true;
        super.onResume();
    }

    @Override public void onPause() {
        ActivityMain.isMainFragmentLoaded = false;
        super.onPause();
    }

    /**
     * Each button gets its own listener instance, but behaviour depends only on the view's tag, so
     * each of these views must carry a tag.
     */
    private void setEvents(){
        view.findViewById(R.id.btnGoCategory).setOnClickListener(navigateButtonsListeners());
        view.findViewById(R.id.btnGoArchive).setOnClickListener(navigateButtonsListeners());
        view.findViewById(R.id.btnGoFolders).setOnClickListener(navigateButtonsListeners());
        view.findViewById(R.id.btnGoRandom).setOnClickListener(navigateButtonsListeners());
        view.findViewById(R.id.btnGoSettings).setOnClickListener(navigateButtonsListeners());
        view.findViewById(R.id.btnGoSimpleSearch).setOnClickListener(navigateButtonsListeners());
        view.findViewById(R.id.btnGoViewAll).setOnClickListener(navigateButtonsListeners());
        view.findViewById(R.id.btnViewedList).setOnClickListener(navigateButtonsListeners());
        view.findViewById(R.id.btnExpression).setOnClickListener(navigateButtonsListeners());
        view.findViewById(R.id.btnHelp).setOnClickListener(navigateButtonsListeners());

    }




    private View.OnClickListener navigateButtonsListeners(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment fragment=null;
                // Lowercasing makes the tag match case-insensitively, so a tag of Search behaves
                // like search.
                String fragmentTag = v.getTag().toString().toLowerCase();
                if(fragmentTag.equals("search"))
                    fragment = new FragmentSearch();
                else if(fragmentTag.equals("folders"))
                    fragment = new FragmentBookmarkFolders();
                else if(fragmentTag.equals("advance-search"))
                    fragment = new FragmentSearchAdvance();
                else if(fragmentTag.equals("category"))
                    fragment = new FragmentCategory();
                else if(fragmentTag.equals("all"))
                    fragment = new FragmentViewListSelector();
                else if(fragmentTag.equals("random-question")){
                    FragmentQuestionView questionView = new FragmentQuestionView();
                    fragment = questionView;
                    // nextInt(n) returns 0 to n-1, so adding 1 gives ids 1 to getLastId(); for
                    // example a last id of 5000 yields 1 to 5000. The generator is seeded with the
                    // current time in milliseconds, and nextInt throws IllegalArgumentException
                    // when the last id is not positive.
                    questionView.id = new Random(Calendar.getInstance().getTimeInMillis()).nextInt(DbQuestion.getLastId())+1;
                }
                else if(fragmentTag.equals("view-archive"))
                    fragment = new FragmentQuestionsViewedArchive();
                else if(fragmentTag.equals("search-archive"))
                    fragment = new FragmentSearchLogs();
                else if(fragmentTag.equals("settings"))
                    fragment = new FragmentSettings();
                else if(fragmentTag.equals("help"))
                    fragment = new FragmentIntro();
                else if(fragmentTag.equals("expression"))
                    fragment = new FragmentExpressions();

                // An unknown tag leaves fragment null and the click does nothing; otherwise the
                // tag is also handed to ChangeFragment as the transaction tag.
                if(fragment!=null)
                    Tools.ChangeFragment(getFragmentManager(),fragment,fragmentTag,!fragmentTag.equals("help"));//don't allow return from help page
            }
        };
    }

    /**
     * Both animations last 400 ms and fillAfter keeps their end state; the move starts 100 ms
     * after the fade. For an offset of 150 the fade runs from 150 to 550 ms and the 150-pixel move
     * runs from 250 to 650 ms.
     */
    private void setEntryEffect(View v,boolean fromBottom, int offset){
        AnimationSet animation = new AnimationSet(true);
        //Move animation
        Animation translate = new TranslateAnimation(0, 0, (fromBottom ? 150 : -150), 0);
        translate.setDuration(400);
        translate.setStartOffset(offset + 100);
        translate.setFillEnabled(true);
        translate.setFillAfter(true);
        animation.addAnimation(translate);

        //Fade in animation
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(400);
        fadeIn.setStartOffset(offset);
        fadeIn.setFillEnabled(true);
        fadeIn.setFillAfter(true);
        animation.addAnimation(fadeIn);

        //Start animations
        v.startAnimation(animation);
    }

}
