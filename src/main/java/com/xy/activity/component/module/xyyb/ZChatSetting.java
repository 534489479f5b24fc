/*
 * Build-time flags; as static final booleans, their values are inlined wherever they are read.
 */
package com.xy.activity.component.module.xyyb;

public class ZChatSetting {

    public static final boolean OUTER_NET = false;
    public static final boolean TEST = true;
    public static final boolean DEBUG = true;
}
