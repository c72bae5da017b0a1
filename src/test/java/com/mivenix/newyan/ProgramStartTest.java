/*
 * Checks the first launch the way the system starts the app: the local server replacement is
 * running, the manifest's launcher intent opens the welcome screen, and that screen asks for the
 * login screen next; the test then starts the login screen from that exact intent and prints its
 * class and visible texts.
 */
package com.mivenix.newyan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.app.account.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The start command: the server replacement on loopback, then the manifest's launcher as the
 * system starts it; prints the screen that shows and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {
    @Test
    public void launcherShowsLoginOnFirstStart() throws Exception {
        Screens.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry rather than a hand-built one, so a
        // change of launcher activity makes this test fail.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Activity welcome = Screens.start(WelcomeActivity.class, launch);
        // Taken from the queue of activities the welcome screen asked Robolectric to start, so it
        // is null if the welcome screen started nothing.
        Intent next = Screens.nextStarted(app);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Screens.start(LoginActivity.class, next);
        System.out.println("Screen: " + login.getClass().getName());
        System.out.println("Texts: " + Screens.texts(login));
    }
}
