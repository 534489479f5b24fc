/*
 * Topic list screen: it takes the "topicClass" extra and passes it, together with this activity
 * and the topicParent layout, to XiangyangTopicTask, which also gets that layout in its
 * constructor.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.xy.activity.R;
import com.xy.activity.app.entry.task.XiangyangTopicTask;

public class TopicItemsActivity extends Activity {
	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_items_layout);
		ll = (LinearLayout) findViewById(R.id.topicParent);
		String name = this.getIntent().getStringExtra("topicClass");

		Object[] objs = new Object[] { name, this, ll };
		new XiangyangTopicTask(ll).execute(objs);
	}

}
