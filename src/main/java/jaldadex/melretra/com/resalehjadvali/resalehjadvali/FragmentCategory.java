/*
 * Lists question categories that match the typed text and the chosen book-type button, and tapping
 * one opens a search-result screen for that category's question number range. loadData is the only
 * refresh path. It runs on creation, on every filter-button click, and 100 ms after each text
 * edit. Each run rebuilds lstResult and a new adapter from DbCategory. While rows are bound, the
 * adapter also shows or hides the scroll-to-top button. The static lastSelectedItem survives
 * across instances, so a recreated screen can jump back to the row last opened.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import jaldadex.melretra.com.resalehjadvali.datalayer.DbCategory;
import jaldadex.melretra.com.resalehjadvali.models.CategoryResultModel;
import jaldadex.melretra.com.resalehjadvali.models.SearchModel;
import jaldadex.melretra.com.resalehjadvali.usercontrols.GraphicalRadioButton;

public class FragmentCategory extends BaseFragment {
    ListView lvSearchResult;
    MyAdapter adapter;
    EditText txtKey;
    /**
     * Words of the trimmed query, split on runs of whitespace, which the adapter highlights in
     * each title; for example "a  b" gives {"a", "b"}.
     */
    String[] splittedKeys;
    public ArrayList<CategoryResultModel> lstResult;
    public int defaultSearchFilter = -1;
    FragmentCategory thisFragment;
    View view;
    ArrayList<CategoryResultModel> lstTemp = new ArrayList<>();
    GraphicalRadioButton btnSearchHajj, btnSearchTozih, btnSearchAjvabe, btnSearchAll;
    Button btnScrollTop;
    /**
     * Holds the state the button is heading to, and is set at once even though hiding completes
     * later; the delayed hide checks it.
     */
    boolean isBtnScrollTopVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the delayed text-change runnable can ask whether this fragment is still visible.
        thisFragment = this;
        ((ActivityMain) getActivity()).setTitle("دسته ها");
        ((ActivityMain) getActivity()).setHelpTag("category");
        view = inflater.inflate(R.layout.fragment_category, container, false);
        txtKey = (EditText) view.findViewById(R.id.txtKey);
        txtKey.setHintTextColor(getResources().getColor(R.color.white70));
        txtKey.requestFocus();
        btnScrollTop = (Button) view.findViewById(R.id.btnScrollTop);
        lvSearchResult = (ListView) view.findViewById(R.id.lvSearchResult);

        btnSearchHajj = (GraphicalRadioButton) view.findViewById(R.id.btnSearchHajj);
        btnSearchTozih = (GraphicalRadioButton) view.findViewById(R.id.btnSearchTozih);
        btnSearchAjvabe = (GraphicalRadioButton) view.findViewById(R.id.btnSearchAjvabe);
        btnSearchAll = (GraphicalRadioButton) view.findViewById(R.id.btnSearchAll);


        // With only All checked, loadData leaves questionType at -1 on the first load.
        btnSearchAll.setChecked(true);

        btnSearchHajj.setOnClickListener(searchButtonsClickListener);
        btnSearchAjvabe.setOnClickListener(searchButtonsClickListener);
        btnSearchTozih.setOnClickListener(searchButtonsClickListener);
        btnSearchAll.setOnClickListener(searchButtonsClickListener);
        setFont(view.findViewById(R.id.llButtons));
        setFont(view.findViewById(R.id.tvFoundItems));
        setFont(txtKey);
        // Listeners are attached before the first load, and loadData needs every view looked up
        // above.
        setListeners();
        loadData();

        return view;
    }


    /**
     * Shared by all four filter buttons: it reloads with the current checked states and then
     * clears the saved row.
     */
    View.OnClickListener searchButtonsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            loadData();
            lastSelectedItem=0;
        }
    };


    private void setListeners() {
        btnScrollTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvSearchResult.smoothScrollToPosition(0);
            }
        });

        txtKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit posts its own load, so fast typing queues several loads, and each
                // reads the text as it is when it runs. None of them runs once the fragment is no
                // longer visible.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (thisFragment.isVisible()) {
                            loadData();
                            lastSelectedItem=0;
                        }
                    }
                }, 100);
            }
        });


        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // Saved before leaving, so the next loadData on return can select this row again.
                lastSelectedItem = index;
                // The index matches lstResult because the adapter was built on that same list.
                CategoryResultModel item = lstResult.get(index);

                FragmentSearchAdvanceResult f = new FragmentSearchAdvanceResult();

                // The query is limited to the category's question range with an empty key. It sets
                // the book flag for this item's type, and a type that matches no case leaves every
                // book flag unset.
                SearchModel m = new SearchModel();
                m.QuestionEnd = item.questionNumberEnd;
                m.QuestionStart = item.questionNumberStart;
                m.ContextQuestion = true;
                switch (item.questionType) {
                    case BaseDataLayer.QUESTIONTYPE_TOZIHOLMASAEL:
                        m.bookTypeTozih = true;
                        break;
                    case BaseDataLayer.QUESTIONTYPE_HAJJ:
                        m.bookTypeHajj = true;
                        break;
                    case BaseDataLayer.QUESTIONTYPE_AJVABE:
                        m.bookTypeAjvabe = true;
                        break;
                }
                m.setKey("");
                f.mySearchObject = m;
                Tools.ChangeFragment(getFragmentManager(), f, "search-result", false);

            }
        });

    }

    private void loadData() {
        // Hides at once, without animation, because the new adapter starts at the top.
        toggleScrollButtonVisibility(false, false);
        final String key = txtKey.getText().toString().trim();
        splittedKeys = key.split("\\s+");
        int questionType = -1;
        // If several buttons report checked, the last test wins: Ajvabe over Hajj over Tozih.
        if (btnSearchTozih.isChecked())
            questionType = BaseDataLayer.QUESTIONTYPE_TOZIHOLMASAEL;
        if (btnSearchHajj.isChecked())
            questionType = BaseDataLayer.QUESTIONTYPE_HAJJ;
        if (btnSearchAjvabe.isChecked())
            questionType = BaseDataLayer.QUESTIONTYPE_AJVABE;


        ArrayList<CategoryResultModel> result = DbCategory.getSearchItems(key, questionType);
        lstResult = result;
        adapter = new MyAdapter(getActivity(), R.layout.item_category_result, result);
        lvSearchResult.setAdapter(null);
        lvSearchResult.setAdapter(adapter);

        ((TextView) view.findViewById(R.id.tvFoundItems)).setText(Tools.ToFarsiNumber(result.size() + " دسته"));
        // Row 0 is the list's natural start, so only a later row needs an explicit selection.
        if (lastSelectedItem > 0)
            lvSearchResult.setSelection(lastSelectedItem);
    }

    private class MyAdapter extends ArrayAdapter<CategoryResultModel> {
        Context _context;
        int animatedToIndex = 0;

        public MyAdapter(Context context, int textViewResourceId, List<CategoryResultModel> objects) {
            super(context, textViewResourceId, objects);
            _context = getContext();
        }

        /**
         * The title is highlighted with the query words before digits are converted to Farsi, and
         * the result is parsed as HTML.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            CategoryResultModel category = getItem(position);
            String context = category.title;
            if (convertView == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(_context);
                convertView = vi.inflate(R.layout.item_category_result, parent, false);
            }

            TextView tvContext = (TextView) convertView.findViewById(R.id.tvContext);
            context = Tools.highlightText(context, splittedKeys);
            tvContext.setText(Html.fromHtml(Tools.ToFarsiNumber(context)));
            TextView tvCountContext = (TextView) convertView.findViewById(R.id.tvCountCategory);
            tvCountContext.setText(Html.fromHtml(Tools.ToFarsiNumber(category.getQuestionCount() + "")));
            setFont(tvCountContext);
            setFont(tvContext);


            //show/hide scroll button
            if (position > 10 && isBtnScrollTopVisible == false)
                toggleScrollButtonVisibility(true);
            else if (position < 10 && isBtnScrollTopVisible == true)
                toggleScrollButtonVisibility(false);

            return convertView;

        }
    }

    /**
     * Hiding or showing from row binding is always animated.
     */
    private void toggleScrollButtonVisibility(boolean visible) {
        toggleScrollButtonVisibility(visible, true);
    }

    /**
     * Hiding clears the flag first, then slides the button 200 px down over 300 ms and makes it
     * GONE after 400 ms. Showing makes it VISIBLE and slides it up from 200 px below.
     */
    private void toggleScrollButtonVisibility(boolean visible, boolean animate) {
        if (visible == false) {
            isBtnScrollTopVisible = false;

            if (animate) {
                TranslateAnimation animate2 = new TranslateAnimation(0, 0, 0, 200);
                animate2.setDuration(300);
                animate2.setFillAfter(true);
                animate2.setFillEnabled(true);
                btnScrollTop.startAnimation(animate2);


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The button may have been shown again meanwhile.
                        if (isBtnScrollTopVisible) return;
                        // fillAfter keeps the button drawn at its translated position, so the
                        // animation is cleared before the view is removed from layout.
                        btnScrollTop.clearAnimation();
                        btnScrollTop.setVisibility(View.GONE);
                    }
                }, 400);
            } else {
                btnScrollTop.clearAnimation();
                btnScrollTop.setVisibility(View.GONE);
            }
        } else {

            btnScrollTop.setVisibility(View.VISIBLE);
            isBtnScrollTopVisible = true;
            TranslateAnimation animate2 = new TranslateAnimation(0, 0, 200, 0);
            animate2.setDuration(300);
            animate2.setFillAfter(true);
            animate2.setFillEnabled(true);
            btnScrollTop.startAnimation(animate2);
        }
    }

    /**
     * Static, so the value outlives the fragment instance that set it.
     */
    public static int lastSelectedItem = 0;
}
