/*
 * Holds call records, each a key with its timestamp, in a public list that addRecord appends to in
 * call order.
 */
package com.velrolor.photowidget;

import java.util.ArrayList;
import java.util.List;

public class RecordList {

    public RecordList()
    {
        records.clear();
    }

    public List<CallRecord> records = new ArrayList<CallRecord>();

    public void addRecord(String key, long timestamp)
    {
        CallRecord entry = new CallRecord(key, timestamp);
        records.add(entry);
    }
}
