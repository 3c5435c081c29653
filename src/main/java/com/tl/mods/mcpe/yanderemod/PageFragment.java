/*
 * Inflates fragment_page as one TextView and sets its text and alignment from the arguments
 * bundle.
 */
package com.tl.mods.mcpe.yanderemod;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One intro page: the string resource stored under "text", aligned left when "left" is set.
 */
public class PageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = (TextView) inflater.inflate(R.layout.fragment_page, container, false);
        // Arguments must be set: without them this throws, and a missing "text" gives 0, which is
        // not a valid resource id.
        textView.setText(getArguments().getInt("text"));
        textView.setGravity(getArguments().getBoolean("left") ? Gravity.START : Gravity.CENTER);
        return textView;
    }
}
