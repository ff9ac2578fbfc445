/*
 * Tests of OtherOptions_Act, the article screen opened from "me" grid cells. It shows the stored
 * article's content under its action bar title for notice, help and about. A missing article is
 * toasted and the screen closes with empty text.
 */
package com.lordenor.UserMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmedor.MeTestBase;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class OtherOptions_ActTest extends MeTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void noticeHelpAndAboutArticlesFromTheGrid() throws Exception {
		login("team1");
		User_Msg_Act grid = meGrid();
		// cells, codes and titles are paired by index for team1's grid. The second test reaches
		// about as cell 11 of shop1's grid.
		int[] cells = { 3, 9, 10 };
		String[] codes = { "notice", "help", "about" };
		String[] titles = { "公告", "帮助", "关于" };
		for (int i = 0; i < cells.length; i++) {
			OtherOptions_Act act = (OtherOptions_Act) openCell(grid, cells[i]);
			if (i == 0)
				screenshot(act, "me_notice");
			assertEquals(titles[i], act.getActionBar().getTitle());
			assertEquals(server.store.getJSONObject("articles").getJSONObject(codes[i]).getString("content"), text(act, R.id.other_tv));
		}
	}

	@Test
	public void aMissingArticleIsToldAndTheScreenCloses() throws Exception {
		// Removing the about article from the store makes the screen toast 没有该文章 and finish.
		server.store.getJSONObject("articles").remove("about");
		login("shop1");
		OtherOptions_Act act = (OtherOptions_Act) openCell(meGrid(), 11);
		assertEquals("没有该文章", toast());
		assertTrue(act.isFinishing());
		assertEquals("", text(act, R.id.other_tv));
	}
}
