/*
 * Singleton loader for the favourites list screen. loader builds the layout with an adapter that
 * starts with no data, caches the view and adapter in the pool, wires the item, delete and back
 * handlers, and brings the view to the front. onResume runs after every start and reloads all
 * favourites from FavouriteHandler into that adapter. Listeners read the shared context and parent
 * fields at click time, so they act on the values from the latest startLoader call.
 */
package com.xy.activity.app.entry.loader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.ContentActivity;
import com.xy.activity.app.entry.adapter.FavouriteAdapter;
import com.xy.activity.app.entry.handler.FavouriteHandler;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.db.bean.Favourite;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Resolution;

import java.util.List;

public class FavouriteViewLoder extends AbstractViewLoader {
	private static FavouriteViewLoder instance = new FavouriteViewLoder();
	private View contentView;
	private ListView favouriteLV;
	private FavouriteAdapter adapter;
	private FavouriteHandler favouriteHandler = FavouriteHandler.getInstance();
	private Button delBtn;
	private Button backBtn;
	private List<Favourite> favourites;

	private FavouriteViewLoder() {
	};

	public static FavouriteViewLoder getInstance() {
		FavouriteViewLoder instance = null;
		if (FavouriteViewLoder.instance != null) {
			instance = FavouriteViewLoder.instance;
		} else {
			FavouriteViewLoder.instance = new FavouriteViewLoder();
			instance = FavouriteViewLoder.instance;
		}
		return instance;
	}

	@Override
	public void loader() {

		contentView = View.inflate(context, R.layout.favourite, null);
		favouriteLV = (ListView) contentView.findViewById(R.id.favourite_lv);
		
		if (cacheManager != null) {
			cacheManager.getCachePool().put("favourite", contentView);
		}
		RelativeLayout favouriteTop = (RelativeLayout) contentView.findViewById(R.id.favorTop);		
		favouriteTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight()*0.093)));
	
		// favourites is still null here on the first build. Data arrives only when onResume runs
		// right after loader.
		adapter = new FavouriteAdapter(context, favourites, favouriteLV);
		
		favouriteLV.setAdapter(adapter);
		// The adapter is stored under "favAdapter" in the shared pool, alongside the view cached
		// under "favourite".
		cacheManager.getCachePool().put("favAdapter", adapter);
		favouriteLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Favourite favourite = (Favourite) favouriteLV.getAdapter().getItem(position);
				// The article body is read from a file named by the favourite's id inside the
				// FAVOURITE directory. It is passed with its metadata to ContentActivity, and
				// "wherece" marks the source as favourites.
				String content = Helpers.readFileGetStr(FileDirProvider.FAVOURITE + "/" + favourite.getId());
				Intent intent = new Intent(context, ContentActivity.class);
				intent.putExtra("wherece", "favourite");
				intent.putExtra("content", content);
				intent.putExtra("id", favourite.getId());
				intent.putExtra("paperName", favourite.getPaperName());
				intent.putExtra("title", favourite.getTitle());
				intent.putExtra("url", favourite.getInternetpath());
				intent.putExtra("plateId", favourite.getPlateId());
				context.startActivity(intent);
			}
		});

		delBtn = (Button) contentView.findViewById(R.id.delbtn);
		delBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(context)
						.setTitle("温馨提示")
						.setMessage("确认删除所选收藏？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// A result of 0 shows the nothing-selected toast and 1
										// shows the success toast. Any other value shows nothing.
										if (adapter != null) {
											int resCode = adapter
													.multipleDelete();
											if (resCode == 0) {
												Toast.makeText(
														context,
														"没有选中任何条目，请选择后再进行删除！",
														200).show();
											} else if (resCode == 1) {
												Toast.makeText(context,
														"删除成功！", 200).show();
											}
										}

									}
								}).setNegativeButton("取消", null).show();

			}
		});

		backBtn = (Button) contentView.findViewById(R.id.backbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This only detaches the view. It stays in the cache pool, so a later start with
				// key "favourite" reattaches the same instance.
				parent.removeView(contentView);
			}
		});

		parent.addView(contentView);
		parent.bringChildToFront(contentView);

	}

	@Override
	protected void onResume() {
		favourites = favouriteHandler.queryAll();
		// On a null or empty result the adapter keeps its current items and only a toast is shown.
		// The adapter check skips the update if loader has not built one.
		if (favourites != null && favourites.size()>0 && adapter != null) {
			adapter.setFavourites(favourites);
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "您目前还没有收藏任何文章", 200).show();
		}
	}

}
