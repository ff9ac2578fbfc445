/*
 * Opens group VG1's file list as team1, clicks its first item, and checks that the image pager it
 * starts has two pages whose title follows the current page.
 */
package com.lordenor.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.calmedor.AppTest;
import com.calmedor.R;

import org.junit.Test;

public class Image_PagerActTest extends AppTest {

	@Test
	public void groupPicturesAreSwipedThroughWithTheirTitles() throws Exception {
		login("team1");
		lookVideoFile_Act files = start(lookVideoFile_Act.class, new Intent().putExtra("key", "VG1"));
		((ListView) files.findViewById(R.id.swiperefreshlayout_listview)).performItemClick(null, 0, 0);
		Image_PagerAct pager = (Image_PagerAct) follow();
		com.photoView.HackyViewPager vp = pager.findViewById(R.id.hackPager);
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals("安装前", text(pager, R.id.title));
		// tv_total reads current position over page count, counting the first page as 1.
		assertEquals("1/2", text(pager, R.id.tv_total));
		vp.setCurrentItem(1);
		settle();
		assertEquals("安装过程", text(pager, R.id.title));
	}
}
