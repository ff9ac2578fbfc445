package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class MyVideoList_ActTest extends UiTest {

	static String text(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myVideoGroupsAreListedAndSearched() throws Exception {
		Session.signIn(server, "team1");
		MyVideoList_Act list = start(MyVideoList_Act.class);// as the menu's MyVideoSegue starts it
		ListView lv = list.findViewById(R.id.swiperefreshlayout_listview);
		screenshot(list, "myvideolist");
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("索菲亚橱柜", text(lv, 0, R.id.tv_title));
		assertEquals("状态：合格", text(lv, 1, R.id.tv_shenhe));

		click(list, R.id.topbar_right);
		Intent asked = nextStarted();
		Myvideo_search_Act search = start(Myvideo_search_Act.class, asked);
		click(search, R.id.rbt3);
		click(search, R.id.btn_serach);
		assertEquals("没有查到数据", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
		click(search, R.id.rbt2);
		type(search, R.id.edt_buninessName, "欧派");
		click(search, R.id.btn_serach);
		shadowOf(list).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		settle();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("欧派衣柜两门", text(lv, 0, R.id.tv_title));
		assertEquals("单号：SI20261105003", text(lv, 0, R.id.tv_order_num));
	}
}
