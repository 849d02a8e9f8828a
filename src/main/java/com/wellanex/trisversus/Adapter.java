/*
 * Supplies the tutorial pager's pages as fragments: positions 0, 1 and 2 each get a new instance
 * of their own page class, and getCount fixes the total at three.
 */
package com.wellanex.trisversus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class Adapter extends FragmentPagerAdapter {

    /**
     * Page total returned by getCount; only positions 0 to 2 map to distinct page classes.
     */
    private int numeroPagine = 3;

    public Adapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new PageFragment();
                break;
            case 1:
                fragment = new PageFragment2();
                break;
            case 2:
                fragment = new PageFragment3();
                break;
            // A position past 2 gets the first page class with a 1-based "pageIndex" argument,
            // e.g. position 3 gives "4".
            default:
                fragment = new PageFragment();
                Bundle args = new Bundle();
                args.putString("pageIndex", Integer.toString(position + 1));
                fragment.setArguments(args);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return numeroPagine;
    }



}
