/*
 * Lists download entries, one row per volume, showing a name, a progress bar and a status text
 * chosen from the entry's status. Progress is kept per volume in rowProgress under the key
 * "paperId_volumeId". Each unfinished row registers a DownloadTask.DownloadDelegate under that key
 * in DownloadTask.progresses. When progress is reported, the delegate updates the captured row,
 * stores the value and calls notifyDataSetChanged, which runs getView again and registers a fresh
 * delegate.
 */
package com.xy.activity.app.entry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.app.entry.task.DownloadTask;
import com.xy.activity.core.db.bean.Download;
import com.xy.activity.core.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownVolumeAdapter extends BaseAdapter {

	Context context;
	/**
	 * The most recently reported progress value; each row shows its own value from rowProgress.
	 */
	int progress = 0;
	/**
	 * Stored values survive view recycling, so a rebound row shows the saved value for its own
	 * volume rather than the value of the row that last used the view.
	 */
	Map<String, Integer> rowProgress = new HashMap<String, Integer>();
	List<Download> volumeList;
	LayoutInflater inflater;
	private ViewHolder viewHolder;

	public List<Download> getProductList() {
		return volumeList;
	}

	public void setProductList(List<Download> volumeList) {
		this.volumeList = volumeList;
	}

	/**
	 * The raw list is expected to hold Download objects, because getView casts its entries to
	 * Download.
	 */
	public DownVolumeAdapter(Context context, List volumeList) {
		this.context = context;
		this.volumeList = volumeList;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		return volumeList.size();
	}

	@Override
	public Object getItem(int position) {

		return volumeList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.volumebrowser_item, null);
			viewHolder.volume_name = (TextView) convertView
					.findViewById(R.id.volume_name);
			viewHolder.progress_bar = (ProgressBar) convertView
					.findViewById(R.id.down_progress);
			viewHolder.progress_info = (TextView) convertView
					.findViewById(R.id.progress_info);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Download downVolume = volumeList.get(position);
		// The key joins the paper id and volume id with "_", so paper 3, volume 12 gives "3_12".
		// It must be built the same way as the key DownloadTask uses to look up delegates.
		final String key = new StringBuilder().append(downVolume.getPaperId())
				.append("_").append(downVolume.getVolumelId()).toString();
		Integer savedProgress = rowProgress.get(key);
		// A volume with no reported progress counts as 0.
		int rowValue = savedProgress == null ? 0 : savedProgress;

		String VolumeName = downVolume.getVolumelName();
		// 0 等待下载 1 正在下载 2 已完成
		int downStatus = downVolume.getStatus();
		viewHolder.volume_name.setText(VolumeName);

		Logger.debug("down status : " + downStatus);
		switch (downStatus) {
		case 0:
			viewHolder.progress_bar.setVisibility(View.VISIBLE);
			viewHolder.progress_info.setVisibility(View.VISIBLE);
			viewHolder.progress_info.setText("等待下载");
			break;
		case 1:
			viewHolder.progress_bar.setVisibility(View.VISIBLE);
			viewHolder.progress_info.setVisibility(View.VISIBLE);
			viewHolder.progress_info.setText(rowValue + "%");
			break;

		case 2:
			// Finished rows hide both the bar and the text, so the "完成" text set below is not
			// visible.
			viewHolder.progress_bar.setVisibility(View.GONE);
			viewHolder.progress_info.setVisibility(View.GONE);
			viewHolder.progress_info.setText("已完成");
			break;

		default:
			break;
		}

		if (downStatus != 2) {
			// For unfinished rows, a stored value replaces the status text. A value of 100 shows
			// "已完成" even while the status is still 0 or 1.
			if (rowValue != 0)
				viewHolder.progress_info.setText(rowValue + "%");
			if (rowValue == 100) {

				viewHolder.progress_info.setText("已完成");
			}

			// The delegate captures this row's holder.
			final ViewHolder holder = viewHolder;
			DownloadTask.DownloadDelegate delegate = new DownloadTask.DownloadDelegate() {
				@Override
				public void onProgressUpdate(int value) {

					Logger.debug("delegate on progress update :" + value);
					// The captured holder may already show another volume if its view was
					// recycled. The value saved in rowProgress by key lets the next getView
					// correct it.
					holder.progress_bar.setProgress(value);
					progress = value;
					rowProgress.put(key, value);
					holder.progress_info.setText(value + "%");
					holder.progress_info.postInvalidate();
					Logger.debug("viewHolder.progress_info"
							+ holder.progress_info.getText());
					// This redraws the list, and the rebinding registers a new delegate for every
					// visible unfinished row.
					notifyDataSetChanged();
				}

				@Override
				public void onProgressPause(int progress) {
				}

				@Override
				public void onDownloadFailure() {

				}
			};
			// A delegate is registered only for rows that are not finished, and it is registered
			// again on every bind.
			DownloadTask.progresses.put(key, delegate);
		}

		return convertView;
	}

	public final class ViewHolder {
		TextView volume_name;
		ProgressBar progress_bar;
		TextView progress_info;

	}

}
