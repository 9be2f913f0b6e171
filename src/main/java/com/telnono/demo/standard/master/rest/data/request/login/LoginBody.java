/*
 * Holds the user name and password sent in the login request, set once by the constructor.
 */
package com.telnono.demo.standard.master.rest.data.request.login;

public class LoginBody {

    public String userName;
    public String password;

    public LoginBody(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
