/*
 * Parsed traffic answer for one street, with one entry per stretch.
 */
package com.telnono.demo.standard.master.rest.data.response.traffic;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

public class TrafficResponse extends BaseApiResponse
{
    public Traffic[] traffics;
}
