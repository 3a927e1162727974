// The start: runs the app as a device would, under Robolectric, beside the game-server stand-in.
// It prints each screen that opens (activity, texts, buttons, dialogs) and saves a PNG of each
// under target/screens/. It asserts nothing. Run: mvn -q test -Dtest=AppStart [-Dlang=pt]
package com.dordalix.parkingtraining;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.parkingtraining.activities.LanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * GraphicsMode NATIVE has Robolectric draw views with real graphics, so the bitmaps that render
 * makes hold actual pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");
    /**
     * shots numbers the PNG files in the order they are saved, so the file names sort in screen
     * order.
     */
    private int shots = 0;
    /**
     * dialogsSeen counts the entries of ShadowDialog.getShownDialogs already rendered, so each new
     * dialog is rendered once however many loop turns pass.
     */
    private int dialogsSeen = 0;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out; // the app's log and the stand-ins' (ads, analytics, renderer)
        GameServer server = new GameServer();
        server.pointSettingsHere();
        screens.mkdirs();
        // Old PNGs are deleted so that the folder holds only this run's screens.
        for (File old : screens.listFiles()) {
            old.delete();
        }
        String lang = System.getProperty("lang");
        // The chain starts from the launcher intent, as on a device; each turn of the loop builds
        // the activity that the previous one started.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start and resume and makes it visible, as a
            // launch would.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            // The language screen is saved before the tap, and a flag is tapped only when -Dlang
            // is given.
            if (activity instanceof LanguageActivity && lang != null) {
                show(activity);
                tapLanguage(activity, lang);
            }
            intent = runUntilNextActivity();
            // The activity is shown after the app's time has run, so its texts include what timers
            // and server answers filled in.
            show(activity);
            if (intent == null) {
                // Only the last activity is taken down; earlier ones stay as they were when the
                // next one started.
                controller.pause().stop().destroy();
            }
        }
        server.stop();
    }

    /** Lets the app's timers and answers run, for 15 s of the app's time at most. */
    private Intent runUntilNextActivity() throws Exception {
        // 150 turns of 100 ms of looper time make the 15 s; the 20 ms of real sleep give work on
        // other threads, such as HTTP calls to GameServer and the GCM worker, time to finish and
        // post back to the main looper.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                System.out.println("-- service started: " + service.getComponent().getShortClassName());
                // Robolectric only records started services, so each one is built and given its
                // start command here by hand, with startId 1.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                        .create().startCommand(0, 1);
            }
            for (; dialogsSeen < ShadowDialog.getShownDialogs().size(); dialogsSeen++) {
                System.out.println("-- dialog opened");
                // The bitmap is dropped; drawing lays out and draws the new dialog, and dialogs
                // are saved to PNG only by show.
                render(ShadowDialog.getShownDialogs().get(dialogsSeen).getWindow().getDecorView());
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                System.out.println("-- started: " + next);
                // A started intent with no component names no class to build, so it is printed and
                // the wait goes on.
                if (next.getComponent() != null) {
                    return next;
                }
            }
        }
        // null, after 15 s with no new activity, ends the loop in run.
        return null;
    }

    private void tapLanguage(Activity activity, String lang) {
        GridView grid = activity.findViewById(R.id.grid_lang);
        // The list order must match the order of the flags in grid_lang, since the index is used
        // as both child and position.
        int position = Arrays.asList("en", "pt", "de", "tr", "es", "pl", "fr", "it", "nl").indexOf(lang);
        System.out.println("-- tap flag " + lang + ", then OK");
        grid.performItemClick(grid.getChildAt(position), position, position);
        activity.findViewById(R.id.okbtn).performClick();
    }

    private void show(Activity activity) throws Exception {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "   ");
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        // Every dialog still showing is saved with this screen, so a dialog left open is saved
        // again with each later screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("   dialog:");
                print(dialog.getWindow().getDecorView(), "     ");
                save(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
            }
        }
    }

    private void print(View view, String indent) {
        // A hidden or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own package (top byte 0x7f) are named; framework ids and views
        // without an id print an empty name.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? app.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            System.out.println(indent + (view instanceof Button ? "button " : "text ") + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "image " + id);
        } else if (!id.isEmpty() || !view.getClass().getName().matches("(com\\.)?android\\..*")) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        }
        // Children keep the parent's indent, so the listing is flat.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private Bitmap render(View view) {
        // A view never laid out, as a dialog's may be, is measured at 480 wide and at most 800
        // high and laid out at that size, since createBitmap rejects a width of 0.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void save(View view, String name) throws Exception {
        // The pre-incremented counter gives names such as 1-Name.png, 2-Name.png in save order.
        File file = new File(screens, ++shots + "-" + name + ".png");
        // The first bitmap is dropped; only the one drawn after 500 ms of looper time is written,
        // at PNG quality 100.
        render(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // Ion fades images in
        try (FileOutputStream out = new FileOutputStream(file)) {
            render(view).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }
}
