/*
 * Names of the logged-in user, as sent in the login answer.
 */
package com.telnono.demo.standard.master.rest.data.response.login;

public class User
{
    public String userFirstName;
    public String userLastName;
    public String userName;
}
