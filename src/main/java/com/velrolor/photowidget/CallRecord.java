/*
 * Holds a contact key together with a timestamp in two public, mutable fields.
 */
package com.velrolor.photowidget;

/**
 * key is the value that ContactHelper.lookupContactId resolves to a contact id.
 */
public class CallRecord {
    public CallRecord(String key, long timestamp)
    {
        this.key = key;
        this.timestamp = timestamp;
    }

    public String key;
    public long timestamp;
}
