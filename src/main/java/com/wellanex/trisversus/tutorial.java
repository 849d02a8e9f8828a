package com.wellanex.trisversus;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

/**
 * The tutorial: three pages in a pager fed by Adapter. The pages move it through getViewPager().
 */
public class tutorial extends ActionBarActivity {

	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new Adapter(getSupportFragmentManager()));
	}

	public ViewPager getViewPager() {
		return pager;
	}
}
