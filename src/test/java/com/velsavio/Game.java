package com.velsavio;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.velsavio.framework.VelsavioAndroidActivity;
import com.velsavio.input.BackButtonHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

/**
 * Test helper: starts the activity as the launcher does, calls entry points as the engine does,
 * lets frames run and reads what reached the engine.
 */
public final class Game {
    private Game() {}

    /**
     * The back handler registers with the first activity of the process only, so it is cleared
     * first to register with this one.
     */
    public static ActivityController<VelsavioAndroidActivity> start() throws Exception {
        setStatic(BackButtonHandler.class, "instance", null);
        // Frames come with the clock, as on a device, rather than at once on every request.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(VelsavioAndroidActivity.class).setup();
    }

    /** Sets a private static, as a new process of the game would start with it. */
    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Half a second of frames; the clock moves one frame at a time, as vsync does. */
    public static void runFrames() {
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Makes the calls from a thread of its own, as the engine does from its thread, and waits for them. */
    public static void onEngineThread(Runnable calls) throws Exception {
        FutureTask<Void> task = new FutureTask<>(calls, null);
        new Thread(task).start();
        task.get();
    }

    /** Calls a static method by name, private or not, as JNI does. */
    public static Object call(Class<?> cls, String name, Object... args) throws Exception {
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The view added last to the activity's content, such as a banner's layout. */
    public static ViewGroup lastAdded(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    /** The messages logged under a tag, in order. */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** What reached the engine, in order. */
    public static List<String> calls() {
        return logs("Game");
    }

    /** What reached the engine through methods whose name starts with the prefix. */
    public static List<String> calls(String prefix) {
        return calls().stream().filter(call -> call.startsWith(prefix)).collect(Collectors.toList());
    }
}
