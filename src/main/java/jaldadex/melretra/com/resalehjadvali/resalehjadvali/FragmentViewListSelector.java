/*
 * Shows a menu of five buttons, each of which opens a list of questions. Three of the buttons open
 * the question viewer at the first question of a given type. The other two open the search screen
 * with a ready-made list: one with the questions that have notes, one from
 * DbQuestion.getSearchItems(0). Each target fragment is set up through its public fields before
 * Tools.ChangeFragment shows it, so the fields must be set before that call.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melretra.jaldadex.R;

import jaldadex.melretra.com.resalehjadvali.datalayer.BaseDataLayer;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbQuestion;

public class FragmentViewListSelector extends BaseFragment {

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ActivityMain) getActivity()).setTitle("انتخاب لیست جهت نمایش");
        ((ActivityMain) getActivity()).setHelpTag("view_list");

        view = inflater.inflate(R.layout.fragment_viewlist_selector, container, false);
        setFont(view.findViewById(R.id.llListViewButtons));
        // Must run after the inflate, because it looks up the buttons through view.
        setListeners();

        return view;
    }

    private void setListeners() {
        // The one btnList variable is reused for each button, since each listener is bound the
        // moment it is created.
        Button btnList = (Button) view.findViewById(R.id.btnListTozih);
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentQuestionView fragment = new FragmentQuestionView();
                // The start ID is looked up when the button is clicked, so questions added since
                // the screen opened are taken into account.
                fragment.id = DbQuestion.getFirstId(BaseDataLayer.QUESTIONTYPE_TOZIHOLMASAEL);
                fragment.questionType = BaseDataLayer.QUESTIONTYPE_TOZIHOLMASAEL;
                Tools.ChangeFragment(getFragmentManager(), fragment, "questionView", false);
            }
        });

        btnList = (Button) view.findViewById(R.id.btnListHajj);
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentQuestionView fragment = new FragmentQuestionView();
                fragment.id = DbQuestion.getFirstId(BaseDataLayer.QUESTIONTYPE_HAJJ);
                fragment.questionType = BaseDataLayer.QUESTIONTYPE_HAJJ;
                Tools.ChangeFragment(getFragmentManager(), fragment, "questionView", false);
            }
        });

        btnList = (Button) view.findViewById(R.id.btnListAjvabe);
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentQuestionView fragment = new FragmentQuestionView();
                fragment.id = DbQuestion.getFirstId(BaseDataLayer.QUESTIONTYPE_AJVABE);
                fragment.questionType = BaseDataLayer.QUESTIONTYPE_AJVABE;
                Tools.ChangeFragment(getFragmentManager(), fragment, "questionView", false);
            }
        });

        btnList = (Button) view.findViewById(R.id.btnListHaveNote);
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSearch fragment = new FragmentSearch();
                // Both flags are set here; the bookmarks button below sets only the first.
                fragment.isShowingBookmarksetItems = true;
                fragment.isShowingQuestionsHaveNote = true;
                // The list is loaded before the fragment is shown, so the search screen starts
                // with these results.
                fragment.lstResult = DbQuestion.getSearchItemsHaveNote();
                Tools.ChangeFragment(getFragmentManager(), fragment, "search", false);
            }
        });

        btnList = (Button) view.findViewById(R.id.btnListBookmarks);
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSearch fragment = new FragmentSearch();
                fragment.isShowingBookmarksetItems = true;
                // Leaves isShowingQuestionsHaveNote at its default, which sets this list apart
                // from the notes list above.
                fragment.lstResult = DbQuestion.getSearchItems(0);
                Tools.ChangeFragment(getFragmentManager(), fragment, "search", false);
            }
        });
    }
}
