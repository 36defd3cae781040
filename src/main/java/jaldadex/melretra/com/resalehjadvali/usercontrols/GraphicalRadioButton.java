package jaldadex.melretra.com.resalehjadvali.usercontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

/**
 * A book filter button. A tap checks it before its click listener runs, and checking it unchecks
 * the other GraphicalRadioButtons in the same parent.
 */
public class GraphicalRadioButton extends RadioButton {

    public GraphicalRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (checked && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child != this && child instanceof GraphicalRadioButton)
                    ((GraphicalRadioButton) child).setChecked(false);
            }
        }
    }
}
