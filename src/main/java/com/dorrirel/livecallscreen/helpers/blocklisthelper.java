/*
 * Holder of three strings as read from the table; Adapter_blocklist shows all three and looks up
 * the contact name by the number.
 */
package com.dorrirel.livecallscreen.helpers;

/**
 * One row of tblblock: its id, the contact's lookup key and the blocked number.
 */
public class blocklisthelper {

    private final String id;
    private final String contact_id;
    private final String number;

    public blocklisthelper(String id, String contact_id, String number) {
        this.id = id;
        this.contact_id = contact_id;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public String getContact_id() {
        return contact_id;
    }

    public String getNumber() {
        return number;
    }
}
