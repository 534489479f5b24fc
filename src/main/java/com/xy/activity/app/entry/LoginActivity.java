/*
 * Collects a username and password and authenticates them on a background thread through the
 * UserService obtained from DefaultModuleManager. On success it saves the user, stores the
 * returned WendaoUser in Global and the credentials and id in system properties, then opens
 * MyPointsActivity and closes itself. When MyPointsActivity.hasLogin is 1, both fields are
 * prefilled from the stored default user. The login button is enabled only while both fields hold
 * text.
 */
package com.xy.activity.app.entry;

import android.content.Intent;
import android.graphics.Paint;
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

import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {
	private final static String TAG=LoginActivity.class.getSimpleName();
	private EditText mEmailEditText;
	private EditText mPasswordEditText;
	private Button login;
	private TextView signin;
	private RelativeLayout mywendaoLoginTop;
	private Button backBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist when BaseActivity's
		// onCreate runs.
		setContentView(R.layout.mywendao_login);
	    super.onCreate(savedInstanceState);
	}
	@Override
	protected void initComponents() {
		mywendaoLoginTop=(RelativeLayout)findViewById(R.id.mywendaoLoginTop);
		
		// Sizes the top bar to 9.3% of the screen height; on a screen 1280 px tall, (int)(1280 *
		// 0.093) = (int)119.04 = 119 px.
		mywendaoLoginTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		        (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		mEmailEditText=(EditText)findViewById(R.id.username);
		mPasswordEditText=(EditText)findViewById(R.id.userpassword);
		login=(Button)findViewById(R.id.login);
		
		signin=(TextView)findViewById(R.id.signin);
		// Underlines the sign-in text so it looks like a link, and enables anti-aliasing on the
		// same Paint.
		signin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		signin.getPaint().setAntiAlias(true);
		
		backBtn=(Button)findViewById(R.id.backBtn);
		
		// MyPointsActivity sets hasLogin to 1 when a stored login existed; in that case the first
		// stored user fills both fields.
		if(MyPointsActivity.hasLogin == 1){
			DefaultModuleManager moduleManager = (DefaultModuleManager)InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
			UserService userService = (UserService)moduleManager.getServiceManager().getService(UserService.class);
			List<User> users = userService.defaultUser();
			// A null list means there is no stored user, and both fields stay as the layout left
			// them.
			if(users!=null){
				User u = users.get(0);
				String name = u.getUsername();
				String password = u.getPassword();
				mEmailEditText.setText(name);
				mPasswordEditText.setText(password);
			}
		}
	}
	@Override
	protected void initDatas() {
	}
	@Override
	protected void setComponentListeners() {
		signin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(LoginActivity.this,SignInActivity.class);
				LoginActivity.this.startActivity(intent);
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new task is created on each click because an AsyncTask instance can execute
				// only once.
				new LoginTask().execute();
			}
		});
		
		// A single watcher is shared by both fields, so any edit to either one re-checks both and
		// enables login only when neither is empty.
		TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            login.setEnabled(phoneNumberEditTextFieldIsValid() && passwordEditTextFieldIsValid());
	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        }

	        private boolean phoneNumberEditTextFieldIsValid() {
	            return !TextUtils.isEmpty(mEmailEditText.getText());
	        }

	        private boolean passwordEditTextFieldIsValid() {
	            return !TextUtils.isEmpty(mPasswordEditText.getText());
	        }
	    };
	    
	    mEmailEditText.addTextChangedListener(fieldValidatorTextWatcher);
        mPasswordEditText.addTextChangedListener(fieldValidatorTextWatcher);
        
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
	}
	/**
	 * Returns true for every key, so all keys are consumed here; Back finishes the activity and
	 * every other key does nothing.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;
        default:
            break;
        }
        return true;
    }
	
	
	/**
	 * The result map is read by its "wendaoUser" key. A null map means the request itself failed,
	 * while a map with no user under that key means the credentials were rejected.
	 */
	private class LoginTask extends AsyncTask<Void,Void,Map<String, Object>>{
		
		private static final String TAG="LoginTask";
		/**
		 * Kept as a field so onPostExecute saves the same User object that was sent for
		 * authentication.
		 */
		private User u=null;
		private UserService userService;

		@Override
		protected void onPreExecute() {
			Logger.debug(TAG+"-"+"onPreExecute()");
			// uiHandler and context are inherited. Message 1 sent here is matched by message 2 on
			// every ending path: a null result, a normal completion, and cancellation.
			uiHandler.sendEmptyMessage(1);
		}
		
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Logger.debug(TAG+"-"+"doInBackground()");
			String username = mEmailEditText.getText().toString();
			String password = mPasswordEditText.getText().toString();
			u =new User(username, password, 0);
			DefaultModuleManager moduleManager = (DefaultModuleManager)InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
			userService = (UserService)moduleManager.getServiceManager().getService(UserService.class);
			Map results = userService.authWendaoUser(context,u);
			return results;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> results) {
			Logger.debug(TAG+"-"+"onPostExecute()");
			if(results==null){
				uiHandler.sendEmptyMessage(2);
				Toast.makeText(LoginActivity.this,getString(R.string.loadServiceDatasError), Toast.LENGTH_SHORT).show();
			}else{
				WendaoUser wendaoUser=null;
				boolean loginSuccess=false;
				wendaoUser = (WendaoUser)results.get("wendaoUser");
				
				if(wendaoUser!=null){
					loginSuccess=true;
				}
				if(loginSuccess){
					// Saved through userService, whose defaultUser is what
					// MyPointsActivity.isReady and this class's initComponents read back.
					userService.addUser(u);
					Global.WENDAO_USER = wendaoUser;
					// MyPointsActivity.isReady checks these three properties first; when all three
					// are set, it skips the stored user.
					System.setProperty("wendaoUsername", u.getUsername());
					System.setProperty("wendaoPassword", u.getPassword());
					System.setProperty("userId", String.valueOf(wendaoUser.id));
					Intent intent = new Intent(LoginActivity.this, MyPointsActivity.class);
					// Set before the start so MyPointsActivity.onCreate shows its layout instead
					// of redirecting back here.
					MyPointsActivity.loginSuccess = true;
					startActivity(intent);
					// Finishing here keeps the login screen off the back stack behind the points
					// screen.
					finish();
					Toast.makeText(context,getString(R.string.loginSuccess), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context,getString(R.string.loginError), Toast.LENGTH_SHORT).show();
				}
				uiHandler.sendEmptyMessage(2);
			}
		}
		
		@Override
		protected void onCancelled() {
			uiHandler.sendEmptyMessage(2);
		}
		
	}
	
	@Override
	public String toString() {
	    return TAG;
	}
}
