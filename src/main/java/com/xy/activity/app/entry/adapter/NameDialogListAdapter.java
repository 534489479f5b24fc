/*
 * Lists names, one per row, and shows the isMagic icon only where the magics entry at the same
 * position equals 1. A null list passed to the constructor is replaced by an empty one, so a null
 * names list gives zero rows.
 */
package com.xy.activity.app.entry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.activity.R;

import java.util.ArrayList;
import java.util.List;

public class NameDialogListAdapter extends BaseAdapter
{
	private Context context;
	private List<String> names;
	private List<Integer> magics;
	private ViewHolder viewHolder;
	public NameDialogListAdapter(Context ctx, List<String> data, List<Integer> magics)
	{
		
		this.context = ctx;
		
		names = data== null ? new ArrayList<String>() : data;
		this.magics = magics== null ? new ArrayList<Integer>() : magics;
	}
	@Override
	public int getCount()
	{
		return names.size();
	}

	@Override
	public Object getItem(int position)
	{
		return names.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(null == convertView)
		{
			convertView = View.inflate(context, R.layout.plate_name_list_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView)convertView.findViewById(R.id.plateName);
			viewHolder.isMagic = (ImageView)convertView.findViewById(R.id.isMagic);
			convertView.setTag(viewHolder);
			// Keeps the holder of the most recently inflated row.
			this.viewHolder = viewHolder;
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(names.get(position));
		// magics may be shorter than names; positions beyond its end hide the icon. For names of
		// size 3 and magics [0, 1], only row 1 shows it. A null element would throw when unboxed.
		if(magics.size() > 0 && position < magics.size() && magics.get(position) == 1)
		{
			viewHolder.isMagic.setVisibility(View.VISIBLE);
		}
		else 
		{
			// GONE is set explicitly because a recycled row may still show the icon from its
			// previous item.
			viewHolder.isMagic.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder
	{
		TextView name;
		ImageView isMagic;
	}

}
