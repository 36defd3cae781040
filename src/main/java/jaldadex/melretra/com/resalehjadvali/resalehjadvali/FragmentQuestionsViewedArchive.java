/*
 * Shows up to 100 most recently visited questions and opens the question view for the tapped row.
 * onCreateView sets the activity title and help tag, inflates the layout, then calls loadList and
 * setListeners in that order. loadList fills lstResult from DbQuestion and binds an adapter over
 * that same list, so the click handler can index lstResult by the row position. The adapter
 * formats each row from one Question and sets the row's fonts only the first time that row view is
 * used.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melretra.jaldadex.R;

import java.util.ArrayList;
import java.util.List;

import jaldadex.melretra.com.resalehjadvali.datalayer.DbQuestion;
import jaldadex.melretra.com.resalehjadvali.models.Question;

public class FragmentQuestionsViewedArchive extends BaseFragment {

    ListView lvSearchResult;
    public boolean isShowingBookmarksetItems = false;
    /**
     * Public, and shared by the adapter and the click handler, so both see the same ordering.
     */
    public ArrayList<Question> lstResult;

    MyAdapter adapter;

    View thisView;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        ((ActivityMain)getActivity()).setTitle("آرشیو مشاهده ها");
        ((ActivityMain)getActivity()).setHelpTag("view_archive");

        View rootView = inflater.inflate(R.layout.fragment_questions_viewed_archive, container, false);
        thisView = rootView;
        lvSearchResult = (ListView) rootView.findViewById(R.id.lvSearchResult);


        loadList();
        setListeners();

        return rootView;
    }

    private void setListeners() {

        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps directly into lstResult because the adapter was built over this
                // exact list.
                Question question = lstResult.get(position);

                FragmentQuestionView fragmentQuestionView = new FragmentQuestionView();
                // The target fragment only needs the question id, set before the fragment swap.
                fragmentQuestionView.id = question.id;
                Tools.ChangeFragment(getFragmentManager(),fragmentQuestionView, "questionView", false);
            }
        });
    }

    private void loadList () {
        // Asks DbQuestion for at most 100 entries.
        lstResult = DbQuestion.getLastVisitedItems(100);
        adapter = new MyAdapter(getActivity(), R.layout.item_search_result, lstResult);
        // Detaches the old adapter before attaching the new one built over the freshly loaded
        // list.
        lvSearchResult.setAdapter(null);
        lvSearchResult.setAdapter(adapter);
    }

    private class MyAdapter extends ArrayAdapter<Question> {

        public MyAdapter(Context context, int resourceId, List<Question> items) {

            super(context, resourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){

            // get the data model based on position
            Question item = getItem(position);

            // check if an existing view is being reused, otherwise inflate the view
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_result, parent, false);
            }

            TextView tvContext = (TextView) convertView.findViewById(R.id.tvContext);
            String strContext = "<b>" ;

            // Builds "<b>prefix number:</b> text", with one of two prefix words chosen by
            // item.isQuestion, then passes the whole string through Tools.ToFarsiNumber before
            // Html.fromHtml parses the bold tag.
            strContext += ( item.isQuestion? "سوال " : "مسأله ")+ item.getQuestionNumber() + ":</b> ";
            strContext += item.context;
            tvContext.setText(Html.fromHtml(Tools.ToFarsiNumber(strContext)));
            TextView tvResaleh = (TextView) convertView.findViewById(R.id.tvResaleh);
            tvResaleh.setText(item.getQuestionTypeText());
            tvResaleh.setBackgroundColor(item.getQuestionTypeColor());
            TextView tvLastVisitedOn = (TextView) convertView.findViewById(R.id.tvLastVisitedOn);
            tvLastVisitedOn.setText(Tools.ToFarsiNumber(item.lastVisitedOn));

            // A null tag means this row view is new; fonts are applied once and the tag is set to
            // false, so recycled views skip setFont on later binds.
            if (tvContext.getTag() == null) {
                setFont(tvContext);
                setFont(tvResaleh);
                setFont(tvLastVisitedOn);
                tvContext.setTag(false);
            }

            return convertView;
        }
    }



}
