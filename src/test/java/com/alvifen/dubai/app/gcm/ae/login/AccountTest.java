/*
 * Covers sign-in, Google sign-up, settings, profile editing, password change and the drawer
 * picture against the stub server. Results are checked in the AlvifenData preferences, in static
 * Utils fields and in the server's tables. The helpers reach screens the way a user does.
 * drawerGroup clicks a left-drawer group by position (2 is the sign-in prompt, 5 add company, 7
 * settings), signIn fills and submits the login form, and user finds a server row by uID. Each
 * test starts from reset server data, and signedInAs stores a signed-in user whose category list
 * holds Fashion.
 */
package com.alvifen.dubai.app.gcm.ae.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alvifen.dubai.app.gcm.ae.MainActivity;
import com.alvifen.dubai.app.gcm.ae.R;
import com.alvifen.dubai.app.gcm.ae.Utils.Utils;
import com.alvifen.dubai.app.gcm.ae.leftNavg.AddCompany;
import com.alvifen.dubai.app.gcm.ae.leftNavg.Settings_Activity;
import com.alvifen.stub.AppDriver;
import com.alvifen.stub.StubServer;
import com.alvifen.stub.StubServerRunner;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Map;

@RunWith(StubServerRunner.class)
public class AccountTest {

    private StubServer server;
    private SharedPreferences prefs;

    @Before
    public void freshData() throws Exception {
        server = StubServer.start(0);
        server.reset();
        // This is the preferences file the tests seed and inspect for the session keys uID,
        // signup_with, User_List and email.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AlvifenData", Context.MODE_PRIVATE);
    }

    private void signedInAs(String uID) {
        AppDriver.signedIn(uID, "manual", "[\"Fashion\"]");
    }

    /**
     * The group is clicked by position, not by view, so the numbers callers pass depend on the
     * drawer's order.
     */
    private static void drawerGroup(MainActivity main, int group) {
        ((ExpandableListView) main.findViewById(R.id.left_drawer)).performItemClick(null, group, group);
    }

    private static void signIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.button).performClick();
        // Settles before returning, so callers can assert on the server's answer or the latest
        // toast right away.
        AppDriver.settle();
    }

    private Settings_Activity openSettings() {
        MainActivity main = AppDriver.launch(MainActivity.class);
        drawerGroup(main, 7);
        return AppDriver.next(main, Settings_Activity.class);
    }

    /**
     * Searches the users table linearly for the uID. A missing user throws an AssertionError
     * naming the id, instead of returning null.
     */
    private Map<String, String> user(String uID) {
        for (Map<String, String> user : server.rows("users")) {
            if (user.get("uID").equals(uID)) {
                return user;
            }
        }
        throw new AssertionError("no user " + uID);
    }

    @Test
    public void signInFromThePromptStoresTheUserAndGoesBack() {
        // An anonymous session makes drawer group 2 open the sign-in prompt.
        prefs.edit().putString("signup_with", "Anonymous").commit();
        MainActivity main = AppDriver.launch(MainActivity.class);
        drawerGroup(main, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.visit_page).performClick();
        LoginActivity login = AppDriver.next(main, LoginActivity.class);

        signIn(login, "sara@example.com", "wrong");
        // A wrong password shows a toast and keeps the login screen open for another try.
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        signIn(login, "sara@example.com", "secret1");
        assertEquals("1", prefs.getString("uID", null));
        assertEquals("manual", prefs.getString("signup_with", null));
        assertEquals("[\"Fashion\"]", prefs.getString("User_List", null));
        // The stored link is the server's relative image path with an http scheme and host in
        // front. The regex strips that prefix up to the first slash after the host, so the two can
        // be compared.
        assertEquals(server.rows("users").get(0).get("user_image"), prefs.getString("user_image_link", "").replaceFirst("^http://[^/]+/", ""));
        assertEquals("1", Utils.uID);
        assertTrue(login.isFinishing());
        // A successful sign-in finishes the login screen and starts nothing new, which returns to
        // the main screen that opened it.
        assertNull(shadowOf(login).getNextStartedActivity());

        drawerGroup(main, 5);
        AddCompany form = AppDriver.next(main, AddCompany.class);
        ((EditText) form.findViewById(R.id.name)).setText("Palm Perfumes");
        ((EditText) form.findViewById(R.id.subject)).setText("Marina Mall");
        form.findViewById(R.id.submit_btn).performClick();
        AppDriver.settle();
        // The company form sets only name and subject, so the email saved with the company comes
        // from the user who just signed in.
        assertEquals("sara@example.com", server.rows("companies").get(0).get("email"));
    }

    @Test
    public void aFreshStartGoesThroughSignInAndASkipOpensHome() {
        MainActivity first = AppDriver.launch(MainActivity.class);
        // With no stored session, the main screen finishes itself and hands over to the login
        // screen.
        assertTrue(first.isFinishing());
        LoginActivity login = AppDriver.next(first, LoginActivity.class);
        login.findViewById(R.id.skip).performClick();

        // Skip records an anonymous session and opens a main screen that stays open and builds its
        // pager.
        assertEquals("Anonymous", prefs.getString("signup_with", null));
        MainActivity home = AppDriver.next(login, MainActivity.class);
        assertFalse(home.isFinishing());
        assertNotNull(((ViewPager) home.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void anAccountFromGoogleSignsInAsAGooglePlusUser() {
        LoginActivity login = AppDriver.launch(LoginActivity.class);
        login.findViewById(R.id.google).performClick();
        // The picker's result is delivered by hand. It carries a GoogleSignInAccount, built from a
        // plain Android account, under the extra key the sign-in result is read from.
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.fromAccount(new Account("layla@example.com", "com.google"))));
        AppDriver.settle();

        assertEquals("googleplus", prefs.getString("signup_with", null));
        assertEquals("layla@example.com", prefs.getString("email", null));
        // The new user is expected at index 2 of the users table, after rows 0 and 1, and its uID
        // is the one saved locally.
        assertEquals(prefs.getString("uID", null), server.rows("users").get(2).get("uID"));
    }

    @Test
    public void settingsRecordTheNotificationSwitchAndLogOutToSignIn() {
        signedInAs("1");
        Settings_Activity settings = openSettings();

        ((Switch) settings.findViewById(R.id.nImag)).setChecked(false);
        // Switching notifications off must store ALLOFF for user 1 in the notification_settings
        // table.
        AppDriver.settle();
        assertEquals("ALLOFF", server.rows("notification_settings").get(0).get("nstate"));
        assertEquals("1", server.rows("notification_settings").get(0).get("userId"));

        // Logout removes both session keys and opens login. Skipping from there leaves the drawer
        // header's user name empty.
        settings.findViewById(R.id.logout).performClick();
        LoginActivity login = AppDriver.next(settings, LoginActivity.class);
        assertFalse(prefs.contains("uID"));
        assertFalse(prefs.contains("signup_with"));

        login.findViewById(R.id.skip).performClick();
        MainActivity home = AppDriver.next(login, MainActivity.class);
        assertEquals("", ((TextView) home.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void editProfileLoadsAndSavesTheUser() {
        signedInAs("1");
        Settings_Activity settings = openSettings();
        settings.findViewById(R.id.edit_profile).performClick();
        EidtProfile edit = AppDriver.next(settings, EidtProfile.class);

        EditText firstName = (EditText) edit.findViewById(R.id.editText_firstName);
        assertEquals("Sara", firstName.getText().toString());
        firstName.setText("Sarah");
        // Born thirty years ago tomorrow.
        LocalDate birth = LocalDate.now().plusDays(1).minusYears(30);
        edit.findViewById(R.id.edit_Date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, while LocalDate counts them from one, hence
        // the minus one.
        picker.updateDate(birth.getYear(), birth.getMonthValue() - 1, birth.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        edit.findViewById(R.id.button).performClick();
        AppDriver.settle();

        assertEquals("Sarah", user("1").get("first_name"));
        assertEquals("Haddad", user("1").get("last_name"));
        // The age is counted in completed years. A user born one day short of thirty years has not
        // yet reached the thirtieth birthday, so the saved value must be 29, not 30.
        assertEquals("29", user("1").get("date_of_birth"));
    }

    @Test
    public void editProfileFromACompetitionRefusesAnEmptyPhoneNumber() {
        signedInAs("1");
        // The static session fields are set directly because this test starts EidtProfile on its
        // own, not through the main screen.
        Utils.uID = "1";
        Utils.Login_With = "manual";
        // The Webview extra "1" is what the competitions tab sends for an incomplete profile, and
        // in that mode a phone number is required.
        EidtProfile edit = AppDriver.launch(EidtProfile.class, new Intent().putExtra("Webview", "1"));
        ((EditText) edit.findViewById(R.id.number)).setText("");
        edit.findViewById(R.id.button).performClick();
        AppDriver.settle();

        // An empty phone number is refused with a toast, the screen stays open and the stored
        // number is unchanged.
        assertEquals("Please enter Phone number.", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("0501234567", user("1").get("phone_number"));
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneNoLonger() {
        signedInAs("1");
        Settings_Activity settings = openSettings();
        settings.findViewById(R.id.change_pass).performClick();
        Change_Password change = AppDriver.next(settings, Change_Password.class);

        ((EditText) change.findViewById(R.id.old_pass)).setText("wrong1");
        ((EditText) change.findViewById(R.id.new_pass)).setText("newpass1");
        ((EditText) change.findViewById(R.id.confrim_new_pass)).setText("newpass1");
        change.findViewById(R.id.button).performClick();
        AppDriver.settle();
        // A wrong old password is rejected with a toast before the new one is stored.
        assertEquals("Your old password is worng type again", ShadowToast.getTextOfLatestToast());

        ((EditText) change.findViewById(R.id.old_pass)).setText("secret1");
        change.findViewById(R.id.button).performClick();
        AppDriver.settle();
        assertEquals("Password Changed Successfully", ShadowToast.getTextOfLatestToast());

        // A fresh login screen then rejects the old password and accepts the new one.
        LoginActivity login = AppDriver.launch(LoginActivity.class);
        signIn(login, "sara@example.com", "secret1");
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        signIn(login, "sara@example.com", "newpass1");
        assertTrue(login.isFinishing());
    }

    @Test
    public void aPictureFromTheGalleryBecomesTheDrawerHeadersPicture() throws Exception {
        signedInAs("1");
        MainActivity main = AppDriver.launch(MainActivity.class);
        main.findViewById(R.id.profile_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text1).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Tapping the header picture and then the dialog's first entry asks for a document with
        // ACTION_OPEN_DOCUMENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());

        Uri picture = Uri.parse("content://media/picture/1");
        // The content resolver's shadow serves the PNG under stubs/data for this uri. The path is
        // read relative to the test's working directory.
        shadowOf(main.getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/data/placeholder.png"))));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        AppDriver.settle();

        // The decoded picture ends up both in the static mProfilePicture and in the drawer's
        // circle image.
        assertNotNull(MainActivity.mProfilePicture);
        assertNotNull(((CircleImageView) main.findViewById(R.id.profile_image)).getDrawable());
    }
}
