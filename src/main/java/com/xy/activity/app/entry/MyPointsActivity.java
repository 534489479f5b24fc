/*
 * Guards a points screen behind login. Once logged in, it shows the name, grade, points and an ad
 * picture from Global.WENDAO_USER, with buttons leading to TreasureActivity and
 * PrizeRecordActivity. isReady makes the decision in onCreate: it reuses credentials held in
 * system properties, or else the first stored default user, and re-authenticates through
 * WendaoUserAuthLogic when needed. The static flags hasLogin and loginSuccess are shared with
 * LoginActivity: hasLogin tells it to prefill the fields, and loginSuccess tells this screen that
 * the user has just signed in.
 */
package com.xy.activity.app.entry;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.app.service.WendaoUser;
import com.xy.activity.app.service.logic.WendaoUserAuthLogic;
import com.xy.activity.component.module.DefaultModuleManager;
import com.xy.activity.core.db.bean.User;
import com.xy.activity.core.service.user.UserService;
import com.xy.activity.core.util.AsyncImageLoaderWithOutCache;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.ImageCallback;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyPointsActivity extends BaseActivity{
	private final static String TAG=MyPointsActivity.class.getSimpleName();
	private Button backBtn;
	private RelativeLayout mywendaoPointsTop;
	private Button luck_draw;
	private Button prize_record;
	private TextView username;
	private TextView grade;
	private TextView points ;
	private ImageView ads_pic;
	private RelativeLayout mypoints_parent;
	private AsyncImageLoaderWithOutCache imageLoader;
	/**
	 * Holds isReady's answer so initDatas fills the views only for a ready user.
	 */
	boolean isReady ;
	/**
	 * 0 means no stored login could be used; 1 means one existed but the flow still passes through
	 * LoginActivity.
	 */
	public static int hasLogin = 0;
	public static boolean loginSuccess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// There are three outcomes: not ready gives hasLogin 0 and a redirect; ready with
		// loginSuccess shows the screen and returns; ready without loginSuccess gives hasLogin 1
		// and a redirect. On both redirect paths, the layout and super.onCreate below still run
		// after finish has been requested.
		isReady = isReady();
		if(!isReady){
			hasLogin = 0;
			Log.e(TAG, "未登录过");
			redirectToLoginActivity();
		}else{
			if(loginSuccess){
				setContentView(R.layout.mywendao_points);
				Log.e(TAG, "登录成功");
				super.onCreate(savedInstanceState);
				return;
			}
			hasLogin = 1;
			Log.e(TAG, "之前登录过了");
			redirectToLoginActivity();
		}
		setContentView(R.layout.mywendao_points);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initComponents() {
		mywendaoPointsTop=(RelativeLayout)findViewById(R.id.mywendaoLoginTop);
		mywendaoPointsTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		        (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		username=(TextView)findViewById(R.id.username);
		grade=(TextView)findViewById(R.id.grade);
		points =(TextView)findViewById(R.id.points);
		ads_pic =(ImageView) findViewById(R.id.ads_pic);
		luck_draw=(Button)findViewById(R.id.luck_draw);
		prize_record=(Button)findViewById(R.id.prize_record);
		backBtn=(Button)findViewById(R.id.backBtn);
		mypoints_parent=(RelativeLayout)findViewById(R.id.mypoints_parent);
		imageLoader = AsyncImageLoaderWithOutCache.getInstance();
	}
	@Override
	protected void initDatas() {
		if(isReady){
			username.setText(System.getProperty("wendaoUsername"));
			grade.setText(Global.WENDAO_USER.grade);
			points.setText(Global.WENDAO_USER.points);
			if(Global.WENDAO_USER.ads_pic!=null){
				ads_pic.setTag(Global.WENDAO_USER.ads_pic);
				// The callback finds the view by its tag, which is the URL set just above, so it
				// only paints a view still tagged with that URL; a null drawable puts back the
				// topic placeholder.
				Drawable cacheImage = imageLoader.loadDrawable(Global.WENDAO_USER.ads_pic,new ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) mypoints_parent.findViewWithTag(imageUrl);
						if (imageDrawable != null) {
							if (imageViewByTag != null) {
								imageViewByTag.setBackgroundDrawable(imageDrawable);
							}
						} else {
							ads_pic.setBackgroundResource(R.drawable.topic);
						}
					}
				});
				// A non-null return is shown at once; otherwise the placeholder stays until the
				// callback arrives.
				if (cacheImage == null) {
					ads_pic.setBackgroundResource(R.drawable.topic);
				} else {
					ads_pic.setBackgroundDrawable(cacheImage);
				}
			}else{
				ads_pic.setBackgroundResource(R.drawable.topic);
			}
		}
	}
	@Override
	protected void setComponentListeners() {
		luck_draw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyPointsActivity.this,TreasureActivity.class);
				MyPointsActivity.this.startActivity(intent);
			}
		});
		prize_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(MyPointsActivity.this,PrizeRecordActivity.class);
				MyPointsActivity.this.startActivity(intent);
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyPointsActivity.this.finish();
			}
		});
	}
	
	/**
	 * Hides this window and starts LoginActivity with NO_HISTORY, CLEAR_TOP and
	 * EXCLUDE_FROM_RECENTS, then finishes this activity so Back from the login screen does not
	 * land here.
	 */
	private void redirectToLoginActivity(){
		setVisible(false);
		Intent intent = new Intent(MyPointsActivity.this,LoginActivity.class);
 		intent.setAction(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
 		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
 		startActivity(intent);
 		finish();
	}
	
	private boolean isReady(){
		DefaultModuleManager moduleManager = (DefaultModuleManager)InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
		UserService userService = (UserService)moduleManager.getServiceManager().getService(UserService.class);
		
		// If any of the three properties is missing, the first stored user is authenticated. A
		// null list returns false; a rejected user deletes all stored users and returns false; an
		// accepted user fills Global and the three properties.
		if(System.getProperty("wendaoUsername")==null 
				|| System.getProperty("wendaoPassword") == null 
				|| System.getProperty("userId") == null){
			List<User> users = userService.defaultUser();
			if(users==null){
				return false;
			}else{
				User u = users.get(0);
				Map authResults = authWendaoUser(u);
				WendaoUser wendaoUser = (WendaoUser)authResults.get("wendaoUser");
				if(wendaoUser==null){
					userService.deleteAllUser();
					return false;
				}else{
					Global.WENDAO_USER = wendaoUser;
					System.setProperty("wendaoUsername", u.getUsername());
					System.setProperty("wendaoPassword", u.getPassword());
					System.setProperty("userId", String.valueOf(wendaoUser.id));
				}
			}
		}else{
			User u = new User();
			u.setUsername(System.getProperty("wendaoUsername"));
			u.setPassword(System.getProperty("wendaoPassword"));
			u.setStatus(0);
			// Re-authenticates only when there is no cached user or its id no longer matches. For
			// example, a userId property of "42" with Global.WENDAO_USER.id of 42 makes no call
			// and returns true.
			if(Global.WENDAO_USER==null
					|| !System.getProperty("userId").equals(String.valueOf(Global.WENDAO_USER.id))){
				Map authResults = authWendaoUser(u);
				WendaoUser wendaoUser = (WendaoUser)authResults.get("wendaoUser");
				// Global is overwritten even with null, so a failed re-authentication also clears
				// the previously cached user.
				Global.WENDAO_USER = wendaoUser;
				if(wendaoUser==null){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Sends the username followed by the password passed through Helpers.MD5; callers read the
	 * user from the returned map under "wendaoUser".
	 */
	public Map authWendaoUser(User u){
		List<String> params=new ArrayList<String>();
		params.add(u.getUsername());
		params.add(Helpers.MD5(u.getPassword()));
		return (Map) WendaoUserAuthLogic.getInstance().logic(context,params);
	}
}
