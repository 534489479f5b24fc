/*
 * Exposes a BussinessCicle list to a wheel by name; getMaximumLength always reports 0.
 */
package com.xy.activity.app.entry.adapter;

import com.xy.activity.app.service.BussinessCicle;

import java.util.List;

public class BussinessCicleWheelAdapter implements WheelAdapter {

    private List<BussinessCicle> cicles;

    public BussinessCicleWheelAdapter(List<BussinessCicle> cicles) {
        this.cicles = cicles;
    }

    public int getItemsCount() {
        return cicles.size();
    }

    public String getItem(int index) {
        // An index past the end is clamped to the last entry. An empty list still throws, because
        // the index becomes -1.
        if(index >= cicles.size()){
            return cicles.get(cicles.size()-1).name;
        }
        return cicles.get(index).name;
    }

    public int getMaximumLength() {
        return 0;
    }
}
