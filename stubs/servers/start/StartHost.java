// The start: the host's part of a launch, with Robolectric as the app's host. It grants the
// permissions the manifest asks for (as a guest accepting the prompts), starts the ICS
// stand-in, launches an activity (IceApplication unless -Dstart.activity names another) with the
// intent a launcher sends plus the app's own propertyRemoteSettings extra pointing at the
// stand-in and any -Dstart.extras (with the app's cache holding any -Dstart.cache values), follows
// the activities it hands over to (a single-top one on top gets the new intent; the one that starts
// another is paused and stopped; when the shown one closes it is paused, stopped and destroyed, and
// the one beneath restarted and resumed; an intent that no activity of the app takes is printed as
// handed to another app; switchers switch as on a device), runs the main looper until the screen settles, has the web
// engine stand-in load the shown WebViews' pages, prints the shown activity, the window's brightness
// if the app set one, and its visible texts
// (and those of its dialogs, the pages' and the last toast), and saves a PNG of the window under target/screens/.
// Run only on request:
//   mvn -B test -Dtest=StartHost [-Dstart.activity=DashboardIceActivity] [-Dstart.device=tablet]
//       [-Dstart.qualifiers=...] [-Dstart.extras="name=value;flag=true"] [-Dstart.data=uri]
//       [-Dstart.cache="name=value"] [-Dstart.afterLauncher=true] [-Dstart.offline=true] [-Dstart.tap="step;step"]
// The host's clock is set to the machine's time first. Without -Dstart.activity, the intent (the
// launcher's, or a VIEW one with -Dstart.data) starts the activity the package manager resolves
// it to from the manifest. With -Dstart.afterLauncher=true, IceApplication first loads the
// property and the session (and hands over as it does), then the HOME intent (a Home press, which
// pauses and stops the shown activity)
// starts what it resolves to, or the named activity. -Dstart.offline=true starts with no active
// network. -Dstart.tap runs each step in turn, settling after each: a text taps the visible view
// whose whole text or content description is it (else one that holds it) at that text's place,
// #name the view with id R.id.name at its centre, @Name the view whose class's simple name is Name,
// text[N] (#name[N], @Name[N]) the N-th of them from 1, a step ending in *N taps N times in a row;
// =text types into the focused field and presses its keyboard action; !back presses Back;
// !wait=N lets N seconds pass untouched; !online gives the network back.
// In -Dstart.extras, -Dstart.cache, -Dstart.data and the steps, {base} stands for the stand-in's address;
// true/false give a boolean, whole numbers an int, and a value in double quotes stays a string.
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.tornelia.icedroidplus.core.global.utility.IceCache;

import ics.IcsServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartHost.RealViewAnimator.class)
public class StartHost {
    /** Robolectric's ViewAnimator shadow keeps the shown child apart from the view's own index, so every
     *  second TextSwitcher.setText lands in the hidden child; this shadow lets the real switching run. */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    static final String PHONE = "w360dp-h640dp-xhdpi";
    static final String TABLET = "sw800dp-w1280dp-h800dp-land-mdpi";
    private static final String APP_PACKAGE = "com.tornelia.icedroidplus.core.activities.";

    @Test
    public void start() throws Exception {
        String device = System.getProperty("start.device", "phone");
        RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers", device.equals("tablet") ? TABLET : PHONE));
        grantRequestedPermissions();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        IcsServer server = IcsServer.start();
        network = connectivity().getActiveNetworkInfo();
        if (Boolean.getBoolean("start.offline")) {
            shadowOf(connectivity()).setActiveNetworkInfo(null);
        }
        Intent stored = new Intent().putExtras(new android.os.Bundle());
        addExtras(stored, System.getProperty("start.cache", "").replace("{base}", server.baseUrl()));
        for (String key : stored.getExtras().keySet()) {
            IceCache.put(RuntimeEnvironment.getApplication(), key, stored.getExtras().get(key));
        }
        try {
            String name = System.getProperty("start.activity");
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .putExtra("propertyRemoteSettings", server.remoteSettingsUrl());
            addExtras(intent, System.getProperty("start.extras", "").replace("{base}", server.baseUrl()));
            if (System.getProperty("start.data") != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("start.data").replace("{base}", server.baseUrl())))
                        .addCategory(Intent.CATEGORY_BROWSABLE).putExtras(intent);
            }
            if (Boolean.getBoolean("start.afterLauncher")) {
                CONTROLLERS.get(settle(launch(resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)), new Intent(intent)))).pause().stop();
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).putExtras(intent);
            }
            Class<?> shown = name == null ? resolve(intent) : Class.forName(name.contains(".") ? name : APP_PACKAGE + name);
            Activity activity = settle(launch(shown, intent));
            for (String step : System.getProperty("start.tap", "").split(";")) {
                if (!step.isEmpty()) {
                    step(activity, step.replace("{base}", server.baseUrl()));
                    activity = settle(activity);
                }
            }
            List<String> pages = new ArrayList<>();
            WebViewEngine.load(activity.getWindow().getDecorView(), pages);
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            List<Dialog> dialogs = shownDialogs(activity);
            for (Dialog dialog : dialogs) {
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > 0) {
                System.out.println("Last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            System.out.println("Shown activity: " + activity.getClass().getName() + " (" + device + ")"
                    + (activity.isFinishing() ? ", finished: the app has closed" : ""));
            if (activity.getWindow().getAttributes().screenBrightness >= 0) {
                System.out.println("Window brightness: " + activity.getWindow().getAttributes().screenBrightness);
            }
            for (String text : texts) {
                System.out.println("  " + text);
            }
            for (String page : pages) {
                System.out.println("  Page: " + page);
            }
            System.out.println("Screenshot: " + screenshot(activity, dialogs, device).getPath());
        } finally {
            server.stop();
        }
    }

    /** As a guest who accepts the permission prompts: every permission the manifest asks for. */
    static void grantRequestedPermissions() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Grants every permission the manifest requests before the app asks for any, including
        // ones a device grants only from its settings screens and never through a prompt.
        shadowOf(app).grantPermissions(requested);
    }

    /** The activity of this app that the package manager resolves the intent to (from the manifest). */
    static Class<?> resolve(Intent intent) throws Exception {
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("No activity of the manifest takes " + intent);
        }
        return Class.forName(info.activityInfo.name);
    }

    static void addExtras(Intent intent, String extras) {
        for (String pair : extras.split(";")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            if (kv[1].length() > 1 && kv[1].startsWith("\"") && kv[1].endsWith("\"")) {
                intent.putExtra(kv[0].trim(), kv[1].substring(1, kv[1].length() - 1));
            } else if (kv[1].equals("true") || kv[1].equals("false")) {
                intent.putExtra(kv[0].trim(), Boolean.parseBoolean(kv[1]));
            } else if (kv[1].matches("-?\\d{1,9}")) {
                intent.putExtra(kv[0].trim(), Integer.parseInt(kv[1]));
            } else {
                intent.putExtra(kv[0].trim(), kv[1]);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Activity launch(Class<?> activityClass, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), activityClass);
        org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) activityClass, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Each started activity's controller, which hands a new intent to an activity on top (single top). */
    static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<Activity>> CONTROLLERS = new java.util.HashMap<>();

    /** The device's network, which -Dstart.offline takes away and !online gives back. */
    static android.net.NetworkInfo network;

    /** The activities started and not yet closed, the shown one last. */
    static final java.util.Deque<Activity> STACK = new java.util.ArrayDeque<>();

    /**
     * Runs the main looper (and lets the app's threads work) until nothing has changed on screen
     * for two seconds, following each activity that the shown one starts, and going back to the
     * one beneath when the shown one closes; at most a minute.
     */
    static Activity settle(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        long quietSince = System.currentTimeMillis();
        String last = "";
        if (!STACK.contains(activity)) {
            STACK.push(activity);
        }
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 2000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent next = shadowOf(activity).getNextStartedActivity();
            android.content.pm.ResolveInfo info = next == null ? null : activity.getPackageManager().resolveActivity(next, 0);
            if (info != null && info.activityInfo.packageName.equals(activity.getPackageName())) {
                if (activity.getClass().getName().equals(info.activityInfo.name) && ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                        || info.activityInfo.launchMode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE)) {
                    // Any launch mode other than standard gets the new intent only when the same
                    // class is on top. Unlike on Android, a singleTask or singleInstance activity
                    // lower in the stack is not brought forward with the activities above it
                    // finished, and FLAG_ACTIVITY_CLEAR_TOP is not applied, so a new instance is
                    // pushed instead.
                    CONTROLLERS.get(activity).newIntent(next);
                } else {
                    Activity starter = activity;
                    CONTROLLERS.get(starter).pause();
                    // This applies on its own here, while Android honours FLAG_ACTIVITY_CLEAR_TASK
                    // only together with FLAG_ACTIVITY_NEW_TASK. The finished activities are
                    // destroyed by the loop below once they are no longer the shown one.
                    if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                        STACK.forEach(Activity::finish);
                    }
                    activity = launch(Class.forName(info.activityInfo.name), next);
                    STACK.push(activity);
                    CONTROLLERS.get(starter).stop();
                }
            } else if (next != null) {
                // The shown activity stays resumed, and no result comes back to a caller that
                // asked for one, where a device would pause and stop it while the other app is in
                // front.
                System.out.println("Handed to another app: " + describe(next));
            }
            for (Activity closed : new ArrayList<>(STACK)) {
                if (closed.isFinishing() && closed != activity) {
                    STACK.remove(closed);
                    CONTROLLERS.remove(closed).destroy();
                }
            }
            // When the only activity left finishes, it is neither paused nor destroyed and is
            // reported as finished, where a device would take it down and show the home screen.
            if (activity.isFinishing() && STACK.size() > 1) {
                STACK.remove(activity);
                org.robolectric.android.controller.ActivityController<Activity> closing = CONTROLLERS.remove(activity).pause();
                activity = STACK.peek();
                CONTROLLERS.get(activity).restart().resume();
                closing.stop().destroy();
            }
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            String now = activity.getClass().getName() + texts + ShadowDialog.getShownDialogs().size();
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            }
        }
        return activity;
    }

    /**
     * One guest's step: {@code !back} presses Back, {@code !wait=N} lets N seconds pass untouched,
     * {@code !online} gives the network back, {@code =text} types into the focused field and presses
     * its keyboard action; else a tap ({@code *N}: N taps in a row) on the view with id
     * {@code #name}, of class {@code @Name}, or on the text ({@code [N]}: the N-th of them).
     */
    static void step(Activity activity, String step) {
        List<Dialog> dialogs = shownDialogs(activity);
        java.util.Collections.reverse(dialogs);
        List<android.view.Window> windows = new ArrayList<>();
        dialogs.forEach(dialog -> windows.add(dialog.getWindow()));
        windows.add(activity.getWindow());
        if (step.equals("!back")) {
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                windows.get(0).getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            }
        } else if (step.startsWith("!wait=")) {
            // Moves the main looper's clock N seconds ahead at once and runs what falls due;
            // unlike a real wait, the app's other threads get no extra time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(step.substring(6))));
        } else if (step.equals("!online")) {
            shadowOf(connectivity()).setActiveNetworkInfo(network);
        } else if (step.startsWith("=")) {
            type(windows, step.substring(1));
        } else {
            boolean repeated = step.matches(".*\\*\\d+");
            int times = repeated ? Integer.parseInt(step.substring(step.lastIndexOf('*') + 1)) : 1;
            String text = repeated ? step.substring(0, step.lastIndexOf('*')) : step;
            int index = 1;
            if (text.matches(".+\\[\\d+]")) {
                index = Integer.parseInt(text.substring(text.lastIndexOf('[') + 1, text.length() - 1));
                text = text.substring(0, text.lastIndexOf('['));
            }
            // Tries the dialogs from the last one shown, then the activity. On a device a showing
            // modal dialog keeps touches from the window beneath, but here a view of the activity
            // can still be tapped while a dialog shows.
            for (android.view.Window window : windows) {
                View view = find(window.getDecorView(), text, index);
                if (view != null) {
                    for (int i = 0; i < times; i++) {
                        touch(view, text, window.getDecorView()::dispatchTouchEvent);
                    }
                    return;
                }
            }
            throw new IllegalStateException("No visible view shows \"" + text + "\"");
        }
    }

    static android.net.ConnectivityManager connectivity() {
        return (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    }

    /** Replaces the text of the focused field (else the first shown one) and presses its action key. */
    static void type(List<android.view.Window> windows, String text) {
        for (android.view.Window window : windows) {
            View focused = window.getDecorView().findFocus();
            EditText field = focused instanceof EditText ? (EditText) focused : (EditText) firstShown(window.getDecorView(), EditText.class::isInstance);
            if (field != null) {
                // Sets the whole text in one change, where a keyboard enters it key by key, so
                // text watchers see a single edit.
                field.setText(text);
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                return;
            }
        }
        throw new IllegalStateException("No field to type \"" + text + "\" into");
    }

    /**
     * The index-th (from 1) shown view with id {@code #name}, of the class with simple name {@code @Name},
     * else whose whole text or content description is the text, else that holds it.
     */
    static View find(View root, String text, int index) {
        List<View> views;
        if (text.startsWith("#")) {
            int id = root.getResources().getIdentifier(text.substring(1), "id", root.getContext().getPackageName());
            views = shown(root, view -> view.getId() == id);
        } else if (text.startsWith("@")) {
            views = shown(root, view -> view.getClass().getSimpleName().equals(text.substring(1)));
        } else {
            views = shown(root, view -> text.equals(textOf(view)) || text.equals(descriptionOf(view)));
            if (views.isEmpty()) {
                views = shown(root, view -> textOf(view).contains(text) || descriptionOf(view).contains(text));
            }
        }
        return views.size() < index ? null : views.get(index - 1);
    }

    static String textOf(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    static String descriptionOf(View view) {
        return view.getContentDescription() == null ? "" : view.getContentDescription().toString();
    }

    /** An intent that no activity of this app takes: its action, data, type and text (a chooser's, of the intent it offers). */
    static String describe(Intent intent) {
        Intent offered = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData())
                + (intent.getType() == null ? "" : " " + intent.getType())
                + (intent.getStringExtra(Intent.EXTRA_TEXT) == null ? "" : " \"" + intent.getStringExtra(Intent.EXTRA_TEXT) + "\"")
                + (offered == null ? "" : " of " + describe(offered));
    }

    /** The activity's dialogs that are showing, in the order they were shown. */
    static List<Dialog> shownDialogs(Activity activity) {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context context = dialog.getContext();
            while (context != activity && context instanceof android.content.ContextWrapper) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == activity) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    static View firstShown(View view, java.util.function.Predicate<View> wanted) {
        List<View> found = shown(view, wanted);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The shown views that are wanted, each after the views it holds. */
    static List<View> shown(View view, java.util.function.Predicate<View> wanted) {
        List<View> found = new ArrayList<>();
        if (view.isShown()) {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    found.addAll(shown(((ViewGroup) view).getChildAt(i), wanted));
                }
            }
            if (wanted.test(view)) {
                found.add(view);
            }
        }
        return found;
    }

    static void touch(View view, String text, java.util.function.Predicate<MotionEvent> window) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        int start = view instanceof TextView ? ((TextView) view).getText().toString().indexOf(text) : -1;
        if (start >= 0 && ((TextView) view).getLayout() != null) {
            TextView textView = (TextView) view;
            Layout layout = textView.getLayout();
            int line = layout.getLineForOffset(start);
            int end = Math.min(start + text.length(), layout.getLineEnd(line));
            x = textView.getTotalPaddingLeft() - textView.getScrollX()
                    + (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(Math.max(end - 1, start)) + 1) / 2f;
            y = textView.getTotalPaddingTop() - textView.getScrollY()
                    + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
            window.test(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static void collectTexts(View view, List<String> texts) {
        for (View shownText : shown(view, candidate -> !textOf(candidate).isEmpty())) {
            texts.add(textOf(shownText));
        }
    }

    /** The window, with any shown dialog drawn over it in the middle. */
    static File screenshot(Activity activity, List<Dialog> dialogs, String device) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : dialogs) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            // Each dialog is drawn centred with nothing dimmed behind it, while a device places a
            // dialog window by its gravity and by default dims the window beneath.
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + "-" + device + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
