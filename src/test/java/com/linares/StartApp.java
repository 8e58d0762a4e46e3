package com.linares;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webservice.WebServiceStandIn;

/**
 * The app's start here (README): runs the web-service stand-in on stubs/data, points the JVM's proxy
 * setting at it as a device's would be, opens Main_activity under Robolectric, the host, and prints
 * what the first screen shows once it has loaded. Run only by name: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WebServiceStandIn standIn = serve(new File("stubs/data"));
        final Main_activity activity = Robolectric.buildActivity(Main_activity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.parallaxListview) != null);
        ListView list = (ListView) activity.findViewById(R.id.parallaxListview);
        System.out.println(texts(activity.findViewById(R.id.textView_notbar)));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(texts(list.getAdapter().getView(i, null, list)));
        }
        standIn.stop();
    }

    /** Starts the stand-in on a data folder and points the JVM's proxy setting at it. */
    static WebServiceStandIn serve(File data) throws Exception {
        WebServiceStandIn standIn = WebServiceStandIn.start(data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.port()));
        return standIn;
    }

    /** Runs the main looper, and lets the background work go on, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The texts of a view's TextViews, in order, joined by " | ". */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            if (!child.isEmpty()) {
                texts.append(texts.length() > 0 ? " | " : "").append(child);
            }
        }
        return texts.toString();
    }
}
