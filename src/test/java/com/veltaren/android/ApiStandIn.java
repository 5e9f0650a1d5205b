/*
 * Test helper that runs the Python API stub as a child process and records each line it prints.
 * Tests search that log for the requests they expect, pump Robolectric's main looper until a
 * condition holds, follow started activities and read the visible text of a screen.
 */
package com.veltaren.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Runs the API stand-in of stubs/ for the tests, and steps the app as a person would.
 */
public final class ApiStandIn {
    /**
     * Every output line of the stub, stderr included, added by a reader thread while tests read
     * it. The list is static and only ever appended to, so lines from earlier tests and earlier
     * stub runs stay searchable.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    private static Process server;

    static void start(String dataFile) throws Exception {
        server = new ProcessBuilder("python3", "stubs/api_server.py", dataFile).redirectErrorStream(true).start();
        // The reader thread ends when the process's output closes, for example after stop destroys
        // it.
        new Thread(() -> new BufferedReader(new InputStreamReader(server.getInputStream())).lines().forEach(requests::add)).start();
        // Polls port 8089 every 50 ms until the stub accepts a connection. The 200th failed try
        // fails the assert, which is about ten seconds of waiting.
        for (int tries = 1; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", 8089)) {
                return;
            } catch (IOException e) {
                assertTrue("the API stand-in did not start", tries < 200);
                Thread.sleep(50);
            }
        }
    }

    static void stop() throws Exception {
        server.destroy();
        server.waitFor();
    }

    /**
     * Returns the first recorded line containing the text, or null when none does.
     */
    static String request(String text) {
        return requests.stream().filter(line -> line.contains(text)).findFirst().orElse(null);
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at the most.
     */
    static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper runs posted work such as AsyncTask results and event
            // deliveries, which is usually what makes the condition become true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    static Activity next(Activity from) throws Exception {
        // Takes the intent that the activity last started and builds the activity it names. If
        // nothing was started, the null intent makes this throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    static String text(View view) {
        StringBuilder text = new StringBuilder();
        // A view that is not visible adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof AdapterView) {
            // Adapter items are added through their toString, one per line, in position order.
            for (int i = 0; i < ((AdapterView<?>) view).getCount(); i++) {
                text.append(((AdapterView<?>) view).getItemAtPosition(i)).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
