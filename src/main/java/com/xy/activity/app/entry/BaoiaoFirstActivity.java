/*
 * First-use screen for submitting a tip. Tapping the image records "isfirstuse" as false in shared
 * preferences. It then opens an email app chooser with a prefilled recipient, subject and body,
 * and closes itself so the screen is not returned to.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.xy.activity.R;
import com.xy.activity.core.util.SharePrefrenceUtil;

public class BaoiaoFirstActivity extends Activity{
	private ImageView img;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biaoliao_first);
		img = (ImageView)findViewById(R.id.fistuse);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SharePrefrenceUtil.saveBoolean(BaoiaoFirstActivity.this, "isfirstuse", false);
				Intent i=new Intent(android.content.Intent.ACTION_SEND);
				// The message/rfc822 MIME type limits the chooser to apps that handle email
				// messages.
				i.setType("message/rfc822");
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"tips@mail.example"});
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, "我要报料");
				i.putExtra(android.content.Intent.EXTRA_TEXT, "报料内容：");
			    startActivity(Intent.createChooser(i, "Select email application."));
			    finish();
				
			}
		});
	}
}
