/*
 * Runs a six-slide introduction and then replaces itself with FragmentMain. onCreateView hides the
 * action bar, inflates the layout, wires the Skip and Next controls, and calls LoadNextSlide once
 * to show the first slide. LoadNextSlide reads six parallel arrays at index currentSlideNumber,
 * fills the views, then advances the counter. The Next handler compares that counter with
 * slidesCount to choose between loading another slide and leaving for the main screen.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melretra.jaldadex.R;

import jaldadex.melretra.com.resalehjadvali.usercontrols.JustifiedTextView;

public class FragmentIntro extends BaseFragment {

    View view;

    Button btnNext;
    ScrollView svIntro;

    /**
     * Index of the next slide LoadNextSlide will show; once a slide is displayed it equals the
     * number of slides shown so far.
     */
    public int currentSlideNumber = 0;
    /**
     * Must equal the length of every array in LoadNextSlide; a larger value would index past their
     * ends.
     */
    int slidesCount=6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The action bar stays hidden during the intro; FragmentMain shows it again when its view
        // is created.
        getActivity().getActionBar().hide();

        view = inflater.inflate(R.layout.fragment_intro, container, false);

        setFont(view.findViewById(R.id.rlIntro));

        btnNext = (Button)view.findViewById(R.id.btnIntroNext);
        svIntro = (ScrollView) view.findViewById(R.id.svIntro);

        view.findViewById(R.id.tvIntroSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip goes to the main screen from any slide, ignoring the counter.
                Tools.ChangeFragment(getFragmentManager(), new FragmentMain(), null, true);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: after the sixth slide the counter is 6, so 6+1>6 opens the main screen;
                // after the fifth it is 5, so 5+1>6 fails and the slide at index 5 loads.
                if(currentSlideNumber+1>slidesCount)
                    Tools.ChangeFragment(getFragmentManager(), new FragmentMain(),null, true);
                else
                    LoadNextSlide();
            }
        });

        // Shows the slide at index 0 and moves the counter to 1.
        LoadNextSlide();
        return view;

    }

    /**
     * Any index outside 0 to 5 throws ArrayIndexOutOfBoundsException, so callers must check the
     * counter against slidesCount first.
     */
    private void LoadNextSlide(){

        String[] colors = {
            "#41a9cc",
            "#ff69b3",
            "#e1945d",
            "#88e288",
            "#63b1b3",
            "#41cc4a",
        };
        String bgColor = colors[currentSlideNumber];


        // Each entry draws six dots and colours the one for the current slide white, giving a
        // position indicator once passed through Html.fromHtml.
        String[] bullets = {
                "<font color='#FFFFFF'>•</font> • • • • •",
                "• <font color='#FFFFFF'>•</font> • • • •",
                "• • <font color='#FFFFFF'>•</font> • • •",
                "• • • <font color='#FFFFFF'>•</font> • •",
                "• • • • <font color='#FFFFFF'>•</font> •",
                "• • • • • <font color='#FFFFFF'>•</font>",
        };
        String bullet = bullets[currentSlideNumber];

        int[] iconResourceIds = {R.drawable.intro_01,
                R.drawable.intro_02,
                R.drawable.intro_03,
                R.drawable.intro_04,
                R.drawable.intro_05,
                R.drawable.intro_06};
        int iconResourceId = iconResourceIds[currentSlideNumber];

        String[] descriptions = {"مهمترین بخش این برنامه یعنی جستجوی سریع به شما این امکان را می دهد تا در بیش از 5000 مساله و سوال جستجوی خود را در کسری از ثانیه انجام دهید و آن را در قالب جدولی کارآمد که برای اولین بار در جهان اسلام تولید شده است مشاهده کنید.",
                "اگر سوال خود را با جستجوی سریع پیدا نکردید می توانید از این بخش استفاده کنید تا با استفاده از فیلتر های متنوع به نتیجه دلخواه خود برسید. همان کلماتی که فکر می کنید مهم هستند را وارد کنید و بقیه کار را به برنامه واگذار کنید",
                "در این بخش می توانید مسأله هایی که برای شما پر کاربرد تر است را در یک مجموعه جمع کنید تا در موقع لزوم نیازی به جستجوی مجدد نداشته باشید و بتوانید سریعتر به آن ها دست پیدا کنید ",
                "با هر بار کلیک روی این گزینه به صورت تصادفی از کل مجموعه ها یک مسأله برای شما نمایش داده می شود. می توانید یک بازی هم با خانواده خود راه بیندازید و ساعت ها مشغول باشید.",
                "مواردی را که قبلا جستجو کرده اید برای شما نمایش می دهد این بخش قابلیت تنظیم در بخش تنظیمات را دارد که می توانید تعداد موارد آرشیو شده را به دلخواه انتخاب نمایید.",
                "با در نظر گرفتن این موضوع که فهم برخی اصطلاحات و واژه\u200cهای رایج در کتاب\u200cهای فقهی و سخنان بزرگان علمی و دینی برای عموم آسان نیست،لذا ما اقدام به جمع\u200cآوری و نگارش این واژه\u200cها و تشریح آن\u200cها به صورت مستقل نموده ایم."};
        String description = descriptions[currentSlideNumber];

        String[] titles = {"جستجوی سریع","جستجوی پیشرفته","مجموعه ها","مسأله تصادفی","آرشیو","اصطلاحات فقهی"};
        String title = titles[currentSlideNumber];


        view.findViewById(R.id.rlIntro).setBackgroundColor(Color.parseColor(bgColor));

        JustifiedTextView tvDesc = (JustifiedTextView) view.findViewById(R.id.tvIntroDesc);
        tvDesc.setLineSpacing(13);
        tvDesc.setTextColor(Color.WHITE);
        tvDesc.setAlignment(Paint.Align.RIGHT);
        tvDesc.setText(Tools.ToFarsiNumber(description));

        ((TextView)view.findViewById(R.id.tvIntroBullet)).setText(Html.fromHtml(bullet));
        ((TextView)view.findViewById(R.id.tvIntroTitle)).setText(title);
        ((ImageView) view.findViewById(R.id.imgIntroIcon)).setImageResource(iconResourceId);
        // On the last slide (index 5, where 5+1 equals slidesCount) the button reads as a
        // start-program label; on earlier slides it reads as next.
        btnNext.setText(currentSlideNumber+1 == slidesCount?"شروع برنامه":"بعدی");

        // Incremented only after the views are filled, so the Next handler sees how many slides
        // have already been shown.
        currentSlideNumber++;
    }

}
