/*
 * Builds the settings screen, where three spinners show and edit values kept in the default
 * SharedPreferences. onCreateView fills each spinner from a string array resource, reads the
 * stored values and turns them into spinner positions. The save button's handler turns the
 * positions back into stored values, then leaves the screen. The read mapping and the save mapping
 * are inverses of each other, so a change to one, or to the order of an array, must be made in the
 * other too.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melretra.jaldadex.R;

public class FragmentSettings extends BaseFragment {

    /**
     * Set when the layout is inflated and cleared again in onPause.
     */
    View view;
    Spinner drpMarjae, drpSearchArchiveCount, drpDefaultFilter;
    Button btnSaveSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ActivityMain) getActivity()).setTitle("تنظیمات");
        ((ActivityMain) getActivity()).setHelpTag("settings");

        view = inflater.inflate(R.layout.fragment_settings, container, false);

        setFont(view.findViewById(R.id.llSettingsItems));

        drpMarjae = view.findViewById(R.id.drpMarjae);
        // All three spinners share one listener, which only restyles the text each spinner shows
        // for its selected item.
        drpMarjae.setOnItemSelectedListener(spinnerSelectListener);
        drpSearchArchiveCount = view.findViewById(R.id.drpSearchArchiveCount);
        drpSearchArchiveCount.setOnItemSelectedListener(spinnerSelectListener);
        drpDefaultFilter = view.findViewById(R.id.drpSearchDefaultFilter);
        drpDefaultFilter.setOnItemSelectedListener(spinnerSelectListener);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, R.id.tvSpinner, getResources().getStringArray(R.array.marajeList));
        drpMarjae.setAdapter(adapter);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, R.id.tvSpinner, getResources().getStringArray(R.array.searchArchiveCount));
        drpSearchArchiveCount.setAdapter(adapter2);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, R.id.tvSpinner, getResources().getStringArray(R.array.filterDefaultBook));
        drpDefaultFilter.setAdapter(adapter3);

        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int archiveCount = shp.getInt("search-archive-count", 25);
        // -1 stands for no default filter and is what a fresh install reads.
        int defFilterID = shp.getInt("search-default-filter", -1);

        // The marjae value is stored as the raw list position, so reordering marajeList changes
        // the meaning of values already saved.
        drpMarjae.setSelection(shp.getInt("marjae", 0));
        // Maps the stored count back to a spinner position: 25→0, 50→1, 100→2, and anything else
        // →3. Nothing saved reads as 25, the count the archive screen uses then. This must match
        // the mapping in the save handler and the order of searchArchiveCount.
        drpSearchArchiveCount.setSelection(archiveCount == 25 ? 0 : (archiveCount == 50 ? 1 : (archiveCount == 100 ? 2 : 3)));
        // Position 0 means no filter (-1); a stored ID n sits at position n+1, so ID 2 shows at
        // position 3.
        drpDefaultFilter.setSelection(defFilterID == -1 ? 0 : defFilterID + 1);

        btnSaveSettings = view.findViewById(R.id.btnSaveSettings);
        setFont(btnSaveSettings);

        setListeners();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The spinners and button fields still hold their views after this line clears the layout
        // reference.
        view = null;
    }

    private void setListeners() {
        btnSaveSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor shp = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                shp.putInt("marjae", drpMarjae.getSelectedItemPosition());
                int count = drpSearchArchiveCount.getSelectedItemPosition();
                // Positions 0 to 3 save 25, 50, 100 and 1000; on the next load, 1000 matches none
                // of the first three and so maps back to position 3.
                shp.putInt("search-archive-count", count == 0 ? 25 : (count == 1 ? 50 : (count == 2 ? 100 : 1000)));
                count = drpDefaultFilter.getSelectedItemPosition();
                // Inverse of the read mapping: position 0 saves -1, and position 3 saves filter ID
                // 2.
                shp.putInt("search-default-filter", count == 0 ? -1 : (count - 1));
                // apply() writes the values in the background, and the in-memory values change
                // before this call returns.
                shp.apply();

                Toast.makeText(getActivity(), "تنظیمات ذخیره شد", Toast.LENGTH_SHORT).show();
                // Closes the settings screen right away by popping the back stack.
                getFragmentManager().popBackStackImmediate();
            }
        });
    }

    private AdapterView.OnItemSelectedListener spinnerSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner's first child is the view showing the selected item; it is restyled each
            // time the selection changes.
            TextView tv = ((TextView) parent.getChildAt(0));
            // The child can be missing when the spinner has not laid out its views yet.
            if (tv == null) return;
            tv.setTextColor(Color.WHITE);
            tv.setPadding(0, 0, 48, 0);
            tv.setTextSize(14);
            setFont(tv);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
}
