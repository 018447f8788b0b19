// Working replacement of xUtils' event binding annotation, written for this app from its callers.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds the method (ExpandableListView, View, int, long) returning boolean as the group click listener. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnGroupClick {
    int[] value();
}
