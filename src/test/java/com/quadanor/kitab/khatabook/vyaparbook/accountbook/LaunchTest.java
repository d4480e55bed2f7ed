/*
 * Drives the launch screen and checks which screen it opens next. Before each test the settings
 * address in prefs points at AppTestSupport's settings URL. MainActivity then fetches from it and
 * stores the served values, such as AdType and adMobFrequency, in DataProccessor. With the
 * LoginSuccesfull flag set, launch opens StartActivity instead of LoginActivity.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.MainActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.StartActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Sharing.LoginActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launch fetches the remote settings into prefs and opens login, or home once logged in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void pointAtSettingsStandIn() throws Exception {
        // The URL is stored before any activity is built, so the fetch made at launch uses it.
        DataProccessor.setStr("app_data_url", AppTestSupport.settingsUrl());
    }

    @Test
    public void launchStoresServedSettingsAndOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = AppTestSupport.nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // "fb" and "3" are the values served from settingsUrl, so these checks show the fetched
        // settings reached prefs.
        assertEquals("fb", DataProccessor.getStr("AdType"));
        assertEquals("3", DataProccessor.getStr("adMobFrequency"));
    }

    @Test
    public void launchWhenLoggedInOpensStartActivity() {
        // The flag is set before the activity is built, so launch sees a logged-in session.
        DataProccessor.setBool("LoginSuccesfull", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(StartActivity.class.getName(), AppTestSupport.nextStarted(main).getComponent().getClassName());
    }
}
