/*
 * Wraps a password change body under a single passwordChange field.
 */
package com.telnono.demo.standard.master.rest.data.request.changepassword;

public class PasswordChange {


    PasswordChangeBody passwordChange;

    public PasswordChange(PasswordChangeBody body) {
        this.passwordChange = body;
    }
}
