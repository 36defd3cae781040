package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.app.Fragment;
import android.view.View;

/**
 * Base of every screen shown in ActivityMain's content frame.
 */
public class BaseFragment extends Fragment {

    public void setFont(View view) {
        BaseActivity.setFont(view, BaseActivity.getFont(view.getContext()));
    }
}
