/*
 * Robolectric test of the password change screen. The old password must match before the
 * new-password fields show. An empty verify field and a mismatched pair are each refused with a
 * toast. A matching pair returns to the service screen, after which only the new password logs in.
 */
package com.example.adminschool.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.adminschool.AppTest;
import com.example.adminschool.R;
import com.example.adminschool.ServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest extends AppTest {

    @Test
    public void changePassword() throws Exception {
        ServiceActivity service = login();
        click(service, R.id.buttonChangePassword);
        PasswordActivity screen = next(service, PasswordActivity.class);

        type(screen, R.id.edtOldPass, "wrong");
        click(screen, R.id.btnUpdatePassword);
        waitFor(() -> "Old Password does not match !!!".equals(ShadowToast.getTextOfLatestToast()));

        // The correct old password, admin, reveals the newpsd section.
        type(screen, R.id.edtOldPass, "admin");
        click(screen, R.id.btnUpdatePassword);
        waitFor(() -> screen.findViewById(R.id.newpsd).getVisibility() == View.VISIBLE);

        click(screen, R.id.btnUpdatePassword);
        assertEquals("Verify Password Not Entered !!!", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edtNewPass, "secret");
        // The two entries differ only in the case of one letter, and that is reported as a
        // mismatch.
        type(screen, R.id.edtRepeatPass, "secreT");
        click(screen, R.id.btnUpdatePassword);
        assertEquals("New Password and Verifying Passwords are not same !!!", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edtRepeatPass, "secret");
        click(screen, R.id.btnUpdatePassword);
        next(screen, ServiceActivity.class);
        assertTrue(screen.isFinishing());

        // the next login needs the new password
        assertEquals(null, login("admin", "admin"));
        login("admin", "secret");
    }
}
