/*
 * Shows one topic's items: onCreate sets the title text from the static vidiotype, sizes the top
 * bar to the screen height, and makes the back button close the screen. It then starts
 * ZuixiangyangItemTask, which fills the topicParent layout using the "id" string extra from the
 * launching intent.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.app.entry.task.ZuixiangyangItemTask;
import com.xy.activity.core.util.Resolution;

public class ZuixiangyangItemActivity extends Activity {

	/**
	 * Static, so it is shared by every instance. It is read only in onCreate, so it must be set
	 * before the activity is created. Values other than 1 or 2 keep whatever title the layout
	 * holds.
	 */
	static public int vidiotype = 0;
	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.xiangyang_topic_items_layout);
		RelativeLayout flashTopLayout = (RelativeLayout) this
				.findViewById(R.id.flashTopLayout);
		// The bar height is 9.3% of the screen height, truncated by the cast; a 1280 px screen
		// gives 1280 * 0.093 = 119.04, so 119 px.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093));
		flashTopLayout.setLayoutParams(layoutParams);

		Button back = (Button) this.findViewById(R.id.flashBackbtn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (vidiotype == 1) {

			TextView paperName = (TextView) this
					.findViewById(R.id.flashPaperName);
			paperName.setText("最襄阳");
		}
		if (vidiotype == 2) {
			TextView paperName = (TextView) this
					.findViewById(R.id.flashPaperName);
			paperName.setText("视频新闻");
		}

		ll = (LinearLayout) this.findViewById(R.id.topicParent);
		// the task receives four parameters; the last two stay null
		new ZuixiangyangItemTask(ll).execute(this, getIntent().getStringExtra(
				"id"), null, null);
	}

}
