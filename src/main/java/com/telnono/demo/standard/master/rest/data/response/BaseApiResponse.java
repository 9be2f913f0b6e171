/*
 * Base of the parsed answers, so every subclass inherits the messages list with each message
 * reduced to its subcode.
 */
package com.telnono.demo.standard.master.rest.data.response;

import java.util.List;

/**
 * Common part of the API answers: the messages the server attaches, e.g. to an error body.
 */
public class BaseApiResponse
{
    /**
     * Null when the answer has no messages key, because Gson leaves missing fields unset.
     */
    public List<Message> messages;

    public static class Message
    {
        public String subcode;
    }
}
