/*
 * Starts an empty activity that sets no layout and adds nothing to the base onCreate.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.os.Bundle;

public class ImageHotRegionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
