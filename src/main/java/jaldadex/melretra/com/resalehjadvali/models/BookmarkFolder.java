/*
 * Describes a bookmark folder by id, name, a color kept as text and a child count.
 */
package jaldadex.melretra.com.resalehjadvali.models;

import android.graphics.Color;

public class BookmarkFolder {
    public int id;
    public String name;
    public String color;
    public int childCount;

    public BookmarkFolder() {
    }

    /**
     * Uppercases the stored text and parses it as a color; a null or unparsable value falls back
     * to white.
     */
    public int getColor() {
        try {
            return Color.parseColor(color.toUpperCase());
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    public BookmarkFolder(int id, String name, String color, int childCount) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.childCount = childCount;
    }
}
