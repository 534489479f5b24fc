/*
 * Keeps, for the current run, the server's verdict on whether the default user may read a given
 * paper issue. The first checkUserPermission call for a user, paper and issue records verifying,
 * shows a dialog when given an Activity, and asks UserService.authUser on a new thread; later
 * calls return whatever is stored. The static map is shared by every instance and is only touched
 * while synchronized on itself. A failed check removes its entry so the next call starts again,
 * and clearPermissions drops every verdict.
 */
package com.xy.activity.core.service.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.User;
import com.xy.activity.core.pay.Permission;
import com.xy.activity.core.service.AbstractService;
import com.xy.activity.core.service.ServiceManager;
import com.xy.activity.core.service.user.UserService;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Payment Service: 付费报纸的阅读权限，由服务器按用户和报纸期次验证。
 */
public class PaymentService extends AbstractService {

	/** 本次运行中服务器给出的结果，键为 用户名/报纸ID/期次ID */
	private static final Map<String, Permission> permissions = new HashMap<String, Permission>();
	/**
	 * Bound to the main looper, so the dialog is shown and dismissed on the UI thread even when
	 * the verifying thread asks.
	 */
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * Static, so it is one dialog slot for all instances; set by the posted show step and cleared
	 * by closeProgress.
	 */
	private static ProgressDialog progress;

	public PaymentService(ServiceManager manager) {
		super(manager);
	}

	@Override
	public String getName() {
		return "PaymentService";
	}

	@Override
	public String getDescription() {
		return "Payment Service";
	}

	@Override
	public void initialize() {
	}

	public static void closeProgress() {
		// Posts run in order on one handler, so this dismissal runs after a show posted earlier.
		uiHandler.post(new Runnable() {
			public void run() {
				Helpers.closeProgressDialog(progress);
				progress = null;
			}
		});
	}

	/**
	 * 清除本次运行中验证过的权限
	 */
	public static void clearPermissions() {
		synchronized (permissions) {
			permissions.clear();
		}
	}

	/**
	 * 未登录返回none；首次查询时在后台向服务器验证并返回verifying，之后返回服务器的结果。
	 */
	public Permission checkUserPermission(final Context context, final Paper paper) {
		final UserService userService = (UserService) manager.getService(UserService.class);
		List<User> users = userService.defaultUser();
		if (users == null || users.isEmpty()) {
			return Permission.none;
		}
		final User user = users.get(0);
		// A user "alice" reading paper 12, issue 3 gives "alice/12/3", so each issue is checked
		// separately per user.
		final String key = user.getUsername() + "/" + paper.getId() + "/" + paper.getVersionId();
		// Reading and marking verifying under one lock means two calls for the same key start only
		// one verification; the second call gets verifying.
		synchronized (permissions) {
			Permission permission = permissions.get(key);
			if (permission != null) {
				return permission;
			}
			permissions.put(key, Permission.verifying);
		}
		// A ProgressDialog needs an activity window, so other contexts get no dialog.
		if (context instanceof Activity) {
			uiHandler.post(new Runnable() {
				public void run() {
					progress = Helpers.showProgress(context, "提示", "阅读权限认证中...", true, false);
				}
			});
		}
		new Thread() {
			@SuppressWarnings("rawtypes")
			@Override
			public void run() {
				Permission result = null;
				try {
					Map map = userService.authUser(context, user, paper);
					// 服务器返回result为success时表示可阅读该期，其余结果均为未付费
					if (map != null && map.get("result") != null) {
						// A result of "fail" gives loginNoPermission; a null map or missing result
						// leaves result null.
						result = "success".equals(map.get("result")) ? Permission.loginHasPermission
								: Permission.loginNoPermission;
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				Logger.debug("paper permission " + key + " : " + result);
				synchronized (permissions) {
					// Storing nothing lets the next call retry; otherwise the key would stay
					// verifying.
					if (result == null) {
						// 验证失败，下次重新验证
						permissions.remove(key);
					} else {
						permissions.put(key, result);
					}
				}
				closeProgress();
			}
		}.start();
		// The first caller always gets verifying and must ask again to see the server's verdict.
		return Permission.verifying;
	}
}
