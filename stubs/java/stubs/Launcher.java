package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xy.activity.app.entry.BootActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Stand-in for the device: runs the app under Robolectric, the host here, with the server stand-in,
 * and takes typed commands on stdin: tap, type, back, dump, shot, send, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/** The screens started for a result: it goes back to the one below when they finish. */
	private final List<Activity> forResult = new java.util.ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launcher.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		boot();
		// the app may end its own process (System.exit)
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			if (!exited) System.out.println("> the app has exited");
		}));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		System.out.println("> ready: " + top().getClass().getSimpleName());
		for (String line; (line = in.readLine()) != null;) {
			String[] cmd = line.trim().split(" ", 3);
			try {
				switch (cmd[0]) {
				case "tap":
					System.out.println(tap(line.trim().substring(4)) ? "> tapped" : "> no such view");
					break;
				case "type": {
					View v = find(root(), cmd[1]);
					if (v instanceof TextView) ((TextView) v).setText(cmd.length > 2 ? cmd[2] : "");
					System.out.println(v instanceof TextView ? "> typed" : "> no such text field");
					break;
				}
				case "back":
					back();
					break;
				case "send":
					RuntimeEnvironment.getApplication().sendBroadcast(new Intent(cmd[1]));
					break;
				case "dump":
					dump(root(), "");
					break;
				case "shot": {
					View v = root();
					Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
					v.draw(new Canvas(bitmap));
					try (FileOutputStream out = new FileOutputStream(cmd[1])) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					System.out.println("> saved " + cmd[1]);
					break;
				}
				case "quit":
					exited = true;
					NewsServer.stop();
					return;
				default:
					System.out.println("> commands: tap <id|text>, type <id> <text>, back, send <action>, dump, shot <file.png>, quit");
				}
				// tap and back have settled the app already: each command settles it once, as between a user's presses
				if (!cmd[0].equals("tap") && !cmd[0].equals("back")) settle();
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
			if (exited) {
				System.out.println("> the app has exited");
				NewsServer.stop();
				return;
			}
			System.out.println("> screen: " + top().getClass().getSimpleName());
		}
		exited = true;
		NewsServer.stop();
	}

	/** The device's part: a mounted SD card with room on it. */
	public static void device() throws Exception {
		ShadowLog.stream = new java.io.PrintStream(new FileOutputStream("target/app.log"), true, "UTF-8");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// the weibo stand-in (WeiboApi) serves plain http only
		System.setProperty("weibo.sina.base", "http://api.weibo.com");
		System.setProperty("weibo.qq.base", "http://open.t.qq.com");
	}

	/** Starts the server stand-in and the app from BootActivity, as a user does. */
	public void boot() throws Exception {
		// a new process: the app's cache pool starts empty, as after its own exit
		com.xy.activity.core.cache.DefaultCache.getInstance().clear();
		device();
		NewsServer.start();
		services();
		stack.push(Robolectric.buildActivity(BootActivity.class).setup());
		settle();
	}

	/**
	 * The device's part for the app's services: each service of the manifest runs from the start, a bind
	 * gets its binder, and each start the app asks for reaches the service (onStart) when the app settles.
	 */
	private void services() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (ServiceInfo info : services.isEmpty() ? app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_SERVICES).services : new ServiceInfo[0]) {
			Intent intent = new Intent().setClassName(app, info.name);
			ServiceController<? extends Service> service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create();
			services.put(info.name, service);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
		}
		for (Intent start; (start = shadowOf(app).getNextStartedService()) != null;) {
			ServiceController<? extends Service> service = services.get(start.getComponent().getClassName());
			if (service != null) service.withIntent(start).startCommand(0, 1);
		}
	}

	public Activity top() {
		return stack.peek().get();
	}

	/** Taps the view with this id name or text on the screen (a dialog first), a list scrolled to it; false if there is none. */
	public boolean tap(String key) throws Exception {
		View v = find(root(), key);
		if (v == null) v = scrollTo(root(), key);
		if (v != null) click(v);
		settle();
		return v != null;
	}

	/** Presses the device's back key: down and up through the window on top, a dialog first. */
	public void back() throws Exception {
		Window.Callback window = window().getCallback();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Scrolls each list on the screen row by row, as a user's swipe does, until a row shows the view with this id name or text. */
	private static View scrollTo(View v, String key) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof android.widget.AbsListView) {
			android.widget.AbsListView list = (android.widget.AbsListView) v;
			for (int i = 0; i < list.getCount(); i++) {
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				View found = find(list, key);
				if (found != null) return found;
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = scrollTo(((ViewGroup) v).getChildAt(i), key);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Short messages (toasts) printed so far. */
	private int toasts;
	/** The notifications printed so far, with what they said. */
	private final Map<Notification, String> notifications = new IdentityHashMap<>();
	/** The page each WebView was last told it had loaded: its address or data, as a device's WebView tells its clients. */
	private final Map<WebView, List<Object>> pages = new WeakHashMap<>();
	/** The last screen has finished. */
	private boolean exited;

	/** Runs the main looper, its clock going on, until the app is idle, following activity starts and finishes. */
	public void settle() throws Exception {
		// up to 5 s; done once the main looper, the app's async tasks and its screens have been quiet for 1.5 s
		for (int i = 0, quiet = 0; i < 50 && quiet < 15; i++) {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			boolean busy = !looper.isIdle() || looper.getNextScheduledTaskTime().toMillis() != 0
					|| ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
			quiet = busy ? 0 : quiet + 1;
			looper.idleFor(java.time.Duration.ofMillis(100));
			services();
			Intent next = shadowOf(top()).getNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				System.out.println("> another app is asked to open: " + next);
				quiet = 0;
				continue;
			}
			if (next != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> below = stack.peek();
				ShadowActivity.IntentForResult asked = shadowOf(below.get()).getNextStartedActivityForResult();
				stack.push(Robolectric.buildActivity(type, next).setup());
				if (asked != null && asked.intent.filterEquals(next)) forResult.add(top());
				quiet = 0;
				if (below.get().isFinishing()) {
					stack.remove(below);
					below.pause().stop().destroy();
				}
				continue;
			}
			if (top().isFinishing() && stack.size() > 1) {
				Activity done = stack.pop().pause().stop().destroy().get();
				if (forResult.remove(done))
					shadowOf(stack.peek().get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
				stack.peek().resume();
				quiet = 0;
				continue;
			}
			if (top().isFinishing()) {
				exited = true;
				return;
			}
			if (pagesLoaded(top().getWindow().getDecorView()) | pagesLoaded(root())) {
				quiet = 0;
				continue;
			}
			Thread.sleep(100);
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("> message: " + ShadowToast.getTextOfLatestToast());
			}
			Application app = RuntimeEnvironment.getApplication();
			for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
				String said = n.extras.getCharSequence(Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
				if (!said.equals(notifications.put(n, said))) System.out.println("> notification: " + said);
			}
		}
	}

	/** Tells each WebView's clients that a page it was given (not a script) has loaded; true if one was told. */
	private boolean pagesLoaded(View v) {
		boolean told = false;
		if (v instanceof WebView) {
			WebView web = (WebView) v;
			ShadowWebView shadow = shadowOf(web);
			List<Object> was = pages.getOrDefault(web, Arrays.asList(null, null, null));
			String url = address(web);
			List<Object> page = Arrays.asList(url, shadow.getLastLoadData(), shadow.getLastLoadDataWithBaseURL());
			pages.put(web, page);
			for (int i = 0; i < 3; i++) {
				if (page.get(i) != null && page.get(i) != was.get(i)) {
					if (shadow.getWebChromeClient() != null) shadow.getWebChromeClient().onProgressChanged(web, 100);
					if (shadow.getWebViewClient() != null) shadow.getWebViewClient().onPageFinished(web, i == 0 ? url : "about:blank");
					told = true;
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) told |= pagesLoaded(((ViewGroup) v).getChildAt(i));
		}
		return told;
	}

	/** The screen: the newest dialog showing over the top activity or over all (not of an activity), else the activity. */
	public View root() {
		return window().getDecorView();
	}

	private Window window() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog dialog = shown.get(i);
			Context c = dialog.getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
			if (dialog.isShowing() && (c == top() || !(c instanceof Activity))) return dialog.getWindow();
		}
		return top().getWindow();
	}

	/** Clicks the view or the nearest clickable parent; a row of a list or grid is clicked as its item. */
	private static void click(View v) {
		for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
			if (p.isClickable()) break;
			if (p.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p.getParent();
				int position = list.getPositionForView(p);
				list.performItemClick(p, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
	}

	public static View find(View v, String key) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (key.equals(idName(v)) || (v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText())))) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), key);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String idName(View v) {
		try {
			return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		} catch (Exception e) {
			return "";
		}
	}

	private String describe(View v) {
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		if (v instanceof WebView) text = " " + page((WebView) v);
		return v.getClass().getSimpleName() + " " + idName(v) + text;
	}

	/** What a WebView shows: the text of the data it was given, else the address it was given last (not a script). */
	public String page(WebView web) {
		ShadowWebView shadow = shadowOf(web);
		String data = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data
				: shadow.getLastLoadData() != null ? shadow.getLastLoadData().data : null;
		if (data != null) {
			// its text, as one line, without the page's style and scripts or a picture's mark
			data = data.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", "");
			return Html.fromHtml(data, 0).toString().replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim();
		}
		return address(web);
	}

	/** The address a WebView was given last, a script aside: for a script, the page it runs in. */
	private String address(WebView web) {
		String url = shadowOf(web).getLastLoadedUrl();
		return url != null && url.startsWith("javascript:") && pages.containsKey(web) ? (String) pages.get(web).get(0) : url;
	}

	private void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		System.out.println(indent + describe(v));
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
		}
	}
}
