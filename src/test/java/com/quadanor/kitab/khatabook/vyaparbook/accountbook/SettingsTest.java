/*
 * Robolectric tests for the settings tab of StartActivity, covering its pin lock, language, theme
 * and privacy sections. Before each test the Firestore store is reset, "app_data_url" is pointed
 * at AppTestSupport's settings url and a user is logged in. Each test opens the tab, expands a
 * section by clicking its header, clicks an entry, and follows the started activity through open,
 * which checks the target class and builds that activity from the intent. The helpers idle the
 * main looper after each click or launch, so posted work, toasts and started activities are in
 * place for the assertions.
 */
package com.quadanor.kitab.khatabook.vyaparbook.accountbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.firestore.FirebaseFirestore;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.ChangepinActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.Contactus;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.MainActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.PinlockActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.PrivacypolicyActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Activity.StartActivity;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Fragment.SettingFragment;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.DataProccessor;
import com.quadanor.kitab.khatabook.vyaparbook.accountbook.Utils.pin.PinLockViewcus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab's lock, language, theme and privacy sections. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void loggedIn() throws Exception {
        FirebaseFirestore.resetStore();
        // Stored before logging in, so it is in place for every screen the test opens afterwards.
        DataProccessor.setStr("app_data_url", AppTestSupport.settingsUrl());
        AppTestSupport.loginUser("Asha", "0", "0");
    }

    @Test
    public void pinIsSetChangedAndRemovedAndAskedAtLaunchOnlyWhileSet() {
        StartActivity start = openSettings();
        // The section header has to be clicked first to expand the section before its entries are
        // clicked.
        click(start, R.id.tv_downlock);
        click(start, R.id.locksetting);
        PinlockActivity set = open(PinlockActivity.class, start);
        // The first entry of a pin moves the screen to its re-type step, shown by the rtypenewpin
        // title.
        typePin(set, "1234");
        assertEquals(set.getString(R.string.rtypenewpin), text(set, R.id.txttit));
        typePin(set, "1234");
        assertEquals("Pin set Success", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing() && DataProccessor.getBool("screenlock"));
        // A freshly built MainActivity shows the pin pad while the lock is set.
        assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.pin_lock_view));

        click(start, R.id.tv_downlock);
        click(start, R.id.changepin);
        // Set before ChangepinActivity is built, so that screen comes up in Hindi; its toasts are
        // still checked in English below.
        DataProccessor.setStr("loadlang", "hi"); // the pin changes in any language
        ChangepinActivity change = open(ChangepinActivity.class, start);
        // A wrong old pin is rejected with a toast; the right one, 1234, moves on to the new-pin
        // step.
        typePin(change, "9999");
        assertEquals("Old Pin not Match", ShadowToast.getTextOfLatestToast());
        typePin(change, "1234");
        assertEquals("नया पिन दर्ज करें", text(change, R.id.txttit));
        typePin(change, "5678");
        assertEquals("Pin Change Success", ShadowToast.getTextOfLatestToast());
        assertEquals("5678", DataProccessor.getStr("pinpassword"));

        click(start, R.id.tv_downlock);
        click(start, R.id.removepin);
        assertEquals("Pin Remove Success", ShadowToast.getTextOfLatestToast());
        assertFalse(DataProccessor.getBool("screenlock"));
        // After removal the pin is read back as "defValue".
        assertEquals("defValue", DataProccessor.getStr("pinpassword"));
        // With the lock gone, a new MainActivity has no pin pad.
        assertNull(Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.pin_lock_view));
    }

    @Test
    public void chosenLanguageRestartsTheAppInIt() {
        // English starts preselected; choosing Hindi stores "1" under "loadlang", not a language
        // tag.
        StartActivity hindi = chooseLanguage(openSettings(), R.id.radio_lang_en, R.id.radio_lang_hi);
        assertEquals("1", DataProccessor.getStr("loadlang"));
        // navigations is static, so it reflects the most recently built StartActivity, the Hindi
        // one.
        assertEquals("सेटिंग्स", StartActivity.navigations.getMenu().findItem(R.id.navigation_settings).getTitle());
        click(hindi, R.id.navigation_settings);
        // The Hindi screen must now have Hindi preselected before Gujarati is chosen.
        StartActivity gujarati = chooseLanguage(hindi, R.id.radio_lang_hi, R.id.radio_lang_gu);
        assertEquals("સેટિંગ્સ", StartActivity.navigations.getMenu().findItem(R.id.navigation_settings).getTitle());
        click(gujarati, R.id.navigation_settings);
        assertEquals("ગોપનીયતા અને મદદ", text(gujarati, R.id.tv_downprivacy));
    }

    @Test
    public void themeToggleRebuildsSettingsTabDarkAndBackLight() {
        StartActivity start = openSettings();
        assertTrue(isLightTheme(start));
        click(start, R.id.tv_downtheme);
        click(start, R.id.image_mode);
        // Toggling finishes the current StartActivity and starts a new one in night mode.
        StartActivity dark = open(StartActivity.class, start);
        assertTrue(start.isFinishing() && DataProccessor.getNightMode(dark));
        assertFalse(isLightTheme(dark));
        // The theme-change flag is cleared again once the rebuilt screen is up, and the settings
        // tab stays selected.
        assertFalse(SettingFragment.themechange);
        assertEquals(R.id.navigation_settings, StartActivity.navigations.getSelectedItemId());
        click(dark, R.id.tv_downtheme);
        click(dark, R.id.image_mode);
        StartActivity light = open(StartActivity.class, dark);
        assertTrue(isLightTheme(light));
        assertEquals(R.id.navigation_settings, StartActivity.navigations.getSelectedItemId());
    }

    @Test
    public void privacySectionOpensPolicyAndContactWhoseAddressSendsMail() {
        StartActivity start = openSettings();
        click(start, R.id.tv_downprivacy);
        click(start, R.id.txt_privacy);
        PrivacypolicyActivity policy = open(PrivacypolicyActivity.class, start);
        // The expected text is the privacy string rendered from HTML in legacy mode to plain text;
        // the emptiness check keeps the equality below from passing on two empty strings.
        String expected = Html.fromHtml(policy.getString(R.string.privacy_policydata), Html.FROM_HTML_MODE_LEGACY).toString();
        assertFalse(expected.trim().isEmpty());
        assertEquals(expected, text(policy, R.id.textpolicy));

        click(start, R.id.tv_downprivacy);
        click(start, R.id.txt_contactus);
        Contactus contact = open(Contactus.class, start);
        click(contact, R.id.emailid);
        // The started intent carries the mail intent in its EXTRA_INTENT extra, the way a chooser
        // does.
        Intent mail = AppTestSupport.nextStarted(contact).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto address must equal the address shown on screen, followed by a query part.
        assertTrue(mail.getDataString().startsWith("mailto:" + text(contact, R.id.emailid) + "?"));
    }

    /** StartActivity as login opens it, with its settings tab tapped. */
    private static StartActivity openSettings() {
        // setup() runs create, start and resume, so the settings tab can be clicked straight away.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, R.id.navigation_settings);
        return start;
    }

    /** Language dialog: checks the preselected button, picks another, and follows the restart to StartActivity. */
    private static StartActivity chooseLanguage(StartActivity start, int preselected, int chosen) {
        click(start, R.id.tv_downlang);
        click(start, R.id.langchange);
        // Assumes the language entry opened a MaterialDialog; any other dialog type fails the
        // cast.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.getCustomView().findViewById(preselected)).isChecked());
        dialog.getCustomView().findViewById(chosen).performClick();
        // The positive button applies the choice; the restart goes through MainActivity, which
        // then opens StartActivity.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        MainActivity main = open(MainActivity.class, start);
        return open(StartActivity.class, main);
    }

    private static <T extends Activity> T open(Class<T> cls, Activity from) {
        Intent next = AppTestSupport.nextStarted(from);
        // Fails if the next started screen is a different class; with nothing started, the null
        // intent throws.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        // Idles after setup so that work the new screen posted while starting has run.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the keypad key of each digit. */
    private static void typePin(Activity activity, String pin) {
        // Each direct child of the pad is cast to a TextView key; any other child type would
        // throw.
        PinLockViewcus pad = activity.findViewById(R.id.pin_lock_view);
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                TextView key = (TextView) pad.getChildAt(i);
                // The first key whose label equals the digit is clicked; a digit with no matching
                // key is silently skipped.
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean isLightTheme(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a boolean attribute is stored in data, nonzero for true; if the
        // attribute does not resolve, data stays 0 and the theme counts as dark.
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }
}
