/*
 * Plain holder for one answer row: its Id, the QuestionId it belongs to, its Context text and
 * fifteen further string fields Ra1 to Ra15.
 */
package jaldadex.melretra.com.resalehjadvali.models;

public class Answer {
    public int Id;

    public int QuestionId;
    public String Context;
    public String Ra1;
    public String Ra2;
    public String Ra3;
    public String Ra4;
    public String Ra5;
    public String Ra6;
    public String Ra7;
    public String Ra8;
    public String Ra9;
    public String Ra10;
    public String Ra11;
    public String Ra12;
    public String Ra13;
    public String Ra14;
    public String Ra15;

}
