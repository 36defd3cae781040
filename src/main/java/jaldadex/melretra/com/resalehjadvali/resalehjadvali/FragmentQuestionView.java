/*
 * Shows one stored question with its answers as a grid. A fixed column of names (tblFrozen) sits
 * beside tblAnswers, whose rows are trQuestion and tr1 to tr15. Each answer fills one column: its
 * text goes in trQuestion and its fifteen rated fields in tr1 to tr15, where setTvIcon turns many
 * of them into images. onCreateView finds the views, may show a help overlay, wires the buttons
 * and calls loadQuestion; the prev and next buttons and rotation call loadQuestion again.
 * loadQuestion rebuilds every cell, then after 200 ms of layout sizes the question row and calls
 * loadMarjaeTable, which needs measured rows because each name cell copies its answer row's
 * height. Both tables keep rows at matching indexes, so tapping a name moves the answer row at the
 * same index with it, and the moved row's tag holds its original index.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melretra.jaldadex.R;

import java.util.ArrayList;

import jaldadex.melretra.com.resalehjadvali.datalayer.BaseDataLayer;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbAnswers;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbBookmarkFolders;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbCategory;
import jaldadex.melretra.com.resalehjadvali.datalayer.DbQuestion;
import jaldadex.melretra.com.resalehjadvali.models.Answer;
import jaldadex.melretra.com.resalehjadvali.models.Question;
import jaldadex.melretra.com.resalehjadvali.usercontrols.JustifiedTextView;

/**
 * Callers set id, and questionType for navigation, before the view is created, since onCreateView
 * loads the question by id at once.
 */
public class FragmentQuestionView extends BaseFragment {
    /**
     * Database id of the shown question; prev and next replace it, and the note and bookmark
     * screens receive it.
     */
    public int id;
    /**
     * Passed to DbQuestion when stepping to a neighbouring question; stays -1 unless the caller
     * sets it.
     */
    public int questionType = -1;

    /**
     * Both widths are replaced in onCreateView by 170 dp and 100 dp in pixels, e.g. 340 and 200 px
     * at density 2.
     */
    int widthNormal = 300;
    int tblFrozenWidth = 100;
    /**
     * Fixed pixel height of rated cells, from 50 dp.
     */
    int textViewsHeight;
    Question question;
    View view;
    TextView tvQuestionContext, tvQuestionAnswer, tvQuestionResaleh, tvBookmarkName, txtCategoryView;
    LinearLayout llQuestionAnswer;
    Button btnNote, btnAddToSet, btnNext, btnPrev;
    TableLayout tblAnswers, tblFrozen;
    /**
     * Background put on every answer row at each load, from the fragment_bg color.
     */
    int bgColor;
    Context activity;
    /**
     * Name for the stored marjae preference; loadMarjaeTable auto-taps the name cell equal to it.
     */
    String defaultMarjaeName = "";

    /**
     * trQuestion holds the answer texts and tr1 to tr15 hold the Ra1 to Ra15 fields, one cell per
     * answer in each row.
     */
    TableRow trQuestion, tr1, tr2, tr3, tr4, tr5, tr6, tr7, tr8, tr9, tr10, tr11, tr12, tr13, tr14, tr15;

    /**
     * Text size applied to every generated cell and name cell.
     */
    float fontSize = 15;
    /**
     * Width for wide cells, recomputed on each load as screen width less the name column and 5
     * pixels.
     */
    int answersTableWidth = 600;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ActivityMain) getActivity()).setHelpTag("question_view");
        view = inflater.inflate(R.layout.fragment_question_view, container, false);
        activity = getActivity();
        // The stored marjae index becomes a name here so loadMarjaeTable can compare it with its
        // list by string.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        defaultMarjaeName = Tools.getMarjaeName(prefs.getInt("marjae", 0));
        // The help overlay replaces the main layout only while the flag is unset; the flag is
        // committed at once, so the overlay does not return even if Continue is never tapped.
        if (!prefs.getBoolean("question-view-help-seen", false)) {
            view.findViewById(R.id.llMain).setVisibility(View.GONE);
            view.findViewById(R.id.rlHelp).setVisibility(View.VISIBLE);
            JustifiedTextView tvHelp = (JustifiedTextView) view.findViewById(R.id.tvQuestionViewHelp);
            tvHelp.setLineSpacing(12);
            tvHelp.setTextColor(Color.WHITE);
            tvHelp.setAlignment(Paint.Align.RIGHT);
            tvHelp.setText(Tools.ToFarsiNumber("با کلیک بر روی نام هر یک از مراجع ردیف جدول نظرات وی روشن شده و به ردیف اول منتقل می گردد تا دستیابی به نظر وی آسان تر شود. با انتخاب چند مرجع می توانید، نظرات آنها را با هم مقایسه کنید. در ضمن در قسمت تنظیمات با مشخص کردن مرجع خود این امکان به صورت خودکار برای شما فعال شده و نام مرجع شما همیشه در ردیف اول قرار می گیرد."));
            setFont(tvHelp);
            Button btnContinue = (Button) view.findViewById(R.id.btnContinue);
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.findViewById(R.id.rlHelp).setVisibility(View.GONE);
                    view.findViewById(R.id.llMain).setVisibility(View.VISIBLE);
                    // The load at the end of onCreateView ran while llMain was gone, so its rows
                    // had no real measured size; loading again lets the delayed sizing measure
                    // visible rows.
                    loadQuestion();
                }
            });
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("question-view-help-seen", true);
            editor.commit();
        }

        // dp to pixels: at density 2, 50 dp gives a 100 px cell height and 170 dp a 340 px normal
        // cell width.
        textViewsHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        widthNormal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, getResources().getDisplayMetrics());

        tblFrozenWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        // The four button rows get the same font; which of them are visible is decided later by
        // orientation and question type.
        setFont(view.findViewById(R.id.llButtons));
        setFont(view.findViewById(R.id.llButtons2));
        setFont(view.findViewById(R.id.llButtons3));
        setFont(view.findViewById(R.id.llButtons4));

        bgColor = getResources().getColor(R.color.fragment_bg);
        tvQuestionContext = (TextView) view.findViewById(R.id.tvQuestionContext);
        tvQuestionAnswer = (TextView) view.findViewById(R.id.tvQuestionAnswer);
        llQuestionAnswer = (LinearLayout) view.findViewById(R.id.llQuestionAnswer);

        tvQuestionResaleh = (TextView) view.findViewById(R.id.tvQuestionResaleh);
        tvBookmarkName = (TextView) view.findViewById(R.id.tvBookmarkName);
        txtCategoryView = (TextView) view.findViewById(R.id.txtCategoryView);

        btnNote = (Button) view.findViewById(R.id.btnNote);
        btnAddToSet = (Button) view.findViewById(R.id.btnAddToSet);
        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnPrev = (Button) view.findViewById(R.id.btnPrev);

        tblFrozen = (TableLayout) view.findViewById(R.id.tblFrozen);
        tblAnswers = (TableLayout) view.findViewById(R.id.tblAnswers);

        setFont(tvQuestionContext);
        setFont(tvQuestionAnswer);
        setFont(tvQuestionResaleh);
        setFont(tvBookmarkName);


        // Fixed rows from the layout; loadQuestion detaches, empties and refills these same rows
        // rather than creating new ones.
        trQuestion = (TableRow) view.findViewById(R.id.trQuestion);
        tr1 = (TableRow) view.findViewById(R.id.tr1);
        tr2 = (TableRow) view.findViewById(R.id.tr2);
        tr3 = (TableRow) view.findViewById(R.id.tr3);
        tr4 = (TableRow) view.findViewById(R.id.tr4);
        tr5 = (TableRow) view.findViewById(R.id.tr5);
        tr6 = (TableRow) view.findViewById(R.id.tr6);
        tr7 = (TableRow) view.findViewById(R.id.tr7);
        tr8 = (TableRow) view.findViewById(R.id.tr8);
        tr9 = (TableRow) view.findViewById(R.id.tr9);
        tr10 = (TableRow) view.findViewById(R.id.tr10);
        tr11 = (TableRow) view.findViewById(R.id.tr11);
        tr12 = (TableRow) view.findViewById(R.id.tr12);
        tr13 = (TableRow) view.findViewById(R.id.tr13);
        tr14 = (TableRow) view.findViewById(R.id.tr14);
        tr15 = (TableRow) view.findViewById(R.id.tr15);

        // Listeners and orientation are set before the first load, so the visibility changes made
        // by loadQuestion come last and win.
        setEvents();

        changeOrientation(getResources().getConfiguration());

        loadQuestion();

        return view;
    }

    /**
     * Landscape shows llButtons4 in place of llButtons2 and llButtons3; portrait does the reverse;
     * other orientation values change nothing.
     */
    private void changeOrientation(Configuration newconfig) {
        if (newconfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.findViewById(R.id.llButtons2).setVisibility(View.GONE);
            view.findViewById(R.id.llButtons3).setVisibility(View.GONE);
            view.findViewById(R.id.llButtons4).setVisibility(View.VISIBLE);
        } else if (newconfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            view.findViewById(R.id.llButtons2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llButtons3).setVisibility(View.VISIBLE);
            view.findViewById(R.id.llButtons4).setVisibility(View.GONE);

        }

    }

    /**
     * Runs only when the activity handles the change itself, so views stay and must be redone;
     * loadQuestion comes after changeOrientation so an answer-only question hides the button rows
     * again and widths use the new screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeOrientation(newConfig);
        loadQuestion(true);

    }


    void setEvents() {
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button asks DbQuestion for the neighbour of the current id within
                // questionType, stores it in id, then redraws everything.
                id = DbQuestion.getPreviousQuestionId(id, questionType);
                loadQuestion();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id = DbQuestion.getNextQuestionId(id, questionType);
                loadQuestion();
            }
        });

        btnAddToSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the folder list in selection mode carrying this question's id, so a chosen
                // folder can receive it.
                FragmentBookmarkFolders f = new FragmentBookmarkFolders();
                f.isForSelect = true;
                f.qIdToAddToBookmarks = id;
                Tools.ChangeFragment(getFragmentManager(), f, "addToBookmark", false);
            }
        });

        btnNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note screen gets the question id; the note icon on btnNote is refreshed only
                // on the next load.
                FragmentQuestionNote fq = new FragmentQuestionNote();
                fq.questionId = id;
                Tools.ChangeFragment(getFragmentManager(), fq, "addNote", false);
            }
        });
    }

    /**
     * Used at creation, after the help overlay and on navigation.
     */
    void loadQuestion() {
        loadQuestion(false);
    }

    /**
     * Returns at once when no question has the id, leaving the screen as it was.
     */
    void loadQuestion(boolean onConfigurationChange) {
        question = DbQuestion.getById(id);
        if (question == null) return;
        // For type 0, the heading names the category whose number range holds questionNumber.
        if (question.questionType == BaseDataLayer.QUESTIONTYPE_TOZIHOLMASAEL) {
            txtCategoryView.setText(DbCategory.getCategoryNameById(question.questionNumber));
        }

        // Scroll positions are reset before rebuilding so a new question starts at the top and
        // start edge.
        view.findViewById(R.id.hvAnswers).scrollTo(0, 0);
        view.findViewById(R.id.scroll1).scrollTo(0, 0);
        view.findViewById(R.id.scroll2).scrollTo(0, 0);
        // Example: a 1080 px wide screen with a 200 px name column gives answersTableWidth = 1080
        // - 200 - 5 = 875.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        answersTableWidth = width - tblFrozenWidth - 5;

        // A non-blank note puts a check icon on the left of the note button; the plus icon on the
        // right is set in both branches.
        if (question.note != null && question.note.trim().length() > 0) {
            btnNote.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_check_magenta), null, getResources().getDrawable(R.drawable.icon_plus), null);
        } else {
            btnNote.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_plus), null);
        }
        ((ActivityMain) getActivity()).setTitle(Tools.ToFarsiNumber((question.isQuestion ? "سوال " : "مسأله ") + question.getQuestionNumber()));
        // Header text is a bold label, number and colon, then the body with FixZeroWidthSpace
        // applied, all digits made Farsi before the HTML is parsed.
        tvQuestionContext.setText(Html.fromHtml(Tools.ToFarsiNumber("<b>" + (question.isQuestion ? "سوال " : "مسأله ") + question.getQuestionNumber() + ":</b> " + Tools.FixZeroWidthSpace(question.context))));
        tvQuestionResaleh.setText(question.getQuestionTypeText());
        tvQuestionResaleh.setBackgroundColor(question.getQuestionTypeColor());

        String bookmarkName = DbBookmarkFolders.getNameByQuestionId(id);
        if (bookmarkName != "") {
            tvBookmarkName.setVisibility(View.VISIBLE);
            tvBookmarkName.setText("در مجموعه: " + bookmarkName);
        } else {
            tvBookmarkName.setVisibility(View.GONE);
        }

        // Answers are fetched before the type split because the answer-only branch also reads the
        // first one.
        ArrayList<Answer> answers = DbAnswers.getByQuestionID(id);
        // Answer-only questions show the first answer's text under a green label, hide the grid
        // and every button row, and return before any table work or delayed sizing.
        if (question.questionType == BaseDataLayer.QUESTIONTYPE_AJVABE) {
            view.findViewById(R.id.scroll2).setVisibility(View.GONE);
            view.findViewById(R.id.llButtons2).setVisibility(View.GONE);
            view.findViewById(R.id.llButtons3).setVisibility(View.GONE);
            view.findViewById(R.id.llButtons4).setVisibility(View.GONE);
            Spanned sp = Html.fromHtml(Tools.ToFarsiNumber("<b><font color='#00e676'>پاسخ:</font></b>" + answers.get(0).Context));
            llQuestionAnswer.setVisibility(View.VISIBLE);
            tvQuestionAnswer.setText(sp);

            return;
        } else {
            // Other types undo what an answer-only question hid: the grid returns and the button
            // rows for the current orientation are shown again.
            llQuestionAnswer.setVisibility(View.GONE);
            view.findViewById(R.id.scroll2).setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                view.findViewById(R.id.llButtons2).setVisibility(View.VISIBLE);
                view.findViewById(R.id.llButtons3).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.llButtons4).setVisibility(View.VISIBLE);
            }
        }
        // Stored in a field because the delayed sizing below reads it after this method returns.
        answerCount = answers.size();

        // The name column is emptied now and rebuilt by loadMarjaeTable after the delay.
        tblFrozen.removeAllViews();
        // Rows moved to the top by a tapped name go back to their places, as the names do, and
        // lose their old cells.
        tblAnswers.removeAllViews();
        for (TableRow row : new TableRow[]{trQuestion, tr1, tr2, tr3, tr4, tr5, tr6, tr7, tr8, tr9, tr10, tr11, tr12, tr13, tr14, tr15}) {
            row.setTag(null);
            tblAnswers.addView(row);
            row.removeAllViews();
        }

        // Clears any highlight background left on rows from the previous question.
        for (int i = 0; i < tblAnswers.getChildCount(); i++)
            tblAnswers.getChildAt(i).setBackgroundColor(bgColor);
        // Answers go in from last to first, so each row's last child holds the first answer. Each
        // pass adds exactly one cell to every row, which keeps the columns aligned across rows.
        for (int i = answerCount - 1; i > -1; i--) {
            Answer a = answers.get(i);
            // Answer text cells get no fixed height, so they grow with their text; over 160
            // characters they take answersTableWidth instead of widthNormal.
            TextView tv = getTv(false, a.Context.length() > 160);


            tv.setText(Tools.ToFarsiNumber(a.Context));
            tv.setPadding(5, 5, 5, 5);
            trQuestion.addView(tv);

            // Rated cells share one fixed size; setTvIcon may swap the text for an image and
            // records which one in the tag.
            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra1));
            setTvIcon(tv);
            tr1.addView(tv);

            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra2));
            setTvIcon(tv);
            tr2.addView(tv);

            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra3));
            setTvIcon(tv);
            tr3.addView(tv);

            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra4));
            setTvIcon(tv);
            tr4.addView(tv);

            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra5));
            setTvIcon(tv);
            tr5.addView(tv);

            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra6));
            setTvIcon(tv);
            tr6.addView(tv);

            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra7));
            setTvIcon(tv);
            tr7.addView(tv);

            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra8));
            setTvIcon(tv);
            tr8.addView(tv);

            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra9));
            setTvIcon(tv);
            tr9.addView(tv);

            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra10));
            setTvIcon(tv);
            tr10.addView(tv);

            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra11));
            setTvIcon(tv);
            tr11.addView(tv);

            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra12));
            setTvIcon(tv);
            tr12.addView(tv);

            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra13));
            setTvIcon(tv);
            tr13.addView(tv);

            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra14));
            setTvIcon(tv);
            tr14.addView(tv);

            tv = getTv();
            tv.setText(Tools.ToFarsiNumber(a.Ra15));
            setTvIcon(tv);
            tr15.addView(tv);
        }


        // Visibility by type: HAJJ shows tr12 to tr14 and hides tr15, TOZIHOLMASAEL shows all
        // four, and any other type hides tr12 to tr14 while tr15 stays shown.
        tr12.setVisibility(View.VISIBLE);
        tr13.setVisibility(View.VISIBLE);
        tr14.setVisibility(View.VISIBLE);
        tr15.setVisibility(View.VISIBLE);
        if (question.questionType != BaseDataLayer.QUESTIONTYPE_HAJJ && question.questionType != BaseDataLayer.QUESTIONTYPE_TOZIHOLMASAEL) {
            tr12.setVisibility(View.GONE);
            tr13.setVisibility(View.GONE);
            tr14.setVisibility(View.GONE);
        } else if (question.questionType != BaseDataLayer.QUESTIONTYPE_TOZIHOLMASAEL) {
            tr15.setVisibility(View.GONE);
        }
        // The 200 ms delay lets the rebuilt rows be laid out first, since the sizing below and
        // loadMarjaeTable read current widths and measured heights.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // As on the search screens, nothing is sized once the fragment is gone.
                if (!isVisible()) return;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any view of the window gives its token, even when none has focus.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // One params object is shared by every question cell: full row height, width from
                // content.
                TableRow.LayoutParams params = new TableRow.LayoutParams();
                params.height = TableRow.LayoutParams.MATCH_PARENT;
                params.width = TableRow.LayoutParams.WRAP_CONTENT;
                for (int i = 0; i < trQuestion.getChildCount(); i++)
                    trQuestion.getChildAt(i).setLayoutParams(params);
                // One answer spans answersTableWidth. With two or more, each answer gets half only
                // while the table is narrower than that width, e.g. 875 / 2 = 437 px each;
                // otherwise the widths from getTv stay.
                if (answerCount == 1)
                    ((TextView) trQuestion.getChildAt(0)).setWidth(answersTableWidth);
                else if (answerCount >= 2)
                    if (tblAnswers.getWidth() < answersTableWidth) {
                        for (int i = 0; i < answerCount; i++)
                            ((TextView) trQuestion.getChildAt(i)).setWidth(answersTableWidth / 2);
                    }

                // Built after the width changes so each name cell copies the measured height of
                // its answer row.
                loadMarjaeTable();
                // 100 ms later the first name cell is fitted again to the question row, whose
                // height can change after the widths above; any failure here, such as an empty
                // name column, is ignored.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            TextView tv = (TextView) ((TableRow) tblFrozen.getChildAt(0)).getChildAt(0);
                            tv.setHeight(trQuestion.getMeasuredHeight());
                            tv.measure(tblFrozenWidth, trQuestion.getMeasuredHeight());
                        } catch (Exception ex) {

                        }
                    }
                }, 100);
                // A large offset moves the horizontal scroll to its far end.
                view.findViewById(R.id.hvAnswers).scrollTo(20000, 0);
            }
        }, 200);

    }

    /**
     * Turns a rated cell's text into a bordered image where a pattern matches and records the
     * image name in the tag, which the name-tap handler maps to a plain or highlighted drawable.
     */
    private void setTvIcon(TextView tv) {
        // An empty tag marks a plain text cell, including blanked dash cells.
        tv.setTag("");
        String content = tv.getText().toString();
        // Tests run in this order, so text with "تایید" becomes a tick even if later words also
        // appear; only this test trims first.
        if (content.trim().contains("تایید")) {
            tv.setText("");
            tv.setBackgroundResource(R.drawable.image_tick_border);
            tv.setTag("image_tick_border");
        } else if (content.contains("-") && content.length() < 5) {
            tv.setText("");
        } else if (content.contains("احتیاط") && content.contains("واجب")) {
            tv.setText("");
            tv.setBackgroundResource(R.drawable.image_ehtiyate_vajeb_border);
            tv.setTag("image_ehtiyate_vajeb_border");
        } else if (content.contains("احتیاط") && content.contains("لازم")) {
            tv.setText("");
            tv.setBackgroundResource(R.drawable.image_ehtiyate_lazem_border);
            tv.setTag("image_ehtiyate_lazem_border");
        } else if (content.contains("احتیاط") && content.contains("مستحب")) {
            tv.setText("");
            tv.setBackgroundResource(R.drawable.image_ehtiyate_mostahab_border);
            tv.setTag("image_ehtiyate_mostahab_border");
        } else if (content.contains("بنا") && content.contains("بر") && content.contains("اظهر")) {
            tv.setText("");
            tv.setBackgroundResource(R.drawable.image_banabar_azhar_border);
            tv.setTag("image_banabar_azhar_border");
        } else {


            // Plain text over 20 characters widens the cell to answersTableWidth, e.g. 875 px
            // instead of 340, while its height stays fixed.
            if (content.length() > 20) {
                tv.setWidth(answersTableWidth);
            }
        }

    }

    /**
     * Rated cells: fixed height and normal width, reached through the overloads below.
     */
    TextView getTv() {
        return getTv(true);
    }

    TextView getTv(boolean calculateHeight) {
        return getTv(true, false);
    }

    /**
     * Builds one bordered, centred, white-text cell: width is answersTableWidth when expand is
     * set, else widthNormal, and the height is fixed to textViewsHeight only when calculateHeight
     * is set.
     */
    TextView getTv(boolean calculateHeight, boolean expand) {
        TextView tv = new TextView(activity);
        tv.setWidth(expand ? answersTableWidth : widthNormal);
        if (calculateHeight) tv.setHeight(textViewsHeight);
        tv.setGravity(Gravity.CENTER);

        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource(R.drawable.border);
        tv.setPadding(3, 3, 3, 3);
        tv.setTextSize(fontSize);
        setFont(tv);

        return tv;
    }


    /**
     * Rebuilds the name column so row i of tblFrozen stands beside row i of tblAnswers, with one
     * tappable cell per name.
     */
    void loadMarjaeTable() {
        tblFrozen.removeAllViews();
        // Entry 0 labels the answer-text row; entry n labels tr n.
        String[] marjaList = Tools.getMarjaeList(question.questionType);

        for (int i = 0; i < marjaList.length; i++) {
            if (activity != null) {
                TableRow row = new TableRow(activity);
                row.setTag(i);
                final TextView tvMarjae = new TextView(activity);
                tvMarjae.setText(marjaList[i]);
                tvMarjae.setWidth(tblFrozenWidth);
                tvMarjae.setGravity(Gravity.CENTER);
                tvMarjae.setTextColor(Color.WHITE);
                tvMarjae.setTextSize(fontSize);
                setFont(tvMarjae);
                tvMarjae.setBackgroundResource(R.drawable.border);

                // The name equal to the stored marjae is tapped 300 ms later, once the row is in
                // the table, so that row starts highlighted at the top.
                if (defaultMarjaeName.equals(marjaList[i])) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            tvMarjae.performClick();
                        }
                    }, 300);
                }
                // Original index, stored on the answer row while it is moved and used to put both
                // rows back.
                final int currentRow = i;
                // Tapping a name highlights its row and moves it to the top; tapping again restores it
                tvMarjae.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = 0;

                        // Finds where this name's row sits now, which shifts as other rows move;
                        // index 0 is the question row, which never moves.
                        for (int i = 0; i < tblFrozen.getChildCount(); i++) {
                            if (v.getParent().equals(tblFrozen.getChildAt(i))) {
                                index = i;
                                break;
                            }
                        }
                        if (index == 0) return;

                        // Both tables share one order, so the same index gives the matching answer
                        // row; a null tag means the row is still in its original place.
                        TableRow row = (TableRow) tblAnswers.getChildAt(index);
                        if (row.getTag() == null) {
                            v.setBackgroundResource(R.drawable.border_highlighted);
                            // Every cell of tr1 to tr15 got a tag from setTvIcon, so each can be
                            // swapped to the highlighted form of its drawable.
                            for (int i = 0; i < row.getChildCount(); i++) {
                                TextView tv = (TextView) row.getChildAt(i);

                                String tag = tv.getTag().toString();
                                if (tag.equals("image_banabar_azhar_border"))
                                    tv.setBackgroundResource(R.drawable.image_banabar_azhar_border_highlighted);
                                else if (tag.equals("image_ehtiyate_lazem_border"))
                                    tv.setBackgroundResource(R.drawable.image_ehtiyate_lazem_border_highlighted);
                                else if (tag.equals("image_ehtiyate_mostahab_border"))
                                    tv.setBackgroundResource(R.drawable.image_ehtiyate_mostahab_border_highlighted);
                                else if (tag.equals("image_ehtiyate_vajeb_border"))
                                    tv.setBackgroundResource(R.drawable.image_ehtiyate_vajeb_border_highlighted);
                                else if (tag.equals("image_tick_border"))
                                    tv.setBackgroundResource(R.drawable.image_tick_border_highlighted);
                                else if (tag.equals(""))
                                    tv.setBackgroundResource(R.drawable.border_highlighted);
                            }

                            // Stored before the move, since once moved the current index no longer
                            // tells where the row came from.
                            row.setTag(currentRow);

                            // The row moves to index 1, just under the question row, in both
                            // tables so names stay beside their answers; e.g. tapping the name at
                            // index 5 shifts rows 1 to 4 down to 2 to 5.
                            tblAnswers.removeViewAt(index);
                            tblAnswers.addView(row, 1);

                            View child = tblFrozen.getChildAt(index);
                            tblFrozen.removeViewAt(index);
                            tblFrozen.addView(child, 1);

                            // Shows the moved row: horizontal end, then both vertical scrolls to
                            // the top.
                            view.findViewById(R.id.hvAnswers).scrollTo(10000, 0);
                            ((ScrollView) view.findViewById(R.id.scroll1)).smoothScrollTo(0, 0);
                            view.findViewById(R.id.scroll2).scrollTo(0, 0);
                        } else {
                            v.setBackgroundResource(R.drawable.border);
                            for (int i = 0; i < row.getChildCount(); i++) {
                                TextView tv = (TextView) row.getChildAt(i);

                                String tag = tv.getTag().toString();
                                if (tag.equals("image_banabar_azhar_border"))
                                    tv.setBackgroundResource(R.drawable.image_banabar_azhar_border);
                                else if (tag.equals("image_ehtiyate_lazem_border"))
                                    tv.setBackgroundResource(R.drawable.image_ehtiyate_lazem_border);
                                else if (tag.equals("image_ehtiyate_mostahab_border"))
                                    tv.setBackgroundResource(R.drawable.image_ehtiyate_mostahab_border);
                                else if (tag.equals("image_ehtiyate_vajeb_border"))
                                    tv.setBackgroundResource(R.drawable.image_ehtiyate_vajeb_border);
                                else if (tag.equals("image_tick_border"))
                                    tv.setBackgroundResource(R.drawable.image_tick_border);
                                else if (tag.equals("")) tv.setBackgroundResource(R.drawable.border);
                            }

                            // Both rows return to the stored original index, then the tag is
                            // cleared so the next tap moves the row up again.
                            tblAnswers.removeViewAt(index);
                            tblAnswers.addView(row, Tools.toInt(row.getTag().toString()));

                            View child = tblFrozen.getChildAt(index);
                            tblFrozen.removeViewAt(index);
                            tblFrozen.addView(child, Tools.toInt(row.getTag().toString()));

                            row.setTag(null);
                        }
                    }
                });

                // The row is added to the table before the height is set below.
                row.addView(tvMarjae);

                tblFrozen.addView(row);
                // Heights copy the answer rows' measured heights, so this needs a finished layout;
                // entry 0 matches trQuestion, entry n matches tr n, and entries past 15 keep their
                // natural height.
                switch (i) {
                    case 0:
                        tvMarjae.setHeight(trQuestion.getMeasuredHeight());
                        break;
                    case 1:
                        tvMarjae.setHeight(tr1.getMeasuredHeight());
                        break;
                    case 2:
                        tvMarjae.setHeight(tr2.getMeasuredHeight());
                        break;
                    case 3:
                        tvMarjae.setHeight(tr3.getMeasuredHeight());
                        break;
                    case 4:
                        tvMarjae.setHeight(tr4.getMeasuredHeight());
                        break;
                    case 5:
                        tvMarjae.setHeight(tr5.getMeasuredHeight());
                        break;
                    case 6:
                        tvMarjae.setHeight(tr6.getMeasuredHeight());
                        break;
                    case 7:
                        tvMarjae.setHeight(tr7.getMeasuredHeight());
                        break;
                    case 8:
                        tvMarjae.setHeight(tr8.getMeasuredHeight());
                        break;
                    case 9:
                        tvMarjae.setHeight(tr9.getMeasuredHeight());
                        break;
                    case 10:
                        tvMarjae.setHeight(tr10.getMeasuredHeight());
                        break;
                    case 11:
                        tvMarjae.setHeight(tr11.getMeasuredHeight());
                        break;
                    case 12:
                        tvMarjae.setHeight(tr12.getMeasuredHeight());
                        break;
                    case 13:
                        tvMarjae.setHeight(tr13.getMeasuredHeight());
                        break;
                    case 14:
                        tvMarjae.setHeight(tr14.getMeasuredHeight());
                        break;
                    case 15:
                        tvMarjae.setHeight(tr15.getMeasuredHeight());
                        break;

                }
            }

        }

    }

    /**
     * Count of answers in the current question, set before the delayed sizing reads it.
     */
    int answerCount;

}
