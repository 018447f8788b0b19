// Working replacement of xUtils' view injection, written for this app from its callers.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnChildClick;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnGroupClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills the @ViewInject fields of a screen and binds its annotated methods as listeners.
 * Ids whose view is not in the layout are skipped.
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object target, View root) {
        for (Field field : target.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = root.findViewById(inject.value());
            if (view == null) {
                continue;
            }
            field.setAccessible(true);
            try {
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // Only the five event annotations checked below are bound here; xUtils' other ones, such
        // as OnLongClick or OnItemLongClick, bind nothing in this stub.
        for (Method method : target.getClass().getDeclaredMethods()) {
            method.setAccessible(true);
            ClickListener listener = new ClickListener(target, method);
            OnClick onClick = method.getAnnotation(OnClick.class);
            for (View view : views(root, onClick == null ? null : onClick.value())) {
                view.setOnClickListener(listener);
            }
            OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
            for (View view : views(root, onItemClick == null ? null : onItemClick.value())) {
                ((AdapterView<?>) view).setOnItemClickListener(listener);
            }
            OnChildClick onChildClick = method.getAnnotation(OnChildClick.class);
            for (View view : views(root, onChildClick == null ? null : onChildClick.value())) {
                ((ExpandableListView) view).setOnChildClickListener(listener);
            }
            OnGroupClick onGroupClick = method.getAnnotation(OnGroupClick.class);
            for (View view : views(root, onGroupClick == null ? null : onGroupClick.value())) {
                ((ExpandableListView) view).setOnGroupClickListener(listener);
            }
            OnRadioGroupCheckedChange onChecked = method.getAnnotation(OnRadioGroupCheckedChange.class);
            for (View view : views(root, onChecked == null ? null : onChecked.value())) {
                ((RadioGroup) view).setOnCheckedChangeListener(listener);
            }
        }
    }

    /** The views of ids found under root (none when ids is null). */
    private static List<View> views(View root, int[] ids) {
        List<View> views = new ArrayList<View>();
        if (ids != null) {
            for (int id : ids) {
                View view = root.findViewById(id);
                if (view != null) {
                    views.add(view);
                }
            }
        }
        return views;
    }

    /** One listener for every bound event: it calls the method with the event's arguments. */
    private static class ClickListener implements View.OnClickListener, AdapterView.OnItemClickListener,
            ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
            RadioGroup.OnCheckedChangeListener {
        private final Object target;
        private final Method method;

        ClickListener(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        private Object call(Object... args) {
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                if (e.getCause() instanceof Error) {
                    throw (Error) e.getCause();
                }
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onClick(View v) {
            call(v);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            call(parent, view, position, id);
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            return (Boolean) call(parent, v, groupPosition, childPosition, id);
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return (Boolean) call(parent, v, groupPosition, id);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            call(group, checkedId);
        }
    }
}
