package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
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
 *          --activity CLASS [--action A] [--data URI] [--es K V] [--ei K N] [--ez K true|false]
 * steps:   click:ID  longclick:ID  type:ID=TEXT  back  menu:ID|TITLE  pick:FILE  wait:MS
 *          (ID#N names the N-th, from 0, shown view with that id)
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceCamera.class, DeviceVideo.class, DeviceMediaScanner.class,
        DeviceMp4.Extractor.class, DeviceMp4.Muxer.class, DeviceMp4.Retriever.class, DeviceMp4.Player.class, DeviceEncoder.class})
public class AppHost {
    /** The command line, handed over as a system property: Robolectric loads this class anew in its sandbox. */
    private static final String ARGS = "host.args";

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Set<View> surfaces = new HashSet<>();
    private Application app;
    private int screen;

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
        Intent launch = null;
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--media":
                    copyMedia(Path.of(args[++i]));
                    break;
                case "--activity":
                    launch = new Intent().setComponent(new ComponentName(app, args[++i]));
                    break;
                case "--action":
                    launch.setAction(args[++i]);
                    break;
                case "--data":
                    launch.setData(Uri.parse(args[++i]));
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
        start(launch != null ? launch : launcherIntent());
        report("start");
        for (String step : steps) {
            perform(step);
            report(step);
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

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("no activity answers " + intent);
                return;
            }
            component = new ComponentName(app, found.get(0).activityInfo.name);
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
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
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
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
                // As a tap: a view that takes no clicks passes it to its nearest clickable parent.
                View tapped = find(arg);
                while (!tapped.isClickable() && tapped.getParent() instanceof View) {
                    tapped = (View) tapped.getParent();
                }
                tapped.performClick();
                break;
            case "longclick":
                find(arg).performLongClick();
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
                    while (!row.isClickable() && row.getParent() instanceof View) {
                        row = (View) row.getParent();
                    }
                    row.performClick();
                } else {
                    shadowOf(foreground()).clickMenuItem(app.getResources().getIdentifier(arg, "id", app.getPackageName()));
                }
                break;
            case "pick":
                pick(new File(arg));
                break;
            case "wait":
                // Real time passes for the app's background threads, then the main thread's clock follows.
                Thread.sleep(Long.parseLong(arg));
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(arg)));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    /** Answers the picker that the foreground activity started last with {@code file}, entered in the media store. */
    private void pick(File file) throws IOException {
        ShadowActivity.IntentForResult request = shadowOf(foreground()).getNextStartedActivityForResult();
        if (request == null) {
            throw new IllegalStateException("no picker is open");
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File copy = new File(dir, file.getName());
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, copy.getAbsolutePath());
        Uri uri = app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        shadowOf(foreground()).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Lets the app run until it waits for the user: starts what it started, closes what it finished. */
    private void settle() throws Exception {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            createSurfaces(root());
            Activity top = foreground();
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                start(next.intent);
                continue;
            }
            if (top.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                shadowOf(foreground()).receiveResult(done.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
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

    private void report(String step) throws Exception {
        settle();
        View root = root();
        List<String> texts = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        collect(root, texts, ids);
        System.out.println("== " + step);
        System.out.println("activity: " + foreground().getClass().getName() + (popup() != null ? " (popup open)" : dialog() != null ? " (dialog open)" : "")
                + (foreground().isFinishing() ? " (finishing)" : ""));
        System.out.println("texts: " + texts);
        System.out.println("clickable: " + ids);
        File file = new File("target/screens", String.format(Locale.ROOT, "%02d-%s.png", screen++, step.replaceAll("[^A-Za-z0-9_.-]", "_")));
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
                ids.add(view.getResources().getResourceEntryName(view.getId()));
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
