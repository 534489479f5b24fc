/*
 * A dialog with two linked wheels: districts, and the business circles of the selected district.
 * It reports the confirmed pair to a delegate. setAreas must be given a non-empty list before the
 * dialog is first shown, because onCreate builds both adapters from it and reads element 0. The
 * delegate must be set before confirm is pressed.
 */
package com.xy.activity.app.entry.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.xy.activity.R;
import com.xy.activity.app.entry.adapter.AreaWheelAdapter;
import com.xy.activity.app.entry.adapter.BussinessCicleWheelAdapter;
import com.xy.activity.app.entry.adapter.WheelAdapter;
import com.xy.activity.app.entry.listener.OnWheelChangedListener;
import com.xy.activity.app.entry.view.WheelView;
import com.xy.activity.app.service.BussinessCicle;
import com.xy.activity.app.service.District;

import java.util.Calendar;
import java.util.List;

/**
 * 选择地区商圈的对话框
 * 
 */
public class AreaPicker extends Dialog {

	private WheelView area;
	private WheelView bussiness_cicle;

	private Button areaClick;
	private Button areaCancel;

	private List<District> areas;
	private AreaPickerDelegate areaPickerDelegate;

	public AreaPicker(Context context) {
		super(context);
	}

	public void setAreas(List<District> areas) {
		this.areas = areas;
	}

	public void setAreaPickerDelegate(AreaPickerDelegate areaPickerDelegate) {
		this.areaPickerDelegate = areaPickerDelegate;
	}

	public AreaPicker(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public AreaPicker(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * init area and businnessCicle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_picker);
		setTitle("请选择地区商圈");
		area = (WheelView) findViewById(R.id.area);
		bussiness_cicle = (WheelView) findViewById(R.id.bussiness_cicle);
		area.setAdapter(new AreaWheelAdapter(areas));
		// The circle wheel starts with the first district's circles, matching the area wheel's
		// item 0 set below.
		bussiness_cicle.setAdapter(new BussinessCicleWheelAdapter(
				areas.get(0).bussinessCicles));

		areaClick = (Button) findViewById(R.id.areaClick);
		areaCancel = (Button) findViewById(R.id.areaCancel);

		areaClick.setTextSize(15);
		areaCancel.setTextSize(15);

		Calendar.getInstance();

		area.setCurrentItem(0);
		bussiness_cicle.setCurrentItem(0);
		// Each district change gives the circle wheel a fresh adapter for that district and resets
		// it to 0, so the old index cannot point past a shorter list.
		area.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int position = wheel.getCurrentItem();
				if (position < areas.size()) {
					List<BussinessCicle> values = areas.get(position).bussinessCicles;

					WheelAdapter adapter = new BussinessCicleWheelAdapter(values);
					bussiness_cicle.setAdapter(adapter);
					bussiness_cicle.setCurrentItem(0);
				}
			}
		});

		areaClick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both current indexes are read here. The circle index stays valid because of the
				// reset on district change. The delegate is called before the dialog is dismissed.
				int position = area.getCurrentItem();
				District district = areas.get(area.getCurrentItem());
				List<BussinessCicle> values = areas.get(position).bussinessCicles;
				BussinessCicle bussinessCicle = values.get(bussiness_cicle
						.getCurrentItem());
				areaPickerDelegate.onBussinessCicleSelected(district,
						bussinessCicle);
				AreaPicker.this.dismiss();
			}
		});

		// Cancel only dismisses; the delegate is not called.
		areaCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AreaPicker.this.dismiss();
			}
		});

	}

	/**
	 * Both buttons are looked up in onCreate, so these getters return null before the dialog has
	 * been created.
	 */
	public Button getAreaClick() {
		return areaClick;
	}

	public Button getAreaCancel() {
		return areaCancel;
	}

	public interface AreaPickerDelegate {
		public void onBussinessCicleSelected(District district,
				BussinessCicle bussinessCicle);
	}
}
