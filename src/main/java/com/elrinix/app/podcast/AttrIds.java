/*
 * Holds two fixed integer arrays of attribute ids, one for themes, one for layouts.
 */
package com.elrinix.app.podcast;

public final class AttrIds {
    public static final int[] themeAttrIds = {2130968936, 2130969105, 2130969261, 2130969262, 2130969263};
    public static final int[] layoutAttrIds = {2130968577, 2130968578, 2130968579, 2130968580, 2130968595, 2130968596};
}
