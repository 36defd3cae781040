package jaldadex.melretra.com.resalehjadvali.resalehjadvali;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melretra.jaldadex.R;

public class FragmentHelpDetail extends BaseFragment {

    WebView wvHelpDetail;
    public String helpTitle;
    public String helpTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ActivityMain) getActivity()).setTitle(helpTitle);
        ((ActivityMain) getActivity()).setHelpTag("help");
        // A null or empty tag would name no page, so the fragment takes itself out instead of
        // inflating a layout.
        if (helpTag == null || helpTag.isEmpty()) {
            android.app.FragmentManager fm = getActivity().getFragmentManager();
            fm.beginTransaction().remove(this).commit();
            return null;

        }
        View view = inflater.inflate(R.layout.fragment_help_detail, container, false);

        wvHelpDetail = (WebView) view.findViewById(R.id.wvHelpDetail);
        wvHelpDetail.loadUrl("file:///android_asset/help/" + helpTag + ".html");

        return view;
    }


}
