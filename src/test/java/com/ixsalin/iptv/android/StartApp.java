/*
 * Walks the app's launch as a user would. It keeps its own stack of built activities and the
 * intents that started them. Each pass acts on the top screen: it ticks consent and presses Agree,
 * fills and submits the panel login form with the stub's base URL, or opens the first saved
 * profile. It then builds whichever activity that screen started. The walk ends once a screen
 * starts nothing within waitFor's ten-second limit.
 */
package com.ixsalin.iptv.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixsalin.iptv.android.activities.SplashActivity;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: launches the app from its launcher against the stub server and
 * prints each screen it reaches, agreeing on the consent screen when it shows (results are
 * handed back down the stack as Android does). Not part of the test run (excluded in the pom).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {
    @Test
    public void start() throws Exception {
        List<Activity> stack = new ArrayList<>();
        // Runs one step behind stack: intents[i] started stack[i+1], so receiveResult can be given
        // the request intent the finished child was launched with.
        List<Intent> intents = new ArrayList<>();
        stack.add(Robolectric.buildActivity(SplashActivity.class).setup().get());
        System.out.println("screen: SplashActivity");
        while (true) {
            Activity top = stack.get(stack.size() - 1);
            if (top.findViewById(R.id.btnIAgree) != null) {
                top.findViewById(R.id.flCheckBoxIAgree).performClick();
                top.findViewById(R.id.btnIAgree).performClick();
                System.out.println("  consent ticked, Agree pressed");
                // Pops each finishing screen and hands its result code and data to the screen
                // below, as the system would. It stops at the root or at the first screen still
                // running, which becomes the new top.
                while (top.isFinishing() && stack.size() > 1) {
                    stack.remove(stack.size() - 1);
                    Activity below = stack.get(stack.size() - 1);
                    shadowOf(below).receiveResult(intents.remove(intents.size() - 1),
                            shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                    top = below;
                }
            }
            if (top.findViewById(R.id.text_btn_xstream) != null) {
                System.out.println("  login options shown; adding the stub panel's Xtream account");
                top.findViewById(R.id.text_btn_xstream).performClick();
                // Effectively final copy of top, for use in the waitFor lambdas.
                Activity host = top;
                // The form appears only after main-looper work runs, so it is awaited rather than
                // read at once.
                waitFor(() -> host.findViewById(R.id.et_xstream_name) != null);
                ((android.widget.EditText) top.findViewById(R.id.et_xstream_name)).setText("Stub panel");
                ((android.widget.EditText) top.findViewById(R.id.et_xstream_url)).setText(stub.baseUrl());
                ((android.widget.EditText) top.findViewById(R.id.et_xstream_username)).setText("alice");
                ((android.widget.EditText) top.findViewById(R.id.et_xstream_password)).setText("secret");
                top.findViewById(R.id.btn_xstream_login).performClick();
                // Once the profiles grid shows, the next check on this same screen clicks its
                // first entry.
                waitFor(() -> host.findViewById(R.id.recycler_connections) != null);
            }
            if (top.findViewById(R.id.recycler_connections) != null) {
                androidx.recyclerview.widget.RecyclerView grid = top.findViewById(R.id.recycler_connections);
                waitFor(() -> grid.getChildCount() > 0);
                grid.getChildAt(0).performClick();
                System.out.println("  profile \"Stub panel\" opened");
            }
            Intent next;
            // nextStarted throws AssertionError when no intent appears in time; that is taken as
            // the last screen.
            try {
                next = nextStarted(top);
            } catch (AssertionError nothingStarted) {
                return;
            }
            // The class comes from the intent's component name, so only explicit intents can be
            // followed.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, next).setup().get());
            intents.add(next);
            System.out.println("screen: " + type.getSimpleName());
        }
    }
}
