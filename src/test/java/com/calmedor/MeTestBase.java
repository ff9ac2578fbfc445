package com.calmedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.lordenor.UserMessage.User_Msg_Act;

/** Base of the "me" screen tests: the "me" grid and its cells, the users' records. */
public abstract class MeTestBase extends AppTest {

	/** The "me" grid, opened as the drawer's UserIDSugue item opens it. */
	protected User_Msg_Act meGrid() {
		return start(User_Msg_Act.class);
	}

	/** Taps a cell of the "me" grid and starts the screen it asked for. */
	protected Activity openCell(User_Msg_Act grid, int position) throws Exception {
		GridView g = grid.findViewById(R.id.gview);
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
		settle();
		return follow();
	}

	protected JSONObject user(String usercode) {
		return server.find("users", "usercode", usercode);
	}

	/** The started intent of the activity's last startActivity(ForResult). */
	protected static Intent startedBy(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}
}
