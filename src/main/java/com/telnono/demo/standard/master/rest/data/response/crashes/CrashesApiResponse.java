/*
 * Parsed answer of the crashes request: the crashes as an array next to the inherited messages.
 */
package com.telnono.demo.standard.master.rest.data.response.crashes;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

public class CrashesApiResponse extends BaseApiResponse
{
    public Crash[] crashes;
}
