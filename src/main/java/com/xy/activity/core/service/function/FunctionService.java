/*
 * Bundles app-level user functions on top of the service manager: app-update checks through a
 * bound application service, customer and dzzqb login dialogs with background logins,
 * reading-permission checks, account unlock, feedback and cache settings. Network work runs on new
 * threads, while dialogs, progress and toasts are posted to a main-looper handler. Per-run state
 * lives in JVM system properties (dzzqRead, dzzqUserLock, dzzqUserName, dzzqUserPassword) and in
 * Global fields, and rollback clears them. checkDzzqbUserPermission returns verifying at once; a
 * background thread later replaces that property with the server result.
 */
package com.xy.activity.core.service.function;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.SystemSettingActivity;
import com.xy.activity.app.service.DefaultApplicationServiceImpl;
import com.xy.activity.app.service.IApplicationService;
import com.xy.activity.core.db.bean.User;
import com.xy.activity.core.pay.Permission;
import com.xy.activity.core.service.AbstractService;
import com.xy.activity.core.service.ServiceManager;
import com.xy.activity.core.service.auth.AuthenticateService;
import com.xy.activity.core.service.pay.PaymentService;
import com.xy.activity.core.service.user.UserFeedbackService;
import com.xy.activity.core.service.user.UserService;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Logger;

import java.util.List;
import java.util.Map;

/**
 * Function Service: 应用更新、客户登录、大众证券报用户权限、意见反馈等功能
 */
public class FunctionService extends AbstractService {

	/**
	 * Bound to the main looper, so the static UI helpers can be called from worker threads.
	 */
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());
	/**
	 * The one progress dialog these helpers show, shared by all instances; each showProgress
	 * closes the previous dialog before opening a new one, and both read and write happen in
	 * runnables posted to the main thread.
	 */
	private static ProgressDialog progress;

	/**
	 * Set by the connection callbacks on the main thread and polled by detectAppUpdate on a worker
	 * thread, hence volatile.
	 */
	private volatile IApplicationService mService;
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IApplicationService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	public FunctionService(ServiceManager manager) {
		super(manager);
	}

	@Override
	public String getName() {
		return "FunctionService";
	}

	@Override
	public String getDescription() {
		return "Application Function Service";
	}

	@Override
	public void initialize() {
	}

	public static void closeProgress() {
		uiHandler.post(new Runnable() {
			public void run() {
				Helpers.closeProgressDialog(progress);
				progress = null;
			}
		});
	}

	private static void showProgress(final Context context, final String message) {
		// A dialog needs an Activity context; with any other context nothing is shown.
		if (!(context instanceof Activity)) {
			return;
		}
		uiHandler.post(new Runnable() {
			public void run() {
				Helpers.closeProgressDialog(progress);
				progress = Helpers.showProgress(context, "提示", message, true, false);
			}
		});
	}

	private static void toast(final Context context, final String text) {
		uiHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private UserService userService() {
		return (UserService) manager.getService(UserService.class);
	}

	private AuthenticateService authService() {
		return (AuthenticateService) manager.getService(AuthenticateService.class);
	}

	/**
	 * 检测应用更新，须在后台线程调用
	 */
	public List detectAppUpdate(Context context) {
		Intent intent = new Intent(context, DefaultApplicationServiceImpl.class);
		// When binding fails, null is returned, the same value callers get when the remote call
		// throws.
		if (!context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
			return null;
		}
		// 等待服务绑定
		while (mService == null) {
		}
		List result = null;
		try {
			result = mService.detectAppUpdate();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Unbinding and clearing mService make the next call wait for a fresh connection instead
		// of reusing the old binder.
		context.unbindService(conn);
		mService = null;
		return result;
	}

	/**
	 * 弹出客户登录窗口
	 */
	public void customerLogin(Context context) {
		showLoginWindow(context, 1);
	}

	/**
	 * 客户登录，结果以what=5、obj=1(成功)/-1(失败)发给handler
	 */
	public void showCustomerLoginWindow(final Context context, final String userName,
			final String pwd, final Handler handler) {
		showProgress(context, "登录中...");
		new Thread() {
			@SuppressWarnings("rawtypes")
			@Override
			public void run() {
				Map map = authService().authCustomer(context, new User(userName, pwd, 1));
				// Success needs a non-blank suc and a blank or absent errorMesg; for example suc
				// "abc" with errorMesg " " counts as success, since isEmpty trims.
				boolean ok = map != null && !isEmpty(map.get("suc")) && isEmpty(map.get("errorMesg"));
				if (ok) {
					Global.WENDAO_CUSTOMER_USERNAME = userName;
					Global.WENDAO_CUSTOMER_PASSWORD = pwd;
					Global.WENDAO_CUSTOMER_STATUS = "1";
					Global.WENDAO_CUSTOMER_SUC = map.get("suc").toString();
					Global.WENDAO_CUSTOMER_IP = map.get("ip") == null ? null : map.get("ip").toString();
					userService().addUser(new User(userName, pwd, 1));
				}
				closeProgress();
				if (handler != null) {
					// what 5 carries 1 or -1 as obj; without a handler, as from the login dialog,
					// a toast reports the result instead.
					handler.obtainMessage(5, ok ? 1 : -1).sendToTarget();
				} else {
					toast(context, ok ? "登录成功" : "登录失败");
				}
			}
		}.start();
	}

	private static boolean isEmpty(Object value) {
		return value == null || value.toString().trim().length() == 0;
	}

	/**
	 * 大众证券报用户的阅读权限。本次运行中的结果保存在系统属性dzzqRead中；
	 * 未登录时弹出登录窗口并返回none；否则在后台向服务器验证并返回verifying。
	 */
	public Permission checkDzzqbUserPermission(final Context context) {
		String read = System.getProperty("dzzqRead");
		if (read != null) {
			// A result stored earlier in this run wins, including verifying while a check is
			// running, so repeated calls start no further checks.
			return Permission.stringToEnum(read);
		}
		List<User> users = userService().defaultDzzqbUser();
		if (users == null || users.isEmpty()) {
			// The dialog is only posted here; a successful login in it stores the user but leaves
			// dzzqRead unset, so a later call reads the users again.
			showLoginWindow(context, 2);
			return Permission.none;
		}
		final User user = users.get(0);
		// Set before the thread starts, so a call made after this line returns verifying instead
		// of starting a second check.
		System.setProperty("dzzqRead", Permission.enumToString(Permission.verifying));
		showProgress(context, "阅读权限认证中...");
		new Thread() {
			@Override
			public void run() {
				Permission result = null;
				try {
					result = verifyDzzqbUser(context, user);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				Logger.debug("dzzqb permission : " + result);
				synchronized (FunctionService.this) {
					// 期间支付成功已设置的权限不被覆盖
					if (Permission.enumToString(Permission.verifying).equals(System.getProperty("dzzqRead"))) {
						// A null result, including one caused by a RuntimeException above, clears
						// the property so the next call verifies again.
						if (result == null) {
							System.clearProperty("dzzqRead");
						} else {
							System.setProperty("dzzqRead", Permission.enumToString(result));
						}
					}
				}
				closeProgress();
			}
		}.start();
		return Permission.verifying;
	}

	/**
	 * 向服务器验证用户，null表示未能验证(下次重新验证)
	 */
	@SuppressWarnings("rawtypes")
	private Permission verifyDzzqbUser(Context context, User user) {
		Map map = authService().authDzzqbCustomer(context, user);
		// A null map gives null without deleting the user, so the next check retries with the same
		// account.
		if (map == null) {
			return null;
		}
		if (map.get("dzzqUserName") == null) {
			// 用户名或密码错误，删除本地用户以便重新登录
			userService().deleteUser(user);
			toast(context, "大众证券报用户验证失败，请重新登录");
			return null;
		}
		Global.DZZQ_USERNAME = user.getUsername();
		Global.DZZQ_PASSWORD = user.getPassword();
		// 账号已被锁定(正在其他设备上阅读)
		if ("true".equalsIgnoreCase(String.valueOf(map.get("dzzqUserLock")))) {
			toast(context, "该账号正在其他设备上使用");
			return Permission.loginNoPermission;
		}
		// 会员等级大于0为已付费会员
		int grade = 0;
		try {
			// A missing or non-numeric grade stays 0 through the ignored exception (a missing key
			// becomes "null") and so gives no permission; " 3 " trims to 3 and grants it.
			grade = Integer.parseInt(String.valueOf(map.get("dzzqUserGrade")).trim());
		} catch (NumberFormatException e) {
		}
		if (grade <= 0) {
			return Permission.loginNoPermission;
		}
		// 阅读期间锁定账号，退出时解锁
		System.setProperty("dzzqUserName", map.get("dzzqUserName").toString());
		// When the server sends no password, the MD5 of the local password is stored instead.
		System.setProperty("dzzqUserPassword", map.get("dzzqUserPassword") != null
				? map.get("dzzqUserPassword").toString() : Helpers.MD5(user.getPassword()));
		userService().lockDzzqUser(context);
		// dzzqUserLock is set to true only after the lock call returns; unlockDzzqUser sets it
		// back to false.
		System.setProperty("dzzqUserLock", "true");
		return Permission.loginHasPermission;
	}

	/**
	 * 登录窗口，status为1时登录客户，为2时登录(或注册)大众证券报用户
	 */
	private void showLoginWindow(final Context context, final int status) {
		if (!(context instanceof Activity)) {
			return;
		}
		uiHandler.post(new Runnable() {
			public void run() {
				final View view = View.inflate(context, R.layout.user_login, null);
				final EditText name = (EditText) view.findViewById(R.id.username_edit);
				final EditText pwd = (EditText) view.findViewById(R.id.password_edit);
				AlertDialog.Builder builder = new AlertDialog.Builder(context)
						.setTitle(status == 1 ? R.string.customerLoginText : R.string.userLoginText)
						.setView(view)
						.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The name is trimmed but the password is not, so spaces around a
								// password are kept.
								login(context, status, name.getText().toString().trim(),
										pwd.getText().toString(), false);
							}
						})
						.setNegativeButton(R.string.cancel, null);
				// Only the dzzqb login offers a register button; both buttons call login,
				// differing only in the register flag.
				if (status == 2) {
					builder.setNeutralButton(R.string.register, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							login(context, status, name.getText().toString().trim(),
									pwd.getText().toString(), true);
						}
					});
				}
				builder.show();
			}
		});
	}

	private void login(final Context context, int status, String name, String pwd,
			final boolean register) {
		if (name.length() == 0 || pwd.length() == 0) {
			// Runs on the main thread from the dialog button, so the toast is shown directly
			// without uiHandler.
			Toast.makeText(context, "用户名或密码不可为空。", Toast.LENGTH_SHORT).show();
			return;
		}
		if (status == 1) {
			// Customer logins reuse the background login with no handler, so the result appears as
			// a toast.
			showCustomerLoginWindow(context, name, pwd, null);
			return;
		}
		final User user = new User(name, pwd, 2);
		showProgress(context, register ? "注册中..." : "登录中...");
		new Thread() {
			@SuppressWarnings("rawtypes")
			@Override
			public void run() {
				boolean ok;
				if (register) {
					ok = userService().registerDzzqUser(context, user);
				} else {
					Map map = authService().authDzzqbCustomer(context, user);
					// Success here only needs a dzzqUserName in the answer; the lock and grade
					// checks of verifyDzzqbUser are not made.
					ok = map != null && map.get("dzzqUserName") != null;
				}
				if (ok) {
					// Only a user whose registration or login succeeded is stored locally.
					userService().addUser(user);
				}
				closeProgress();
				toast(context, ok ? (register ? "注册成功" : "登录成功") : (register ? "注册失败" : "登录失败"));
			}
		}.start();
	}

	public void unlockDzzqUser(Context context) {
		userService().unlockDzzqUser(context);
		System.setProperty("dzzqUserLock", "false");
	}

	public void feedback(Context context, String msg, String email, Handler handler) {
		Helpers.showProgress();
		((UserFeedbackService) manager.getService(UserFeedbackService.class)).feedBack(context,
				msg, email, handler);
	}

	/**
	 * 退出时清除本次运行中的阅读权限和用户状态
	 */
	public void rollback(Context context) {
		// Clearing dzzqRead makes the next checkDzzqbUserPermission verify with the server again.
		System.clearProperty("dzzqRead");
		System.clearProperty("dzzqUserLock");
		System.clearProperty("dzzqUserName");
		System.clearProperty("dzzqUserPassword");
		Global.DZZQ_USERNAME = null;
		Global.DZZQ_PASSWORD = null;
		PaymentService.clearPermissions();
	}

	/**
	 * 打开缓存设置
	 */
	public void cacheSetting(Context context) {
		context.startActivity(new Intent(context, SystemSettingActivity.class));
	}
}
