package com.velrolor.photowidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps records in insertion order. Duplicate keys are kept as separate records.
 */
public class RecordList {

    public RecordList()
    {
        records.clear();
    }

    public List<PageRecord> records = new ArrayList<PageRecord>();

    public void addRecord(String key, long timestamp)
    {
        PageRecord entry = new PageRecord(key, timestamp);
        records.add(entry);
    }
}
