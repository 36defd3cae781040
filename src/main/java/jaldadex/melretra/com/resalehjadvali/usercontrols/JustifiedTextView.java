/*
 * Lays out and draws text justified across the view's width. onMeasure breaks the text into lines
 * of words that fit inside the padding and takes the height from the line count, and onDraw reuses
 * those same lines, spreading each full line's words with an even gap. Setters that change the
 * line breaks or the height request a new layout, and those that change only the drawing just
 * invalidate.
 */
package jaldadex.melretra.com.resalehjadvali.usercontrols;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows its text justified: every line but the last is spread to the full width, the last line
 * keeps to the given side, and lines stand apart by the extra spacing. Right alignment lays the
 * words out from right to left, as Persian reads.
 */
public class JustifiedTextView extends View {

    /**
     * Used for both measuring and drawing, so its size and typeface decide the line breaks as well
     * as the drawn widths.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int lineSpacing;
    private Paint.Align alignment = Paint.Align.LEFT;
    private final ArrayList<String[]> lines = new ArrayList<>();

    public JustifiedTextView(Context context) {
        this(context, null);
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default size is 16 sp, converted to pixels for this screen.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence value = a.getText(0);
            a.recycle();
            if (value != null)
                text = value.toString();
        }
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setLineSpacing(int spacing) {
        lineSpacing = spacing;
        requestLayout();
    }

    public void setAlignment(Paint.Align align) {
        alignment = align;
        invalidate();
    }

    public void setFont(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
    }

    /**
     * Breaks the text into lines of words that fit the width; a paragraph break ends a line.
     */
    private void breakLines(int width) {
        lines.clear();
        float space = paint.measureText(" ");
        // Each paragraph adds at least one line, so an empty text or a blank line between
        // paragraphs still takes one line of height.
        for (String paragraph : text.split("\n")) {
            ArrayList<String> line = new ArrayList<>();
            float used = 0;
            for (String word : paragraph.trim().split("\\s+")) {
                // Splitting an empty paragraph gives one empty string, which is skipped and leaves
                // the line empty.
                if (word.isEmpty())
                    continue;
                float w = paint.measureText(word);
                // A word wider than the width still gets a line of its own, because a break
                // happens only when the line already holds a word. With width 100, space 4 and
                // words of width 40, 50 and 10: 40 fits, 40+4+50=94 fits, and 94+4+10=108 breaks.
                if (!line.isEmpty() && used + space + w > width) {
                    lines.add(line.toArray(new String[0]));
                    line.clear();
                    used = 0;
                }
                used += (line.isEmpty() ? 0 : space) + w;
                line.add(word);
            }
            lines.add(line.toArray(new String[0]));
        }
    }

    private float lineHeight() {
        return paint.getFontSpacing() + lineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        breakLines(width - getPaddingLeft() - getPaddingRight());
        // For example, three lines of 20.5 px give ceil(61.5)=62, and paddings of 5 and 5 make 72.
        int height = (int) Math.ceil(lines.size() * lineHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        // The lines were broken for this width in onMeasure.
        int width = getWidth() - left - getPaddingRight();
        boolean rightToLeft = alignment == Paint.Align.RIGHT;
        float space = paint.measureText(" ");
        // ascent is negative, so subtracting it puts the first baseline one ascent below the top
        // padding.
        float y = getPaddingTop() - paint.ascent();
        for (int l = 0; l < lines.size(); l++) {
            String[] words = lines.get(l);
            float wordsWidth = 0;
            for (String word : words)
                wordsWidth += paint.measureText(word);
            boolean last = l == lines.size() - 1;
            // The last line and one-word lines keep the normal space, and every other line shares
            // out its spare width: a width of 100 and words of 30, 30 and 20 give (100-80)/2=10
            // between words.
            float gap = last || words.length < 2 ? space : (width - wordsWidth) / (words.length - 1);
            float x = rightToLeft ? left + width : left;
            for (String word : words) {
                float w = paint.measureText(word);
                if (rightToLeft) {
                    // Going right to left, x marks the right end of the next word, so each word
                    // starts at x minus its width.
                    canvas.drawText(word, x - w, y, paint);
                    x -= w + gap;
                } else {
                    canvas.drawText(word, x, y, paint);
                    x += w + gap;
                }
            }
            y += lineHeight();
        }
    }
}
