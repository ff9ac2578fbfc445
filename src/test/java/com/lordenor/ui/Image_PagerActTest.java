package com.lordenor.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calmedor.R;

import org.junit.Test;

public class Image_PagerActTest extends UiTest {

	@Test
	public void groupPicturesAreSwipedThroughWithTheirTitles() throws Exception {
		Session.signIn(server, "team1");
		lookVideoFile_Act files = start(lookVideoFile_Act.class, new Intent().putExtra("key", "VG1"));
		((ListView) files.findViewById(R.id.swiperefreshlayout_listview)).performItemClick(null, 0, 0);
		Image_PagerAct pager = (Image_PagerAct) follow();
		com.photoView.HackyViewPager vp = pager.findViewById(R.id.hackPager);
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals("安装前", ((TextView) pager.findViewById(R.id.title)).getText().toString());
		assertEquals("0/2", ((TextView) pager.findViewById(R.id.tv_total)).getText().toString());
		vp.setCurrentItem(1);
		settle();
		assertEquals("安装过程", ((TextView) pager.findViewById(R.id.title)).getText().toString());
	}
}
