/*
 * Exposes a District list to a wheel, showing each district's name; getMaximumLength always
 * reports 0.
 */
package com.xy.activity.app.entry.adapter;

import com.xy.activity.app.service.District;

import java.util.List;

public class AreaWheelAdapter implements WheelAdapter {

    private List<District> areas;

    public AreaWheelAdapter(List<District> areas) {
        this.areas = areas;
    }

    public int getItemsCount() {
        return areas.size();
    }

    public String getItem(int index) {
        return areas.get(index).name;
    }

    public int getMaximumLength() {
        return 0;
    }
}
