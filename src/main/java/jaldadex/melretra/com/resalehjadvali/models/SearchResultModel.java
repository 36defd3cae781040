/*
 * One search hit with the same display helpers as Question. questionType is compared against
 * QuestionTypes ordinals to pick a book label and a color, and a questionNumber of zero gets a
 * fixed label. Here isQuestion is held as an int rather than a boolean.
 */
package jaldadex.melretra.com.resalehjadvali.models;

import android.graphics.Color;

public class SearchResultModel {
    public int questionNumber;
    public int id;
    public String questionContext;
    public int isQuestion;
    public String lastVisitedOn;
    public int questionType;
    public boolean foundInQuestionContext;

    public SearchResultModel(){}
    /**
     * Sets only id and text; the other fields keep their defaults of zero, null or false.
     */
    public SearchResultModel(int id, String questionContext){
        this.questionContext=questionContext;this.id=id;
    }

    public String getQuestionNumber(){
        return questionNumber==0?"\u0628\u062f\u0648\u0646 \u0634\u0645\u0627\u0631\u0647":String.valueOf(questionNumber);
    }

    /**
     * Codes other than the three book ordinals give an empty string.
     */
    public String getQuestionTypeText(){
        if(questionType==QuestionTypes.Hajj.ordinal())
            return "\u0645\u0646\u0627\u0633\u06a9 \u062d\u062c";
        else if(questionType==QuestionTypes.ToziholMasael.ordinal())
            return "\u062a\u0648\u0636\u06cc\u062d \u0627\u0644\u0645\u0633\u0627\u0626\u0644";
        else if(questionType==QuestionTypes.Ajvabeh.ordinal())
            return "\u0627\u062c\u0648\u0628\u0647";
        else return "";
    }

    /**
     * Unknown codes, including All, reuse the ToziholMasael color.
     */
    public int getQuestionTypeColor(){
        if(questionType==QuestionTypes.Hajj.ordinal())
            return Color.parseColor("#00e676");
        else if(questionType==QuestionTypes.ToziholMasael.ordinal())
            return Color.parseColor("#ff5353");
        else if(questionType==QuestionTypes.Ajvabeh.ordinal())
            return Color.parseColor("#008de6");
        else return Color.parseColor("#ff5353");
    }
}
