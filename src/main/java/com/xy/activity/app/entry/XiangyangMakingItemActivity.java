/*
 * Shows an item list for an id passed in the intent. The header is sized to 9.3% of screen height,
 * the back button finishes the activity, and the title depends on the "type" extra.
 * XiangyangMakingItemTask then runs with this activity, the "id" extra, the type and null, and
 * fills the topicParent layout.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.app.entry.task.XiangyangMakingItemTask;
import com.xy.activity.core.util.Resolution;

public class XiangyangMakingItemActivity extends Activity {

	private LinearLayout ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiangyang_topic_items_layout);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.flashTopLayout);
		// For example, a screen height of 800 gives (int)74.4, a 74 px header.
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight() * 0.093)));
		Button backBtn = (Button) findViewById(R.id.flashBackbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XiangyangMakingItemActivity.this.finish();
			}
		});
		
		TextView title = (TextView) findViewById(R.id.flashPaperName);
		
		// A missing "type" reads as 0; only 1 and 2 set a title, and any other value keeps the
		// layout's text.
		if(getIntent().getIntExtra("type",0)== 1){
			title.setText("拍客");
		}
		if(getIntent().getIntExtra("type", 0) == 2){
			title.setText("图片新闻");
		}
		ll = (LinearLayout) findViewById(R.id.topicParent);
		new XiangyangMakingItemTask(ll).execute(this,getIntent().getStringExtra("id"),getIntent().getIntExtra("type", 0),null);
	}	
}
