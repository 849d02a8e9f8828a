/*
 * Checks that the tutorial, opened from button4 on the game menu, turns its pages with the arrow
 * buttons inside each page's fragment, and closes when the forward arrow is pressed on the last
 * page.
 */
package com.wellanex.trisversus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends Prova {

	/**
	 * Finds the page's fragment by the tag format FragmentPagerAdapter uses, android:switcher
	 * followed by the pager id and the position, and clicks the given arrow in it. The page's
	 * fragment must already exist, or the lookup gives null.
	 */
	static void freccia(tutorial guida, int pagina, int freccia) {
		guida.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pagina)
				.getView().findViewById(freccia).performClick();
	}

	@Test
	public void leFrecceSfoglianoLePagineELUltimaChiude() throws Exception {
		gamemenu menu = Robolectric.buildActivity(gamemenu.class, new Intent().putExtra("username", "ivo")).setup().get();
		menu.findViewById(R.id.button4).performClick();
		tutorial guida = apre(menu, tutorial.class);
		assertEquals(0, guida.getViewPager().getCurrentItem());
		// button2 moves forward and button1 moves back. The pages go from 0 to 2 and back to 0
		// without the activity finishing.
		freccia(guida, 0, R.id.button2);
		assertEquals(1, guida.getViewPager().getCurrentItem());
		freccia(guida, 1, R.id.button2);
		assertEquals(2, guida.getViewPager().getCurrentItem());
		freccia(guida, 2, R.id.button1);
		assertEquals(1, guida.getViewPager().getCurrentItem());
		freccia(guida, 1, R.id.button1);
		assertEquals(0, guida.getViewPager().getCurrentItem());
		assertFalse(guida.isFinishing());
		// Two forward presses reach page 2, and a third forward press there finishes the tutorial
		// instead of turning the page.
		freccia(guida, 0, R.id.button2);
		freccia(guida, 1, R.id.button2);
		freccia(guida, 2, R.id.button2);
		assertTrue(guida.isFinishing());
	}
}
