package com.telnono.demo.standard.master.rest.data.response.passwordrecovery;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

/**
 * Answer of recoverpassword and of passwordchange; no content is read.
 */
public class PasswordRecoveryResponse extends BaseApiResponse
{
}
