package com.prisario.photoeditor.utils;

import android.content.Context;

/**
 * The name a resource group shows: the app's string named after the group ("group_" and the name in
 * lower case, spaces as "_") where there is one, else the group's own name.
 */
public class GroupNameUtils {

    public static String getGroupName(Context context, String name) {
        if (name == null) {
            return "";
        }
        int id = context.getResources().getIdentifier("group_" + name.toLowerCase().replace(' ', '_'),
                "string", context.getPackageName());
        return id != 0 ? context.getString(id) : name;
    }
}
