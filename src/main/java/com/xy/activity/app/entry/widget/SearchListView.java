/*
 * Builds a vertical list of search results in two groups: local papers (LOCAL_GROUP) first, then
 * network articles (NET_GROUP), with 1-pixel gray dividers between rows. The constructor calls
 * init, which renders the papers, then hands the articles to addSearchItem with a page size of 20.
 * When a page comes back full, addSearchItem appends a "查看更多" row; tapping it shows a progress
 * row, fetches the next page through task on a worker thread, and a Handler replaces that row with
 * the new items by calling addSearchItem again. Row clicks report group and position to
 * searchListener, and images are matched back to their views by URL tag.
 */
package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.entry.handler.RssHandler;
import com.xy.activity.app.entry.task.AbstractTask;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.core.ServerURLProvider;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.Area;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.Rss;
import com.xy.activity.core.db.bean.SearchArticle;
import com.xy.activity.core.util.AsyncImageLoader;
import com.xy.activity.core.util.AsyncImageLoader.ImageCallback;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

import java.util.List;

public class SearchListView extends LinearLayout {
	private Context context;
	private List<Paper> paperList;
	private List<SearchArticle> searchList;
	private SearchItemClickListener searchListener;
	private AsyncImageLoader imageLoader;
	/**
	 * True when the last rendered page had exactly the requested count; it also decides whether
	 * the next page's first row gets a leading divider.
	 */
	public boolean hasMore;
	/**
	 * Set once init renders at least one paper, so the first article row is divided from them.
	 */
	public boolean hasLocal;
	/**
	 * Offset of the next article page, advanced by each full page's size before its "more" row is
	 * added, and the base of NET_GROUP row tags.
	 */
	private int start;
	/**
	 * Must be set through setTask before "more" is tapped, since the worker thread calls
	 * requestSearchResult on it.
	 */
	AbstractTask task;
	public final static int LOCAL_GROUP = 1;
	public final static int NET_GROUP = 2;
	/**
	 * Read only by the "more" fetch, which compares it with LOCAL_GROUP.
	 */
	public int type;

	public AbstractTask getTask() {
		return task;
	}

	public void setTask(AbstractTask task) {
		this.task = task;
	}

	public SearchListView(Context context, List<Paper> paperList,
			List<SearchArticle> searchList) {
		super(context);
		this.context = context;
		this.paperList = paperList;
		this.searchList = searchList;
		imageLoader = AsyncImageLoader.getInstance();
		init();
	}

	/**
	 * Returns the paper or article at position in the given group, or null for an unknown group or
	 * a null or empty list; an out-of-range position throws from List.get. NET_GROUP positions
	 * match row tags because each loaded page is appended to the same searchList.
	 */
	public Object getItem(int groupId, int position) {
		switch (groupId) {
		case LOCAL_GROUP:
			if (paperList != null && paperList.size() > 0) {
				return paperList.get(position);
			}
			break;
		case NET_GROUP:
			if (searchList != null && searchList.size() > 0) {
				return searchList.get(position);
			}
			break;
		default:
			break;
		}
		return null;
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);

		if (paperList != null && paperList.size() > 0) {
			hasLocal = true;
			for (int i = 0; i < paperList.size(); i++) {
				final Paper paper = paperList
						.get(i);
				final LinearLayout item = new LinearLayout(context);
				item.setOrientation(LinearLayout.HORIZONTAL);
				item.setPadding(8, 10, 8, 10);
				ImageView imageView = new ImageView(context);
				Logger.debug("set image view");
				// A third of screen width minus 16 wide, and 1.42 times that third minus 16 high:
				// at 1080 wide, 360 - 16 = 344 and (int)(511.2 - 16) = 495 pixels.
				imageView.setLayoutParams(new LayoutParams(Resolution
						.getInstance().getScreenWidth() / 3 - 16,
						(int) ((Resolution.getInstance().getScreenWidth() / 3) * 1.42 - 16)));
				String logoPath = paper.getLogoPath();
				// The path tag lets the asynchronous callback find this view again with
				// findViewWithTag, which returns the first view carrying that tag.
				imageView.setTag(logoPath);
				Drawable cachedImage = imageLoader.loadDrawable(logoPath,
						new ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									if (imageDrawable != null) {
										imageViewByTag
												.setBackgroundDrawable(imageDrawable);
									} else {
										imageViewByTag.setBackgroundResource(R.drawable.bg_logo);
									}
								}
							}
						});
				// A cached drawable shows at once; otherwise bg_logo stays until the callback
				// supplies the image, or bg_logo again if loading fails.
				if(cachedImage != null) {
					imageView.setBackgroundDrawable(cachedImage);
				} else {
					imageView.setBackgroundResource(R.drawable.bg_logo);
				}
				item.addView(imageView);

				LinearLayout itemRight = new LinearLayout(context);
				itemRight.setOrientation(LinearLayout.VERTICAL);
				itemRight.setGravity(Gravity.CENTER_VERTICAL);
				itemRight.setPadding(10, 6, 10, 6);
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 16, 0, 0);
				TextView paperName = new TextView(context);
				paperName.setTextColor(Color.BLACK);
				paperName.setTextSize(18);
				paperName.setText(paper.getName());
				itemRight.addView(paperName, lp);

				TextView paperWhere = new TextView(context);
				paperWhere.setTextSize(16);
				paperWhere.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				String areaName = "";
				List<Area> areas = paper.getAreas();
				// Area names are joined with no separator; getAreas must not return null.
				for (Area area : areas) {
					areaName += area.getName();
				}
				paperWhere.setText(areaName);
				itemRight.addView(paperWhere, lp);

				TextView volumeName = new TextView(context);
				volumeName.setTextSize(16);
				volumeName.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				volumeName.setText("更新至" + paper.getVersionName() + "期");
				itemRight.addView(volumeName, lp);

				// Weight 1 gives the text column the width left over after the image and the
				// button.
				item.addView(itemRight, new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						1));

				// 关注按钮
				ImageButton addBtn = new ImageButton(context);
				addBtn.setPadding(5, 5, 5, 5);
				addBtn.setBackgroundResource(R.drawable.ic_add);
				LayoutParams llp = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				llp.gravity = Gravity.CENTER_VERTICAL;
				llp.rightMargin = 6;
				item.addView(addBtn, llp);
				addBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The progress indicator is shown on the click thread and closed on the
						// worker thread after the subscription check.
						Helpers.showProgress();
						new Thread() {
							public void run() {
								Rss rss = new Rss();
								rss.setId(paper.getId());
								// A non-null query result means the paper is already followed, so
								// only a notice is shown; otherwise the Rss is added and an action
								// with id 1001, the paper's id and name is saved.
								Rss temp = RssHandler.getInstance().query(rss);
								if (temp != null) {// 说明订阅过
									// Looper.prepare gives this worker thread a message loop so a
									// Toast can be made here; Looper.loop then blocks the thread
									// and does not return unless the looper is quit.
									Looper.prepare();
									Helpers.closeProgress();
									Toast.makeText(
											context,
											"《" + paper.getName() + "》已关注!",
											Toast.LENGTH_SHORT).show();
									Looper.loop();
								} else {
									RssHandler.getInstance().add(rss);
									Looper.prepare();
									Helpers.closeProgress();
									Action attentionAciton = new Action();
									attentionAciton
											.setActionId("1001");
									attentionAciton.setProductId(paper.getId()
											+ "");
									attentionAciton.setProduct(paper.getName());
									ActionHandler.getInstance().save(
											attentionAciton);
									Toast.makeText(
											context,
											"关注《" + paper.getName() + "》成功！",
											Toast.LENGTH_SHORT).show();
									Looper.loop();
								}
							};
						}.start();
					}
				});
				// Local rows are tagged with their index in paperList, which onItemClick receives
				// with LOCAL_GROUP.
				item.setTag(i);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						searchListener
								.onItemClick(LOCAL_GROUP, (Integer) item.getTag());
					}
				});
				// Dividers go only between papers, never above the first.
				if (i > 0) {
					TextView line = new TextView(context);
					line.setBackgroundColor(Color.rgb(153, 153, 153));
					addView(line, new LayoutParams(LayoutParams.MATCH_PARENT,
							1));
				}

				addView(item, new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));

			}
		}

		// With a page size of 20, a first page of exactly 20 articles turns on the "more" row.
		addSearchItem(searchList,
				20);

	}

	/**
	 * 增加搜索结果项
	 */
	private void addSearchItem(List<SearchArticle> searchList,
			final int requestCount) {
		// Null or empty input adds nothing and leaves hasMore and start unchanged, so an empty
		// fetched page simply ends the list.
		if (searchList != null && searchList.size() > 0) {

			for (int i = 0; i < searchList.size(); i++) {
				final SearchArticle searchArt = searchList
						.get(i);
				String type = searchArt.getType();
				final LinearLayout item = new LinearLayout(context);
				item.setOrientation(LinearLayout.HORIZONTAL);
				item.setPadding(10, 8, 10, 8);

				RelativeLayout itemLeft = new RelativeLayout(context);

				// 标题
				TextView title = new TextView(context);
				title.setTextSize(18);
				title.setTextColor(Color.BLACK);
				title.setText(searchArt.getTitle());
				// Ids 1 and 2 only need to be unique inside this row's RelativeLayout; they anchor
				// the product name under the title and the date to its right on the same top line.
				title.setId(1);
				itemLeft.addView(title, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);

				// 位置

				TextView searchWhere = new TextView(context);
				searchWhere.setTextSize(14);
				searchWhere.setTextColor(Color.BLACK);
				searchWhere.setPadding(6, 0, 0, 0);
				searchWhere.setText(searchArt.getProductName());
				searchWhere.setId(2);
				searchWhere.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rlp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				rlp1.addRule(RelativeLayout.BELOW, 1);
				rlp1.addRule(RelativeLayout.ALIGN_LEFT, 1);
				rlp1.topMargin = 8;
				itemLeft.addView(searchWhere, rlp1);
				
				TextView date = new TextView(context);
				date.setTextSize(14);
				date.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				date.setPadding(6, 0, 0, 0);
				date.setText(searchArt.getData());
				date.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rlp2.addRule(RelativeLayout.RIGHT_OF, 2);
				rlp2.addRule(RelativeLayout.ALIGN_TOP, 2);
				rlp2.leftMargin = 8;
				itemLeft.addView(date, rlp2);
				// Weight 3 lets the text block take the row's spare width beside the optional
				// image.
				item.addView(itemLeft, new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						3));

				// 添加图片
				if (type.equals("1") && searchArt.getImage() != null
						&& !"".equals(searchArt.getImage())) {
					// The server defaults to CDMA_FILE_SERVER and switches to EVDO_FILE_SERVER
					// only when the linked network name contains "cuc"; "ctc" keeps the default.
					String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
					String net = AppNet.getLinkedNet();
					if (net.contains("ctc")) {
						fileServer = ServerURLProvider.CDMA_FILE_SERVER;
					} else if (net.contains("cuc")) {
						fileServer = ServerURLProvider.EVDO_FILE_SERVER;
					}
					String imageUrl = fileServer + searchArt.getImage();

					ImageView image = new ImageView(context);
					image.setScaleType(ScaleType.FIT_CENTER);
					image.setTag(imageUrl);
					image.setLayoutParams(new LayoutParams(Resolution
							.getInstance().getScreenWidth() / 3 - 16,
							(int) ((Resolution.getInstance().getScreenWidth() / 3) * 1.42 - 16)));
					Drawable cacheDrawable = imageLoader.loadDrawable(imageUrl,
							new ImageCallback() {

								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									ImageView imageWithTag = (ImageView) findViewWithTag(imageUrl);
									if (imageWithTag != null) {
										if (imageDrawable != null) {
											imageWithTag
													.setBackgroundDrawable(imageDrawable);
										} else {
											// A failed load hides the image view instead of
											// showing a placeholder; until the callback it has no
											// background.
											imageWithTag
													.setVisibility(View.GONE);
										}
									}
								}
							});
					if (cacheDrawable != null) {
						image.setBackgroundDrawable(cacheDrawable);
					}
					item.addView(image);
				}

				// The tag is the article's position across all pages: with start at 20 after one
				// full page, the third article of page two is tagged 22.
				item.setTag(start + i);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						searchListener
								.onItemClick(NET_GROUP, (Integer) item.getTag());
					}
				});
				// A divider precedes the page's first row when papers are shown above or when
				// hasMore is still true from the previous full page.
				if (i > 0 || hasLocal || hasMore) {
					TextView line = new TextView(context);
					line.setBackgroundColor(Color.rgb(153, 153, 153));
					addView(line, new LayoutParams(LayoutParams.MATCH_PARENT,
							1));
				}

				addView(item, new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
			}
			// A page exactly the request size means more may follow: of 20 requested, 20 returned
			// sets hasMore, 13 clears it.
			if (searchList.size() == requestCount) {
				hasMore = true;
			} else {
				hasMore = false;
			}
			if (hasMore) {
				// start advances before any tap, so the next fetch asks for start + 1, which is 21
				// after one full page of 20.
				start += searchList.size();
				final LinearLayout itemMore = new LinearLayout(context);
				final TextView line = new TextView(context);
				line.setBackgroundColor(Color.rgb(153, 153, 153));
				addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

				final TextView moreText = new TextView(context);
				// "查看更多"样式设置
				moreText.setText("查看更多");
				moreText.setTextSize(22);
				moreText.setTextColor(Color.rgb(192, 192, 192));
				moreText.setTextColor(context.getResources().getColor(
						R.color.text_gray));
				moreText.setGravity(Gravity.CENTER);
				moreText.setPadding(0, 15, 0, 15);
				moreText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Swapping the text for a progress row inside itemMore keeps the slot in
						// place while loading, and with the text gone it cannot be tapped again.
						itemMore.removeView(moreText);
						final LinearLayout itemLoading = new LinearLayout(
								context);
						itemLoading.setOrientation(LinearLayout.HORIZONTAL);
						itemLoading.setGravity(Gravity.CENTER);
						ProgressBar progress = new ProgressBar(context);
						progress.setIndeterminateDrawable(context
								.getResources().getDrawable(
										R.drawable.progressbar));
						itemLoading.addView(progress, new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						TextView loadingText = new TextView(context);
						loadingText.setText("正在加载");
						loadingText.setTextSize(20);
						loadingText.setTextColor(context.getResources().getColor(R.color.text_gray));
						loadingText.setPadding(10, 10, 10, 10);
						itemLoading.addView(loadingText, new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						itemMore.addView(itemLoading, new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT));
						// Created in onClick on the UI thread, so handleMessage runs there and may
						// change views.
						final Handler callback = new Handler() {

							@Override
							public void handleMessage(final Message msg) {
								// Removing the divider and itemMore first lets the new rows land
								// at the end; the page is appended to searchList so getItem keeps
								// matching row tags, then rendered by addSearchItem, which may add
								// a fresh "more" row.
								removeView(line);
								removeView(itemMore);
								List<SearchArticle> searchArticles = (List<SearchArticle>) msg.obj;
								if(SearchListView.this.searchList != null) {
									SearchListView.this.searchList.addAll(searchArticles);
								}
								addSearchItem(searchArticles, requestCount);								
							}

						};
						new Thread(){
	                    	public void run() {
								List<SearchArticle> list=null;
								if(type == LOCAL_GROUP) {
                                    // The second argument is start + 1 and the third the page
                                    // size, so after one full page this asks for 20 items from
                                    // position 21.
                                    list=task.requestSearchResult("5", String.valueOf(start+1), String.valueOf(requestCount));
								} else {								
	                                list=task.requestSearchResult("5", String.valueOf(start+1), String.valueOf(requestCount));
								}
								final Message msg = callback.obtainMessage();
								msg.obj = list;
								callback.sendMessage(msg);
	                    	};
	                    }.start();
					}
				});
				itemMore.addView(moreText, new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				addView(itemMore, new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
			}
		}
	}

	public SearchItemClickListener getSearchListener() {
		return searchListener;
	}

	/**
	 * Both row click handlers call this listener directly, so it should be set before rows can be
	 * clicked.
	 */
	public void setSearchListener(SearchItemClickListener searchListener) {
		this.searchListener = searchListener;
	}

	/**
	 * groupId is LOCAL_GROUP or NET_GROUP; position is the paper index or the article's index
	 * across all pages, as getItem expects.
	 */
	public interface SearchItemClickListener {
		public void onItemClick(int groupId, int position);
	}
}
