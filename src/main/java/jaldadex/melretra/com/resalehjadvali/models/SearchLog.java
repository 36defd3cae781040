/*
 * Plain record of one saved search: its key and creation date, plus flags for search mode, text
 * scope, question kind, filters and the three books.
 */
package jaldadex.melretra.com.resalehjadvali.models;

public class SearchLog {
    public int id;
    public boolean isSimple;
    public String key;
    public String createDate;
    public boolean inQuestionContext;
    public boolean inAnswerContext;
    public boolean isQuestion;
    public boolean isProblem;
    public boolean onlyNumbers;
    public boolean onlyBookmarks;
    public boolean hasNote;
    public boolean inToziholmasael;
    public boolean inHajj;
    public boolean inAjvabe;
}
