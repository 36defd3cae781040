/*
 * A form that creates a bookmark folder, or edits a folder's name and color when myObject is set
 * before the form is shown. onCreateView wires up the name field and the save button, fills the
 * form from myObject in edit mode, and builds a three-page color picker whose grids all read and
 * write the shared selectedColor. addSet checks the name, writes through DbBookmarkFolders and
 * pops the back stack on success. Each picker grid marks the tile whose code matches
 * selectedColor, ignoring case.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melretra.jaldadex.R;

import java.util.ArrayList;
import java.util.List;

import jaldadex.melretra.com.resalehjadvali.datalayer.DbBookmarkFolders;
import jaldadex.melretra.com.resalehjadvali.models.BookmarkFolder;
import jaldadex.melretra.com.resalehjadvali.usercontrols.JustifiedTextView;

public class FragmentBookmarkFoldersAddEdit extends BaseFragment {

    View view;
    EditText txtSetName;
    /**
     * Null for a new folder; the list screen sets it to edit one. After a successful create it
     * holds the inserted object.
     */
    public BookmarkFolder myObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ActivityMain) getActivity()).setTitle("افزودن مجموعه");
        ((ActivityMain) getActivity()).setHelpTag("bookmark_add");

        view = inflater.inflate(R.layout.fragment_bookmark_folders_add, container, false);

        btnAddSet = (Button) view.findViewById(R.id.btnAddSet);
        setFont(btnAddSet);
        txtSetName = (EditText) view.findViewById(R.id.txtSetName);

        setHasOptionsMenu(true);
        if(myObject != null) {
            txtSetName.setText(myObject.name);
            // Edit mode preselects the stored color, so the picker shows its check mark.
            selectedColor = myObject.color;
        }


        // loadList reads the view field for the pager and the bullets, so it must run after
        // inflation; initializeComponents uses btnAddSet and txtSetName found above.
        loadList();
        initializeComponents(view);

        JustifiedTextView help = (JustifiedTextView) view.findViewById(R.id.txtFoldersAddingHelp);
        help.setLineSpacing(13);
        help.setTextColor(Color.WHITE);
        help.setAlignment(Paint.Align.RIGHT);
        setFont(help);

        return view;
    }
    Button btnAddSet;
    TextView tvSetColor;
    /**
     * Default color for a new folder. It is on no picker page, so no tile is checked until one is
     * picked.
     */
    String selectedColor = "#ee7700";
    private void initializeComponents(View view) {

        txtSetName.setHintTextColor(getResources().getColor(R.color.white70));

        btnAddSet.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSet();
            }
        });

    }

    private void addSet(){
        // An empty name is rejected; a name made only of spaces passes, because the raw length is
        // checked.
        if(txtSetName.getEditableText().length() == 0) {
            Toast.makeText(getActivity(), "لطفا عنوانی وارد نمائید", Toast.LENGTH_LONG).show();
            return;
        }
        if(myObject != null) {
            // childCount is reset only on the in-memory object; neither update call writes it.
            myObject.childCount = 0;
            myObject.name = txtSetName.getEditableText().toString();
            myObject.color = selectedColor;
            // Name and color are written as two separate column updates keyed by the folder id.
            DbBookmarkFolders.update(myObject.id, "Name" , myObject.name);
            DbBookmarkFolders.update(myObject.id, "Color", myObject.color);
            getFragmentManager().popBackStackImmediate();
        }
        else {
            myObject = new BookmarkFolder();
            myObject.childCount = 0;
            myObject.name = txtSetName.getEditableText().toString();
            myObject.color = selectedColor;
            // insert reports success as a boolean, and the form closes only on true.
            if (DbBookmarkFolders.insert(myObject)) {
                Toast.makeText(getActivity(), "مجموعه ایجاد شد", Toast.LENGTH_SHORT).show();
                getFragmentManager().popBackStackImmediate();
            }
            else {
                // Back to "create", so the next tap inserts again.
                myObject = null;
                Toast.makeText(getActivity(), "خطا در ایجاد مجموعه. دوباره تلاش کنید", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Color Picker *************************************************************************************************
     */
    // Color codes shown on the three pages of the color picker
    ArrayList<String> lst, lst2, lst3;

    private void loadList() {
        // Codes are compared ignoring case. So "#2ecc71" and "#2ECC71" on this page are one color,
        // and picking either checks both tiles; the same holds for "#1abc9c" here and "#1ABC9C" on
        // page 3, and for "#00B5B5" on pages 2 and 3.
        lst = new ArrayList<String>(12);
        lst.add("#1abc9c");
        lst.add("#2ecc71");
        lst.add("#3498db");
        lst.add("#9b59b6");
        lst.add("#34495e");
        lst.add("#f1c40f");
        lst.add("#e67e22");
        lst.add("#e74c3c");
        lst.add("#95a5a6");
        lst.add("#27ae60");
        lst.add("#16a085");
        lst.add("#2ECC71");

        lst2 = new ArrayList<String>(12);
        lst2.add("#4B77BE");
        lst2.add("#E26A6A");
        lst2.add("#92F22A");
        lst2.add("#00B5B5");
        lst2.add("#E9D460");
        lst2.add("#97CE68");
        lst2.add("#FEC606");
        lst2.add("#AAB69B");
        lst2.add("#F3D89F");
        lst2.add("#D98B3A");
        lst2.add("#BB3658");
        lst2.add("#FC6042");

        lst3 = new ArrayList<String>(12);
        lst3.add("#00B5B5");
        lst3.add("#42729B");
        lst3.add("#249991");
        lst3.add("#64DDBB");
        lst3.add("#87766C");
        lst3.add("#D33257");
        lst3.add("#FDD09F");
        lst3.add("#D8335B");
        lst3.add("#008891");
        lst3.add("#CD6B97");
        lst3.add("#1ABC9C");
        lst3.add("#E91818");

        ColorsPagerAdapter adapter = new ColorsPagerAdapter();
        // Final so that the scroll listener below can reach its child pages.
        final ViewPager pager = (ViewPager) view.findViewById(R.id.colorsViewPager);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // All three bullets are reset, then the one for position is filled. While
                // dragging, position is the page at the left edge, so a bullet can change before
                // the page settles.
                view.findViewById(R.id.img_bullet1).setBackgroundResource(R.drawable.image_bullet_transparent);
                view.findViewById(R.id.img_bullet2).setBackgroundResource(R.drawable.image_bullet_transparent);
                view.findViewById(R.id.img_bullet3).setBackgroundResource(R.drawable.image_bullet_transparent);
                if (position == 0) {
                    view.findViewById(R.id.img_bullet1).setBackgroundResource(R.drawable.image_bullet_opaque);
                } else if (position == 1) {
                    view.findViewById(R.id.img_bullet2).setBackgroundResource(R.drawable.image_bullet_opaque);
                } else if (position == 2) {
                    view.findViewById(R.id.img_bullet3).setBackgroundResource(R.drawable.image_bullet_opaque);
                }

                // Redraws the pages' grids so their check marks follow a color picked on another
                // page. The pager's children are only the pages it holds, not in page order.
                for (int i = 0; i < pager.getChildCount(); i++)
                    if (pager.getChildAt(i).getClass() == GridView.class) {
                        ((GridView) pager.getChildAt(i)).invalidateViews();
                    }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    private class ColorsPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, final int pos) {
            final GridView gv = new GridView(getActivity());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The page index picks the list: 0 takes lst, 1 takes lst2, and any other index takes
            // lst3.
            MyAdapter la2 = new MyAdapter(getActivity(), R.layout.item_bookmark_color, (pos == 0 ? lst : pos == 1 ? lst2 : lst3));

            gv.setLayoutParams(lp);
            // Columns auto-fit at 60 dp each and stretch to share the leftover width, so the
            // column count depends on the screen width.
            gv.setNumColumns(GridView.AUTO_FIT);
            gv.setColumnWidth(Tools.getPixelFromDP(60, getResources().getDisplayMetrics()));
            gv.setVerticalSpacing(0);
            gv.setHorizontalSpacing(0);
            gv.setGravity(Gravity.CENTER);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gv.setAdapter(la2);
            // The grid adds itself to the container and is returned as its own key, which matches
            // the identity test in isViewFromObject.
            container.addView(gv);

            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list this page's adapter was built on.
                    if (pos == 0)
                        selectedColor = lst.get(position);
                    else if (pos == 1)
                        selectedColor = lst2.get(position);
                    else
                        selectedColor = lst3.get(position);
                    // Only this grid is redrawn here; the other live pages catch up in
                    // onPageScrolled.
                    gv.invalidateViews();
                    Toast.makeText(getActivity(), "رنگ انتخاب شد", Toast.LENGTH_SHORT).show();
                }
            });

            return gv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the GridView added in instantiateItem, so it is removed directly.
            container.removeView((GridView) object);
        }

        @Override
        public int getCount() {
            // Three pages, one for each color list.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    private class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            final String colorCode = getItem(position);

            if (convertView != null) {
                v = convertView;
            } else {
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_bookmark_color, parent, false);
            }
            ImageView mColorImage = (ImageView) v.findViewById(R.id.imgbgColor);
            TextView mBgIndicatorLetter = (TextView) v.findViewById(R.id.tvbgColorChecked);

            try {
                ((GradientDrawable) mColorImage.getBackground()).setColor(Color.parseColor(colorCode.toUpperCase()));
                // Shows the check mark on any tile whose code equals selectedColor ignoring case,
                // and hides it otherwise, since a recycled view may still show it.
                if (selectedColor.toUpperCase().equals(colorCode.toUpperCase())) {
                    mBgIndicatorLetter.setVisibility(View.VISIBLE);
                }else{
                    mBgIndicatorLetter.setVisibility(View.GONE);
                }
                v.invalidate();
            } catch (Exception e) {
            }
            return v;
        }
    }

    /**
     * End Of Color Picker ******************************************************************************************
     */
}
