/*
 * Lists the help topics from DbHelp, each with a title, description and icon, and opens
 * FragmentHelpDetail for the tapped topic. The tapped row's tag names the page to load and its
 * title becomes the screen title.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melretra.jaldadex.R;

import java.util.ArrayList;
import java.util.List;

import jaldadex.melretra.com.resalehjadvali.datalayer.DbHelp;
import jaldadex.melretra.com.resalehjadvali.models.HelpTitle;

public class FragmentHelpList extends BaseFragment {

    ListView lvHelpList;
    int slidesCount = 8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ActivityMain) getActivity()).setTitle("راهنما");
        ((ActivityMain) getActivity()).setHelpTag("help");
        View view = inflater.inflate(R.layout.fragment_help_list, container, false);

        lvHelpList = (ListView) view.findViewById(R.id.lvHelpList);

        loadData();

        return view;
    }


    private void loadData() {
        final ArrayList<HelpTitle> lst = DbHelp.GetTitles();
        MyAdapter a = new MyAdapter(getActivity(), R.layout.item_help_item, lst);
        lvHelpList.setAdapter(a);


        // The final lst is captured here, so indexes map to the same list the adapter shows.
        lvHelpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                String helpTag = lst.get(index).tag;
                FragmentHelpDetail helpDetail = new FragmentHelpDetail();
                helpDetail.helpTag = helpTag;
                helpDetail.helpTitle = lst.get(index).title;
                // Both fields must be set before the change, because the detail screen reads them
                // in onCreateView.
                Tools.ChangeFragment(getFragmentManager(), helpDetail, "help-list", false);

            }
        });

    }

    private class MyAdapter extends ArrayAdapter<HelpTitle> {
        Context _context;

        public MyAdapter(Context context, int textViewResourceId, List<HelpTitle> objects) {
            super(context, textViewResourceId, objects);
            _context = getContext();
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            HelpTitle item = getItem(position);
            if (convertView == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(_context);
                convertView = vi.inflate(R.layout.item_help_item, parent, false);
            }

            TextView txtName = (TextView) convertView.findViewById(R.id.tvName);
            txtName.setText(item.title);
            TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            tvDesc.setText(item.desc);
            ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            imgIcon.setImageResource(item.icon);

            // The tag marks a row view whose fonts are already set, so recycled rows skip setFont.
            if (txtName.getTag() == null) {
                setFont(txtName);
                setFont(tvDesc);
                txtName.setTag(false);
            }
            return convertView;

        }
    }


}
