/*
 * Backs a ListView of saved favourites in which each row shows a title, paper name and summary
 * plus a checkbox image. Tapping the checkbox adds or removes that favourite's id in the static
 * delList, and getView reads delList again on every bind so recycled rows show the right tick.
 * multipleDelete then deletes each marked id through FavouriteHandler, removes its file under
 * FileDirProvider.FAVOURITE, drops it from the in-memory list, refreshes the view and clears the
 * marks. delList is static and replaced in each constructor call, so all instances share one set
 * of marks and a new adapter starts with none.
 */
package com.xy.activity.app.entry.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.app.entry.handler.FavouriteHandler;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.db.bean.Favourite;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavouriteAdapter extends BaseAdapter {
	private List<Favourite> favourites;
	private Context context;
	private ListView favouriteLV;
	/**
	 * Shared by every instance; isContains and removeArticleId search it by string equality.
	 */
	public static List<String> articleIds = new ArrayList<String>();
	/**
	 * Ids of rows ticked for deletion, filled by the checkbox listeners and drained by
	 * multipleDelete.
	 */
	public static List<String> delList;
	private FavouriteHandler favouriteHandler = FavouriteHandler.getInstance();
	public FavouriteAdapter(Context ctx, List<Favourite> favourites,ListView favouriteLV) {
		this.favourites = favourites;
		this.context = ctx;
		this.favouriteLV = favouriteLV;
		delList= new ArrayList<String>();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<Favourite> getFavourites() {
		return favourites;
	}

	public void setFavourites(List<Favourite> favourites) {
		this.favourites = favourites;
	}
	/**
	 * 数据集数量
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return (null != favourites && favourites.size() > 0 ? favourites.size()
				: 0);
	}
	/**
	 * 根据位置获取列表项目
	 */
	@Override
	public Object getItem(int pos) {
		// A position past the end yields null, and getView then leaves that row's views as they
		// were.
		return (null != favourites && favourites.size() > pos ? favourites
				.get(pos) : null);
	}
	/**
	 * 根据ID获取项目
	 */
	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * 显示数据列表到页面的实现方法
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// The row layout is inflated once and its child views cached in the tag, so recycled rows
		// skip findViewById.
		if (null == convertView) {
			// 通过LayoutInflater对象装载一个item布局
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(
					R.layout.favourites_listview_item, null);
			// 将绑定每个列表项
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.favourites_item_title);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.favourites_item_date);
			holder.paperNameView = (TextView) convertView
					.findViewById(R.id.favourites_item_paper_name);
			holder.summaryView = (TextView) convertView
					.findViewById(R.id.favourites_item_paper_summary);
			holder.delView = (ImageView)convertView
					.findViewById(R.id.delimg);
			// 将布局元素集Holder保存的View布局对象中

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Favourite favourite = (Favourite) getItem(pos);
		if (null != favourite) {
			Logger.debug("favourite id :" + favourite.getId());
			holder.titleView.setText(favourite.getTitle());
			holder.paperNameView.setText(favourite.getPaperName());
			// A blank or whitespace-only summary becomes null, which clears the text; otherwise
			// newlines are stripped, so "a\nb" shows as "ab".
			String summary = null;
			if (null != favourite.getSummary()
					&& !favourite.getSummary().trim().equals("")) {
				summary = favourite.getSummary();
				summary = summary.replaceAll("\n", "");
			}
			holder.summaryView.setText(summary);
			// Reset before scanning delList, because a recycled row may still carry the tick of
			// the item it showed before.
			holder.isdel= false;
			holder.delView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.checkbox_unselected));
			for(int i=0;i<delList.size();i++)
				if(favourite.getId().equals(delList.get(i))){
					holder.isdel= true;
					holder.delView.setImageDrawable(context.getResources().getDrawable(
						R.drawable.checkbox_selected));
					break;
				}
			// The listener is replaced on every bind and captures this row's holder and the
			// current favourite, so a tap always toggles the item now shown.
			final ViewHolder clickHolder = holder;
			holder.delView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles both the list entry and the image so they stay in step with isdel.
					if(clickHolder.isdel){
						delList.remove(favourite.getId());
						clickHolder.delView.setImageDrawable(context.getResources().getDrawable(
								R.drawable.checkbox_unselected));
						clickHolder.isdel = false;
					}
					else{
						delList.add(favourite.getId());
						clickHolder.delView.setImageDrawable(context.getResources().getDrawable(
								R.drawable.checkbox_selected));
						clickHolder.isdel = true;
					}
				}
			});
		}
		
		return convertView;
	}
	public static class ViewHolder {
		public TextView titleView; // 标题
		public TextView timeView; // 时间
		public TextView articleIdTextView; // id
		public TextView summaryView; // 文章简介
		public TextView paperNameView; // 报纸名
		/**
		 * Mirrors whether the row's current favourite id is in delList.
		 */
		boolean isdel;
		public ImageView delView;
		
	}
	String yearTime;
	String mouthTime;
	String dayTime;
	String currentDate;
	
	/**
	 * Expects dateStr laid out as yyyy-MM-dd HH:mm, read by fixed character positions; shorter
	 * input throws from substring. The today branch runs only when the rebuilt yyyy-MM-dd text
	 * equals Helpers.getFixFormatDate() exactly.
	 */
	private String getFormatDateStr(String dateStr){
		String date = "";
		yearTime = dateStr.substring(0, 4);
		mouthTime = dateStr.substring(5, 7);
		dayTime = dateStr.substring(8, 10);
		currentDate = Helpers.getFixFormatDate();
		Log.i("favourite", "dayTime: " + dayTime +"           " + currentDate.substring(8, 10));
		Log.i("favourite", "mouthTime: " + mouthTime + "         " +currentDate.substring(5, 7));
		if((yearTime + "-" + mouthTime + "-" + dayTime).equals(currentDate)){
			int hourTime = Integer.parseInt(dateStr.substring(11, 13));
			Log.i("favourite", "hourTime: " + hourTime);
			// Hours up to 12 keep the 24-hour text, so 09:15 becomes "09:15 AM".
			if(hourTime <= 12){
				date = dateStr.substring(11, 16) + " AM";
			}else{
				// Later hours subtract 12 and lose the leading zero: 15:40 gives 3 + ":40", i.e.
				// "3:40 PM".
				date = (hourTime - 12) + dateStr.substring(13, 16) + " PM";
			}
		}else if(mouthTime.equals(currentDate.substring(5, 7)) && Integer.parseInt(currentDate.substring(8, 10)) - Integer.parseInt(dayTime) == 1){
			date = "昨天";
		}else{
			date = mouthTime + "月" + dayTime + "日";
		}
		return date;
	}
	
	private boolean isContains(String articleId){
		boolean flag = false;
		for(String key : articleIds){
			if(key.equals(articleId)){
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Breaking straight after remove keeps the for-each from continuing over the changed list,
	 * which would throw ConcurrentModificationException.
	 */
	public static boolean removeArticleId(String articleId){
		boolean flag = false;
		for(String key : articleIds){
			if(key.equals(articleId)){
				articleIds.remove(key);
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Returns 0 when nothing is marked and 1 otherwise, whatever each deletion did.
	 */
	public int multipleDelete(){
		if(delList==null||delList.size()==0)
			return 0;
		for(int i=0;i<delList.size();i++){
			favouriteHandler.deleteById(delList.get(i));
			String filePath = FileDirProvider.FAVOURITE + "/" + delList.get(i);
			Helpers.deleteFile(new File(filePath));
			// Only the first matching entry is removed; the break is needed because removal shifts
			// later indexes.
			for(int j=0;j<favourites.size();j++)
				if(favourites.get(j).getId().equals(delList.get(i))){
					favourites.remove(j);
					break;
				}
		}	
		// The adapter is refreshed first and the marks are cleared afterwards, so the next bind
		// shows no ticks.
		this.notifyDataSetChanged();
		delList.clear();
		return 1;
	}	
	
	private boolean removeData(String articleId){
		boolean flag = false;
		for(Favourite favourite : favourites){
			if(favourite.getId().equals(articleId)){
				// Removing inside the for-each is followed at once by break, which avoids
				// ConcurrentModificationException.
				favourites.remove(favourite);
				flag = true;
				break;
			}
		}
		return flag;
	}
}
