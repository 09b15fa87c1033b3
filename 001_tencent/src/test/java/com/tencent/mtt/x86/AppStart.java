/*
 * A JUnit test in form only: it has no assertions and fails only on an exception. The order fixes
 * what gets captured. The activity first runs its whole setup lifecycle, then the main looper gets
 * three seconds of clock time, and only after that is the tree laid out at a fixed size, dumped
 * and drawn.
 */
package com.tencent.mtt.x86;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.wupserver.WupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start"): does the host's part of a launch. Starts the WUP stand-in
 * server, builds MainActivity with the launcher intent (or the intent URI in -Dstart.intent),
 * runs the main looper, prints the view tree and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        WupServer.start(RuntimeEnvironment.getApplication());

        String uri = System.getProperty("start.intent");
        Intent intent;
        // An empty property counts as unset. A parsed URI keeps its own action, data and extras,
        // but its component is replaced just below.
        if (uri != null && uri.length() > 0)
            intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        else
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.tencent.mtt.x86", "com.tencent.mtt.x86.MainActivity");

        Class<? extends Activity> main = MainActivity.class;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, intent).setup();
        // idleFor advances the paused main-looper clock by 3 s and runs the tasks due by then; the
        // idle() after it runs anything those tasks posted for now.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        View root = controller.get().getWindow().getDecorView();
        // Measure and layout are forced at 720x1280 px so dump and draw see the same bounds
        // whatever display size Robolectric emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        StringBuilder tree = new StringBuilder();
        dump(root, "", tree);
        System.out.println(tree);

        // Real pixels come from the class's NATIVE graphics mode. The file lands in target,
        // resolved against the JVM's working directory.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("saved " + out.getAbsolutePath());
    }

    /**
     * Appends one line per view, depth-first, with two more spaces of indent per level: class
     * name, left and top in the parent's coordinates, width x height, and " hidden" for INVISIBLE
     * or GONE. For example, a visible android.widget.FrameLayout at 0,0 sized 720x1280 prints
     * "android.widget.FrameLayout [0,0 720x1280]".
     */
    static void dump(View view, String indent, StringBuilder out)
    {
        out.append(indent).append(view.getClass().getName())
                .append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']')
                .append(view.getVisibility() == View.VISIBLE ? "" : " hidden").append('\n');
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                dump(group.getChildAt(i), indent + "  ", out);
        }
    }
}
