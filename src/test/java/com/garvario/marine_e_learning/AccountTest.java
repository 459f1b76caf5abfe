/*
 * Drives the account screens end to end against the API server each test starts: logging in,
 * registering with an OTP, resetting a forgotten password, and viewing or editing the profile.
 * Each test builds its first activity with Robolectric, then follows the app's own intents through
 * opened(), typing into fields and pressing buttons as a user would. For the OTP steps the test
 * types back the value the register and reset screens hold in response_otp_msg. Several tests stop
 * the server partway through to check that an unanswered request leaves the screen where it was
 * and shows no success.
 */
package com.garvario.marine_e_learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.app.ProgressDialog;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ScreenTestSupport {

    /** Fills in the new user's form and waits for the OTP step. */
    static void askForOtp(New_user register, String email, String mobile) {
        type(register, R.id.edt_new_name, "Meera Das");
        type(register, R.id.edt_new_email, email);
        type(register, R.id.edt_new_mobile, mobile);
        click(register, R.id.btn_v_otp);
        // The OTP section may appear only after the request returns, so this polls for it instead
        // of checking once.
        waitUntil(() -> shown(register, R.id.ll_otp));
    }

    @Test
    public void logInSavesTheUserAndHomeGreetsThem() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // With the password left empty, the form flags the field itself and no dialog of any kind
        // may appear.
        type(login, R.id.edt_mobileno, MOBILE);
        click(login, R.id.btn_login);
        assertEquals("Enter the password", error(login, R.id.edt_password));
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.edt_password, "wrong");
        click(login, R.id.btn_login);
        // A wrong password is refused in a dialog. OK is pressed before the next attempt so that
        // dialogMessage reads the newest dialog, not this one.
        assertEquals("Invalid mobile number or password", dialogMessage());
        pressDialogOk();

        MainActivity main = logIn(login, MOBILE, PASSWORD);
        // A successful login must leave these five keys in the myLoginprefType preferences, with
        // "1" under Login_status_key as the logged-in flag.
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("myLoginprefType", Context.MODE_PRIVATE);
        assertEquals("1", prefs.getString("Login_status_key", null));
        assertEquals("Arun Nair", prefs.getString("cur_profilename_key", null));
        assertEquals("arun.nair@example.com", prefs.getString("cur_emailId_key", null));
        assertEquals(MOBILE, prefs.getString("cur_mobile_no", null));
        assertEquals(PASSWORD, prefs.getString("cur_password_key", null));
        // The main screen's greeting is expected to use the profile name that login saved.
        assertEquals("Hi, Arun Nair", text(main, R.id.login_name));
    }

    @Test
    public void newUserRegistersWithTheOtpAndThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link must start New_user; opened() fails if any other activity was launched.
        click(login, R.id.txt_newuser);
        New_user register = opened(New_user.class);

        askForOtp(register, "meera@example.com", "9123456780");

        // A wrong code sets an error on the OTP field and keeps the address section hidden.
        type(register, R.id.edt_otp, "wrong");
        click(register, R.id.btn_validate_otp);
        assertEquals("Invalid OTP!", error(register, R.id.edt_otp));
        assertFalse(shown(register, R.id.ll_address));

        // Typing back response_otp_msg is expected to pass the check and open the address section.
        type(register, R.id.edt_otp, register.response_otp_msg);
        click(register, R.id.btn_validate_otp);
        assertTrue(shown(register, R.id.ll_address));
        type(register, R.id.edt_password, "deck456");
        type(register, R.id.edt_con_password, "deck456");
        click(register, R.id.btn_new_register);
        assertEquals("Registered successfully. Please login.", dialogMessage());
        pressDialogOk();

        // Registration returns to the login screen, where the new mobile number and password must
        // work at once.
        MainActivity main = logIn(opened(LoginActivity.class), "9123456780", "deck456");
        assertEquals("Hi, Meera Das", text(main, R.id.login_name));
    }

    @Test
    public void registeredMobileIsRefusedAnOtp() {
        // Built directly, without going through login, because only the register form is under
        // test.
        New_user register = Robolectric.buildActivity(New_user.class).setup().get();
        type(register, R.id.edt_new_name, "Arun");
        // MOBILE already logs in elsewhere in these tests, so the OTP request must be refused with
        // a dialog, the OTP section must stay hidden, and OK must lead to the login screen.
        type(register, R.id.edt_new_mobile, MOBILE);
        click(register, R.id.btn_v_otp);

        assertEquals("This mobile number is already registered. Please login.", dialogMessage());
        assertFalse(shown(register, R.id.ll_otp));
        pressDialogOk();
        opened(LoginActivity.class);
    }

    @Test
    public void forgottenPasswordIsChangedWithTheOtp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.txt_forgot);
        Forgot_password forgot = opened(Forgot_password.class);

        // Nine digits fail the length check on the form, which sets an error on the field.
        type(forgot, R.id.mobile_number, "987654321");
        click(forgot, R.id.btnsubmit);
        assertEquals("Mobile No. want to enter 10 digits.!", error(forgot, R.id.mobile_number));

        // A ten-digit number the server does not know produces only a toast, not a dialog, so the
        // test waits for the toast.
        type(forgot, R.id.mobile_number, "9000000001");
        click(forgot, R.id.btnsubmit);
        waitForToast();
        assertEquals("This mobile number is not registered", ShadowToast.getTextOfLatestToast());

        // For the registered number a confirmation dialog appears, and once it is dismissed the
        // OTP section must be visible.
        type(forgot, R.id.mobile_number, MOBILE);
        click(forgot, R.id.btnsubmit);
        assertEquals("OTP sent to your registered mobile number", dialogMessage());
        pressDialogOk();
        assertTrue(shown(forgot, R.id.ll_otp));

        type(forgot, R.id.enter_otp, forgot.response_otp_msg);
        click(forgot, R.id.btnsubmit_otp);
        assertTrue(shown(forgot, R.id.ll_password));
        type(forgot, R.id.edt_password, "harbour789");
        type(forgot, R.id.edt_con_password, "harbour789");
        click(forgot, R.id.btnsubmit_pass);
        assertEquals("Password changed successfully. Please login.", dialogMessage());
        pressDialogOk();

        // The old password must now be refused and the new one accepted, which shows the change
        // reached the server and not only the screen.
        LoginActivity again = opened(LoginActivity.class);
        type(again, R.id.edt_mobileno, MOBILE);
        type(again, R.id.edt_password, PASSWORD);
        click(again, R.id.btn_login);
        assertEquals("Invalid mobile number or password", dialogMessage());
        pressDialogOk();
        logIn(again, MOBILE, "harbour789");
    }

    @Test
    public void profileShowsTheSavedUserAndStoresChanges() {
        MainActivity main = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), MOBILE, PASSWORD);
        click(main, R.id.btn_profile);
        // The profile fields fill only after a request, so the test waits for a non-empty name
        // before reading any of them.
        waitUntil(() -> !text(main, R.id.edt_name).isEmpty());
        assertEquals("Arun Nair", text(main, R.id.edt_name));
        assertEquals("arun.nair@example.com", text(main, R.id.edt_email));
        assertEquals(MOBILE, text(main, R.id.edt_mobile));
        assertEquals("Second Officer", text(main, R.id.edt_rank));
        assertEquals("Navigation", text(main, R.id.edt_special));
        assertEquals("India", text(main, R.id.edt_country));

        // Only rank and country are edited. The name is checked again later to show that a save
        // keeps the fields that were not touched.
        type(main, R.id.edt_rank, "Chief Officer");
        type(main, R.id.edt_country, "Singapore");
        click(main, R.id.btn_save);
        assertEquals("Profile updated successfully", dialogMessage());
        pressDialogOk();

        // A newly opened MainActivity makes the profile load again from the server instead of
        // reusing the earlier screen's views.
        MainActivity fresh = homeLoaded(opened(MainActivity.class));
        click(fresh, R.id.btn_profile);
        waitUntil(() -> !text(fresh, R.id.edt_rank).isEmpty());
        assertEquals("Chief Officer", text(fresh, R.id.edt_rank));
        assertEquals("Singapore", text(fresh, R.id.edt_country));
        assertEquals("Arun Nair", text(fresh, R.id.edt_name));
    }

    @Test
    public void profileAsksToLogInWhenLoggedOut() {
        // startApp never logs in, so the profile button must ask for login and lead to
        // LoginActivity after OK.
        MainActivity main = startApp();
        click(main, R.id.btn_profile);

        assertEquals("You are not logged in. Please log in and try again.", dialogMessage());
        pressDialogOk();
        opened(LoginActivity.class);
    }

    @Test
    public void registrationTakesTheMobileTheOtpWasSentToAndTheEmailAsLastTyped() {
        New_user register = Robolectric.buildActivity(New_user.class).setup().get();
        askForOtp(register, "meera@example.com", "9123456780");

        // Changing the mobile after the OTP was sent must make the same code invalid, because the
        // code is tied to the number it was sent to.
        type(register, R.id.edt_new_mobile, "9123456781");
        type(register, R.id.edt_otp, register.response_otp_msg);
        click(register, R.id.btn_validate_otp);
        assertEquals("Invalid OTP!", error(register, R.id.edt_otp));
        assertFalse(shown(register, R.id.ll_address));

        // With the original mobile back the code passes again. The email changed at this point is
        // the one registration is expected to store.
        type(register, R.id.edt_new_mobile, "9123456780");
        type(register, R.id.edt_new_email, "meera.das@example.com");
        click(register, R.id.btn_validate_otp);
        type(register, R.id.edt_password, "deck456");
        type(register, R.id.edt_con_password, "deck456");
        click(register, R.id.btn_new_register);
        assertEquals("Registered successfully. Please login.", dialogMessage());
        pressDialogOk();
        logIn(opened(LoginActivity.class), "9123456780", "deck456");
        // The email saved at login shows which address the server kept.
        assertEquals("meera.das@example.com", RuntimeEnvironment.getApplication()
                .getSharedPreferences("myLoginprefType", Context.MODE_PRIVATE).getString("cur_emailId_key", null));
    }

    @Test
    public void newUserStaysOnTheFormWhenTheServerIsGone() {
        New_user register = Robolectric.buildActivity(New_user.class).setup().get();
        // An empty email is still expected to reach the OTP step.
        askForOtp(register, "", "9123456780");
        type(register, R.id.edt_otp, register.response_otp_msg);
        click(register, R.id.btn_validate_otp);
        type(register, R.id.edt_password, "deck456");
        type(register, R.id.edt_con_password, "deck456");

        // With the server stopped, the register request gets no answer. The screen must show a
        // toast and keep the address form open instead of reporting success.
        server.stop();
        click(register, R.id.btn_new_register);
        waitForToast();
        assertTrue(shown(register, R.id.ll_address));

        // A second form opened after the stop must get a dialog for its OTP request, not just a
        // progress dialog, and must not open the OTP section.
        New_user another = Robolectric.buildActivity(New_user.class).setup().get();
        type(another, R.id.edt_new_name, "Ravi Kumar");
        type(another, R.id.edt_new_mobile, "9123456782");
        click(another, R.id.btn_v_otp);
        waitForDialog();
        assertFalse(shown(another, R.id.ll_otp));
    }

    @Test
    public void unansweredPasswordChangeIsNotShownAsDone() {
        Forgot_password forgot = Robolectric.buildActivity(Forgot_password.class).setup().get();
        type(forgot, R.id.mobile_number, MOBILE);
        click(forgot, R.id.btnsubmit);
        assertEquals("OTP sent to your registered mobile number", dialogMessage());
        pressDialogOk();
        type(forgot, R.id.enter_otp, forgot.response_otp_msg);
        click(forgot, R.id.btnsubmit_otp);

        // The server stops after the OTP step, so the change request gets no answer. A toast
        // appears, the password section stays, and the latest dialog is still the progress one, so
        // no success dialog replaced it.
        server.stop();
        type(forgot, R.id.edt_password, "harbour789");
        type(forgot, R.id.edt_con_password, "harbour789");
        click(forgot, R.id.btnsubmit_pass);
        waitForToast();
        assertTrue(shown(forgot, R.id.ll_password));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void unansweredProfileSaveOrLoadIsNoSuccessAndNoCrash() {
        MainActivity main = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), MOBILE, PASSWORD);
        click(main, R.id.btn_profile);
        waitUntil(() -> !text(main, R.id.edt_name).isEmpty());

        // The save goes unanswered: a toast appears and the progress dialog is still the latest
        // dialog, so no success message was shown.
        server.stop();
        click(main, R.id.btn_save);
        waitForToast();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // Tapping Profile shows a new fragment whose load also fails. The second toast marks that
        // failure, and the empty name shows that nothing was filled in.
        click(main, R.id.btn_profile);
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("", text(main, R.id.edt_name));
    }
}
