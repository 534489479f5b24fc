/*
 * Stores saved login accounts in the wendaoUser table and forwards registration, lock and
 * authentication requests to a bound remote application service. Local methods build SQL whose '#'
 * markers are filled from an args list in marker order, with user text escaped first. Remote
 * methods share one connection: each binds if not bound, polls until the callback sets bound and
 * mService, makes one call, then unbinds and clears bound so the next call binds again. The status
 * column separates account kinds: 0, 1 and 2 are read by the three default methods.
 */
package com.xy.activity.core.service.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.os.RemoteException;

import com.xy.activity.app.service.DefaultApplicationServiceImpl;
import com.xy.activity.app.service.IApplicationService;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.User;
import com.xy.activity.core.service.AbstractService;
import com.xy.activity.core.service.ServiceManager;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * User Service Implementation class.
 * 
 * 
 */
public class UserService extends AbstractService {

	public UserService(ServiceManager manager) {
		super(manager);
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void initialize() {
	}

	/**
	 * Returns status-0 users with the most recently used first, since addUser and updateUser stamp
	 * dataopertime; an empty result gives null rather than an empty list.
	 */
	public List<User> defaultUser() {
		List<String> args = new ArrayList<String>();
		args.add("0");
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoUser WHERE status= '#'  ORDER BY dataopertime DESC", args);
		if (null != cursor && !(0 == cursor.getCount())) {
			List<User> users = new ArrayList<User>();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				// Columns are read by position: 0 is the username, 1 the password and 2 the
				// status, the order in which addUser inserts them.
				users
						.add(new User(cursor.getString(0), cursor.getString(1),
								cursor.getInt(2)));
			}
			if (null != cursor) {
				cursor.close();
			}
			return users;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * Same as defaultUser but for status 1, with no ordering.
	 */
	public List<User> defaultCustomerUser() {
		List<String> args = new ArrayList<String>();
		args.add("1");
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoUser WHERE status=#", args);
		if (null != cursor && !(0 == cursor.getCount())) {
			List<User> users = new ArrayList<User>();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				users
						.add(new User(cursor.getString(0), cursor.getString(1),
								cursor.getInt(2)));
			}
			if (null != cursor) {
				cursor.close();
			}
			return users;
		}
		cursor.close();
		return null;
	}
	
	
	/**
	 * Status 2 version of the same query, also unordered.
	 */
	public List<User> defaultDzzqbUser() {
		List<String> args = new ArrayList<String>();
		args.add("2");
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoUser WHERE status=#", args);
		if (null != cursor && !(0 == cursor.getCount())) {
			List<User> users = new ArrayList<User>();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				users
						.add(new User(cursor.getString(0), cursor.getString(1),
								cursor.getInt(2)));
			}
			if (null != cursor) {
				cursor.close();
			}
			return users;
		}
		cursor.close();
		return null;
	}
	

	/**
	 * Delete the user.
	 * 
	 * @param user
	 */
	public void deleteUser(User user) {
		// Removes every row with this username; escaping keeps a quote inside the name within the
		// literal, so o'neil becomes o''neil.
		List<String> args = new ArrayList<String>();
		args.add(escapeLiteral(user.getUsername()));
		dbHelper.executeSQL(
				Helpers.combinaStr("DELETE FROM wendaoUser"
				+ " WHERE username='#'", args));
	}
	
	/**
	 * Delete all users with status 0.
	 */
	public void deleteAllUser() {
		// Only status-0 rows are removed; accounts with status 1 and 2 are kept.
		List<String> args = new ArrayList<String>();
		args.add("0");
		dbHelper.executeSQL(
				Helpers.combinaStr("DELETE FROM wendaoUser"
				+ " WHERE status='#'", args));
	}
	/**
	 * Add the user into database.
	 * 
	 * @param user
	 */
	public void addUser(User user) {
		// An existing username is not inserted again: only its dataopertime is refreshed, so a
		// changed password or status in user is not stored.
		if (queryUser(user) != null) {
			updateUser(user);
		} else {
			List<String> args = new ArrayList<String>();
			args.add(escapeLiteral(user.getUsername()));
			args.add(escapeLiteral(user.getPassword()));
			args.add(user.getStatus()+"");
			// This timestamp decides the order of defaultUser's result.
			args.add(Helpers.dateToString(new Date()));
			dbHelper.executeSQL(Helpers.combinaStr("INSERT INTO wendaoUser"
					+ " (username,passowrd,status,dataopertime)" + "VALUES('#','#',#,'#')",args));
		}
	}

	/**
	 * Query the user.
	 * 
	 * @param user
	 */
	public List<User> queryUser(User user) {
		// Returns null, not an empty list, when no row matches; addUser relies on this to decide
		// whether to insert.
		List<String> args = new ArrayList<String>();
		args.add(escapeLiteral(user.getUsername()));
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoUser WHERE username='#'", args);
		if (null != cursor && !(0 == cursor.getCount())) {
			List<User> users = new ArrayList<User>();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				users
						.add(new User(cursor.getString(0), cursor.getString(1),
								cursor.getInt(2)));
			}
			if (null != cursor) {
				cursor.close();
			}
			return users;
		}
		cursor.close();
		return null;
	}

	/**
	 * Update the user.
	 * 
	 * @param user
	 */
	public void updateUser(User user) {
		List<String> args = new ArrayList<String>();
		// Arguments follow marker order: the new time fills SET and the username fills WHERE.
		args.add(Helpers.dateToString(new Date()));
		args.add(escapeLiteral(user.getUsername()));
		dbHelper.executeSQL(
				Helpers.combinaStr("UPDATE wendaoUser SET dataopertime='#' "
						+ "WHERE username= '#'", args));
	}

	/**
	 * Doubles single quotes so the value stays inside a quoted SQL string literal.
	 */
	private static String escapeLiteral(String value) {
		// A null value passes through unchanged as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Set by conn's callbacks and cleared after each remote call; it is volatile so the polling
	 * loops see writes made on the callback thread.
	 */
	private volatile boolean bound = false;
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IApplicationService.Stub.asInterface(service);
			bound = true;
			Logger.debug("------------MyServiceConnection");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bound = false;
			mService = null;
		}
	};

	/**
	 * Sets only mService and never touches bound, so loops waiting on bound do not react to it.
	 */
	public class MyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IApplicationService.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	}

	/**
	 * The remote interface from the latest connection; it is null before connecting and after a
	 * disconnect, and the polling loops require both it and bound.
	 */
	private volatile IApplicationService mService;

	/**
	 * 注册兑周期版用户
	 */
	public boolean registerDzzqUser(Context context, User u) {
		// Binding is asynchronous, so the loop below spins until onServiceConnected sets bound and
		// mService; a RemoteException unbinds and returns false.
		if (!bound) {
			// 绑定AppService
			Intent intent = new Intent(context,
					DefaultApplicationServiceImpl.class);
			context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
		// The loop has no sleep or timeout and exits only through one of its returns.
		while (true) {
			if (bound && mService != null)
				try {
					boolean b = mService.registerDzzqUser(u.getUsername(),
							u.getPassword());
					if(bound){
						context.unbindService(conn);
						bound = false;
					}
					return b;
				} catch (RemoteException e1) {
					e1.printStackTrace();
					if(bound){
						context.unbindService(conn);
						bound = false;
					}
					return false;
				}
		}
	}
	/**
	 * 解锁兑周期版用户
	 */
	public void unlockDzzqUser(Context context) {
		// Credentials come from the dzzqUserName and dzzqUserPassword system properties, not from
		// a User; a RemoteException is only printed, and the loop calls again on the still-bound
		// service.
		Logger.debug("unlock dzzqb user");
		if (!bound) {
			// 绑定AppService
			Intent intent = new Intent(context,
					DefaultApplicationServiceImpl.class);
			context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
		while (true) {
			if (bound && mService != null)
				try {
					mService.unlockDzzqUser(
							System.getProperty("dzzqUserName"), 
							System.getProperty("dzzqUserPassword"));
					if(bound){
						context.unbindService(conn);
						bound = false;
					}
					return;
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
		}
	}
	
	/**
	 * Mirrors unlockDzzqUser but calls lockDzzqUser, using the same system-property credentials
	 * and the same retry after a RemoteException.
	 */
	public void lockDzzqUser(Context context) {
		if (!bound) {
			// 绑定AppService
			Intent intent = new Intent(context,
					DefaultApplicationServiceImpl.class);
			context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
		while (true) {
			if (bound && mService != null)
				try {
					mService.lockDzzqUser(
							System.getProperty("dzzqUserName"), 
							System.getProperty("dzzqUserPassword"));
					if(bound){
						context.unbindService(conn);
						bound = false;
					}
					return;
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
		}
	}
	
	/**
	 * 注册普通用户
	 */
	public boolean registerUser(Context context, User u) {
		// Follows the same bind, wait, call and unbind sequence as registerDzzqUser; returns the
		// remote result, or false after a RemoteException.
		if (!bound) {
			// 绑定AppService
			Intent intent = new Intent(context,
					DefaultApplicationServiceImpl.class);
			context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
		while (true) {
			if (bound && mService != null)
				try {
					boolean b = mService.registerUser(u.getUsername(),
							u.getPassword());
					if(bound){
						context.unbindService(conn);
						bound = false;
					}
					return b;
				} catch (RemoteException e1) {
					e1.printStackTrace();
					if(bound){
						context.unbindService(conn);
						bound = false;
					}
					return false;
				}
		}
	}

	/**
	 * 登陆问道登录用户
	 *
	 */
	public Map<String, Object> registerWendaoUser(Context context, User u) {
		// Returns the remote map; after a RemoteException the loop retries instead of returning,
		// so the method returns only once a call succeeds.
		if (!bound) {
			// 绑定AppService
			Intent intent = new Intent(context,
					DefaultApplicationServiceImpl.class);
			context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
		while (true) {
			if (bound && mService != null) {
				try {
					Map<String, Object> map = mService.registerWendaoUser(u.getUsername(), u.getPassword());
					if(bound){
						context.unbindService(conn);
						bound = false;
					}
					return map;
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 验证兑周期版用户合法性
	 */
	@SuppressWarnings("rawtypes")
	public Map authUser(Context context, User u, Paper paper) {
		if (!bound) {
			// 绑定AppService
			Intent intent = new Intent(context,
					DefaultApplicationServiceImpl.class);
			context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
		while (true) {
			if (bound && mService != null) {
				try {
					// The paper's version id goes through Integer.parseInt before the remote call,
					// so "3" is passed as 3, and a non-numeric id throws NumberFormatException out
					// of the method.
					Map map = mService.authUser(u.getUsername(),
							u.getPassword(), paper.getId(), 
							Integer.parseInt(paper.getVersionId()));
					if(bound){
						context.unbindService(conn);
						bound = false;
					}
					return map;
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	//验证问道登录用户
	@SuppressWarnings("rawtypes")
	public Map authWendaoUser(Context context, User u) {
		// Works like authUser without the paper arguments, and also retries after a
		// RemoteException until a call returns.
		if (!bound) {
			// 绑定AppService
			Intent intent = new Intent(context,
					DefaultApplicationServiceImpl.class);
			context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
		}
		while (true) {
			if (bound && mService != null) {
				try {
					Map map = mService.authWendaoUser(u.getUsername(),
							u.getPassword());
					if(bound){
						context.unbindService(conn);
						bound = false;
					}
					return map;
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

}
