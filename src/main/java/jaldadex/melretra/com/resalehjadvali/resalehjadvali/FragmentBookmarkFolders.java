/*
 * Shows the bookmark folders as a grid and handles taps on them. The grid's first tile opens the
 * add-folder form. Any other tile either opens the search screen with that folder's questions or,
 * when isForSelect is set, files question qIdToAddToBookmarks into the folder and returns. A long
 * press offers edit or delete through a context menu. loadList rebuilds lst and the adapter
 * together, and every handler indexes lst by grid position, so the two must stay in step.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melretra.jaldadex.R;

import java.util.ArrayList;
import java.util.List;

import jaldadex.melretra.com.resalehjadvali.datalayer.DbBookmarkFolders;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbBookmarks;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbQuestion;
import jaldadex.melretra.com.resalehjadvali.models.Bookmark;
import jaldadex.melretra.com.resalehjadvali.models.BookmarkFolder;

public class FragmentBookmarkFolders extends BaseFragment {

    View view;
    ArrayList<BookmarkFolder> lst;

    /**
     * Set by the caller before the fragment is shown; it makes a tap on a folder tile add
     * qIdToAddToBookmarks to that folder instead of opening it.
     */
    public boolean isForSelect;
    /**
     * Question id stored in the new Bookmark when isForSelect is true; it is not read otherwise.
     */
    public int qIdToAddToBookmarks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ActivityMain) getActivity()).setTitle("لیست مجموعه ها");
        ((ActivityMain) getActivity()).setHelpTag("bookmarks");

        view = inflater.inflate(R.layout.fragment_bookmark_folders, container, false);

        initializeComponents(view);

        // initializeComponents must run first, because loadList sets the adapter on gvSets and
        // that field would still be null.
        loadList();

        // Set after the default title so that it replaces it in select mode.
        if(isForSelect)
            ((ActivityMain) getActivity()).setTitle("انتخاب مجموعه");

        return view;
    }
    GridView gvSets;
    private void initializeComponents(View view) {
        gvSets = (GridView) view.findViewById(R.id.gvSets);
        gvSets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fades to half opacity over 200 ms, then back to full from 200 ms on, so the tap
                // flash lasts 400 ms in all.
                AlphaAnimation alpha = new AlphaAnimation(1F, 0.5F);
                alpha.setDuration(200);
                AlphaAnimation alpha2 = new AlphaAnimation(0.5F, 1F);
                alpha2.setDuration(200);
                alpha2.setStartOffset(200);
                AnimationSet animation = new AnimationSet(true);
                animation.addAnimation(alpha);          //add to animationSet
                animation.addAnimation(alpha2);

                view.startAnimation(animation);
                // Index 0 is the add tile whatever lst holds there; real folders start at index 1.
                if(position == 0) {
                    FragmentBookmarkFoldersAddEdit fsa = new FragmentBookmarkFoldersAddEdit();
                    Tools.ChangeFragment(getFragmentManager(), fsa, "addFolder", false);
                }
                else {
                    // Browsing mode: the search fragment gets the folder id and that folder's
                    // already loaded items, and is flagged to show them as folder contents.
                    if(!isForSelect) {
                        FragmentSearch fs = new FragmentSearch();
                        fs.isShowingBookmarksetItems = true;
                        fs.bookmarkFolderId = lst.get(position).id;
                        fs.lstResult = DbQuestion.getSearchItems(lst.get(position).id);


                        Tools.ChangeFragment(getFragmentManager(), fs, "search", false);
                    }else        {
                        Bookmark b = new Bookmark();
                        b.bookmarkFolderId = lst.get(position).id;
                        b.questionId = qIdToAddToBookmarks;

                        DbBookmarks.insert(b);
                        Toast.makeText(getActivity(), "سوال به مجموعه اضافه شد", Toast.LENGTH_SHORT).show();
                        // Pops this picker at once, so the user is back on the screen that asked
                        // for a folder.
                        getFragmentManager().popBackStackImmediate();
                    }
                }
            }
        });

        // Without this registration a long press on a tile raises no context menu, and the two
        // menu handlers below never run.
        registerForContextMenu(gvSets);
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        // The add tile has no edit or delete; returning true still consumes the selection.
        if (info.position == 0)
            return true;

        // Item ids are the array indexes given in onCreateContextMenu: 0 is edit and 1 is delete.
        if (item.getItemId() == 0) {
            FragmentBookmarkFoldersAddEdit addeditsetForm = new FragmentBookmarkFoldersAddEdit();
            // Handing over the folder object puts the form in edit mode.
            addeditsetForm.myObject = lst.get(info.position);
            Tools.ChangeFragment(getFragmentManager(), addeditsetForm, "addFolder", false);
        } else if (item.getItemId() == 1) {
            new AlertDialog.Builder(getActivity())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("حذف مجموعه")
                    .setMessage("آیا از حذف این مجموعه مطمئن هستید؟")
                    .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only on the confirming button. The list is then reloaded so
                            // that lst and the grid both drop the folder.
                            DbBookmarkFolders.delete(lst.get(info.position).id);

                            loadList();
                        }
                    })
                    .show();
        }

        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (v.getId() == R.id.gvSets) {
            menu.setHeaderTitle("انتخاب نمائید:");

            String[] menuItems = { "ویرایش مجموعه", "حذف مجموعه" };
            for (int i = 0; i < menuItems.length; i++) {
                // Each item's id and order are its index in menuItems, which onContextItemSelected
                // relies on.
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    private class MyAdapter extends ArrayAdapter<BookmarkFolder> {
        public MyAdapter(Context context, int resource, List<BookmarkFolder> items) {
            super(context, resource, items);
        }
        // Two kinds of tile, so the grid hands a recycled view only to a position of its kind.
        @Override
        public int getViewTypeCount() {
            return 2;
        }
        @Override
        public int getItemViewType(int position) {
            // For example, position 0 maps to type 0 (the add tile), and positions 1, 2, 3 and on
            // all map to type 1.
            return position > 0 ? 1 : 0;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            final BookmarkFolder f = getItem(position);

            if (convertView == null) {
                if(position > 0)
                    v = LayoutInflater.from(getContext()).inflate(R.layout.item_bookmark_folder, parent, false);
                else
                    v = LayoutInflater.from(getContext()).inflate(R.layout.item_bookmark_folder_add, parent, false);
            } else {
                v = convertView;
            }
            TextView tv = (TextView) v.findViewById(R.id.tvName);
            // The tag marks a label that already has its font, so a recycled view skips setFont;
            // the value false only needs to be non-null.
            if(tv.getTag() == null){
                tv.setTag(false);
                setFont(tv);
            }
            if(position > 0) {
                tv = (TextView) v.findViewById(R.id.tvName);
                // These null checks let a layout that lacks the label bind without a crash.
                if(tv != null)
                    tv.setText(f.name);
                tv = (TextView) v.findViewById(R.id.tvCount);
                if(tv != null) {
                    tv.setText(Tools.ToFarsiNumber(String.valueOf(f.childCount)));
                    setFont(tv);
                }

                ImageView mColorImage = (ImageView) v.findViewById(R.id.imgbgColor);

                // A color string that Color.parseColor rejects, or a background that is not a
                // GradientDrawable, is swallowed and leaves the tile's current fill.
                try {
                    ((GradientDrawable) mColorImage.getBackground()).setColor(Color.parseColor(f.color.toUpperCase()));
                } catch (Exception e) {
                }
            }
            else {
                // The add tile's background is set to transparent on every bind.
                TextView tvBg = (TextView) v.findViewById(R.id.tvBG);
                try {
                    ((GradientDrawable) tvBg.getBackground()).setColor(Color.TRANSPARENT);
                } catch (Exception e) {
                }
            }


            return v;
        }
    }

    /**
     * Reloads from the database and installs a fresh adapter; it is called on create and after
     * each delete.
     */
    private void loadList() {
        lst = DbBookmarkFolders.getAll();
        MyAdapter la = new MyAdapter(getActivity(), R.layout.item_bookmark_folder, lst);
        gvSets.setAdapter(la);
    }

}
