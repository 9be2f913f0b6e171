/*
 * Wraps the recovery body so the request nests the user name under a passwordRecovery key, the
 * same way the login request is built.
 */
package com.telnono.demo.standard.master.rest.data.request.passwordrecovery;

public class PasswordRecovery {

    /**
     * Holds the body under the name passwordRecovery, as PasswordChange does with passwordChange.
     */
    public PasswordRecoveryBody passwordRecovery;

    public PasswordRecovery(PasswordRecoveryBody body) {
        this.passwordRecovery = body;
    }
}
