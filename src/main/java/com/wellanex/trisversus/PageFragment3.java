/*
 * Last tutorial page: back moves the pager to page 1, and forward finishes the hosting tutorial
 * activity instead of paging on. Like the other pages, it casts its host to tutorial.
 */
package com.wellanex.trisversus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class PageFragment3 extends Fragment {

    ImageView indietro;
    ImageView avanti;
    public static boolean finito = false;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(
                R.layout.pagina3, null);
        indietro = (ImageView) view.findViewById(R.id.button1);
        avanti = (ImageView) view.findViewById(R.id.button2);
        // Index 1 is PageFragment2 in Adapter's mapping.
        indietro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((tutorial) getActivity()).getViewPager().setCurrentItem(1);

            }
        });

        // Finishing the host closes the whole tutorial and returns to the screen that started it.
        avanti.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                ((tutorial) getActivity()).finish();

            }
        });

        return view;
    }

}
