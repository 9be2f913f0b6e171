/*
 * Parsed login answer that holds the logged-in user next to the inherited messages.
 */
package com.telnono.demo.standard.master.rest.data.response.login;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

/**
 * Answer of the login; it is also stored as JSON in the preferences.
 */
public class LoginResponse extends BaseApiResponse
{
    public User user;
}
