/*
 * Declares a single callback, onItemClick, with no arguments and no result.
 */
package com.xy.activity.app.entry.adapter;

public interface BaseHoloer {
     public abstract void onItemClick();
}
