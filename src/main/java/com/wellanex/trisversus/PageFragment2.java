/*
 * Second tutorial page: its two image buttons move the pager back to page 0 or forward to page 2.
 * It casts its host to tutorial, so it works only inside that activity.
 */
package com.wellanex.trisversus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class PageFragment2 extends Fragment {

    ImageView indietro;
    ImageView avanti;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent view, so the layout root is not attached to or sized against the
        // container.
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.pagina2, null);
        indietro = (ImageView) view.findViewById(R.id.button1);
        avanti = (ImageView) view.findViewById(R.id.button2);
        indietro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((tutorial) getActivity()).getViewPager().setCurrentItem(0);

            }
        });
        avanti.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((tutorial) getActivity()).getViewPager().setCurrentItem(2);

            }
        });

        return view;
    }

}
