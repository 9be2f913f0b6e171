/*
 * Parsed answer for one page of the paged streets request.
 */
package com.telnono.demo.standard.master.rest.data.response.street;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

public class StreetsResponse extends BaseApiResponse
{
    public Street[] streets;
}
