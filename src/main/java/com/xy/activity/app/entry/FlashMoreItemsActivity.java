/*
 * Shows the topic items layout and fills its topicParent container through PaperFlashTask, using
 * the product id that BootActivity's startup stored in Global.xyrbId, which is null if that lookup
 * got nothing.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.xy.activity.R;
import com.xy.activity.app.entry.task.PaperFlashTask;

public class FlashMoreItemsActivity extends Activity {

	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_items_layout);
		ll = (LinearLayout) findViewById(R.id.topicParent);
		getIntent().getStringExtra("topicClass");
		new PaperFlashTask(ll).execute(this, Global.xyrbId, ll, null);
	}

}
