/*
 * Lets the user edit the note of a question; the caller must set questionId before the view is
 * created. On creation loadNote fills the text box from DbQuestion.getById. Save writes the text
 * to the Note field through DbQuestion.update and pops the back stack, while Return pops without
 * writing.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melretra.jaldadex.R;

import jaldadex.melretra.com.resalehjadvali.datalayer.DbQuestion;
import jaldadex.melretra.com.resalehjadvali.models.Question;

public class FragmentQuestionNote extends BaseFragment {

    /**
     * Only positive ids load or save; at the default 0 the box starts empty and Save writes
     * nothing but still closes the screen.
     */
    public int questionId;

    Button btnSave, btnReturn;
    EditText txtNote;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((ActivityMain) getActivity()).setTitle("درج یادداشت");
        ((ActivityMain) getActivity()).setHelpTag("question_view");

        View view = inflater.inflate(R.layout.fragment_question_note, container, false);

        btnSave = ((Button) view.findViewById(R.id.btnSave));
        btnReturn = ((Button) view.findViewById(R.id.btnReturn));
        txtNote = ((EditText) view.findViewById(R.id.txtNote));

        setFont(btnSave);setFont(txtNote);

        initializeComponents(view);
        loadNote();

        // Puts the cursor after any loaded text so typing continues the existing note.
        txtNote.setSelection(txtNote.getText().length());

        return view;
    }

    private void initializeComponents(View view) {

        txtNote.setHintTextColor(getResources().getColor(R.color.white70));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote();
                // The pop runs even when saveNote skipped the write because questionId was not
                // positive.
                getFragmentManager().popBackStackImmediate();
            }
        });

        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });

    }

    private void saveNote() {

        if (questionId > 0) {
            DbQuestion.update(questionId,"Note",txtNote.getEditableText().toString());
            Toast.makeText(getActivity(), "یادداشت شما ذخیره شد", Toast.LENGTH_SHORT).show();
        }

    }

    private void loadNote() {

        if (questionId > 0) {
            Question question = DbQuestion.getById(questionId);
            // A question that cannot be found leaves the box empty instead of failing.
            if (question != null) {
                txtNote.setText(question.note);
            }

        }

    }

}
