/*
 * Shows one newspaper plate as a web page in a WebView, with a top and a bottom toolbar that a
 * single tap on the page hides or shows. The seek bar progress is the 0-based plate index. The
 * arrows, the plate list dialog and the end of a drag all call setNameSelection first, which moves
 * the label, the bar and the page number, and only then tell the ContentDelegate. Taps on regions
 * and articles inside the page come in through PageBridge, which starts tasks with the current url
 * and paperName. The list dialogs open only once setVolumeNames and setPlateNames have given
 * non-empty lists.
 */
package com.xy.activity.app.entry.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.adapter.NameDialogListAdapter;
import com.xy.activity.app.entry.task.LoadHotRegionTask;
import com.xy.activity.app.entry.task.ShowContentTask;
import com.xy.activity.core.db.bean.Plate;
import com.xy.activity.core.util.Helpers;

import java.util.ArrayList;
import java.util.List;

/**
 * 报纸版面阅读器：版面页面显示在WebView中，上工具栏有返回、报名、期次、版名和关注，
 * 下工具栏有上一版、下一版、拖动条和页码，拖动时显示版面摘要。
 * 页面脚本通过名为"displayer"的接口回调热区点击(region)和文章点击(article)。
 */
public class ContentDisplyer extends FrameLayout {

	/**
	 * 宿主界面的回调。
	 */
	public interface UIDelegate {
		void onScaleClick();

		/**
		 * Receives the context this view was built with; the back button calls it only when a
		 * UIDelegate was given.
		 */
		void onBackClick(Context c);
	}

	/**
	 * 版面切换的回调；onPlusClick、onMinusClick、onNameClick调用前拖动条已指向新的版面。
	 */
	public interface ContentDelegate {
		void onPlusClick();

		void onMinusClick();

		void onStartSeekDrag();

		/**
		 * Called on release, after setNameSelection has already shown the plate the bar stopped
		 * on.
		 */
		void onStopSeekDrag();

		/**
		 * Called for each change the user makes while dragging; the fromUser check filters out
		 * changes made by setNameSelection.
		 */
		void onSeekDraging(int progress);

		/**
		 * position indexes volumeNames, and the volume label already shows that entry when this
		 * runs.
		 */
		void onVersionClick(int position);

		void onNameClick(int position);

		/**
		 * Called from the follow button; nothing on the view changes first.
		 */
		void onRssClick();
	}

	/** 预览版阅读时由PreviewActivity置为true */
	public boolean isfrompreview = false;

	private Context context;
	private UIDelegate uiDelegate;
	private ContentDelegate contentDelegate;

	private WebView webView;
	private View toolbarTop;
	private View toolbarBottom;
	private TextView paperNameView;
	private TextView volumeView;
	private TextView plateView;
	private SeekBar seekBar;
	private TextView currentPage;
	private TextView totalPage;
	private View summaryLayout;
	private TextView summaryTitle;
	/**
	 * The five summary lines, line1 to line5 in order; the host fills them through getSummary.
	 */
	private TextView[] summary;
	/**
	 * Holds the last list dialog opened by the volume or plate button, so callback can dismiss it
	 * if it is still showing.
	 */
	private AlertDialog dialog;

	/**
	 * Volume labels; an index into this list is the which passed to onVersionClick.
	 */
	private List<String> volumeNames = new ArrayList<String>();
	/**
	 * Plate labels, one per seek bar position, so index 0 is page 1.
	 */
	private List<String> plateNames = new ArrayList<String>();
	/**
	 * Passed together with plateNames to NameDialogListAdapter when the plate dialog opens.
	 */
	private List<Integer> magics = new ArrayList<Integer>();
	/**
	 * Kept non-null, because setUrl maps null to an empty string.
	 */
	private String url = "";
	/**
	 * Passed to both bridge tasks, and set by setPaperName together with the title view.
	 */
	private String paperName = "";

	public ContentDisplyer(Context context, UIDelegate uiDelegate) {
		super(context);
		this.context = context;
		this.uiDelegate = uiDelegate;
		View.inflate(context, R.layout.content_prop, this);

		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Page scripts reach PageBridge under the name displayer, and those calls work only
		// because JavaScript is enabled above.
		webView.addJavascriptInterface(new PageBridge(), "displayer");
		// 单击页面显示或隐藏工具栏，触摸事件仍交给WebView处理
		final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Both bars take the opposite of the top bar's visibility, so they stay in step
				// even after closeToolbars.
				int visibility = toolbarTop.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				toolbarTop.setVisibility(visibility);
				toolbarBottom.setVisibility(visibility);
				return true;
			}
		});
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				// Returning false leaves the event unconsumed, so the WebView still scrolls and
				// zooms while the detector only watches.
				return false;
			}
		});

		// Assigned after the tap listener is built; this works because the listener reads the
		// field only when a tap arrives, which is after construction.
		toolbarTop = findViewById(R.id.toolbarTop);
		toolbarBottom = findViewById(R.id.layout_buttom);
		paperNameView = (TextView) findViewById(R.id.paperName);
		volumeView = (TextView) findViewById(R.id.volume_list);
		plateView = (TextView) findViewById(R.id.seeplateBtn);
		seekBar = (SeekBar) findViewById(R.id.processbar);
		currentPage = (TextView) findViewById(R.id.position);
		totalPage = (TextView) findViewById(R.id.jishu);
		summaryLayout = findViewById(R.id.pop);
		summaryTitle = (TextView) findViewById(R.id.title_tv);
		summary = new TextView[] { (TextView) findViewById(R.id.line1), (TextView) findViewById(R.id.line2),
				(TextView) findViewById(R.id.line3), (TextView) findViewById(R.id.line4),
				(TextView) findViewById(R.id.line5) };
		// The summary stays hidden until the host calls showSummary.
		summaryLayout.setVisibility(View.GONE);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// uiDelegate may be null, and then the back button does nothing.
				if (ContentDisplyer.this.uiDelegate != null)
					ContentDisplyer.this.uiDelegate.onBackClick(ContentDisplyer.this.context);
			}
		});
		findViewById(R.id.addRss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (contentDelegate != null)
					contentDelegate.onRssClick();
			}
		});
		volumeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No dialog opens while no volume names have been set.
				if (volumeNames.size() == 0)
					return;
				dialog = new AlertDialog.Builder(ContentDisplyer.this.context).setTitle(R.string.pleaseSelect)
						.setItems(volumeNames.toArray(new String[volumeNames.size()]), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								// The label is updated before the delegate hears the choice.
								setVolumeSelection(which);
								if (contentDelegate != null)
									contentDelegate.onVersionClick(which);
							}
						}).show();
			}
		});
		plateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plateNames.size() == 0)
					return;
				dialog = new AlertDialog.Builder(ContentDisplyer.this.context).setTitle(R.string.pleaseSelect)
						.setAdapter(new NameDialogListAdapter(ContentDisplyer.this.context, plateNames, magics), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								setNameSelection(which);
								if (contentDelegate != null)
									contentDelegate.onNameClick(which);
							}
						}).show();
			}
		});
		findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At plate 0 only a toast shows, and neither the bar nor the delegate is touched.
				if (seekBar.getProgress() <= 0) {
					Toast.makeText(ContentDisplyer.this.context, R.string.firstPage, Toast.LENGTH_SHORT).show();
					return;
				}
				// setNameSelection ignores an index outside plateNames, so with an empty list the
				// bar stays put, yet onMinusClick below is still called.
				setNameSelection(seekBar.getProgress() - 1);
				if (contentDelegate != null)
					contentDelegate.onMinusClick();
			}
		});
		findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host sets the bar's max; at that last index only a toast shows.
				if (seekBar.getProgress() >= seekBar.getMax()) {
					Toast.makeText(ContentDisplyer.this.context, R.string.leastPage, Toast.LENGTH_SHORT).show();
					return;
				}
				setNameSelection(seekBar.getProgress() + 1);
				if (contentDelegate != null)
					contentDelegate.onPlusClick();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar s) {
				if (contentDelegate != null)
					contentDelegate.onStartSeekDrag();
			}

			@Override
			public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
				if (fromUser && contentDelegate != null)
					contentDelegate.onSeekDraging(progress);
			}

			@Override
			public void onStopTrackingTouch(SeekBar s) {
				// Example: released at progress 3, the view shows plateNames[3] and page 4, then
				// onStopSeekDrag runs.
				setNameSelection(s.getProgress());
				if (contentDelegate != null)
					contentDelegate.onStopSeekDrag();
			}
		});
	}

	/**
	 * 页面脚本调用的接口，运行在非UI线程，任务转到UI线程启动。
	 */
	private class PageBridge {
		/** 点击热区：热区id及点击位置 */
		@JavascriptInterface
		public void region(final String id, final String x, final String y) {
			post(new Runnable() {
				public void run() {
					Helpers.showProgress();
					// url and paperName are read when the Runnable runs, not when the script
					// calls.
					new LoadHotRegionTask().execute(context, id, x, y, url, paperName);
				}
			});
		}

		/** 点击文章：打开阅读页 */
		@JavascriptInterface
		public void article(final String id, final String title, final String content) {
			post(new Runnable() {
				public void run() {
					Helpers.showProgress();
					// Argument order differs from LoadHotRegionTask: content comes before id, and
					// title comes last.
					new ShowContentTask().execute(context, content, id, paperName, title);
				}
			});
		}
	}

	public WebView getWebView() {
		return webView;
	}

	public void loadUrl(String url) {
		// Does not change url, so hot-region tasks keep using what setUrl set.
		webView.loadUrl(url);
	}

	/**
	 * 页面加载完成或阅读器退出时调用：关闭摘要和打开的列表对话框。
	 */
	public void callback() {
		closeSummary();
		// dialog still refers to the last dialog after it has closed, hence the isShowing check.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * 停止加载并清空历史，阅读器之后可再次使用。
	 */
	public void release() {
		callback();
		webView.stopLoading();
		webView.clearHistory();
		// uiDelegate is kept, so the back button still works; the plate controls stop reporting
		// until setContentDelegate is called again.
		contentDelegate = null;
	}

	public void closeToolbars() {
		toolbarTop.setVisibility(View.GONE);
		toolbarBottom.setVisibility(View.GONE);
	}

	public void setContentDelegate(ContentDelegate contentDelegate) {
		this.contentDelegate = contentDelegate;
	}

	/** 当前版面的网络地址，热区和文章阅读用 */
	public void setUrl(String url) {
		this.url = url == null ? "" : url;
	}

	public void setPlate(Plate plate) {
		// Stored in Global fields, not on this view; a null plate throws here.
		Global.plateId = plate.getId();
		Global.plateName = plate.getName();
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
		paperNameView.setText(paperName);
	}

	public void setVolumeNames(List<String> names) {
		// Keeps the caller's list object itself, so later changes to that list show up in the
		// dialog.
		volumeNames = names == null ? new ArrayList<String>() : names;
	}

	public void setVolumeSelection(int position) {
		// A position out of range leaves the label unchanged.
		if (position >= 0 && position < volumeNames.size())
			volumeView.setText(volumeNames.get(position));
	}

	/**
	 * @param paperId 报纸id，预览版为null
	 */
	public void setPlateNames(String paperId, List<String> names, List<Integer> magics) {
		// Both fields keep the caller's objects; null becomes an empty list, which keeps the plate
		// dialog from opening.
		plateNames = names == null ? new ArrayList<String>() : names;
		this.magics = magics == null ? new ArrayList<Integer>() : magics;
	}

	/**
	 * 选中第position版：更新版名、拖动条和当前页码。
	 */
	public void setNameSelection(int position) {
		// An index out of range changes nothing, including the seek bar.
		if (position < 0 || position >= plateNames.size())
			return;
		plateView.setText(plateNames.get(position));
		seekBar.setProgress(position);
		// The page number is 1-based, so position 0 shows 1.
		currentPage.setText((position + 1) + "");
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	/**
	 * The host writes the plate count here; this class never sets it.
	 */
	public TextView getTotalPage() {
		return totalPage;
	}

	public TextView getCurrentPage() {
		return currentPage;
	}

	public TextView getSummaryTitle() {
		return summaryTitle;
	}

	public TextView[] getSummary() {
		return summary;
	}

	public void showSummary() {
		summaryLayout.setVisibility(View.VISIBLE);
	}

	public void closeSummary() {
		summaryLayout.setVisibility(View.GONE);
	}
}
