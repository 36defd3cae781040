/*
 * Searches questions and lists the matches, in one of two modes. In normal mode, any text change
 * (run 100 ms later) or a filter-button click calls loadData. loadData builds a SearchModel from
 * the key and the checked filter buttons, queries DbQuestion and binds the results. In
 * bookmark-set mode the caller supplies lstResult beforehand and the filter buttons are hidden;
 * search() then filters that list locally into lstTemp. The static MySearchLog and
 * lastSelectedItem outlive the fragment, so a later instance can restore the key, the filters and
 * the list position. The first row click after each new search is written to DbSearchLogs. The
 * adapter shows or hides a scroll-to-top button depending on which row positions it binds.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melretra.jaldadex.R;

import java.util.ArrayList;
import java.util.List;

import jaldadex.melretra.com.resalehjadvali.datalayer.BaseDataLayer;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbBookmarks;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbQuestion;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbSearchLogs;
import jaldadex.melretra.com.resalehjadvali.models.SearchLog;
import jaldadex.melretra.com.resalehjadvali.models.SearchModel;
import jaldadex.melretra.com.resalehjadvali.models.SearchResultModel;
import jaldadex.melretra.com.resalehjadvali.usercontrols.GraphicalRadioButton;

public class FragmentSearch extends BaseFragment {

    /**
     * Static, so it survives across fragment instances; when non-null, the delayed runnable in
     * onCreateView restores the key and filters from it.
     */
    public static SearchLog MySearchLog;
    /**
     * Static index of the last tapped row; loadData scrolls back to it when it is above 0, and
     * each text change resets it to 0 after that loadData call.
     */
    public static int lastSelectedItem;

    GraphicalRadioButton btnSearchHajj, btnSearchTozih, btnSearchAjvabe, btnSearchAll;
    ListView lvSearchResult;
    Button btnScrollTop;
    EditText txtKey;
    FragmentSearch thisFragment;
    MyAdapter adapter;
    public boolean isShowingBookmarksetItems = false;
    public boolean isShowingQuestionsHaveNote = false;
    public int bookmarkFolderId = 0;
    /**
     * Read from the "search-default-filter" preference, where -1 is the fallback, and compared
     * with the BaseDataLayer question-type constants.
     */
    public int defaultSearchFilter = -1;

    public ArrayList<SearchResultModel> lstResult;
    /**
     * Filtered copy used in bookmark-set mode; the adapter and the click handler read it instead
     * of lstResult in that mode.
     */
    ArrayList<SearchResultModel> lstTemp = new ArrayList<>();

    /**
     * Whitespace-split search tokens, which the adapter passes to Tools.highlightText.
     */
    String[] splittedKeys;
    View view;
    /**
     * True until the current search has been logged; loadData sets it back to true in normal mode.
     */
    boolean needSearchLog = true;
    boolean isBtnScrollTopVisible = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        thisFragment = this;
        ((ActivityMain)getActivity()).setTitle("جستجو در مسائل");
        ((ActivityMain)getActivity()).setHelpTag("search");

        view = inflater.inflate(R.layout.fragment_search, container, false);
        defaultSearchFilter = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("search-default-filter", -1);
        txtKey = (EditText)view.findViewById(R.id.txtKey);
        txtKey.setHintTextColor(getResources().getColor(R.color.white70));
        txtKey.requestFocus();

        btnSearchHajj = (GraphicalRadioButton) view.findViewById(R.id.btnSearchHajj);
        btnSearchTozih = (GraphicalRadioButton) view.findViewById(R.id.btnSearchTozih);
        btnSearchAjvabe = (GraphicalRadioButton) view.findViewById(R.id.btnSearchAjvabe);
        btnSearchAll = (GraphicalRadioButton) view.findViewById(R.id.btnSearchAll);
        btnScrollTop = (Button) view.findViewById(R.id.btnScrollTop);

        lvSearchResult = (ListView) view.findViewById(R.id.lvSearchResult);

        setFont(view.findViewById(R.id.llButtons));
        setFont(view.findViewById(R.id.tvFoundItems));
        setFont(txtKey);


        // In bookmark-set mode, lstResult must already be assigned here, because search() iterates
        // or clones it immediately.
        if (isShowingBookmarksetItems) {
            view.findViewById(R.id.llButtons).setVisibility(View.GONE);
            ((ActivityMain)getActivity()).setTitle("سوالات مجموعه");
            search();
        }

        if (isShowingQuestionsHaveNote) {
            ((ActivityMain)getActivity()).setTitle("سوالات یادداشت دار");
        }


        
        // Restores state 200 ms after the view is created. Setting txtKey's text fires the
        // TextWatcher, which runs loadData 100 ms later, so a restored key re-runs the search.
        // loadData uses lastSelectedItem before the watcher resets it, so the old position is
        // restored once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MySearchLog != null) {
                    btnSearchAjvabe.setChecked(MySearchLog.inAjvabe);
                    btnSearchHajj.setChecked(MySearchLog.inHajj);
                    btnSearchTozih.setChecked(MySearchLog.inToziholmasael);
                    txtKey.setText(MySearchLog.key);
                    // Places the cursor at the end of the restored key.
                    txtKey.setSelection(MySearchLog.key.length());

                    needSearchLog = false;
                }
                else {
                    // Without a saved log, btnSearchAll is checked first, then each type button is
                    // set by comparing it with defaultSearchFilter; with -1, only btnSearchAll
                    // receives true.
                    btnSearchAll.setChecked(true);
                    btnSearchAjvabe.setChecked(defaultSearchFilter == BaseDataLayer.QUESTIONTYPE_AJVABE);
                    btnSearchHajj.setChecked(defaultSearchFilter == BaseDataLayer.QUESTIONTYPE_HAJJ);
                    btnSearchTozih.setChecked(defaultSearchFilter == BaseDataLayer.QUESTIONTYPE_TOZIHOLMASAEL);
                }
            }
        }, 200);

        setListeners();
        return view;
    }

    private void setListeners() {

        btnScrollTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvSearchResult.smoothScrollToPosition(0);
            }
        });

        txtKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                // Each edit posts its own delayed run and none are cancelled, so typing three
                // characters runs loadData three times.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Skips the search if the fragment is no longer visible when the delay
                        // ends.
                        if (thisFragment.isVisible()) {
                            loadData();
                            lastSelectedItem = 0;
                        }
                    }
                }, 100);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lastSelectedItem = position;

                 // Must read whichever list the adapter is bound to: lstTemp in bookmark mode,
                 // lstResult otherwise.
                 SearchResultModel item = (isShowingBookmarksetItems) ?  lstTemp.get(position) : lstResult.get(position);

                // Logs the search once, with its key and filter flags. If the insert fails, the
                // flag stays true, so the next click tries again.
                if (needSearchLog) {

                    SearchLog searchLog = new SearchLog();
                    searchLog.createDate = Tools.getDate();
                    searchLog.isSimple = true;
                    searchLog.key = txtKey.getEditableText().toString();
                    searchLog.inAjvabe = btnSearchAjvabe.isChecked();
                    searchLog.inHajj = btnSearchHajj.isChecked();
                    searchLog.inToziholmasael = btnSearchTozih.isChecked();
                    if (DbSearchLogs.insert(searchLog)) {
                        needSearchLog = false;
                    }
                }

                FragmentQuestionView fragmentQuestionView = new FragmentQuestionView();
                fragmentQuestionView.id = item.id;

                Tools.ChangeFragment(getFragmentManager(),fragmentQuestionView, "questionView", false);

            }
        });

        btnSearchHajj.setOnClickListener(searchButtonsClickListener);
        btnSearchAjvabe.setOnClickListener(searchButtonsClickListener);
        btnSearchTozih.setOnClickListener(searchButtonsClickListener);
        btnSearchAll.setOnClickListener(searchButtonsClickListener);



    }

    View.OnClickListener searchButtonsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    private void loadData() {

        // Hides the scroll button at once, without animating, before the list is rebuilt.
        toggleScrollButtonVisibility(false,false);

        if (!isShowingBookmarksetItems) {
            needSearchLog = true;
        }

        String strKey = txtKey.getText().toString().trim();

        // An empty key in normal mode clears the list and shows a zero count instead of querying.
        if ((strKey.length() == 0) && !isShowingBookmarksetItems) {
            lvSearchResult.setAdapter(null);
            TextView tvFoundItems = (TextView) view.findViewById(R.id.tvFoundItems);
            tvFoundItems.setText(Tools.ToFarsiNumber("0 نتیجه یافت شد"));
            return;
        }

        splittedKeys = strKey.split("\\s+");

        // Parsed from the untrimmed text; a positive number replaces the key with its canonical
        // string, for example, a toInt result of 7 makes strKey "7".
        int intKey = Tools.toInt(txtKey.getText().toString());

        if (intKey > 0)
            strKey = String.valueOf(intKey);

        // Runs a query only for a positive number, "0", or a key of two or more characters; a
        // single non-numeric character does nothing in normal mode.
        if (intKey > 0 || strKey.length() > 1 || strKey.equals("0")) {

            if (isShowingBookmarksetItems) {

                search();
            }
            else {

                // Clears the previous list before lstResult is pointed at the new result list.
                if (lstResult != null) {
                    lstResult.clear();
                }

                SearchModel searchModel = new SearchModel();
                searchModel.setKey(strKey);
                // Tells the query to treat the key as a question number when it parses as a
                // positive integer or is "0".
                searchModel.onlyNumbers = Tools.toInt(strKey) > 0 || strKey.equals("0");
                searchModel.isQuestionYes = false;
                searchModel.isQuestionNo = false;
                searchModel.ContextQuestion = true;
                searchModel.ContextAnswer = true;
                // Checking btnSearchAll turns on all three book types whatever the other buttons
                // show.
                searchModel.bookTypeHajj = btnSearchHajj.isChecked() || btnSearchAll.isChecked();
                searchModel.bookTypeTozih = btnSearchTozih.isChecked() || btnSearchAll.isChecked();
                searchModel.bookTypeAjvabe = btnSearchAjvabe.isChecked() || btnSearchAll.isChecked();
                searchModel.haveNote = false;
                searchModel.setCatIDs(null);
                // Requests rows from offset 0 with a limit of 10000.
                lstResult = DbQuestion.getSearchItems(searchModel, 0, 10000);
                adapter = new MyAdapter(getActivity(), R.layout.item_search_result, lstResult);

                lvSearchResult.setAdapter(null);
                lvSearchResult.setAdapter(adapter);

                TextView tvFoundItems = (TextView) view.findViewById(R.id.tvFoundItems);
                tvFoundItems.setText(Tools.ToFarsiNumber(lstResult.size() + " نتیجه یافت شد"));

                // Restores the remembered row so that returning from a question keeps the list
                // position.
                if (lastSelectedItem > 0)
                    lvSearchResult.setSelection(lastSelectedItem);

            }
        }
        else if (isShowingBookmarksetItems) {

            search();
        }


    }

    /**
     * Filters lstResult locally. The key and each question's text go through
     * Tools.ToSearchFriendlyCharacters, and the key is split on whitespace. A question is kept if
     * any token occurs in its text or equals its number; for a key "12 abc", question number 12 is
     * kept even if its text lacks "abc". The break keeps a question from being added more than
     * once.
     */
    private void search() {

        lstTemp.clear();

        String k = txtKey.getText().toString().trim();
        k = Tools.ToSearchFriendlyCharacters(k);
        String[] splitedValues =  k.split("\\s+");

        if (k.length() > 0) {

            for (SearchResultModel q : lstResult) {

                for (String kk : splitedValues) {
                    if (Tools.ToSearchFriendlyCharacters(q.questionContext).contains(kk) || kk.equals(String.valueOf(q.questionNumber))) {
                        
                        lstTemp.add(q);
                        break;
                    }
                }
            }
        }
        else {
            // An empty key makes a shallow copy of the full list, so later removals from lstResult
            // do not change lstTemp.
            lstTemp = (ArrayList) lstResult.clone();
        }

        lvSearchResult.setAdapter(null);
        adapter = new MyAdapter(getActivity(), R.layout.item_search_result, lstTemp);
        lvSearchResult.setAdapter(adapter);

        TextView tvFoundItems = (TextView) view.findViewById(R.id.tvFoundItems);
        tvFoundItems.setText(Tools.ToFarsiNumber(lstTemp.size() + " نتیجه یافت شد"));

    }

    /**
     * Shorthand for the animated version.
     */
    private void toggleScrollButtonVisibility (boolean isVisible) {

        toggleScrollButtonVisibility(isVisible, true);
    }

    /**
     * Updates isBtnScrollTopVisible right away so the adapter's checks do not retrigger while the
     * button is animating.
     */
    private void toggleScrollButtonVisibility (boolean isVisible, boolean animate) {

        if (!isVisible) {
            isBtnScrollTopVisible = false;

            if (animate) {
                // Slides the button 200 px down over 300 ms; fillAfter keeps it at the end
                // position until the animation is cleared.
                Animation t = new TranslateAnimation(0,0, 0, 200);
                t.setDuration(300);
                t.setFillAfter(true);
                t.setFillEnabled(true);
                btnScrollTop.startAnimation(t);

                // Waits 400 ms, longer than the 300 ms slide, before clearing the animation and
                // removing the button from the layout.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnScrollTop.clearAnimation();
                        btnScrollTop.setVisibility(View.GONE);
                    }
                }, 400);
            }
            else {
                btnScrollTop.clearAnimation();
                btnScrollTop.setVisibility(View.GONE);
            }
        }
        else {

            // The button is made visible first so that the upward slide from 200 px is drawn.
            btnScrollTop.setVisibility(View.VISIBLE);
            isBtnScrollTopVisible = true;

            Animation t = new TranslateAnimation(0,0, 200, 0);
            t.setDuration(300);
            t.setFillAfter(true);
            t.setFillEnabled(true);
            btnScrollTop.startAnimation(t);
        }

    }

    /**
     * Shared by every delete label; the question id comes from the tag set by the adapter on each
     * bind.
     */
    View.OnClickListener tvDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final int qId = Tools.toInt(v.getTag().toString());

            new AlertDialog.Builder(getActivity())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("حذف از مجموعه")
                    .setMessage("آیا از حذف سوال از مجموعه فعلی مطمئن هستید؟")
                    .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Removes the question from the current bookmark folder in the
                            // database, then drops the first entry with that id from lstResult and
                            // re-runs search() to rebuild lstTemp and the count.
                            DbBookmarks.deleteByQuestionId(bookmarkFolderId, qId);

                            int count = lstResult.size();

                            for (int x = 0; x < count; x++) {
                                if (lstResult.get(x).id == qId) {
                                    lstResult.remove(x);
                                    search();
                                    // Stops after the first removal, so the loop index never runs
                                    // past the shortened list.
                                    break;
                                }
                            }


                        }

                    })
                    .show();


        }
    };

    private class MyAdapter extends ArrayAdapter<SearchResultModel> {

        int animatedToIndex = 0;
        Context _context ;

        public MyAdapter(Context context, int resourceId, List<SearchResultModel> items) {
            super(context, resourceId, items);

            _context = getContext();

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){

            // get the data model based on position
            SearchResultModel item = getItem(position);

            String strContext = item.questionContext;

            // check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(_context).inflate(R.layout.item_search_result, parent, false);
            }

            // The delete label is shown only in bookmark-set mode for a folder id above 0.
            if (isShowingBookmarksetItems && bookmarkFolderId > 0) {
                TextView tvDelete = (TextView) convertView.findViewById(R.id.tvDeleteFromBookmarks);
                tvDelete.setVisibility(View.VISIBLE);

                // A null tag means the listener has not been attached yet; the tag is then
                // overwritten with the current row's id on every bind.
                if (tvDelete.getTag() == null)
                    tvDelete.setOnClickListener(tvDeleteClickListener);

                tvDelete.setTag(item.id);

            }

            TextView tvContext = (TextView) convertView.findViewById(R.id.tvContext);
            // Fixes zero-width spaces, then marks each search token in the text before the HTML
            // prefix is added.
            strContext = Tools.highlightText(Tools.FixZeroWidthSpace(strContext), splittedKeys);

            String c = "<b>";
            // Here isQuestion is an int, and 1 selects the first prefix word.
            c += ( item.isQuestion == 1? "سوال " : "مسأله ") + item.getQuestionNumber() + ":</b> ";
            c += strContext;

            tvContext.setText(Html.fromHtml(Tools.ToFarsiNumber(c)));

            TextView tvResaleh = (TextView) convertView.findViewById(R.id.tvResaleh);
            tvResaleh.setText(item.getQuestionTypeText());

            tvResaleh.setBackgroundColor(item.getQuestionTypeColor());

            // Same one-time font setup as the text rows, keyed on a null tag.
            if (tvResaleh.getTag() == null) {
                setFont(tvResaleh);
                setFont(tvContext);
                tvResaleh.setTag(false);
            }

            // Binding a row past position 10 shows the button and binding one below 10 hides it,
            // for example row 11 while scrolling down and row 9 while scrolling back; position 10
            // itself leaves it unchanged.
            if (position > 10 && !isBtnScrollTopVisible) {
                toggleScrollButtonVisibility(true);
            }
            else if (position < 10 && isBtnScrollTopVisible) {
                toggleScrollButtonVisibility(false);
            }

            return convertView;
        }
    }


}
