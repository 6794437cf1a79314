package com.brisato.qdao;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the server stand-in (stubs/server) once per JVM as a process of its own, keeps
 * the lines it prints (the SMS codes among them), and lets a test run the main looper until an
 * answer has arrived. The process is kept in the system properties, so that every Robolectric
 * sandbox sees the same one.
 */
public final class StandIn {

    private static final String KEY = "qdao.stand-in.lines";

    private StandIn() {
    }

    /** Starts the stand-in unless this JVM has already started it. */
    @SuppressWarnings("unchecked")
    public static synchronized List<String> start() throws Exception {
        Object known = System.getProperties().get(KEY);
        if (known != null) {
            return (List<String>) known;
        }
        final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
        ProcessBuilder builder = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("stub.classpath"), "qdaostub.StubServer");
        builder.directory(new File(System.getProperty("stub.dir", ".")));
        builder.redirectErrorStream(true);
        final Process process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                process.destroy();
            }
        });
        final CountDownLatch ready = new CountDownLatch(1);
        Thread reader = new Thread() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        lines.add(line);
                        if (line.startsWith("READY")) {
                            ready.countDown();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        if (!ready.await(30, TimeUnit.SECONDS)) {
            throw new IllegalStateException("server stand-in did not start: " + lines);
        }
        System.getProperties().put(KEY, lines);
        return lines;
    }

    /** The last SMS code that the stand-in printed for this phone number. */
    public static String smsCode(String phone) throws Exception {
        List<String> lines = start();
        synchronized (lines) {
            for (int i = lines.size() - 1; i >= 0; i--) {
                String[] parts = lines.get(i).split(" ");
                if (parts.length == 3 && parts[0].equals("SMS") && parts[1].equals(phone)) {
                    return parts[2];
                }
            }
        }
        return null;
    }

    /** The fragments the screen holds; support-v4 r7 gives null until it has held one. */
    public static List<android.support.v4.app.Fragment> fragments(android.support.v4.app.FragmentActivity activity) {
        List<android.support.v4.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments != null ? fragments : new ArrayList<android.support.v4.app.Fragment>();
    }

    /**
     * True once every chart of the screen's pager pages has its data: no chart answer is still to come, so
     * leaving the screen (whose chart pages the app keeps in a static cache) leaves none to a later test.
     */
    public static boolean chartsLoaded(android.support.v4.app.FragmentActivity activity) {
        int charts = 0;
        for (android.support.v4.app.Fragment f : fragments(activity)) {
            android.view.View v = f == null ? null : f.getView();
            android.view.View chart = v == null ? null : v.findViewById(R.id.chart);
            if (chart instanceof com.github.mikephil.charting.charts.LineChart) {
                com.github.mikephil.charting.data.LineData data = ((com.github.mikephil.charting.charts.LineChart) chart).getData();
                if (data == null || data.getXValCount() == 0) {
                    return false;
                }
                charts++;
            }
        }
        return charts > 0;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }
}
