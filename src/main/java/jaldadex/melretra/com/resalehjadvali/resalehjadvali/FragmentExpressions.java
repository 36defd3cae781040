/*
 * Searches expressions by the typed text into a list and shows a grid of letter groups beside it;
 * tapping a letter scrolls the list to the first result whose CleanName starts with that letter.
 * The letter grid is filled 300 ms after creation, because its adapter divides the grid's measured
 * height, which is zero before layout. The list is first filled when setText("") triggers the text
 * watcher, so setListeners must run before that call. After that, every edit reloads the list at
 * once.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melretra.jaldadex.R;

import java.util.ArrayList;
import java.util.List;

import jaldadex.melretra.com.resalehjadvali.datalayer.DbExpressions;
import jaldadex.melretra.com.resalehjadvali.models.Expression;

public class FragmentExpressions extends BaseFragment {
    ListView lvSearchResult;
    MyAdapter adapter;
    EditText txtKey;
    String[] splittedKeys;
    public ArrayList<Expression> lstResult;
    FragmentExpressions thisFragment;
    View view;
    ArrayList<String> lstLetters;
    GridView gvLetters;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisFragment = this;
        ((ActivityMain) getActivity()).setTitle("اصطلاحات فقهی");
        ((ActivityMain) getActivity()).setHelpTag("expressions");
        view = inflater.inflate(R.layout.fragment_expressions, container, false);
        txtKey = (EditText) view.findViewById(R.id.txtKey);
        txtKey.setHintTextColor(getResources().getColor(R.color.white70));
        txtKey.requestFocus();
        lvSearchResult = (ListView) view.findViewById(R.id.lvSearchResult);
        gvLetters = (GridView) view.findViewById(R.id.gvLetters);
        setFont(txtKey);
        setListeners();


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // As on the search screens, a load is skipped once the fragment is gone.
                if (!thisFragment.isVisible()) return;
                lstLetters = DbExpressions.getGroups();


                MyLettersAdapter adapter = new MyLettersAdapter(getActivity(), R.layout.item_letter, lstLetters);
                gvLetters.setAdapter(adapter);
            }
        }, 300);


        // This fires afterTextChanged, which performs the first loadData with an empty key.
        txtKey.setText("");
        return view;
    }


    private void setListeners() {
        gvLetters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A linear scan finds the first match. If nothing in the current results starts
                // with the letter, the list does not move.
                int index = -1;
                String letter = lstLetters.get(position);
                for (int i = 0; i < lstResult.size(); i++)
                    if (lstResult.get(i).CleanName.startsWith(letter)) {
                        index = i;
                        break;
                    }
                if (index != -1) {
                    lvSearchResult.setSelection(index);
                }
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
                loadData();
            }
        });


    }

    /**
     * The whole list is rebuilt on every keystroke, with no delay.
     */
    private void loadData() {
        final String key = txtKey.getText().toString().trim();
        ArrayList<Expression> result = DbExpressions.getSearchItems(key);
        lstResult = result;
        adapter = new MyAdapter(getActivity(), R.layout.item_search_result, result);
        lvSearchResult.setAdapter(null);
        lvSearchResult.setAdapter(adapter);
    }


    /**
     * getView inflates item_expression itself, whatever layout id was passed to the constructor.
     */
    private class MyAdapter extends ArrayAdapter<Expression> {
        Context _context;

        public MyAdapter(Context context, int textViewResourceId, List<Expression> objects) {
            super(context, textViewResourceId, objects);
            _context = getContext();
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            Expression item = getItem(position);
            if (convertView == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(_context);
                convertView = vi.inflate(R.layout.item_expression, parent, false);
            }

            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvName.setText(Html.fromHtml(item.Name));

            TextView tvValue = (TextView) convertView.findViewById(R.id.tvValue);
            tvValue.setText(Html.fromHtml(item.Value));


            // A recycled row already has its tag set, so fonts are applied only once per row view,
            // not on every bind.
            if (tvValue.getTag() == null) {
                setFont(tvValue);
                setFont(tvName);
                tvValue.setTag(false);
            }
            return convertView;

        }
    }

    private class MyLettersAdapter extends ArrayAdapter<String> {
        Context _context;
        int lettersTextViewSize;

        public MyLettersAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            _context = getContext();
            // Each letter gets an equal share of the grid height, but never less than
            // Tools.getPixelFromDP(18, ...). For example, 560 px for 28 letters gives 20 px each.
            // The group list must not be empty, because its size is the divisor.
            lettersTextViewSize = gvLetters.getMeasuredHeight() / lstLetters.size();
            int min = Tools.getPixelFromDP(18, getResources().getDisplayMetrics());
            if (lettersTextViewSize < min)
                lettersTextViewSize = min;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            String item = getItem(position);
            if (convertView == null) {
                LayoutInflater vi;
                vi = LayoutInflater.from(_context);
                convertView = vi.inflate(R.layout.item_letter, parent, false);
            }

            TextView tvLetter = (TextView) convertView.findViewById(R.id.tvLetter);
            tvLetter.setText(item);
            // The height is set on every bind, so recycled cells keep the size computed when the
            // adapter was built.
            tvLetter.setHeight(lettersTextViewSize);
            if (tvLetter.getTag() == null) {
                setFont(tvLetter);
                tvLetter.setTag(false);
            }
            return convertView;

        }
    }
}
