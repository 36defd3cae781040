/*
 * Collects a search request: the key text, flags for text scope, question kind, notes, books,
 * numbers and bookmarks, optional category ids and a question number range. setKey cleans the raw
 * text. getKey, getKeyCount and isKeyInteger all read that cleaned key, so setKey must be called
 * before any of them.
 */
package jaldadex.melretra.com.resalehjadvali.models;

import jaldadex.melretra.com.resalehjadvali.resalehjadvali.Tools;

public class SearchModel {
    private String key;
    public boolean ContextQuestion;
    public boolean ContextAnswer;
    public boolean isQuestionYes;
    public boolean isQuestionNo;
    public boolean haveNote;
    public boolean bookTypeHajj;
    public boolean bookTypeTozih;
    public boolean bookTypeAjvabe;
    public boolean onlyNumbers;
    private int[] catID;
    public boolean onlyBookmarks;
    public int QuestionStart = 0;
    public int QuestionEnd = 0;

    public int[] getCatIDs() {
        return catID;
    }

    public void setCatIDs(int[] categoryIDs) {
        catID = categoryIDs;
    }

    /**
     * True when the converted key equals "0", or when it parses through Tools.toInt, with spaces
     * removed, to a value above zero.
     */
    public boolean isKeyInteger() {
        String num = Tools.ToEnglishNumber(key);
        return num.equals("0") || Tools.toInt(num.trim().replace(" ", "")) > 0;
    }

    /**
     * "a  b" splits on runs of whitespace into 2 words; a key with no space counts as 1.
     */
    public int getKeyCount() {
        return key.trim().indexOf(' ') > -1 ? (key.trim().split("\\s+")).length : 1;
    }

    /**
     * Several words become a quoted, comma-joined list: "a b" builds "'a','b'," and then gets one
     * more comma. Dropping ",," then leaves "'a','b'".
     */
    public String getKey() {
        String value = "";
        if (key.indexOf(' ') > -1) {
            String[] parts = key.split("\\s+");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].trim().length() > 0)
                    value = value + "'" + parts[i].trim() + "',";
            }
            value = value + ",";
            value = value.replace(",,", "");
        } else
            value = "'" + key + "'";
        return Tools.ToSearchFriendlyCharacters(Tools.ToEnglishNumber(value));
    }

    public void setKey(String key) {
        // Single quotes are stripped because getKey wraps each word in them.
        this.key = Tools.removeStopWords(key.replace("'", "")).trim();
    }
}
