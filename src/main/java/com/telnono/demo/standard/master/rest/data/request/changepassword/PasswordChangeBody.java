/*
 * Carries the three password fields of a password change request, set once by the constructor and
 * sent under their field names.
 */
package com.telnono.demo.standard.master.rest.data.request.changepassword;

public class PasswordChangeBody {

    public String oldPassword;
    public String newPassword;
    /**
     * Passed through as given; nothing here compares it with newPassword.
     */
    public String newPasswordConfirmation;

    public PasswordChangeBody(String oldPassword, String newPassword, String newPasswordConfirmation) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.newPasswordConfirmation = newPasswordConfirmation;
    }
}
