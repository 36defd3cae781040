/*
 * Runs the search described by mySearchObject through DbQuestion as one page of up to pagesize
 * rows and lists the hits. When question text was searched, that text is highlighted with
 * splittedKeys. Both public fields must be set by the caller before the view is created, because
 * onCreateView loads at once. Tapping a hit opens FragmentQuestionView for its id and remembers
 * the position in the static lastSelectedItem, which the next load restores. The adapter also
 * drives a scroll-to-top button that slides in past row 10 and out near the top; the flag
 * isBtnScrollTopVisible is shared between the adapter, loadData and a delayed hide.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melretra.jaldadex.R;

import java.util.ArrayList;
import java.util.List;

import jaldadex.melretra.com.resalehjadvali.datalayer.DbQuestion;
import jaldadex.melretra.com.resalehjadvali.models.SearchLog;
import jaldadex.melretra.com.resalehjadvali.models.SearchModel;
import jaldadex.melretra.com.resalehjadvali.models.SearchResultModel;

public class FragmentSearchAdvanceResult extends BaseFragment {

    ListView lvSearchResult;
    View view;

    public SearchModel mySearchObject;
    public String[] splittedKeys;
    public ArrayList<SearchResultModel> lstResult = new ArrayList<>();
    MyAdapter adapter;

    Button btnScrollTop;

    int offset = 0;
    /**
     * One call with offset 0 and this size is the whole load; offset never changes here, so no
     * further pages are fetched.
     */
    int pagesize = 10000;
    int totalCount = 0;

    /**
     * Static so it outlives this instance; the next loadData scrolls back to it.
     */
    public static int lastSelectedItem = 0;
    boolean isBtnScrollTopVisible = false;

    public SearchLog MySearchLog;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        ((ActivityMain) getActivity()).setTitle("نتیجه جستجو");

        ((ActivityMain) getActivity()).setHelpTag("search_advance");

        View layout = inflater.inflate(R.layout.fragment_search_advance_result, container, false);

        btnScrollTop = (Button)layout.findViewById(R.id.btnScrollTop);
        lvSearchResult = (ListView) layout.findViewById(R.id.lvSearchResult);
        TextView tv = (TextView)layout.findViewById(R.id.tvFoundItemsAll);
        setFont(tv);

        view = layout;
        setListeners();
        loadData();
        return layout;
    }

    private void setListeners() {
        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lastSelectedItem = position;
                // lstResult is the same list the adapter shows, so position maps directly to the
                // tapped hit.
                SearchResultModel resultItem = lstResult.get(position);
                FragmentQuestionView questionView = new FragmentQuestionView();
                questionView.id = resultItem.id;
                Tools.ChangeFragment(getFragmentManager(), questionView, "questionView", false);
            }
        });

        btnScrollTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvSearchResult.smoothScrollToPosition(0);
            }
        });
    }

    private void loadData() {

        // The label below counts what this call returned, so at most pagesize hits are reported.
        lstResult = DbQuestion.getSearchItems(mySearchObject, offset, pagesize);


        adapter = new MyAdapter(getActivity(), R.layout.item_search_result, lstResult);
        lvSearchResult.setAdapter(null);
        lvSearchResult.setAdapter(adapter);

        TextView tvFoundItemsAll = (TextView) view.findViewById(R.id.tvFoundItemsAll);

        tvFoundItemsAll.setText(Tools.ToFarsiNumber(lstResult.size() + " نتیجه یافت شد"));

        // A fresh list starts with the button hidden, keeping the flag and the button's visibility
        // in step.
        isBtnScrollTopVisible = false;
        btnScrollTop.setVisibility(View.GONE);

        // Position 0 needs no restore; the value is cleared after use so a later fresh search
        // starts at the top.
        if(lastSelectedItem > 0){
            lvSearchResult.setSelection(lastSelectedItem);
            lastSelectedItem = 0;
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private class MyAdapter extends ArrayAdapter<SearchResultModel> {

        final Context _context;
        /**
         * Highest position bound so far.
         */
        int animatedToIndex = 0;

        public MyAdapter(Context context, int resource, List<SearchResultModel> objects) {

            super(context, resource, objects);
            _context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SearchResultModel item = getItem(position);

            // A null item gets a newly inflated blank row instead of a recycled one.
            if (item == null) {
                return LayoutInflater.from(_context).inflate(R.layout.item_search_result, parent, false);
            }

            if (convertView == null) {
                convertView = LayoutInflater.from(_context).inflate(R.layout.item_search_result, parent, false);
            }

            //region Context
            TextView tvContext = (TextView) convertView.findViewById(R.id.tvContext);

            String context = item.questionContext;

            // Highlighting applies only when question text was part of the search.
            if(mySearchObject.ContextQuestion){
                context = Tools.highlightText(context, splittedKeys);
            }

            // The label reads "سوال" when isQuestion is 1 and "مسأله" otherwise; the whole string
            // passes through Tools.ToFarsiNumber before Html.fromHtml parses it.
            tvContext.setText(
                    Html.fromHtml(
                            Tools.ToFarsiNumber(
                                    "<b>" + (item.isQuestion == 1 ? "سوال " : "مسأله ") + item.getQuestionNumber() + ":</b> " + context
                            )
                    )
            );
            //endregion

            //region Resaleh
            TextView tvResaleh = (TextView) convertView.findViewById(R.id.tvResaleh);
            tvResaleh.setText(item.getQuestionTypeText());
            tvResaleh.setBackgroundColor(item.getQuestionTypeColor());
            //endregion

            //region Answer btn
            TextView tvAns = (TextView) convertView.findViewById(R.id.tvAnswer);
            // The answer marker shows only when the hit was not in the question text and neither
            // QuestionStart nor QuestionEnd is above zero.
            if(!item.foundInQuestionContext && mySearchObject.QuestionEnd <= 0 && mySearchObject.QuestionStart <= 0) {
                tvAns.setVisibility(View.VISIBLE);
            }else{
                tvAns.setVisibility(View.INVISIBLE);
            }
            //endregion

            if (tvResaleh.getTag() == null) {
                // The tag marks a row view whose fonts are already set, so recycled rows skip
                // setFont.
                tvResaleh.setTag(false);
                setFont(tvResaleh);
                setFont(tvAns);
                setFont(tvContext);
            }

            if (position > animatedToIndex) {
                animatedToIndex = position;
            }


            // Rows reach getView as they scroll into view: binding position 11 or more slides the
            // button up from 200 px below; position 10 changes nothing; below 10 it slides back
            // down.
            if (position > 10 && !isBtnScrollTopVisible) {
                btnScrollTop.setVisibility(View.VISIBLE);
                isBtnScrollTopVisible = true;
                Animation a = new TranslateAnimation(0, 0, 200, 0);
                a.setDuration(300);
                a.setFillAfter(true);
                a.setFillEnabled(true);
                btnScrollTop.startAnimation(a);
            } else if (position < 10 && isBtnScrollTopVisible) {
                isBtnScrollTopVisible = false;
                Animation a = new TranslateAnimation(0, 0, 0, 200);
                a.setDuration(300);
                a.setFillAfter(true);
                a.setFillEnabled(true);
                btnScrollTop.startAnimation(a);
                // GONE is applied 320 ms later, just after the 300 ms slide, so the exit animation
                // plays first.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The button may have been shown again meanwhile.
                        if (isBtnScrollTopVisible) return;
                        btnScrollTop.setVisibility(View.GONE);
                    }
                }, 320);
            }


            return convertView;
        }
    }
}
