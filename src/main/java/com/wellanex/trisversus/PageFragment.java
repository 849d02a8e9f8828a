package com.wellanex.trisversus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * First tutorial page; its forward arrow moves the pager to page 1. The host must be a tutorial
 * activity.
 */
public class PageFragment extends Fragment {

	ImageView avanti;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.pagina1, null);
		avanti = (ImageView) view.findViewById(R.id.button2);
		avanti.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((tutorial) getActivity()).getViewPager().setCurrentItem(1);
			}
		});
		return view;
	}
}
