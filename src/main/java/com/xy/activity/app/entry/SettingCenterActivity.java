/*
 * Shows the settings centre by handing its container to MoreViewLoader with the key "more". The
 * check routine reads customer values held in Global. If the user name is null or empty, it hands
 * control to MenuFactory action 8. Otherwise it switches to the personal centre layout and adds,
 * in order, a preview button when the status is "1", a grey divider, and a back button that closes
 * the screen.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.app.entry.factory.MenuFactory;
import com.xy.activity.app.entry.loader.MoreViewLoader;

/**
 *
 *设置中心
 */
public class SettingCenterActivity extends Activity {
    private LinearLayout personalCenterContainer;
    /**
     * Holds this activity as the Context passed to the loader and used to create views and start
     * PreviewActivity.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.setting_center);
        personalCenterContainer = (LinearLayout) findViewById(R.id.personalCenterContainer);
        MoreViewLoader.getInstance().startLoader(context,personalCenterContainer,"more");
    }

    // 已登录则显示个人中心，未登录则跳转到登录
    private void check() {
        Object[] objs = getDatas(getIntent());
        // Index 0 is the user name. A null or empty value counts as not signed in, so nothing
        // below is built.
        if(objs[0]==null||objs[0].toString().equals("")){
            MenuFactory.getInstance().menuAction(this, 8);
            return;
        }
        // This replaces the whole content view, so the container must be looked up again from the
        // new layout.
        setContentView(R.layout.personal_center);
        personalCenterContainer = (LinearLayout) findViewById(R.id.personalCenterContainer);

        // Index 2 is the status, and only the string "1" adds the preview entry.
        if("1".equals(objs[2].toString())){
            Button previewBtn = new Button(context);
            previewBtn.setGravity(Gravity.LEFT);
            previewBtn.setText(R.string.preview);
            previewBtn.setTextSize(24);
            previewBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            previewBtn.setBackgroundResource(R.drawable.list_top);

            personalCenterContainer.addView(previewBtn);
            previewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,PreviewActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        TextView line = new TextView(context);
        line.setBackgroundColor(Color.GRAY);
        // A plain TextView with a grey background and a height of 2 pixels serves as the divider
        // line between entries.
        personalCenterContainer.addView(line,ViewGroup.LayoutParams.FILL_PARENT,2);

        Button backBtn = new Button(context);
        backBtn.setGravity(Gravity.LEFT);
        backBtn.setText(R.string.back);
        backBtn.setTextSize(24);
        backBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        backBtn.setBackgroundResource(R.drawable.list_bottom);

        personalCenterContainer.addView(backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    private Object[] getDatas(Intent intent){
        // The order matters: check reads index 0 as the user name and index 2 as the status.
        return new Object[]{Global.WENDAO_CUSTOMER_USERNAME,Global.WENDAO_CUSTOMER_PASSWORD,
                Global.WENDAO_CUSTOMER_STATUS,Global.WENDAO_CUSTOMER_SUC,Global.WENDAO_CUSTOMER_IP};
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
