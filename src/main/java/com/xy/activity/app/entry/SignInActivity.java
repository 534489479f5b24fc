/*
 * Registration screen: the user enters a username and a password twice, and the sign button starts
 * SignInTask only when all three fields are filled and both passwords match. SignInTask registers
 * the account through UserService. On success it stores the credentials as system properties and
 * starts LoginTask. LoginTask reads them back, authenticates, records the logged-in user in Global
 * and opens MyPointsActivity. Both tasks send message 1 to uiHandler before working and message 2
 * on each way out, and typing in a field hides its error label again.
 */
package com.xy.activity.app.entry;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.service.WendaoUser;
import com.xy.activity.component.module.DefaultModuleManager;
import com.xy.activity.core.db.bean.User;
import com.xy.activity.core.service.user.UserService;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

import java.util.Map;

public class SignInActivity  extends BaseActivity {
	/**
	 * System property keys under which SignInTask leaves the newly registered credentials for
	 * LoginTask; LoginTask takes no arguments, so these properties are its only input.
	 */
	public static final String REG_USERNAME = "regUsername";
	public static final String REG_PASSWORD = "regPassword";
	private static final String TAG = "SignInActivity";
	private RelativeLayout mywendaoSigninTop;
	private Button sign;
	private Button backBtn;
	private EditText mEmailEditText;
	private EditText mPasswordEditText;
	private EditText mPasswordConfirmEditText;
	private TextView usernameError;
	private TextView passwordError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mywendao_signin);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initComponents() {
		mywendaoSigninTop = (RelativeLayout) findViewById(R.id.mywendaoSigninTop);
		// The header is 9.3% of screen height, truncated by the cast: on an 800-pixel screen, 800
		// * 0.093 = 74.4 gives 74 pixels.
		mywendaoSigninTop.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		mEmailEditText = (EditText) findViewById(R.id.username);
		mPasswordEditText = (EditText) findViewById(R.id.userpassword);
		mPasswordConfirmEditText = (EditText) findViewById(R.id.userpasswordconfirm);
		sign = (Button) findViewById(R.id.sign);
		backBtn = (Button) findViewById(R.id.backBtn);
		usernameError = (TextView) findViewById(R.id.usernameError);
		passwordError = (TextView) findViewById(R.id.passwordError);
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void setComponentListeners() {
		sign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If any of the three fields is empty, nothing happens and no message is shown.
				if (!TextUtils.isEmpty(mEmailEditText.getText()) && !TextUtils.isEmpty(mPasswordEditText.getText())
						&& !TextUtils.isEmpty(mPasswordConfirmEditText.getText())) {
					// Compares the strings, not the Editable objects: "abc" against "abd" shows
					// passwordError and starts no task.
					if (!mPasswordEditText.getText().toString().equals(
							mPasswordConfirmEditText.getText().toString())) {
						passwordError.setVisibility(View.VISIBLE);
					} else {
						// A new task is created on each click, since an AsyncTask instance can be
						// executed only once.
						new SignInTask().execute();
					}
				}
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Any edit to the username hides usernameError, which SignInTask shows when registration
		// is refused.
		TextWatcher nameFieldValidatorTextWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				usernameError.setVisibility(View.INVISIBLE);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			private boolean userNameEditTextFieldIsValid() {
				return !TextUtils.isEmpty(mEmailEditText.getText());
			}
		};
		// One watcher serves both password fields, so editing either one hides the mismatch error.
		TextWatcher passwordFieldValidatorTextWatcher = new TextWatcher() {
			public void afterTextChanged(Editable s) {
				passwordError.setVisibility(View.INVISIBLE);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
		mEmailEditText.addTextChangedListener(nameFieldValidatorTextWatcher);
		mPasswordEditText
				.addTextChangedListener(passwordFieldValidatorTextWatcher);
		mPasswordConfirmEditText
				.addTextChangedListener(passwordFieldValidatorTextWatcher);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so each key event is consumed; only back does anything,
		// closing the screen the same way backBtn does.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public String toString() {
		return "SignInActivity";
	}

	/**
	 * Registers the entered credentials on a worker thread and, on success, chains into LoginTask.
	 * The username and password fields keep the values that were sent, so onPostExecute can
	 * publish them.
	 */
	private class SignInTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private static final String TAG = "SignInTask";

		String username;
		String password;

		// can use UI thread here
		protected void onPreExecute() {
			Logger.debug("SignInTask-onPreExecute()");
			uiHandler.sendEmptyMessage(1);

		}

		// automatically done on worker thread (separate from UI thread)
		protected Map<String, Object> doInBackground(Void... deploySomething) {
			Logger.debug("SignInTask-doInBackground()");
			username = mEmailEditText.getText().toString();
			password = mPasswordEditText.getText().toString();
			User u = new User(username, password, 0);
			DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory
					.getInstance().getInstance(DefaultModuleManager.class);
			// The service is looked up from the shared module manager on each run rather than held
			// by the activity.
			UserService userService = (UserService) moduleManager
					.getServiceManager().getService(UserService.class);
			return userService.registerWendaoUser(context, u);
		}

		// can use UI thread here
		protected void onPostExecute(Map<String, Object> result) {
			Logger.debug("SignInTask-onPostExecute()");
			// Three outcomes. A null map means the service call failed, and a load-error toast is
			// shown. An empty map, a missing "result" key or any value other than "success" counts
			// as a refusal and shows usernameError. Only "success" proceeds to login.
			if (result == null) {
				uiHandler.sendEmptyMessage(2);

				Toast.makeText(SignInActivity.this,
						getString(R.string.loadServiceDatasError),
						Toast.LENGTH_SHORT).show();
			} else if (result.size() == 0
					|| result.get("result") == null
					|| !result.get("result").toString().equals("success")) {
				uiHandler.sendEmptyMessage(2);
				usernameError.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(context, "注册成功。", Toast.LENGTH_SHORT).show();
				// Publishes the credentials for LoginTask, which reads these two keys before
				// authenticating.
				System.setProperty(REG_USERNAME, username);
				System.setProperty(REG_PASSWORD, password);
				// execute runs LoginTask.onPreExecute on this thread at once, so its message 1
				// goes out before the message 2 on the next line.
				new LoginTask().execute();
				uiHandler.sendEmptyMessage(2);
			}
		}

		protected void onCancelled() {
			uiHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Authenticates with the credentials SignInTask stored and returns whether the service handed
	 * back a user.
	 */
	private class LoginTask extends AsyncTask<Void, Void, Boolean> {

		private static final String TAG = "LoginTask";

		// can use UI thread here
		protected void onPreExecute() {
			Logger.debug("LoginTask-onPreExecute()");
			uiHandler.sendEmptyMessage(1);

		}

		// automatically done on worker thread (separate from UI thread)
		protected Boolean doInBackground(Void... deploySomething) {
			Logger.debug("LoginTask-doInBackground()");
			boolean loggedIn = false;
			String username = System.getProperty(REG_USERNAME);
			String password = System.getProperty(REG_PASSWORD);
			User u = new User(username, password, 0);
			DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory
					.getInstance().getInstance(DefaultModuleManager.class);
			UserService userService = (UserService) moduleManager
					.getServiceManager().getService(UserService.class);
			Map<String, Object> result = userService.authWendaoUser(context, u);
			WendaoUser wendaoUser = (WendaoUser) result.get("wendaoUser");
			// A non-null "wendaoUser" entry is the only success signal; any other entries in the
			// map are ignored.
			if (wendaoUser != null) {
				loggedIn = true;
			}
			// On success the user is saved through UserService and kept in Global.WENDAO_USER. Its
			// username, password and id are also set as system properties, under keys separate
			// from the registration ones.
			if (loggedIn) {
				userService.addUser(u);
				Global.WENDAO_USER = wendaoUser;
				System.setProperty("wendaoUsername", u.getUsername());
				System.setProperty("wendaoPassword", u.getPassword());
				System.setProperty("userId", String.valueOf(wendaoUser.id));
			}
			return loggedIn;
		}

		// can use UI thread here
		protected void onPostExecute(Boolean result) {
			Logger.debug("LoginTask-onPostExecute()");

			// finish() takes this screen off the back stack, so back from MyPointsActivity does
			// not return to registration; on failure the form stays open with a login-error toast.
			if (result) {
				Intent myPoints = new Intent(SignInActivity.this, MyPointsActivity.class);
				startActivity(myPoints);
				finish();
				Toast.makeText(context, getString(R.string.loginSuccess),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, getString(R.string.loginError),
						Toast.LENGTH_SHORT).show();
			}
			uiHandler.sendEmptyMessage(2);
		}

		protected void onCancelled() {
			uiHandler.sendEmptyMessage(2);
		}
	}
}
