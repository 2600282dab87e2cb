/*
 * Plain holder for one guest message; all fields are public strings filled by whoever builds it.
 */
package com.tornelia.icedroidplus.core.global.domain;

/**
 * A message sent to the guest. sendDateTime is "M/d/yyyy"; messageId keys the read cache.
 */
public class Message {
    public final static String TAG = "Message";

    public String messageId;
    public String messageSubject;
    public String sendDateTime;
    public String messageContent;
}
