/*
 * Declares a PopupWindow subclass that adds no members of its own.
 */
package com.xy.activity.app.entry.widget;

import android.widget.PopupWindow;

public class PaperPopupMenu extends PopupWindow {

}
