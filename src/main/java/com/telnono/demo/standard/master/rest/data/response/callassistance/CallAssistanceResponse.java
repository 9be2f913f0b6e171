/*
 * Response type for an assistance call; it declares no fields.
 */
package com.telnono.demo.standard.master.rest.data.response.callassistance;

public class CallAssistanceResponse {
}
