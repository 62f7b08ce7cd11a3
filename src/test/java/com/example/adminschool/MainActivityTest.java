/*
 * Tests the login screen. A good login must start the service screen and store the user and school
 * details. An empty password or a wrong one must show its toast and stay on the login screen.
 */
package com.example.adminschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void loginOpensServiceAndStoresDetails() throws Exception {
        // Fails by timeout if the service screen is never started.
        login();
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("loginDetails", Context.MODE_PRIVATE);
        // These values must match the data the server is reset to before each test.
        assertEquals("1", pref.getString("userId", null));
        assertEquals("Office Admin", pref.getString("userName", null));
        assertEquals("Sample Secondary School", pref.getString("orgName", null));
        assertEquals("2083", pref.getString("gAcadYear", null));
        assertEquals("01-4000000", Site.orgContactNo[0]);
    }

    @Test
    public void wrongPasswordOrEmptyFieldStays() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the password empty, the toast is checked right after the click without waiting, so
        // it comes before any server reply.
        type(main, R.id.name, "admin");
        click(main, R.id.btnLogin);
        assertEquals("User Name and Password are required !!!", ShadowToast.getTextOfLatestToast());

        type(main, R.id.pwd, "wrong");
        click(main, R.id.btnLogin);
        // The wrong-password toast only follows the server's reply, so it is awaited.
        waitFor(() -> "Invalid User Name or Password !!!".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing may start after a refused login, and the screen must not finish.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
