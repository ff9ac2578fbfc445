/*
 * Lists team1's video groups and filters them through the search screen, which is started by hand
 * with the intent the top-bar button asked for. A search with no match shows a toast and stays
 * open. A match is handed back to the list with giveBack, after which the list holds only that
 * group.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.calmedor.AppTest;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class MyVideoList_ActTest extends AppTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myVideoGroupsAreListedAndSearched() throws Exception {
		login("team1");
		MyVideoList_Act list = start(MyVideoList_Act.class);// as the menu's MyVideoSegue starts it
		ListView lv = list.findViewById(R.id.swiperefreshlayout_listview);
		screenshot(list, "myvideolist");
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("索菲亚橱柜", text(row(lv, 0), R.id.tv_title));
		assertEquals("状态：合格", text(row(lv, 1), R.id.tv_shenhe));

		click(list, R.id.topbar_right);
		Intent asked = nextStarted();
		Myvideo_search_Act search = start(Myvideo_search_Act.class, asked);
		// rbt3 alone matches nothing here, which keeps the screen open for a second try with rbt2
		// and a name.
		click(search, R.id.rbt3);
		click(search, R.id.btn_serach);
		assertEquals("没有查到数据", toast());
		assertFalse(search.isFinishing());
		click(search, R.id.rbt2);
		type(search, R.id.edt_buninessName, "欧派");
		click(search, R.id.btn_serach);
		// The list's rows are checked only after the search result has been handed back to it.
		giveBack(list, asked, search);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("欧派衣柜两门", text(row(lv, 0), R.id.tv_title));
		assertEquals("单号：SI20261105003", text(row(lv, 0), R.id.tv_order_num));
	}
}
