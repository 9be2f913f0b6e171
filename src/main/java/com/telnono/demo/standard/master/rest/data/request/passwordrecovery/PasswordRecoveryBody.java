/*
 * Carries only the user name that a password recovery request sends.
 */
package com.telnono.demo.standard.master.rest.data.request.passwordrecovery;

public class PasswordRecoveryBody {

    /**
     * Same name as in the login body.
     */
    public String userName;

    public PasswordRecoveryBody(String userName) {
        this.userName = userName;
    }
}
