/*
 * One category: a title, a question type and an inclusive range of question numbers.
 */
package jaldadex.melretra.com.resalehjadvali.models;

public class CategoryResultModel {
    public int id;
    public int questionNumberStart;
    public int questionNumberEnd;
    public int questionType;
    public String title;

    /**
     * Both ends count, so start 5 and end 9 give 5.
     */
    public int getQuestionCount() {        return (questionNumberEnd - questionNumberStart)+1;
    }
}
