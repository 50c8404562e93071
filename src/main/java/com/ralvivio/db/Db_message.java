/*
 * Carries one row of the message table as plain fields, in the same order as the table's columns,
 * so DbPushMessageHelper can build it from a cursor and turn it back into column values. Only the
 * count can change after construction. A changed count is kept only in memory until the object is
 * passed to update, which finds the row by id.
 */
package com.ralvivio.db;

/**
 * One stored push message. message_count is the unread count as a decimal string.
 */
public class Db_message {

    /**
     * Insert ignores this value. Messages read back from the table always carry their row id.
     */
    private Long id;
    private String message_alias;
    private String message_type;
    private String message_title;
    private String message_content;
    private String message_time;
    /**
     * Stored as text, so code that counts must parse it and write the result back through
     * setMessage_count.
     */
    private String message_count;
    private String message_tsid;

    public Db_message(Long id, String message_alias, String message_type, String message_title,
            String message_content, String message_time, String message_count, String message_tsid) {
        this.id = id;
        this.message_alias = message_alias;
        this.message_type = message_type;
        this.message_title = message_title;
        this.message_content = message_content;
        this.message_time = message_time;
        this.message_count = message_count;
        this.message_tsid = message_tsid;
    }

    public Long getId() {
        return id;
    }

    public String getMessage_alias() {
        return message_alias;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getMessage_title() {
        return message_title;
    }

    public String getMessage_content() {
        return message_content;
    }

    public String getMessage_time() {
        return message_time;
    }

    public String getMessage_count() {
        return message_count;
    }

    public void setMessage_count(String message_count) {
        this.message_count = message_count;
    }

    public String getMessage_tsid() {
        return message_tsid;
    }
}
