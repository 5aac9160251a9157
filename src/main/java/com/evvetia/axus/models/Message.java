/*
 * A single message with author type, body, read state and posting time. Its formatted date comes
 * from DateFormatter, and COMPARATOR_BY_POSTED_AT orders messages by postedAtUtc.
 */
package com.evvetia.axus.models;

import utils.DateFormatter;

import items.FormattedDateItem;

import java.io.Serializable;
import java.util.Comparator;

import org.joda.time.DateTime;

public class Message implements Serializable, FormattedDateItem {
    public static final String AUTHOR_TYPE_TRAVELER = "traveler";
    public static final String AUTHOR_TYPE_ADVISOR = "advisor";
    public static final Comparator<Message> COMPARATOR_BY_POSTED_AT = new Comparator<Message>() {
        @Override
        public int compare(Message leftMessage, Message rightMessage) {
            // A null message sorts before any other message, and two nulls compare equal; non-null
            // messages must have a postedAtUtc.
            if (leftMessage == null && rightMessage == null) return 0;
            if (leftMessage == null) return -1;
            if (rightMessage == null) return 1;
            return leftMessage.postedAtUtc.compareTo(rightMessage.postedAtUtc);
        }
    };

    public int key;
    public String authorType;
    public String authorName;
    public String body;
    public DateTime postedAtUtc;
    public boolean isRead;

    public Message() {
    }

    @Override
    public String formattedDate() {
        return DateFormatter.format(postedAtUtc);
    }
}
