/*
 * Loads one typeface from the app's assets and applies it to a view tree. getFont fills a static
 * field on its first call and returns the same object afterwards, and setFont walks the tree
 * recursively, setting that typeface on each TextView and JustifiedTextView it reaches.
 */
package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jaldadex.melretra.com.resalehjadvali.usercontrols.JustifiedTextView;

/**
 * Base of every activity: gives views the app's Persian font.
 */
public class BaseActivity extends Activity {

    /**
     * Shared by all callers in the process and null until the first getFont call.
     */
    private static Typeface font;

    static Typeface getFont(Context context) {
        if (font == null)
            font = Typeface.createFromAsset(context.getAssets(), "fonts/nazli.ttf");
        return font;
    }

    /**
     * Sets the font of the view and of every text view inside it.
     */
    static void setFont(View view, Typeface typeface) {
        // JustifiedTextView is a plain View, so it needs its own branch; a ViewGroup is only
        // descended into, never given the font itself.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof JustifiedTextView) {
            ((JustifiedTextView) view).setFont(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                setFont(group.getChildAt(i), typeface);
        }
    }

    public void setFont(View view) {
        setFont(view, getFont(this));
    }
}
