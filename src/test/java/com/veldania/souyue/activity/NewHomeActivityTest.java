/*
 * Checks that the home activity shows its content area and that its menu button opens and closes
 * the side menu, with the menu list visible while the menu is open.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.veldania.liangx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewHomeActivityTest {

	@Test
	public void opensWithItsContentAreaAndTogglesItsMenu() {
		NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
		assertNotNull(home.findViewById(R.id.home_content));
		assertFalse(home.menu.isMenuShowing());

		home.findViewById(R.id.home_menu_btn).performClick();
		assertTrue(home.menu.isMenuShowing());
		// isShown needs the list and all of its ancestors to be visible, so this checks that the
		// menu is really on screen.
		assertTrue(home.findViewById(R.id.home_menu_list).isShown());

		home.findViewById(R.id.home_menu_btn).performClick();
		assertFalse(home.menu.isMenuShowing());
	}
}
