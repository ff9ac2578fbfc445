/*
 * Drives the message screen for the shop1 account against the in-memory server store and checks
 * the list, the read colouring, the detail dialog, marking messages read and deleting them. msg()
 * reads a message straight from the server's "mymessages" store, so an assertion sees what the
 * screen sent. item() reads the adapter's own bean, so an assertion sees what the screen holds
 * locally. check() ticks a row's checkbox, and that checkbox is only visible after image_more has
 * switched the list into edit mode.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.MeTestBase;
import com.calmedor.R;
import com.lordenor.bean.My_msg;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class My_msgActTest extends MeTestBase {

	/**
	 * Linear scan of shop1's message array for a matching id. It returns null when no id matches,
	 * and callers call getString on the result directly, so a missing id fails the test with a
	 * NullPointerException.
	 */
	private JSONObject msg(String id) {
		for (Object o : server.store.getJSONObject("mymessages").getJSONArray("shop1"))
			if (id.equals(((JSONObject) o).getString("id")))
				return (JSONObject) o;
		return null;
	}

	/**
	 * The bean at position i in the list's adapter, which is the screen's local copy and not the
	 * server record.
	 */
	private My_msg item(My_msgAct act, int i) {
		return (My_msg) ((ListView) act.findViewById(R.id.listView_msg)).getAdapter().getItem(i);
	}

	private void check(My_msgAct act, int i) {
		((CheckBox) row(act, R.id.listView_msg, i).findViewById(R.id.check_box)).setChecked(true);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void allMessagesOpenOneAndMarkTheCheckedOneRead() throws Exception {
		login("shop1");
		// Cell 5 of the me grid must open the message screen, or the cast fails.
		My_msgAct act = (My_msgAct) openCell(meGrid(), 5);
		assertEquals(3, rows(act, R.id.listView_msg));
		assertEquals("您的送装单 SI20261201001 已开始安装。", text(row(act, R.id.listView_msg, 0), R.id.title));
		// read messages are drawn red, unread ones are not
		int red = act.getResources().getColor(R.color.red);
		assertNotEquals(red, ((TextView) row(act, R.id.listView_msg, 0).findViewById(R.id.title)).getCurrentTextColor());
		assertEquals(red, ((TextView) row(act, R.id.listView_msg, 2).findViewById(R.id.title)).getCurrentTextColor());

		// Row 1's full text opens in a dialog, and that dialog is closed before edit mode is
		// switched on.
		row(act, R.id.listView_msg, 1).performClick();
		assertTrue(dialogText().contains("充值送代金券活动进行中"));
		press("确定");

		click(act, R.id.image_more);
		assertEquals(View.VISIBLE, act.findViewById(R.id.layout_tab).getVisibility());
		assertEquals(View.VISIBLE, row(act, R.id.listView_msg, 0).findViewById(R.id.check_box).getVisibility());
		screenshot(act, "me_messages");
		check(act, 0);
		// Only row 0 (message "1") was ticked, so only that message changes on the server while
		// message "2" keeps "false".
		click(act, R.id.layout_read);
		assertEquals("true", msg("1").getString("isread"));
		assertEquals("false", msg("2").getString("isread"));
		for (int i = 0; i < rows(act, R.id.listView_msg); i++)
			assertEquals("true", item(act, i).isread);
	}

	@Test
	public void unreadListAndDeletingOnlyTheCheckedOnes() throws Exception {
		login("shop1");
		My_msgAct act = start(My_msgAct.class);
		click(act, R.id.image_more);
		check(act, 0);
		// Marking message 1 read here is what leaves exactly one message, id "2", in the unread
		// tab below.
		click(act, R.id.layout_read);

		click(act, R.id.layout_unread);
		assertEquals(1, rows(act, R.id.listView_msg));
		assertEquals("2", item(act, 0).id);
		// the message marked before stays: only the one checked now is deleted
		check(act, 0);
		click(act, R.id.layout_deletemsg);
		assertEquals("已删除 1 条", toast());
		assertEquals("1", msg("2").getString("deleteflag"));
		assertEquals("0", msg("1").getString("deleteflag"));
		assertEquals(0, rows(act, R.id.listView_msg));

		// nothing checked: the replacement refuses and nothing changes
		click(act, R.id.layout_deletemsg);
		assertEquals("请先勾选消息", toast());
		// Counts shop1's messages whose deleteflag is still "0": three seeded messages minus the
		// one just deleted gives 2.
		int left = 0;
		for (Object o : server.store.getJSONObject("mymessages").getJSONArray("shop1"))
			left += "0".equals(((JSONObject) o).getString("deleteflag")) ? 1 : 0;
		assertEquals(2, left);
		// Deleting as shop1 must leave the team1 account's messages untouched.
		JSONArray team = server.store.getJSONObject("mymessages").getJSONArray("team1");
		assertEquals("0", team.getJSONObject(0).getString("deleteflag"));
	}
}
