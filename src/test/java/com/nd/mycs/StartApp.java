/*
 * Walks MainActivity through its first start and prints each screen rather than asserting. A
 * polling loop settles the app and takes the topmost showing dialog, or the activity when there is
 * none, as the current screen. On each new screen it calls print/describe and presses the answer
 * chosen for that kind of screen. The same loop grants each new permission request, builds and
 * prints any activity started through the application, and, once ShellRun.engine() has a root
 * layout, delivers the game's running state and its hideLoadingView call. The deadline moves after
 * each new screen and after the game comes up, and the messages the engine recorded as sent are
 * printed at the end.
 */
package com.nd.mycs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The start command (README): `mvn -B -q test -Dtest=StartApp`. Starts the stand-in
 * server and MainActivity as a fresh install under Robolectric, through the app's manifest, and
 * prints each screen that comes up (the dialog or Activity on top, its texts and buttons). It
 * answers as a first-time player would: Agree, Allow (and the system's request: granted), update
 * Later, the one button of an SDK notice, OK on the KS permission tip; a screen an SDK starts (the
 * KS login) is shown as well; once the engine
 * stand-in has the game, it hands over what the game sends when it is up (@onState running,
 * startup.hideLoadingView). The default test run leaves it out (pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity a = ShellRun.start(false);
        Object shown = null;
        boolean gameUp = false;
        // Holds the last PermissionsRequest handled; it is compared by identity, so one request is
        // granted once and a later request object is answered again.
        Object answered = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShellRun.settle(() -> true);
            Dialog d = topDialog();
            // Identity comparison with shown means each dialog instance is printed and answered
            // once, and the activity is printed again when the last dialog closes.
            Object now = d != null ? d : a;
            if (now != shown) {
                shown = now;
                // Math.max keeps the later deadline: at 5 s into a 20 s budget the end stays at 20
                // s, but a screen appearing with 1 s left still gets 3 s.
                end = Math.max(end, System.currentTimeMillis() + 3000);
                print(d, a);
                // Only the first matching branch runs, so the order of these checks decides the
                // answer for a dialog holding several of these views; dialogs with wbvDetail or
                // txtSummary are both answered with btnAllow.
                if (d != null && d.findViewById(com.nd.common.ResUtil.getId("wbvDetail")) != null) {
                    ShellRun.view(d, "btnAllow").performClick();
                } else if (d != null && d.findViewById(com.nd.common.ResUtil.getId("txtSummary")) != null) {
                    ShellRun.view(d, "btnAllow").performClick();
                } else if (d instanceof AlertDialog && ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE) != null
                        && ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString().equals(a.getString(R.string.download_later))) {
                    ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                } else if (d != null && d.findViewById(com.nd.common.ResUtil.getId("btn_permission_ok")) != null) {
                    ShellRun.view(d, "btn_permission_ok").performClick();
                } else if (d != null && !(d instanceof AlertDialog)) {
                    Button only = onlyButton(d.getWindow().getDecorView());
                    if (only != null) {
                        only.performClick();
                    }
                }
            }
            // The shadow keeps returning the same latest request until a new one is made, hence
            // the identity check against answered.
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                System.out.println("-- the system asks for " + String.join(", ", asked.requestedPermissions) + ": granted");
                shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
                // A fresh int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so
                // the activity sees every requested permission granted, consistent with the grant
                // on the line above.
                a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
            // Each pass takes one started intent off the application's queue. An intent without an
            // explicit component is consumed but not shown.
            android.content.Intent started = shadowOf(a.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                System.out.println("== screen: activity " + started.getComponent().getClassName() + " (started)");
                // The started screen is built from its class name with its own intent and run
                // through setup so its views exist to describe. It is not answered or watched
                // afterwards.
                android.app.Activity screen = org.robolectric.Robolectric.buildActivity(
                        Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Activity.class), started).setup().get();
                describe(screen.getWindow().getDecorView(), "   ");
            }
            EgretNativeAndroid engine = ShellRun.engine();
            // gameUp limits the hand-over to one time; a non-null root layout is taken as the sign
            // that the engine has loaded the game.
            if (!gameUp && engine != null && engine.getRootFrameLayout() != null) {
                gameUp = true;
                System.out.println("-- the engine stand-in loads " + engine.getUrl() + "; the game reports it is up");
                // First the state message, then a bridge call in the JSON shape
                // id/module/method/parameters, as the game would send them once running.
                engine.deliver("@onState", "{\"state\":\"running\"}");
                engine.deliver("NdJsBridge.callNative", "{\"id\":1,\"module\":\"startup\",\"method\":\"hideLoadingView\",\"parameters\":[]}");
                end = System.currentTimeMillis() + 3000;
            }
            Thread.sleep(50);
        }
        // Each recorded message is a pair printed as its two parts; with no engine created,
        // nothing is printed.
        for (String[] sent : ShellRun.engine() == null ? List.<String[]>of() : ShellRun.engine().sent()) {
            System.out.println("-- sent to the game: " + sent[0] + " " + sent[1]);
        }
    }

    /**
     * Shown dialogs are listed in showing order, so scanning from the end finds the most recent
     * one still showing. Dismissed ones are skipped, so closing the top dialog exposes the one
     * below; null when none shows.
     */
    private static Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The one button of an SDK notice (e.g. a permission list), pressed to go on; null if not one. */
    private static Button onlyButton(View v) {
        java.util.List<Button> found = new java.util.ArrayList<>();
        collect(v, found);
        // Zero buttons or two or more both give null, so only an unambiguous single choice is
        // pressed.
        return found.size() == 1 ? found.get(0) : null;
    }

    /**
     * Depth-first search in which a Button is a leaf: a visible one is added, and its own
     * visibility is the only one checked.
     */
    private static void collect(View v, java.util.List<Button> found) {
        if (v instanceof Button && v.getVisibility() == View.VISIBLE) {
            found.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    private static void print(Dialog d, MainActivity a) {
        if (d != null) {
            // A dialog is labelled by its class's simple name; the activity line adds the engine's
            // URL once an engine exists.
            System.out.println("== screen: dialog " + d.getClass().getSimpleName());
            describe(d.getWindow().getDecorView(), "   ");
        } else {
            EgretNativeAndroid engine = ShellRun.engine();
            System.out.println("== screen: " + a.getClass().getSimpleName()
                    + (engine != null ? " showing the game " + engine.getUrl() : ""));
            describe(a.getWindow().getDecorView(), "   ");
        }
    }

    /**
     * A non-visible view returns at once, so its whole subtree prints nothing. Button and EditText
     * are tested before the general TextView case because both are TextViews. Empty texts are
     * skipped, and children reuse the same indent, so the output is a flat list.
     */
    private static void describe(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof Button) {
            System.out.println(indent + "[" + ((Button) v).getText() + "]");
        } else if (v instanceof android.widget.EditText) {
            System.out.println(indent + "<" + ((TextView) v).getHint() + ": " + ((TextView) v).getText() + ">");
        } else if (v instanceof TextView && ((TextView) v).length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        } else if (v instanceof WebView) {
            System.out.println(indent + "(web page " + shadowOf((WebView) v).getLastLoadedUrl() + ")");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
