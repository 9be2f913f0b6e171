package com.telnono.demo.standard.master.rest.data.response.passwordchange;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

/**
 * Parsed from the error body of passwordchange, only for its messages.
 */
public class PasswordChangeResponse extends BaseApiResponse
{
}
