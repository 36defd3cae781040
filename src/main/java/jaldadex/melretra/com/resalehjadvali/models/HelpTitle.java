/*
 * One help entry with an int icon, a title, a description and a tag, all set by the constructor.
 */
package jaldadex.melretra.com.resalehjadvali.models;

public class HelpTitle {
    public String title;
    public int icon;
    public String desc;
    public String tag;

    public HelpTitle(int icon, String title, String desc, String tag) {
        this.title = title;
        this.icon = icon;
        this.desc = desc;
        this.tag = tag;
    }
}
