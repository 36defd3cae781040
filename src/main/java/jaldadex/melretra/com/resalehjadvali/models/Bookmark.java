/*
 * Links one question to one bookmark folder by their ids; the no-argument constructor leaves all
 * three at zero.
 */
package jaldadex.melretra.com.resalehjadvali.models;

public class Bookmark {
    public int id;
    public int questionId;
    public int bookmarkFolderId;

    public Bookmark() {
    }

    public Bookmark(int id, int questionId, int bookmarkFolderId) {
        this.id = id;
        this.questionId = questionId;
        this.bookmarkFolderId = bookmarkFolderId;
    }
}
