package com.dorralia.gellypop;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GellyPopAndroidTest {
	@Test
	public void startReachesMenu() {
		Play play = new Play().toMenu();
		assertEquals(MenuPanel.PANEL_ID, play.activePanel().getPanelId());
		play.tap("menuPanel", "newGame");
		play.idle(0.5);
		assertEquals(GamePanel.PANEL_ID, play.activePanel().getPanelId());
	}
}
