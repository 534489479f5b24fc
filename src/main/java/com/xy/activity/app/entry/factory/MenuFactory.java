/*
 * Turns menu positions into actions: some open activities or start background work, while others
 * replace the contents of the moreParent container with a sub-screen whose back button puts the
 * caller's moreView back. The single shared instance keeps a loginStatus flag that login() reads
 * each time it builds the screen and that its handlers update after FunctionFactory.customerLogin
 * reports back. The handlers read message what 5 with an Integer obj of 1 as success and -1 as
 * failure. Notice and cache settings are kept in SharedPreferences or passed to FunctionFactory,
 * and some actions are also recorded as Action rows through ActionHandler.
 */
package com.xy.activity.app.entry.factory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.HelpActivity;
import com.xy.activity.app.entry.PersonalCenterActivity;
import com.xy.activity.app.entry.PreviewActivity;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.entry.handler.UserHandler;
import com.xy.activity.app.entry.loader.MoreViewLoader;
import com.xy.activity.app.service.DefaultApplicationServiceImpl;
import com.xy.activity.component.module.DefaultModuleManager;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.User;
import com.xy.activity.core.service.user.UserService;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜单工厂
 */
public class MenuFactory {
	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance always
	 * returns this one object.
	 */
	private static MenuFactory instance = new MenuFactory();
	/**
	 * Shared by every login screen built by this instance. It is set true on a successful login
	 * and false on failure or cancel, and while it is true login() shows the preview panel instead
	 * of the form or the saved-user list.
	 */
	boolean loginStatus = false;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	private MenuFactory() {
	}

	public static MenuFactory getInstance() {
		return instance;
	}

	// 响应菜单项点击事件
	public void menuAction(final Context context, int pos) {
		// Positions not listed do nothing, and position 3 reaches takeFlow, which returns at once.
		switch (pos) {
		case 0:
			detectAppUpdate(context);
			break;
		case 1:
			needHelp(context);
			break;
		case 3:
			takeFlow(context);
			break;
		case 10:
			personalCenter(context);
			break;
		case 11:
			systemSetting(context);
			break;
		}
	}

	// 响应菜单项点击事件
	public void menuAction(final Context context, LinearLayout moreParent,
			LinearLayout moreView, int pos) {
		// Position 10 means login here but opens the personal center in the two-argument overload,
		// so the overload the caller picks decides the meaning.
		switch (pos) {
		case 5:
			aboutUs(context, moreParent, moreView);
			break;
		case 10:
			login(context, moreParent, moreView);
			break;
		case 6:
			logout(context);
			break;
		case 4:
			pushSetting(context, moreParent, moreView);
			break;
		case 7:
			feedback(context, moreParent, moreView);
			break;
		}
	}

	// 注销
	private void logout(final Context context) {
		// 1、删除本地数据库中的用户
		DefaultModuleManager moduleManager = ((DefaultModuleManager) InstanceFactory
				.getInstance().getInstance(DefaultModuleManager.class));
		UserService userService = ((UserService) moduleManager
				.getServiceManager().getService(UserService.class));
		// Every locally stored user is deleted before the global user and the three system
		// properties are cleared. loginStatus and the WENDAO_CUSTOMER_* fields are left alone; the
		// login screen's cancel button resets those.
		userService.deleteAllUser();
		// 2、设置全局变量值
		Global.WENDAO_USER = null;
		System.clearProperty("wendaoUsername");
		System.clearProperty("wendaoPassword");
		System.clearProperty("userId");
		Toast.makeText(context, "注销成功", Toast.LENGTH_SHORT).show();
	}

	// 设置
	private void systemSetting(Context context) {
		// Cache settings are handled entirely by FunctionFactory.
		FunctionFactory.getInstance().cacheSetting(context);
	}

	// 登录界面
	public void login(final Context context, final LinearLayout moreParent,
			final LinearLayout moreView) {
		// Both layouts are inflated again on every call; preView is later swapped into
		// changeContent once a login succeeds.
		final View loginView = View.inflate(context, R.layout.login, null);
		final View preView = View.inflate(context, R.layout.prevew, null);
		final EditText userNameEt = (EditText) loginView
				.findViewById(R.id.loginUser_et);
		final EditText passWordEt = (EditText) loginView
				.findViewById(R.id.loginpassword_et);

		RelativeLayout loginTop = (RelativeLayout) loginView
				.findViewById(R.id.login_top);
		// The top bar gets 9.3% of the screen height, truncated by the cast, e.g. 1280 px gives
		// 119.04, so 119 px.
		loginTop.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		final RelativeLayout changeContent = (RelativeLayout) loginView
				.findViewById(R.id.login_content);
		final RelativeLayout layout = (RelativeLayout) loginView
				.findViewById(R.id.login_layout);
		final ScrollView loginScroll = (ScrollView) loginView
				.findViewById(R.id.login_scroll);
		final RelativeLayout sucessLayout = (RelativeLayout) loginView
				.findViewById(R.id.sucessLayout);
		final ListView sucessListView = (ListView) loginView
				.findViewById(R.id.sucessListView);
		Button backLogin = (Button) loginView.findViewById(R.id.backLogin);
		final RelativeLayout preViewLayout = (RelativeLayout) preView
				.findViewById(R.id.preView);
		final TextView usernameTv = (TextView) preView
				.findViewById(R.id.username_tv);
		final Button login = (Button) loginView.findViewById(R.id.login_bt);
		final Button cancelBt = (Button) preView.findViewById(R.id.cancelbt);
		final Button back = (Button) loginView.findViewById(R.id.login_back);

		// moreView must already be detached when the back button re-adds it; removeAllViews here
		// ensures that, since adding a view that still has a parent throws.
		moreParent.removeAllViews();
		moreParent.addView(loginView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 刷新右侧view
				moreParent.removeAllViews();
				moreParent.addView(moreView);
			}
		});
		// 判断本地数据库中是否有登录应用的用户，如果有将它们展现出listvew
		final List<User> customers = UserHandler.getInstance()
				.queryCustomerUser();
		// The saved-user list is shown only when stored customers exist and nobody is logged in
		// yet. Each row maps the username and an arrow drawable onto the name and desc views of
		// more_list_item.
		if (customers != null && customers.size() > 0) {
			if (!loginStatus) {
				changeContent.setVisibility(View.GONE);
				sucessLayout.setVisibility(View.VISIBLE);
				ArrayList<Map<String, Object>> userList = null;
				userList = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < customers.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("userName", customers.get(i).getUsername());
					map.put("desc", R.drawable.arrow1);
					userList.add(map);
				}
				SimpleAdapter adapter = new SimpleAdapter(context, userList,
						R.layout.more_list_item, new String[] { "userName",
								"desc" }, new int[] { R.id.name, R.id.desc });
				sucessListView.setAdapter(adapter);
				// Tapping a row logs in with that row's stored username and password. On success
				// the handler hides the list, shows preView in changeContent and shows the name
				// from Global.WENDAO_CUSTOMER_USERNAME rather than the row's name.
				sucessListView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 当listview数据中项点击，登陆到该用户下
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
								// 登录解析
								case 5:
									// obj must be an Integer or the cast throws; values other than
									// 1 and -1 change nothing.
									if (((Integer) msg.obj) == 1) {
										Toast.makeText(context, "登录成功", 500)
												.show();
										if (changeContent.getVisibility() != View.VISIBLE) {
											changeContent
													.setVisibility(View.VISIBLE);
											sucessLayout
													.setVisibility(View.GONE);
										}
										usernameTv
												.setText(Global.WENDAO_CUSTOMER_USERNAME);
										changeContent.removeAllViews();
										changeContent.addView(preView);
										loginStatus = true;
									}
									// 登陆失败
									else if (((Integer) msg.obj) == -1) {
										Toast.makeText(context, "登录失败", 500)
												.show();
										loginStatus = false;
									}
									break;
								}
							};
						};

						FunctionFactory.getInstance().customerLogin(context,
								customers.get(position).getUsername(),
								customers.get(position).getPassword(), handler);
					}
				});
				// 刷新登录页面（含listview和登录界面）
				backLogin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						changeContent.removeAllViews();
						changeContent.addView(loginScroll);
						changeContent.setVisibility(View.VISIBLE);
						sucessLayout.setVisibility(View.GONE);
					}
				});
			}

		}
		// If a login already succeeded on an earlier screen, the preview with the stored name
		// replaces the form straight away.
		if (loginStatus) {
			changeContent.removeAllViews();
			changeContent.addView(preView);
			usernameTv.setText(Global.WENDAO_CUSTOMER_USERNAME);
		}

		// 登录事件
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are read at click time, and the success branch shows this captured
				// username.
				final String username = userNameEt.getText().toString();
				final String password = passWordEt.getText().toString();

				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 5:
							if (((Integer) msg.obj) == 1) {
								Toast.makeText(context, "登录成功", 500).show();
								changeContent.removeAllViews();
								changeContent.addView(preView);
								usernameTv.setText(username);
								loginStatus = true;
							}
							// 登陆失败
							else if (((Integer) msg.obj) == -1) {
								Toast.makeText(context, "登录失败", 500).show();
								loginStatus = false;
							}
							break;
						}
					}
				};

				// Both fields must be non-empty before customerLogin is called; either failure
				// shows the same message.
				if (username != null && !username.equals("")) {
					if (password != null && !password.equals("")) {
						FunctionFactory.getInstance().customerLogin(context,
								username, password, handler);
					} else {
						Toast.makeText(context, "用户名或密码不可为空。", 500).show();
					}
				} else {
					Toast.makeText(context, "用户名或密码不可为空。", 500).show();
				}

			}
		});
		// 预览
		preViewLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PreviewActivity.class);
				context.startActivity(intent);
			}
		});

		// 注销
		cancelBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel restores the form, empties both fields and resets loginStatus and the
				// three customer globals to empty strings, so the next login() call shows the form
				// again.
				changeContent.removeAllViews();
				changeContent.addView(loginScroll);
				loginStatus = false;
				userNameEt.setText("");
				passWordEt.setText("");
				Global.WENDAO_CUSTOMER_USERNAME = "";
				Global.WENDAO_CUSTOMER_PASSWORD = "";
				Global.WENDAO_CUSTOMER_STATUS = "";
			}
		});
	}

	// 通知开启/关闭
	private void pushSetting(final Context context,
			final LinearLayout moreParent, final LinearLayout moreView) {
		// Same container swap as the other sub-screens, with a back button that restores moreView.
		View notice = View.inflate(context, R.layout.notice, null);
		moreParent.removeAllViews();
		moreParent.addView(notice, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		ImageButton back = (ImageButton) notice.findViewById(R.id.notice_back);
		// imagebutton为开和关
		final ImageButton noticeOn = (ImageButton) notice
				.findViewById(R.id.noticeOn_set);
		final ImageButton noticeOff = (ImageButton) notice
				.findViewById(R.id.noticeOff_set);
		RelativeLayout noticeTop = (RelativeLayout) notice
				.findViewById(R.id.noticeTop);

		noticeTop.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		// 获取preferences
		final SharedPreferences preferences = context.getSharedPreferences(
				System.getProperty("app_preference"),
				Context.MODE_PRIVATE);
		// 从preference中获取notice设置的值
		int value = preferences.getInt("noticeSetting", 0);
		// The preferences file name comes from the app_preference system property. A stored 1
		// means notices are off, so the noticeOff button shows. 0, which is also the default when
		// the key is missing, shows noticeOn. Any other value leaves both buttons as inflated.
		if (value == 1) {
			noticeOn.setVisibility(View.GONE);
			noticeOff.setVisibility(View.VISIBLE);

		} else if (value == 0) {
			noticeOn.setVisibility(View.VISIBLE);
			noticeOff.setVisibility(View.GONE);

		}

		// 点击noticeOn后关闭通知
		noticeOn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mapping is inverted between the two stores: preference 1 goes with Action
				// 1012 state "0", and preference 0 goes with state "1". commit writes
				// synchronously before the buttons swap.
				preferences.edit().putInt("noticeSetting", 1).commit();
				noticeOn.setVisibility(View.GONE);
				noticeOff.setVisibility(View.VISIBLE);

				Action action = new Action();
				action.setActionId("1012");
				action.setNotificationState("0");
				ActionHandler.getInstance().save(action);
			}
		});
		noticeOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				preferences.edit().putInt("noticeSetting", 0).commit();
				noticeOn.setVisibility(View.VISIBLE);
				noticeOff.setVisibility(View.GONE);

				Action action = new Action();
				action.setActionId("1012");
				action.setNotificationState("1");
				ActionHandler.getInstance().save(action);
			}
		});
		// 刷新
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				moreParent.removeAllViews();
				moreParent.addView(moreView);
			}
		});
	}

	// 通知设置对话框
	private void pushSetting(Context context) {
		// 获取preferences
		final SharedPreferences preferences = context.getSharedPreferences(
				System.getProperty("app_preference"),
				Context.MODE_PRIVATE);
		// 从preference中获取notice设置的值
		int value = preferences.getInt("noticeSetting", 0);
		// The stored value is used directly as the checked index, so 0 selects 开 and 1 selects 关,
		// the same convention as above. The tapped index is saved back unchanged.
		final String[] items = { "开", "关" };
		new AlertDialog.Builder(context).setIcon(R.drawable.alert_dialog_icon)
				.setTitle("通知设置")
				.setSingleChoiceItems(items, value,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 将该设置值存入preferences中
								preferences
										.edit()
										.putInt("noticeSetting", whichButton)
										.commit();
							}
						}).create().show();
	}

	// 个人中心
	private void personalCenter(Context context) {
		// Opens the personal center as a separate activity.
		Intent intent = new Intent(context, PersonalCenterActivity.class);
		context.startActivity(intent);
	}

	private void takeFlow(Context context) {
		return;
	}

	private void more(Context context) {
		return;
	}

	// 登录
	private void userLogin(Context context) {
		// Uses the context-only customerLogin overload, unlike the handler-based calls in login().
		FunctionFactory.getInstance().customerLogin(context);
	}

	// 检测应用程序更新
	private void detectAppUpdate(final Context context) {

		// The update check runs off the calling thread. Looper.prepare lets this thread create the
		// Toast and dialog, and Looper.loop then blocks it to process their messages, so the code
		// after loop runs only if the looper quits.
		new Thread() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {

				final List<Map<String, Object>> data = FunctionFactory
						.getInstance().detectAppUpdate(context);

				// A null or empty result means no update. The toast appears only when
				// MoreViewLoader.DETECT_CLICK_ACTION is 1.
				if ((data == null) || (data.size() == 0)) {
					Looper.prepare();
					if (MoreViewLoader.DETECT_CLICK_ACTION == 1) {
						Toast.makeText(context, R.string.noAppUpdate, 500)
								.show();
					}
					Logger.debug("应用程序无更新！");
					Looper.loop();
					return;
				}

				StringBuffer buf = new StringBuffer();
				int newVersion = 0;
				// Every item's messages are joined one per line, but newVersion is overwritten on
				// each pass, so the last item wins. For example, [{newVersion:"12"},
				// {messages:[...]}] ends with 0. A non-numeric value makes parseInt throw.
				for (int i = 0; i < data.size(); i++) {
					Map<String, Object> item = data.get(i);
					List<String> messages = (List<String>) item.get("messages");
					if (messages != null) {
						for (String str : messages) {
							buf.append(str + "\n");
						}
					}
					if (item.get("newVersion") != null) {
						newVersion = Integer.parseInt(item.get("newVersion")
								.toString());
					} else {
						newVersion = 0;
					}
				}

				// 设置tmpVersion的值，提供给提醒对话框的更新按钮使用
				final int tmpVersion = newVersion;

				// Second prepare point on this thread; the early-return branch above and this path
				// never both run.
				Looper.prepare();
				Helpers.showDialog(context, "应用程序更新提示", buf
						.toString(), new int[] { R.string.updateNow,
						R.string.donotUpdateNow },
						new DialogInterface.OnClickListener[] {
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// "Update now" starts DefaultApplicationServiceImpl with
										// reqCode 8 and the version captured in tmpVersion.
										Intent appUpdateIntent = new Intent(
												context,
												DefaultApplicationServiceImpl.class);
										appUpdateIntent.putExtra("reqCode", 8);
										appUpdateIntent.putExtra("newVersion",
												tmpVersion);
										context.startService(appUpdateIntent);
									}
								},
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// 忽略此次更新
									}
								} });
				Logger.debug("有新版本待更新！");
				Looper.loop();
			}
		}.start();

		// This toast runs on the caller's thread right after the background thread starts, before
		// any result is known.
		if (MoreViewLoader.DETECT_CLICK_ACTION == 1) {
			Toast.makeText(context, R.string.detectAppUpdate, 500).show();
		}
	}

	// 救救我
	private void needHelp(Context context) {
		// Action 1013 is saved before HelpActivity opens.
		Action action = new Action();
		action.setActionId("1013");
		ActionHandler.getInstance().save(action);

		Intent intent = new Intent(context, HelpActivity.class);
		context.startActivity(intent);
	}

	// 反馈
	private void feedback(final Context context, final LinearLayout moreParent,
			LinearLayout moreView) {
		View feedback = View.inflate(context, R.layout.new_feedback, null);
		Button send = (Button) feedback.findViewById(R.id.send_bt);
		final EditText suggestText = (EditText) feedback
				.findViewById(R.id.send_content);
		final EditText emailText = (EditText) feedback
				.findViewById(R.id.send_email);
		moreParent.removeAllViews();
		moreParent.addView(feedback, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		RelativeLayout feedbackTop = (RelativeLayout) feedback
				.findViewById(R.id.feedback_top);
		feedbackTop.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		// Caps the suggestion at 200 characters. When the text grows past 200, afterTextChanged
		// deletes from one character before the selection start up to the selection end, then
		// resets the text and cursor.
		suggestText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int tvNum = 200 - s.length();
				selectionStart = suggestText.getSelectionStart();
				selectionEnd = suggestText.getSelectionEnd();
				// 超过200字时删除刚输入的字符
				if (temp.length() > 200) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					suggestText.setText(s);
					suggestText.setSelection(tempSelection);
				}
			}
		});

		// A message with what 0 clears both fields; other codes are ignored.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					suggestText.setText("");
					emailText.setText("");
					break;
				}
			}
		};
		// 点击发送按钮
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将建议内容和email提交到服务器
				String suggetion = suggestText.getText().toString();
				String email = emailText.getText().toString();
				// The suggestion is checked before the email. The progress indicator is shown only
				// when both are non-empty and the request goes to FunctionFactory.feedback.
				if ("".equals(suggetion)) {
					Toast.makeText(context, "您的意见为空，未能提交", 2000).show();
				} else if ("".equals(email)) {
					Toast.makeText(context, "您的联系方式为空，未能提交", 2000).show();
				} else {
					Helpers.showProgress();
					FunctionFactory.getInstance().feedback(context, suggetion,
							email, handler);
				}

			}
		});
	}

	// 关于我们
	private void aboutUs(Context context, final LinearLayout moreParent,
			final LinearLayout moreView) {
		// A static about page in the container, with a back button that restores moreView.
		View aboutUs = View.inflate(context, R.layout.new_aboutus, null);
		moreParent.removeAllViews();
		moreParent.addView(aboutUs, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		RelativeLayout aboutTop = (RelativeLayout) aboutUs
				.findViewById(R.id.aboutTop);
		aboutTop.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		Button back = (Button) aboutUs.findViewById(R.id.about_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 刷新右侧view
				moreParent.removeAllViews();
				moreParent.addView(moreView);
			}
		});
	}
}
