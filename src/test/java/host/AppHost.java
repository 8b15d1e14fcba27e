package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import device.media.MediaStoreProvider;
import device.net.LocalNetwork;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host: plays the part of Android for the app in Robolectric. It boots the app
 * from its manifest, starts the LAUNCHER activity (or the one named, with extras and data, as
 * {@code am start} does), carries out the steps given and, after each, prints the foreground
 * activity with the texts and clickable ids on screen and saves a PNG of the screen under
 * target/screens/. It is no test: {@link #main} runs it through JUnit only to get Robolectric.
 *
 * <pre>
 * options: --media DIR   copy DIR's files into the emulated storage (Pictures/) first
 *          --locale TAG  (e.g. de-DE)   --keep DIR  (see {@link HostApp})
 *          [--activity CLASS] [--action A] [--data URI] [--type T] [--es K V] [--ei K N] [--ez K true|false]
 * steps:   click:ID  longclick:ID  type:ID=TEXT  back  menu:ID|TITLE  pick:FILE  wait:MS
 *          tap:ID@X,Y  drag:ID@X1,Y1-X2,Y2  pinch:ID@IN|OUT  (points as fractions of the view)
 *          (ID#N names the N-th, from 0, shown view with that id; android:id/NAME a framework id)
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp.class, shadows = {DeviceCamera.class, DeviceKeyboard.class, DeviceVideo.class, DeviceMediaScanner.class,
        DeviceMp4.Extractor.class, DeviceMp4.Muxer.class, DeviceMp4.Retriever.class, DeviceMp4.Player.class, DeviceEncoder.class,
        DeviceGeocoder.class})
public class AppHost {
    /** The command line, handed over as a system property: Robolectric loads this class anew in its sandbox. */
    private static final String ARGS = "host.args";

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Set<View> surfaces = new HashSet<>();
    private final Set<Activity> finished = new HashSet<>();
    /** The request that started each activity, to answer the starter when it finishes. */
    private final java.util.Map<Activity, ShadowActivity.IntentForResult> requests = new java.util.HashMap<>();
    private Application app;
    private int screen;
    private int toasts;
    /** A request for a result that no activity answered (a system picker): pick:FILE answers it. */
    private ShadowActivity.IntentForResult picker;
    private Activity pickerOwner;

    public static void main(String[] arguments) {
        System.setProperty(ARGS, String.join("\u0000", arguments));
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String line = System.getProperty(ARGS, "");
        String[] args = line.isEmpty() ? new String[0] : line.split("\u0000");
        app = RuntimeEnvironment.getApplication();
        grantRequestedPermissions();
        Intent launch = new Intent();
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--media":
                    copyMedia(Path.of(args[++i]));
                    break;
                case "--keep":
                    i++; // HostApp brought the kept data in before the app started
                    break;
                case "--locale":
                    Locale locale = Locale.forLanguageTag(args[++i]);
                    Locale.setDefault(locale);
                    RuntimeEnvironment.setQualifiers("+" + locale.getLanguage() + (locale.getCountry().isEmpty() ? "" : "-r" + locale.getCountry()));
                    break;
                case "--activity":
                    launch.setComponent(new ComponentName(app, args[++i]));
                    break;
                case "--type":
                    launch.setType(args[++i]);
                    break;
                case "--action":
                    launch.setAction(args[++i]);
                    break;
                case "--data":
                    launch.setDataAndType(Uri.parse(args[++i]), launch.getType());
                    break;
                case "--es":
                    launch.putExtra(args[++i], args[++i]);
                    break;
                case "--ei":
                    launch.putExtra(args[++i], Integer.parseInt(args[++i]));
                    break;
                case "--ez":
                    launch.putExtra(args[++i], Boolean.parseBoolean(args[++i]));
                    break;
                default:
                    steps.add(args[i]);
            }
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        LocalNetwork.install();
        installShareTarget();
        ((ShadowInputMethodManager) Shadow.extract(app.getSystemService(InputMethodManager.class))).setSoftInputVisibilityHandler(this::keyboard);
        System.out.println("== start");
        long began = SystemClock.uptimeMillis();
        start(launch.getComponent() != null || launch.getAction() != null ? launch : launcherIntent());
        report("start", began);
        for (String step : steps) {
            System.out.println("== " + step);
            began = SystemClock.uptimeMillis();
            perform(step);
            report(step, began);
        }
        HostApp.keep();
    }

    /** One app besides this one: it takes the images and videos shared with it (see {@link ShareTarget}). */
    private void installShareTarget() {
        ComponentName target = new ComponentName(app, ShareTarget.class.getName());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target).nonLocalizedLabel = "Share target";
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
    }

    /** The soft keyboard shows over the lower 40% of the screen, or hides; the windows are laid out again. */
    private void keyboard(boolean shown) {
        DeviceKeyboard.height = shown ? app.getResources().getDisplayMetrics().heightPixels * 2 / 5 : 0;
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : windows) {
            window.requestLayout();
        }
    }

    /** The user allows every permission that the manifest asks for. */
    private void grantRequestedPermissions() throws PackageManager.NameNotFoundException {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    private void copyMedia(Path from) throws IOException {
        Path to = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                Files.createDirectories(target.getParent());
                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no LAUNCHER activity");
        }
        return main.setClassName(app, found.get(0).activityInfo.name);
    }

    /** Starts the activity that answers the intent, as the system would; false where none does. */
    @SuppressWarnings("unchecked")
    private boolean start(Intent intent) throws ClassNotFoundException {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            if (intent.getType() == null && intent.getData() != null) {
                intent.setDataAndType(intent.getData(), intent.resolveType(app));
            }
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("no activity answers " + intent);
                return false;
            }
            component = new ComponentName(app, found.get(0).activityInfo.name);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
        return true;
    }

    private Activity foreground() {
        return stack.peek().get();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View root() {
        View popup = popup();
        if (popup != null) {
            return popup;
        }
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : foreground().getWindow().getDecorView();
    }

    /** A popup window shown over the foreground activity, as the newest window, or null. */
    private View popup() {
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View top = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        return top != null && top.isShown() && top.getClass().getName().endsWith("PopupDecorView") ? top : null;
    }

    /** The shown view under root whose text is the given one, or null. */
    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View find(String name) {
        // ID#N: the N-th (from 0) shown view with the id, as found top to bottom (a list's rows).
        int index = name.contains("#") ? Integer.parseInt(name.substring(name.indexOf('#') + 1)) : -1;
        name = index >= 0 ? name.substring(0, name.indexOf('#')) : name;
        int id = name.contains(":") ? app.getResources().getIdentifier(name, null, null)
                : app.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = id == 0 ? null : index >= 0 ? shownWithId(root(), id, new int[]{index}) : root().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + name + " on screen");
        }
        return view;
    }

    /** The shown view with the id that comes after left[0] others, depth first, or null. */
    private static View shownWithId(View view, int id, int[] left) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id && left[0]-- == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownWithId(((ViewGroup) view).getChildAt(i), id, left);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void perform(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length() + (step.contains(":") ? 1 : 0));
        switch (verb) {
            case "click":
                // As a tap: pressed, clicked, released; a view that takes no clicks passes it to its
                // nearest clickable parent.
                View tapped = taker(find(arg), View::isClickable);
                if (enabled(tapped, arg)) {
                    tapped.setPressed(true);
                    tapped.performClick();
                    tapped.setPressed(false);
                }
                break;
            case "longclick":
                View held = taker(find(arg), View::isLongClickable);
                if (enabled(held, arg)) {
                    held.performLongClick();
                }
                break;
            case "tap":
            case "drag":
            case "pinch":
                gesture(verb, find(arg.substring(0, arg.indexOf('@'))), arg.substring(arg.indexOf('@') + 1));
                break;
            case "type":
                ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
                break;
            case "back":
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    foreground().onBackPressed();
                }
                break;
            case "menu":
                // An open popup menu's row is picked by its title; else the options menu's item by id.
                View row = popup() != null ? withText(popup(), arg) : null;
                if (row != null) {
                    View picked = taker(row, View::isClickable);
                    if (enabled(picked, arg)) {
                        picked.performClick();
                    }
                } else {
                    shadowOf(foreground()).clickMenuItem(app.getResources().getIdentifier(arg, "id", app.getPackageName()));
                }
                break;
            case "pick":
                pick(new File(arg));
                break;
            case "wait":
                // Real time passes for the app's background threads and the main thread's clock
                // follows, in slices, so that work handed between them goes on within the wait.
                for (long left = Long.parseLong(arg); left > 0; left -= 50) {
                    Thread.sleep(Math.min(50, left));
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(50, left)));
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    /** A disabled view takes the touch and does nothing, as on a device: that is printed. */
    private static boolean enabled(View view, String name) {
        if (!view.isEnabled()) {
            System.out.println(name + " is disabled");
        }
        return view.isEnabled();
    }

    /** The view itself, or its nearest parent, that takes the touch. */
    private static View taker(View view, Predicate<View> takes) {
        while (!takes.test(view) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * A finger on the screen over the view: tap at X,Y; drag from X1,Y1 to X2,Y2; pinch IN (two
     * fingers closing about the centre) or OUT (opening). Points are fractions of the view; the
     * events go through the view's window, 16 ms apart.
     */
    private void gesture(String verb, View view, String where) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float w = view.getWidth(), h = view.getHeight();
        float[][][] path; // [step][finger]{x, y} as fractions
        if (verb.equals("pinch")) {
            float from = where.equals("IN") ? 0.4f : 0.1f, to = where.equals("IN") ? 0.1f : 0.4f;
            path = new float[11][][];
            for (int i = 0; i <= 10; i++) {
                float d = from + (to - from) * i / 10;
                path[i] = new float[][]{{0.5f - d, 0.5f}, {0.5f + d, 0.5f}};
            }
        } else {
            String[] ends = where.split("-");
            float[] a = fractions(ends[0]), b = fractions(ends[ends.length - 1]);
            int steps = verb.equals("tap") ? 1 : 10;
            path = new float[steps + 1][][];
            for (int i = 0; i <= steps; i++) {
                path[i] = new float[][]{{a[0] + (b[0] - a[0]) * i / steps, a[1] + (b[1] - a[1]) * i / steps}};
            }
        }
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        int fingers = path[0].length;
        for (int i = 0; i < path.length; i++) {
            boolean first = i == 0, last = i == path.length - 1;
            for (int n = first ? 1 : fingers; n <= fingers; n++) {
                int action = first ? (n == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN | (n - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                        : last ? MotionEvent.ACTION_POINTER_UP | (fingers - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
                if (last && fingers == 1) {
                    action = MotionEvent.ACTION_UP;
                }
                send(window, down, action, path[i], n, at, w, h);
            }
            if (last && fingers > 1) {
                send(window, down, MotionEvent.ACTION_UP, path[i], 1, at, w, h);
            }
            if (!last) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            }
        }
    }

    private static float[] fractions(String point) {
        String[] xy = point.split(",");
        return new float[]{Float.parseFloat(xy[0]), Float.parseFloat(xy[1])};
    }

    private static void send(View window, long down, int action, float[][] points, int fingers, int[] at, float w, float h) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int n = 0; n < fingers; n++) {
            properties[n] = new MotionEvent.PointerProperties();
            properties[n].id = n;
            properties[n].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[n] = new MotionEvent.PointerCoords();
            coords[n].x = at[0] + points[n][0] * w;
            coords[n].y = at[1] + points[n][1] * h;
            coords[n].pressure = 1;
            coords[n].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, properties, coords,
                0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Answers the open picker (a request that no activity answered) with {@code file}, entered in the media store. */
    private void pick(File file) throws IOException {
        ShadowActivity.IntentForResult request = picker;
        if (request == null) {
            throw new IllegalStateException("no picker is open");
        }
        picker = null;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File copy = new File(dir, file.getName());
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, copy.getAbsolutePath());
        Uri uri = app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        shadowOf(pickerOwner).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Lets the app run until it waits for the user: starts what it started, closes what it finished. */
    private void settle() throws Exception {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            createSurfaces(root());
            Activity top = foreground();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                if (start(next.intent)) {
                    requests.put(foreground(), next);
                } else if (next.requestCode >= 0) {
                    picker = next;
                    pickerOwner = top;
                }
                continue;
            }
            if (top.isFinishing() && stack.size() == 1 && finished.add(top)) {
                Intent data = shadowOf(top).getResultIntent();
                System.out.println("result: " + shadowOf(top).getResultCode()
                        + (data == null ? "" : " " + data.getData() + " " + data.getExtras()));
            }
            if (top.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                ShadowActivity.IntentForResult request = requests.remove(top);
                if (request.requestCode >= 0) {
                    shadowOf(foreground()).receiveResult(request.intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                stack.peek().restart().resume();
                continue;
            }
            return;
        }
    }

    /** Gives each SurfaceView on screen its surface once, as the window manager does. */
    private void createSurfaces(View view) {
        if (view instanceof SurfaceView && surfaces.add(view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** After the step, once the app waits: what the screen shows, and the device time that the step took. */
    private void report(String step, long began) throws Exception {
        settle();
        View root = root();
        List<String> texts = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        collect(root, texts, ids);
        System.out.println(String.format(Locale.ROOT, "device time: %.1f s", (SystemClock.uptimeMillis() - began) / 1000.0));
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        System.out.println("activity: " + foreground().getClass().getName() + (popup() != null ? " (popup open)" : dialog() != null ? " (dialog open)" : "")
                + (foreground().isFinishing() ? " (finishing)" : ""));
        System.out.println("texts: " + texts);
        System.out.println("clickable: " + ids);
        File file = new File("target/screens", String.format(Locale.ROOT, "%02d-%s.png", screen++, step.replaceAll("[^A-Za-z0-9_.-]", "_")));
        File[] old = screen == 1 ? file.getParentFile().listFiles() : null;
        for (File earlier : old == null ? new File[0] : old) {
            earlier.delete(); // a new run's screens only
        }
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getPath());
    }

    private void collect(View view, List<String> texts, List<String> ids) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view.isClickable() && view.getId() != View.NO_ID) {
            try {
                boolean framework = "android".equals(view.getResources().getResourcePackageName(view.getId()));
                ids.add(framework ? view.getResources().getResourceName(view.getId()) : view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                ids.add("#" + view.getId());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, ids);
            }
        }
    }
}
