/*
 * Opens MainActivity against the in-process server, then runs the main looper until the area list
 * has loaded. Every group is then expanded. The visible window is walked for its texts and drawn
 * into a bitmap.
 */
package com.evvovia.trafficjam;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evvovia.trafficjam.ui.MainActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start (README): the back-end replacement, then MainActivity in Robolectric; prints the
 * texts the screen shows and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Starts the server and sets the proxy before the activity exists, so its first requests
        // go there.
        Host.server();
        final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The answer is not checked, so a list still empty after 10 s is printed and drawn without
        // areas.
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.main_one_expand_listview);
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        // Opens each area, as a tap on it does, so the picture shows its cameras.
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.main_one_expand_listview);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            // Expanding groups on the list directly skips the tap handlers.
            list.expandGroup(i);
        }
        // Runs the layout work that expanding queued, so the picture includes the children.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes Robolectric
        // really draw into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture of the screen: target/screen.png");
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
