/*
 * Robolectric tests of how the app starts. They cover the splash screen's version check and where
 * it leads: home for a current version, an upgrade dialog for an older one, and Check_Internet
 * when there is no network or no server. They also cover the home screen's knowledge-group list
 * when it is empty, when no answer comes, when its view is rebuilt and when the screen is left
 * before the answer arrives. Each test sets up the server before building an activity and moves
 * the main looper by hand to reach each step.
 */
package com.garvario.marine_e_learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;

public class StartTest extends ScreenTestSupport {

    @Test
    public void currentVersionOpensHomeWithKnowledgeGroupsAfterTheSplash() {
        Splash_activity splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
        waitUntil(() -> splash.latest_version != null);
        // No activity has started yet, even though the version answer is in: the next screen waits
        // for main-looper time to pass.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Moves the paused looper's clock two seconds so the splash's delayed start of
        // MainActivity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = homeLoaded(opened(MainActivity.class));

        assertEquals("Hi, User", text(main, R.id.login_name));
        assertEquals(List.of("Navigation", "Marine Engineering", "Safety at Sea",
                        "Engineering Examination Knowledge", "Nautical Examination Knowledge"),
                rowTexts(main, R.id.grid, R.id.txt_time));
    }

    @Test
    public void olderVersionWithForcedUpgradeSendsTheUserToTheStore() throws Exception {
        // Set before the splash is built, so its first version check already sees the newer
        // version.
        server.setLatestVersion("2.0", true);
        Robolectric.buildActivity(Splash_activity.class).setup();

        assertEquals("You are using an older version of App.Kindly upgrade", dialogMessage());
        pressDialogOk();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names the app by its package in the id query parameter.
        assertEquals("com.garvario.marine_e_learning", store.getData().getQueryParameter("id"));
    }

    @Test
    public void olderVersionWithoutForcedUpgradeLetsTheUserGoOnLater() throws Exception {
        server.setLatestVersion("2.0", false);
        Robolectric.buildActivity(Splash_activity.class).setup();

        assertEquals("You are using older an version of App.Do you want to upgrade now?", dialogMessage());
        // android.R.id.button2 is the dialog's negative button, which declines the upgrade here;
        // the splash then goes on to home after its usual delay.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        homeLoaded(opened(MainActivity.class));
    }

    @Test
    public void withoutANetworkTheSplashOpensCheckInternet() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadow report no connection, so the splash leaves before
        // asking the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Robolectric.buildActivity(Splash_activity.class).setup();

        opened(Check_Internet.class);
    }

    @Test
    public void unreachableServerTakesTheSplashToCheckInternet() {
        // With the server stopped, requests fail to connect rather than getting an answer.
        server.stop();
        Robolectric.buildActivity(Splash_activity.class).setup();

        opened(Check_Internet.class);
    }

    @Test
    public void homeStaysUpWithNoKnowledgeGroupsOrNoAnswer() throws Exception {
        server.clearKnowledgeGroups();
        MainActivity empty = homeLoaded(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(0, rows(empty, R.id.grid).size());

        server.stop();
        MainActivity unanswered = Robolectric.buildActivity(MainActivity.class).setup().get();
        // When no answer comes, a toast is shown and the grid never gets an adapter.
        waitForToast();
        assertNull(((AdapterView<?>) unanswered.findViewById(R.id.grid)).getAdapter());
    }

    @Test
    public void homeListsEachGroupOnceWhenItsViewIsMadeAgain() {
        MainActivity main = homeLoaded(Robolectric.buildActivity(MainActivity.class).setup().get());
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment home = fragments.findFragmentById(R.id.frame_container);
        // Detaching and then attaching the fragment destroys its view and makes it again, so the
        // group request and list build run a second time. Five groups must still give 5 rows, not
        // 10.
        fragments.beginTransaction().detach(home).commitNow();
        fragments.beginTransaction().attach(home).commitNow();

        assertEquals(5, rows(homeLoaded(main), R.id.grid).size());
    }

    @Test
    public void leavingHomeBeforeItsGroupsArriveIsNoCrash() {
        // The paused executor holds the AsyncTask's background work until runAll. This lets the
        // activity be destroyed first. The test passes if delivering the late result on the main
        // looper throws nothing.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();

        requests.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
