/*
 * Tests of the shop user's complaint screens: the list, one complaint's detail, and the form for a
 * new complaint. The test server keeps complaints under "complaints", keyed by user code, and
 * complaints() reads shop1's array so a test can add rows or check what a submission stored. The
 * list shows label-prefixed text and colours a handled complaint's status green. The tests cover
 * the form's length and title checks, paging, and reuse of a row view.
 */
package com.lordenor.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calmedor.MeTestBase;
import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class FeedbackTest extends MeTestBase {

	/**
	 * This is the server's live array, so rows added here are served on the next load.
	 */
	private JSONArray complaints() {
		return server.store.getJSONObject("complaints").getJSONArray("shop1");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myComplaintsWithTheirRepliesAndOnesDetail() throws Exception {
		login("shop1");
		FeedbackListAct act = start(FeedbackListAct.class);
		screenshot(act, "me_feedbacklist");
		assertEquals(2, rows(act, R.id.swiperefreshlayout_listview));
		// Row 0 is the open complaint, whose reply line shows a placeholder until staff answer.
		View open = row(act, R.id.swiperefreshlayout_listview, 0);
		assertEquals("问题:    希望增加晚间安装", text(open, R.id.feedbacklist_title));
		assertEquals("状态:    未处理", text(open, R.id.feedbacklist_status));
		assertEquals("客服:    暂没有处理结果", text(open, R.id.feedbacklist_replycontent));
		View done = row(act, R.id.swiperefreshlayout_listview, 1);
		assertEquals("客服:    已提醒安装队准时上门，向您致歉。", text(done, R.id.feedbacklist_replycontent));
		// A handled complaint's status is drawn in green.
		assertEquals(act.getResources().getColor(R.color.green), ((TextView) done.findViewById(R.id.feedbacklist_status)).getCurrentTextColor());

		((ListView) act.findViewById(R.id.swiperefreshlayout_listview)).performItemClick(null, 1, 1);
		FeedbackMsg_Act msg = (FeedbackMsg_Act) follow();
		screenshot(msg, "me_feedbackmsg");
		assertEquals("编号:  TS20261201", text(msg, R.id.feedbackmessage_code));
		assertEquals("约定十点上门，十一点半才到。", text(msg, R.id.feedbackmessage_content));
		assertEquals("已提醒安装队准时上门，向您致歉。", text(msg, R.id.feedbackmessage_replycontent));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aNewComplaintIsCheckedStoredAndListedFirst() throws Exception {
		login("shop1");
		FeedbackListAct list = start(FeedbackListAct.class);
		click(list, R.id.topbar_right);
		UserFeedbackAct act = (UserFeedbackAct) follow();
		type(act, R.id.userfeedback_title, "发票");
		type(act, R.id.userfeedback_text, "开发票慢");
		screenshot(act, "me_newcomplaint");
		click(act, R.id.topbar_right);
		// A 4-character text is refused with a dialog and nothing is stored; the 7-character text
		// below is accepted.
		assertTrue(dialogText().contains("文本必须大于7个字符以上"));
		assertEquals(2, complaints().size());

		type(act, R.id.userfeedback_text, "开发票要等一周");
		click(act, R.id.topbar_right);
		assertEquals("提交成功，我们会尽快处理", toast());
		assertTrue(act.isFinishing());
		assertEquals(3, complaints().size());
		// The new complaint is appended at index 2 of the stored array, yet after a refresh the
		// list shows it in row 0.
		assertEquals("开发票要等一周", complaints().getJSONObject(2).getString("content"));
		assertEquals("未处理", complaints().getJSONObject(2).getString("status"));

		list.onRefresh();
		settle();
		assertEquals(3, rows(list, R.id.swiperefreshlayout_listview));
		assertEquals("问题:    发票", text(row(list, R.id.swiperefreshlayout_listview, 0), R.id.feedbacklist_title));
	}

	@Test
	public void textLengthAndTitleRules() throws Exception {
		login("shop1");
		UserFeedbackAct act = start(UserFeedbackAct.class);
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 401; i++)
			longText.append('字');
		// An empty text, a 6-character text and a 401-character text are all refused with the same
		// dialog.
		String[] refused = { "", "六个字不够啊", longText.toString() };
		for (String t : refused) {
			type(act, R.id.userfeedback_text, t);
			click(act, R.id.topbar_right);
			// The message carries the length, so a failure names the case that passed.
			assertTrue(t.length() + " chars", dialogText().contains("文本必须大于7个字符以上"));
			// The dialog is dismissed before the next case, so each check reads a fresh dialog.
			press("确定");
		}
		assertEquals(2, complaints().size());
		// the text is long enough but there is no title: the replacement refuses, the screen stays
		type(act, R.id.userfeedback_text, "师傅安装后没有清理现场");
		click(act, R.id.topbar_right);
		assertEquals("请填写标题", toast());
		assertFalse(act.isFinishing());
		assertEquals(2, complaints().size());
	}

	@Test
	public void theNextPageIsAddedBelowTheFirst() throws Exception {
		// i runs from 10 to 32, giving 23 copies; with the two fixture complaints that makes 25
		// rows once the second page has been scrolled in.
		for (int i = 10; i < 33; i++)
			complaints().add(((JSONObject) complaints().getJSONObject(0).clone()).fluentPut("code", "TS202611" + i).fluentPut("datetime", "2026-11-" + i));
		login("shop1");
		FeedbackListAct list = start(FeedbackListAct.class);
		scrollToEnd(list, R.id.swiperefreshlayout_listview);
		assertEquals(25, rows(list, R.id.swiperefreshlayout_listview));
		((ListView) list.findViewById(R.id.swiperefreshlayout_listview)).performItemClick(null, 24, 24);
		// The last row, position 24, is the copy made when i is 10.
		assertEquals("编号:  TS20261110", text(follow(), R.id.feedbackmessage_code));
	}

	@Test
	public void aRowDrawnAgainForAnOpenComplaintLosesTheHandledColour() throws Exception {
		login("shop1");
		FeedbackListAct act = start(FeedbackListAct.class);
		ListView lv = (ListView) act.findViewById(R.id.swiperefreshlayout_listview);
		// Row 1 is handled and green; passing its view as the recycled view for the open complaint
		// at position 0 checks that the adapter sets the status colour back to black.
		View reused = lv.getAdapter().getView(0, row(lv, 1), lv);
		assertEquals(act.getResources().getColor(R.color.Black), ((TextView) reused.findViewById(R.id.feedbacklist_status)).getCurrentTextColor());
	}
}
