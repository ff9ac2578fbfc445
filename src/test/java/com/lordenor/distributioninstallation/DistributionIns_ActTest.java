/*
 * Robolectric tests of the send-install order detail screen, run against the in-test server's
 * order records. A helper opens an order with the extras the list passes, and the tests then work
 * its tabs: the header and the call, the goods with a downloadable drawing, the fees, and the
 * on-site and finish steps that post times and state to the store. Further tests cover the reload
 * after the acceptance form returns, the refusals for steps out of order or by another team, and
 * which evaluation screen, if any, the top-right icon opens for each state and role.
 */
package com.lordenor.distributioninstallation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.AppTest;
import com.calmedor.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class DistributionIns_ActTest extends AppTest {

	/** Opens an order the way the list does: its number, state, team, partner and acceptance kind. */
	private DistributionIns_Act open(String no, String state) {
		// The team extra is read from the stored order, so the screen opens as the order's own
		// team; partner is fixed to "0" and the acceptance kind to "qc1".
		JSONObject o = server.find("sendinstall", "No", no);
		return start(DistributionIns_Act.class, new Intent().putExtra("sendinstallno", no).putExtra("SendInstallStatus", state)
				.putExtra("teamno", o.getString("team")).putExtra("parter", "0").putExtra("qctype", "qc1"));
	}

	private void tab(DistributionIns_Act act, int id) {
		click(act, id);
	}

	/**
	 * Presses the positive button of the newest AlertDialog and settles before the caller's
	 * assertions run.
	 */
	private void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tabsShowTheOrderItsGoodsAndFeesAndOpenTheAttachment() throws Exception {
		login("team1");
		DistributionIns_Act act = open("SI20261201001", "1");
		screenshot(act, "sendinstall_detail");
		assertEquals("编号:  SI20261201001", text(act, R.id.install_no));
		assertEquals("联系人:  张先生", text(act, R.id.install_linkman));
		assertEquals("服务网点:  王师傅安装队", text(act, R.id.install_teamname));

		// The test reads this same process object again after the calls and expects it to reflect
		// the call time the screen records.
		JSONObject process = server.find("sendinstall", "No", "SI20261201001").getJSONObject("process");
		click(act, R.id.image_call);
		assertTrue(dialogText().startsWith("拨打电话|13900000001|"));
		// Cancelling the call dialog must leave the recorded call time at its seeded value; only
		// the confirmed call starts the tel: intent and records a new time.
		press("取消");
		assertEquals("2026-12-02 10:00", process.getString("IsCall"));
		click(act, R.id.image_call);
		press("确定");
		assertEquals("tel:13900000001", nextStarted().getData().toString());
		assertEquals("已记录呼叫客户", toast());
		assertNotEquals("2026-12-02 10:00", process.getString("IsCall"));

		tab(act, R.id.rbt2);
		screenshot(act, "sendinstall_goods");
		assertEquals("工作内容: 衣柜送货并安装", text(act, R.id.work_type));
		ListView goods = act.findViewById(R.id.commodity_lv), words = act.findViewById(R.id.word_list);
		assertEquals("品类：|衣柜|型号：|YG-200|数量：|1|规格：|2.0米 三门|", texts(row(goods, 0)));
		assertEquals(1, words.getAdapter().getCount());
		View word = row(words, 0);
		assertTrue(texts(word).startsWith("衣柜安装图纸|"));
		// The drawing is saved at this path under external storage; deleting it first makes the
		// later existence check prove a fresh download.
		File file = new File(Environment.getExternalStorageDirectory(), "azez/imageloader/pdf/seed-SI20261201001-drawing.pdf");
		file.delete();
		long tapped = System.currentTimeMillis();
		word.findViewById(R.id.image_down).performClick();
		// Timed around the tap: returning within a second shows the click did not wait for the
		// file.
		assertTrue(System.currentTimeMillis() - tapped < 1000); // the download goes on off the screen's thread
		// Polls up to 50 times at 100 ms each, about five seconds, for the background download to
		// write the file.
		for (int i = 0; i < 50 && !file.exists(); i++)
			Thread.sleep(100);
		assertTrue(file.exists());
		// With the file now on disk, the same button opens it with ACTION_VIEW on that local path.
		row(words, 0).findViewById(R.id.image_down).performClick();
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(file.getPath(), view.getData().getPath());

		tab(act, R.id.rbt3);
		// The fee tab shows the seeded payment state and the total and service amounts with two
		// decimals.
		assertEquals("已付", text(act, R.id.pay_status));
		assertEquals("320.00", text(act, R.id.total_cash));
		assertEquals("180.00", text(act, R.id.service_cash));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void onSiteAndFinishedArePostedThenTheEvaluationOpens() throws Exception {
		login("team1");
		DistributionIns_Act act = open("SI20261201001", "1");
		// The process tab shows the seeded accept time as stored.
		tab(act, R.id.rbt4);
		assertEquals("2026-12-01 09:30", text(act, R.id.accept_ordertime));
		click(act, R.id.tv_gohome_time);
		// Confirming the on-site dialog stamps IsStart in the store; the test checks only that it
		// begins with "20" and that the same string is shown as the work time.
		confirm();
		JSONObject o = server.find("sendinstall", "No", "SI20261201001");
		String onSite = o.getJSONObject("process").getString("IsStart");
		assertTrue(onSite.startsWith("20"));
		assertEquals(onSite, text(act, R.id.work_time));
		assertEquals("上门时间已提交", toast());

		click(act, R.id.tv_workover);
		// Finishing after the on-site time moves the status to "2", shows the stored finish time
		// and starts the evaluation entry with the order number and the contact phone.
		confirm();
		screenshot(act, "sendinstall_process");
		assertEquals("2", o.getString("status"));
		assertEquals(o.getJSONObject("process").getString("IsFinish"), text(act, R.id.finish_ordertime));
		Intent evaluation = nextStarted();
		assertEquals(EvaluationMessageAct.class.getName(), evaluation.getComponent().getClassName());
		assertEquals("SI20261201001", evaluation.getStringExtra("No"));
		assertEquals("13900000001", evaluation.getStringExtra("linktel"));
	}

	@Test
	public void theOrderIsShownAgainFromTheStoreAfterTheAcceptanceForm() throws Exception {
		login("team1");
		// With qcchanged "1" and acceptance kind "qc2", the top-right icon starts the acceptance
		// form; changing the contact in the store before the RESULT_OK is handed back proves the
		// contact shown afterwards comes from a new fetch, not from the first load.
		DistributionIns_Act act = start(DistributionIns_Act.class, new Intent().putExtra("sendinstallno", "SI20261118004").putExtra("SendInstallStatus", "1")
				.putExtra("teamno", "team1").putExtra("parter", "0").putExtra("qctype", "qc2").putExtra("qcchanged", "1"));
		assertEquals("联系人:  赵女士", text(act, R.id.install_linkman));
		click(act, R.id.distribu_right);
		Intent form = nextStarted();
		server.find("sendinstall", "No", "SI20261118004").put("linkman", "钱先生");
		shadowOf(act).receiveResult(form, Activity.RESULT_OK, new Intent());
		settle();
		assertEquals("联系人:  钱先生", text(act, R.id.install_linkman));
	}

	@Test
	public void finishingBeforeOnSiteOrByAnotherTeamIsRefused() throws Exception {
		login("team1");
		// State "0" means no on-site time yet, so finishing is refused with a toast, the status
		// stays "0" and no evaluation screen is started.
		DistributionIns_Act act = open("SI20261210002", "0");
		tab(act, R.id.rbt4);
		click(act, R.id.tv_workover);
		confirm();
		assertEquals("请先提交上门时间", toast());
		assertEquals("0", server.find("sendinstall", "No", "SI20261210002").getString("status"));
		assertNull(nextStarted());

		// Moving the order to another team makes even the on-site step refused, and IsStart stays
		// the empty string.
		server.find("sendinstall", "No", "SI20261210002").put("team", "team2");
		click(act, R.id.tv_gohome_time);
		confirm();
		assertEquals("只有承接的安装队可以操作该送装单", toast());
		assertEquals("", server.find("sendinstall", "No", "SI20261210002").getJSONObject("process").getString("IsStart"));
	}

	@Test
	public void evaluationIconOpensTheStoredEvaluationOrTheEntryByRoleAndState() throws Exception {
		login("team1");
		// A rated order, state "3", opens the read-only evaluation with the stored Apprise bean in
		// its extras.
		DistributionIns_Act rated = open("SI20261105003", "3");
		click(rated, R.id.distribu_right);
		Intent check = nextStarted();
		assertEquals(CheckEvaluateMsgAct.class.getName(), check.getComponent().getClassName());
		assertEquals("师傅准时上门，安装干净利落", ((com.lordenor.bean.Distribution.Apprise) check.getSerializableExtra("apprise")).content);

		// The stored status is set to match the state extra, so the finished order opens the
		// evaluation entry instead.
		server.find("sendinstall", "No", "SI20261201001").put("status", "2");
		DistributionIns_Act finished = open("SI20261201001", "2");
		click(finished, R.id.distribu_right);
		assertEquals(EvaluationMessageAct.class.getName(), nextStarted().getComponent().getClassName());

		// An order not yet started opens nothing, and neither does a finished order when the user
		// is the shop rather than a team.
		DistributionIns_Act open = open("SI20261210002", "0");
		click(open, R.id.distribu_right);
		assertNull(nextStarted());

		login("shop1");
		DistributionIns_Act shop = open("SI20261201001", "2");
		click(shop, R.id.distribu_right);
		assertNull(nextStarted());
	}
}
