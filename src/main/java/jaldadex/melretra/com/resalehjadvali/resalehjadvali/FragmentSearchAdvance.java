/*
 * Builds the advanced-search form, turns its text box and filter checkboxes into a SearchModel,
 * and hands that model to FragmentSearchAdvanceResult. A click on the search button stores the
 * form as a SearchLog through DbSearchLogs and then searches. When MySearchLog is set before the
 * view is created, onViewCreated copies it into the form and runs it once without storing it
 * again. On a configuration change the form is captured into MySearchLog, the layout is reinflated
 * into the existing container, and the captured values are written back. The view field is the
 * root that both mapping methods read and write, so it must be set before either runs.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melretra.jaldadex.R;

import jaldadex.melretra.com.resalehjadvali.datalayer.DbSearchLogs;
import jaldadex.melretra.com.resalehjadvali.models.SearchLog;
import jaldadex.melretra.com.resalehjadvali.models.SearchModel;
import jaldadex.melretra.com.resalehjadvali.usercontrols.JustifiedTextView;

public class FragmentSearchAdvance extends BaseFragment {

    /**
     * Root the mapping methods search in; after a configuration change it is the container the new
     * layout was inflated into, which holds the same control ids.
     */
    View view;
    Button btnSearch;
    /**
     * Rebuilt on each create; this same instance is passed by reference to the result fragment.
     */
    SearchModel mySearchObject;
    EditText txtKey;
    /**
     * Set from outside before the fragment is shown, to replay an archived search; also reused to
     * carry form state across a configuration change.
     */
    public SearchLog MySearchLog;
    /**
     * Set by search, so a later onViewCreated on this same instance does not replay MySearchLog
     * and navigate away a second time.
     */
    boolean isSearchDone = false;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

       mySearchObject = new SearchModel();
        ((ActivityMain) getActivity()).setTitle("جستجوی پیشرفته");
        ((ActivityMain) getActivity()).setHelpTag("search_advance");

        View layout = inflater.inflate(R.layout.fragment_search_advance, container, false);

        txtKey = (EditText) layout.findViewById(R.id.txtKey);
        txtKey.setHintTextColor(getResources().getColor(R.color.white70));

        btnSearch = (Button) layout.findViewById(R.id.btnSearch);

        setFont(btnSearch);
        setFont(txtKey);

        JustifiedTextView tvHelp = (JustifiedTextView)layout.findViewById(R.id.tvAdvanceSearchHelp);
        tvHelp.setLineSpacing(13);
        tvHelp.setTextColor(Color.WHITE);
        tvHelp.setAlignment(Paint.Align.RIGHT);
        view = layout;

        // Must run after btnSearch is assigned, since it attaches the click handler to it.
        setListeners();
        LinearLayout tbl = (LinearLayout)layout.findViewById(R.id.tblbuttons);
        setFont(tbl);
        setFont(tvHelp);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Replays only when a log was supplied and nothing has been searched yet; insertLog is
        // false so the archived entry is not written again.
        if(MySearchLog != null && !isSearchDone){
            mapSearchLogToForm();
            search(false,true);
        }
    }

    /**
     * Requires view to be inflated and MySearchLog to be non-null with a non-null key; each
     * checkbox takes its matching log flag, e.g. chkIsQuestionNo from isProblem.
     */
    private void mapSearchLogToForm() {
        EditText txtKey  = (EditText) view.findViewById(R.id.txtKey);
        txtKey.setText(MySearchLog.key);
        // Puts the cursor after the last character, e.g. at index 5 for a five-character key.
        txtKey.setSelection(MySearchLog.key.length());

        ((CheckBox) view.findViewById(R.id.chkOnlyQNumber)).setChecked(MySearchLog.onlyNumbers);
        ((CheckBox) view.findViewById(R.id.chkIsQuestionYes)).setChecked(MySearchLog.isQuestion);
        ((CheckBox) view.findViewById(R.id.chkIsQuestionNo)).setChecked(MySearchLog.isProblem);
        ((CheckBox) view.findViewById(R.id.chkContextQuestion)).setChecked(MySearchLog.inQuestionContext);
        ((CheckBox) view.findViewById(R.id.chkContextAnswer)).setChecked(MySearchLog.inAnswerContext);
        ((CheckBox) view.findViewById(R.id.chkBookTypeHajj)).setChecked(MySearchLog.inHajj);
        ((CheckBox) view.findViewById(R.id.chkBookTypeAjvabe)).setChecked(MySearchLog.inAjvabe);
        ((CheckBox) view.findViewById(R.id.chkBookTypeTozih)).setChecked(MySearchLog.inToziholmasael);
        ((CheckBox) view.findViewById(R.id.chkOnlyHaveNote)).setChecked(MySearchLog.hasNote);
        ((CheckBox) view.findViewById(R.id.chkOnlyBookmarks)).setChecked(MySearchLog.onlyBookmarks);
    }

    /**
     * Snapshot of the current form; isSimple is false so FragmentSearchLogs later routes this
     * entry back to this fragment.
     */
    private SearchLog mapFormToSearchLog() {
        SearchLog log = new SearchLog();
        log.key = ((EditText) view.findViewById(R.id.txtKey)).getText().toString();
        log.onlyNumbers = ((CheckBox) view.findViewById(R.id.chkOnlyQNumber)).isChecked();
        log.isQuestion = ((CheckBox) view.findViewById(R.id.chkIsQuestionYes)).isChecked();
        log.isProblem = ((CheckBox) view.findViewById(R.id.chkIsQuestionNo)).isChecked();
        log.inQuestionContext = ((CheckBox) view.findViewById(R.id.chkContextQuestion)).isChecked();
        log.inAnswerContext = ((CheckBox) view.findViewById(R.id.chkContextAnswer)).isChecked();
        log.inHajj = ((CheckBox) view.findViewById(R.id.chkBookTypeHajj)).isChecked();
        log.inToziholmasael = ((CheckBox) view.findViewById(R.id.chkBookTypeTozih)).isChecked();
        log.hasNote = ((CheckBox) view.findViewById(R.id.chkOnlyHaveNote)).isChecked();
        log.onlyBookmarks = ((CheckBox) view.findViewById(R.id.chkOnlyBookmarks)).isChecked();
        log.inAjvabe = ((CheckBox) view.findViewById(R.id.chkBookTypeAjvabe)).isChecked();
        log.createDate = Tools.getDate();
        log.isSimple = false;
        return log;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        LayoutInflater li = LayoutInflater.from(getActivity());
        ViewGroup vg = (ViewGroup)getView();
        populateViewForOrientation(li, vg);

    }

    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup viewGroup) {

        // Must read the old controls before they are removed below, or the form state would be
        // lost.
        MySearchLog = mapFormToSearchLog();

        viewGroup.removeAllViewsInLayout();

        // With a root and no attach flag, inflate adds the layout to viewGroup and returns
        // viewGroup itself, so view becomes the container.
        view = inflater.inflate(R.layout.fragment_search_advance, viewGroup);
        mySearchObject = new SearchModel();

        EditText txtKey = (EditText) view.findViewById(R.id.txtKey);
        txtKey.setHintTextColor(getResources().getColor(R.color.white70));

        btnSearch = (Button) view.findViewById(R.id.btnSearch);

        setListeners();

        JustifiedTextView tvHelp = (JustifiedTextView)view.findViewById(R.id.tvAdvanceSearchHelp);
        tvHelp.setLineSpacing(13);
        tvHelp.setTextColor(Color.WHITE);
        tvHelp.setAlignment(Paint.Align.RIGHT);

        setFont(tvHelp);
        LinearLayout tbl = (LinearLayout)view.findViewById(R.id.tblbuttons);
        setFont(tbl);

        mapSearchLogToForm();
    }

    private void setListeners() {
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard only when some view has focus, using the window token of the
                // form root.
                if(getActivity().getCurrentFocus()!= null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // A button press counts as a new search and is always stored in the log table.
                search(true,true);
            }
        });
    }

    /**
     * The form is stored only when insertLog and isNewSearch are both true; the replay path passes
     * false, true so nothing is stored.
     */
    private void search(boolean insertLog,boolean isNewSearch) {

        isSearchDone = true;

        if(insertLog && isNewSearch) {
            SearchLog log = mapFormToSearchLog();
            DbSearchLogs.insert(log);
        }

        View viewForSearch = getView();

        String key = ((EditText) viewForSearch.findViewById(R.id.txtKey)).getText().toString();
        mySearchObject.setKey(key);
        mySearchObject.onlyNumbers = ((CheckBox) viewForSearch.findViewById(R.id.chkOnlyQNumber)).isChecked();
        mySearchObject.isQuestionYes = ((CheckBox) viewForSearch.findViewById(R.id.chkIsQuestionYes)).isChecked();
        mySearchObject.isQuestionNo = ((CheckBox) viewForSearch.findViewById(R.id.chkIsQuestionNo)).isChecked();
        mySearchObject.ContextQuestion = ((CheckBox) viewForSearch.findViewById(R.id.chkContextQuestion)).isChecked();
        mySearchObject.ContextAnswer = ((CheckBox) viewForSearch.findViewById(R.id.chkContextAnswer)).isChecked();
        mySearchObject.bookTypeHajj = ((CheckBox) viewForSearch.findViewById(R.id.chkBookTypeHajj)).isChecked();
        mySearchObject.bookTypeTozih = ((CheckBox) viewForSearch.findViewById(R.id.chkBookTypeTozih)).isChecked();
        mySearchObject.haveNote = ((CheckBox) viewForSearch.findViewById(R.id.chkOnlyHaveNote)).isChecked();
        mySearchObject.bookTypeAjvabe = ((CheckBox) viewForSearch.findViewById(R.id.chkBookTypeAjvabe)).isChecked();
        mySearchObject.onlyBookmarks = ((CheckBox) viewForSearch.findViewById(R.id.chkOnlyBookmarks)).isChecked();

        mySearchObject.setCatIDs(null);

        // Rejects the key only when number-only search is on, Tools.toInt gives 0, and the key
        // converted by Tools.ToEnglishNumber is not exactly "0"; a literal zero therefore still
        // searches. On rejection a toast asks for digits and the fragment stays put.
        if (mySearchObject.onlyNumbers && Tools.toInt(key) == 0 && Tools.ToEnglishNumber(key).equals("0") == false) {
            Toast.makeText(getActivity(), "لطفا فقط عدد وارد نمائید", Toast.LENGTH_SHORT).show();
        } else {

            FragmentSearchAdvanceResult fragment = new FragmentSearchAdvanceResult();
            fragment.mySearchObject = mySearchObject;
            // Splits on runs of whitespace, so "a  b" becomes two keys; the result fragment
            // highlights matches of each one.
            fragment.splittedKeys = key.split("\\s+");

            Tools.ChangeFragment(getFragmentManager(), fragment, "search-result", false);
        }
    }
}
