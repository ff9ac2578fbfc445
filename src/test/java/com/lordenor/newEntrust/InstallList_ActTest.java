/*
 * Opens the scene screen for the kitchen scene in Beijing. Its types are expected below a header
 * row, and a tapped type must start PurchaseGoods_Act with its own code, the scene code and the
 * type's picture path.
 */
package com.lordenor.newEntrust;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.calmedor.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class InstallList_ActTest extends OrderTestBase {
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theScenesTypesOpenTheirProducts() throws Exception {
		login("shop1");
		InstallList_Act act = start(InstallList_Act.class,
				withCity(extras("code", "ChuFang", "image", "/uploads/scene-ChuFang.png", "workertype", "Install")));
		screenshot(act, "installlist");
		ListView lv = act.findViewById(R.id.list_view);
		assertEquals(2 + 1, lv.getAdapter().getCount());
		assertEquals("吊柜", text(row(lv, 2), R.id.install_f_text));
		assertEquals("场景", act.getActionBar().getTitle());
		// Row 1 is the first type, CG, because row 0 is the header.
		clickRow(lv, 1);
		Intent next = nextStarted();
		assertEquals(PurchaseGoods_Act.class.getName(), next.getComponent().getClassName());
		assertEquals("CG", next.getStringExtra("codel"));
		assertEquals("ChuFang", next.getStringExtra("code"));
		assertEquals("/uploads/types-CG.png", next.getStringExtra("image"));
	}
}
