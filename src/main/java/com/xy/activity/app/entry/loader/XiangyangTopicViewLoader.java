/*
 * Shows a list of twelve short topic names, each with an arrow icon. Tapping a row opens
 * TopicItemsActivity, passing the full topic name in the "topicClass" extra. The inflated layout
 * is cached under "xiangyangtopic" and added to the parent before the list is filled.
 */
package com.xy.activity.app.entry.loader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.xy.activity.R;
import com.xy.activity.app.entry.TopicItemsActivity;
import com.xy.activity.core.util.Resolution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiangyangTopicViewLoader extends AbstractViewLoader{
	private static XiangyangTopicViewLoader instance = new XiangyangTopicViewLoader();
	
	private XiangyangTopicViewLoader(){}
	
	public static XiangyangTopicViewLoader getInstance(){
		return instance;
	}
	
	@Override
	public void loader() {
		// A new view is inflated and appended on each call; the parent is not cleared first.
		View more = View.inflate(context, R.layout.xiangyang_topic_content, null);
		final FrameLayout mywendaoParent = (FrameLayout)more.findViewById(R.id.mywendaoParent);
		this.cacheManager.getCachePool().put("xiangyangtopic", more);
		this.parent.addView(more, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		LinearLayout moreParent_layout = (LinearLayout)more.findViewById(R.id.moreParent_layout);
		LinearLayout more_layout = (LinearLayout)more.findViewById(R.id.more_layout);
		RelativeLayout moreTopLayout = (RelativeLayout)more.findViewById(R.id.more_top);
		moreTopLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight() * 0.093)));
		
		ListView moreListView = (ListView)more.findViewById(R.id.more_lv);
		// A transparent cache color hint keeps the list background from flashing a solid color
		// while scrolling.
		moreListView.setCacheColorHint(0x00000000);
		
		// Each row maps "name" to the label and "desc" to the arrow drawable id; SimpleAdapter
		// binds them to R.id.name and R.id.desc.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i  = 0; i < items.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", items[i]);
			item.put("desc", R.drawable.arrow);
			data.add(item);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(this.context, data, R.layout.more_list_item, new String[]{"name", "desc"}, new int[]{R.id.name, R.id.desc});
		moreListView.setAdapter(adapter);

		moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
        	
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				Object[] objs = new Object[2];
				// Each position maps to "襄阳" plus the label at the same index in items. For
				// example, position 4 ("体育") sends "襄阳体育". Positions 0–11 cover all twelve rows.
				switch (position) {
				case 0:
					objs[0] = "襄阳要闻";
					break;
				case 1:
					objs[0] = "襄阳环球";
					break;
				case 2:
					objs[0] = "襄阳服务";
					break;
				case 3:
					objs[0] = "襄阳文娱";
					break;
				case 4:
					objs[0] = "襄阳体育";
					break;
				case 5:
					objs[0] = "襄阳教育";
					break;
				case 6:
					objs[0] = "襄阳健康";
					break;
				case 7:
					objs[0] = "襄阳汽车";
					break;
				case 8:
					objs[0] = "襄阳房产";
					break;
				case 9:
					objs[0] = "襄阳旅游";
					break;
				case 10:
					objs[0] = "襄阳美食";
					break;
				case 11:
					objs[0] = "襄阳家居";
					break;
				}
				
				Intent in = new Intent(context, TopicItemsActivity.class);
				in.putExtra("topicClass", (String)objs[0]);
				context.startActivity(in);
			}
		});
	}
	
	/**
	 * The order here must match the switch cases in onItemClick, because the row position selects
	 * the topic string.
	 */
	private String[] items = new String[]{"要闻", "环球","服务", "文娱","体育","教育","健康","汽车","房产","旅游","美食","家居"};
	
	public static int DETECT_CLICK_ACTION = 0; 
}
