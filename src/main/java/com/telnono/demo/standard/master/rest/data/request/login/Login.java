/*
 * Wraps a LoginBody so the request body nests the credentials under a single login key.
 */
package com.telnono.demo.standard.master.rest.data.request.login;

public class Login {

    /**
     * Holds the body under the name login, as PasswordChange does with passwordChange.
     */
    public LoginBody login;

    public Login(LoginBody body) {
        this.login = body;
    }
}
