package com.garvario.marine_e_learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Runs the app under Robolectric against the stand-in API server and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestSupport {

    static final String MOBILE = "9876543210";
    static final String PASSWORD = "anchor123";

    ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        System.setProperty("marine.api.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Lets the app's requests run and their results reach the main thread until the condition
     * holds. The clock moves on with real time, as the libraries' background loopers need it to.
     */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void waitForDialog() {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
    }

    static void waitForToast() {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
    }

    static String dialogMessage() {
        waitForDialog();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void pressDialogOk() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    /** Creates the activity the app started last, from the app's own intent. */
    static <T extends Activity> T opened(Class<T> type) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the launcher activity and follows the splash to the main screen. */
    static MainActivity startApp() {
        Splash_activity splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
        waitUntil(() -> splash.latest_version != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return homeLoaded(opened(MainActivity.class));
    }

    static MainActivity homeLoaded(MainActivity main) {
        waitUntil(() -> ((AdapterView<?>) main.findViewById(R.id.grid)).getAdapter() != null);
        return main;
    }

    /** Logs in on the login screen and returns the main screen that it opens. */
    static MainActivity logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.edt_mobileno, mobile);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login);
        return homeLoaded(opened(MainActivity.class));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for the list to be filled, then returns the rows as the adapter draws them. */
    static List<View> rows(Activity activity, int listId) {
        AdapterView<?> list = activity.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null);
        Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    static List<String> rowTexts(Activity activity, int listId, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(activity, listId)) {
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Taps the row at the position, as a tap on a grid or list item does. */
    static void tapRow(Activity activity, int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
