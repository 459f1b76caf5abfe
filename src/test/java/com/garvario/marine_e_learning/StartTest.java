package com.garvario.marine_e_learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class StartTest extends ScreenTestSupport {

    @Test
    public void currentVersionOpensHomeWithKnowledgeGroupsAfterTheSplash() {
        Splash_activity splash = Robolectric.buildActivity(Splash_activity.class).setup().get();
        waitUntil(() -> splash.latest_version != null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = homeLoaded(opened(MainActivity.class));

        assertEquals("Hi, User", text(main, R.id.login_name));
        assertEquals(List.of("Navigation", "Marine Engineering", "Safety at Sea",
                        "Engineering Examination Knowledge", "Nautical Examination Knowledge"),
                rowTexts(main, R.id.grid, R.id.txt_time));
    }

    @Test
    public void olderVersionWithForcedUpgradeSendsTheUserToTheStore() throws Exception {
        server.setLatestVersion("2.0", true);
        Robolectric.buildActivity(Splash_activity.class).setup();

        assertEquals("You are using an older version of App.Kindly upgrade", dialogMessage());
        pressDialogOk();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.garvario.marine_e_learning", store.getData().getQueryParameter("id"));
    }

    @Test
    public void olderVersionWithoutForcedUpgradeLetsTheUserGoOnLater() throws Exception {
        server.setLatestVersion("2.0", false);
        Robolectric.buildActivity(Splash_activity.class).setup();

        assertEquals("You are using older an version of App.Do you want to upgrade now?", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        homeLoaded(opened(MainActivity.class));
    }

    @Test
    public void withoutANetworkTheSplashOpensCheckInternet() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Robolectric.buildActivity(Splash_activity.class).setup();

        opened(Check_Internet.class);
    }
}
