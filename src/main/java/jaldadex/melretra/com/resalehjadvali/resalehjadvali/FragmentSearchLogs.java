/*
 * Lists the most recent saved searches, as many as the "search-archive-count" preference allows
 * (25 by default), and reopens one when it is tapped. Each row shows the key, a red summary of the
 * advanced filters, a type badge and the creation date. A simple entry goes to FragmentSearch
 * through its static MySearchLog. An advanced entry goes to a new FragmentSearchAdvance through
 * its instance field, and that fragment replays it.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import jaldadex.melretra.com.resalehjadvali.datalayer.DbSearchLogs;
import jaldadex.melretra.com.resalehjadvali.models.SearchLog;

public class FragmentSearchLogs extends BaseFragment {

    ListView lvSearchResult;
    MyAdapter adapter;
    public ArrayList<SearchLog> lstResult;
    View thisView;
    Resources resources;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        ((ActivityMain) getActivity()).setTitle("آرشیو جستجوها");

        ((ActivityMain) getActivity()).setHelpTag("search_log");

        View layout = inflater.inflate(R.layout.fragment_search_logs, container, false);

        thisView = layout;
        resources = getResources();
        lvSearchResult = (ListView) layout.findViewById(R.id.lvSearchLogs);

        loadList();
        setListeners();

        return layout;
    }

    private void setListeners() {
        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // lstResult is the list bound to the adapter, so position selects the tapped log.
                SearchLog log = lstResult.get(position);

                if(log.isSimple){
                    FragmentSearch fragment = new FragmentSearch();
                    // Assigned on the class rather than on the new instance.
                    FragmentSearch.MySearchLog = log;

                    Tools.ChangeFragment(getFragmentManager(), fragment, "SearchLog", false);
                }else{
                    FragmentSearchAdvance fragment = new FragmentSearchAdvance();
                    // Must be set before the transaction so onViewCreated finds it and replays the
                    // search.
                    fragment.MySearchLog = log;

                    Tools.ChangeFragment(getFragmentManager(), fragment, "SearchLog", false);
                }
            }
        });
    }

    private void loadList() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read each time the list loads, so a changed preference applies on the next visit.
        int archiveCount = sharedPref.getInt("search-archive-count", 25);
        lstResult = DbSearchLogs.getAll(archiveCount);

        // Reuses the search-result row layout; getView fills its tvContext, tvResaleh and
        // tvLastVisitedOn views.
        adapter = new MyAdapter(getActivity(), R.layout.item_search_result, lstResult);
        lvSearchResult.setAdapter(null);
        lvSearchResult.setAdapter(adapter);
    }

    @SuppressWarnings("UnusedDeclaration")
    private class MyAdapter extends ArrayAdapter<SearchLog> {

        public MyAdapter(Context context, int textViewResourceId, List<SearchLog> objects) {

            super(context, textViewResourceId, objects);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SearchLog item = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).
                        inflate(R.layout.item_search_result, parent, false);
            }

            TextView tvContext = (TextView) convertView.findViewById(R.id.tvContext);

            String summary = "";

            // Simple searches get no summary, only the key.
            if(!item.isSimple) {
                summary = "<br/><font color='#ff5353'>";

                if (item.onlyNumbers) {
                    summary += "شماره دارها - ";
                }

                if (item.hasNote) {
                    summary += "یادداشت دارها - ";
                }

                if (item.isQuestion) {
                    summary += "سوالها - ";
                }

                if (item.isProblem) {
                    summary += "مسائل - ";
                }

                if (item.inQuestionContext) {
                    summary += "متن سوال - ";
                }

                if (item.inAnswerContext) {
                    summary += "متن جواب - ";
                }

                if (item.inHajj) {
                    summary += "مناسک حج - ";
                }

                if (item.inToziholmasael) {
                    summary += "توضیح المسائل - ";
                }

                // Every label ends in " - ", so appending "0" and then removing "- 0" drops the
                // last separator; onlyNumbers plus inHajj gives "شماره دارها - مناسک حج " inside
                // the font tag.
                summary = summary + "0";
                summary = summary.replace("- 0", "");
                // With no flag set, only the "0" follows the opening tag.
                summary = summary.replace("'>0", "'>");

                summary += "</font>";
            }

            // An empty key shows a placeholder instead of empty bold tags.
            tvContext.setText(
                    Html.fromHtml(
                            Tools.ToFarsiNumber(
                                    "عبارت: <b>" + (item.key.length() == 0 ? "فاقد عبارت جستجو" : item.key) + "</b>" + summary
                            )
                    )
            );

            TextView tvResaleh = (TextView) convertView.findViewById(R.id.tvResaleh);

            tvResaleh.setText(item.isSimple?"جستجوی سریع":"جستجوی پیشرفته");
            // Blue badge for quick searches, green for advanced ones.
            tvResaleh.setBackgroundColor(Color.parseColor(item.isSimple?"#2079c4":"#36d978"));

            TextView tvLastVisitedOn = (TextView) convertView.findViewById(R.id.tvLastVisitedOn);

            tvLastVisitedOn.setText(Tools.ToFarsiNumber(item.createDate));

            if (tvResaleh.getTag() == null) {

                setFont(tvResaleh);
                setFont(tvLastVisitedOn);
                setFont(tvContext);

                // Set after styling, so a recycled row view skips the setFont calls.
                tvResaleh.setTag(false);
            }

            return convertView;
        }
    }
}
