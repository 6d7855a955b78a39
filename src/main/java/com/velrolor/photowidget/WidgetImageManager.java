package com.velrolor.photowidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WidgetImageManager {
    public Context context;

    public WidgetImageManager(Context ctx)
    {
        context = ctx;
        entries.clear();
    }

    public List<UsageEntry> entries = new ArrayList<UsageEntry>();

    /**
     * Only pinned entries whose photo lookup returns a bitmap become items. Items follow the
     * current order of entries.
     */
    public List<item_widget> exportBitmaps()
    {
        List<item_widget>images = new ArrayList<item_widget>();
        images.clear();

        for (UsageEntry entry : entries) {
            if (entry.pinned) {
               Bitmap map = ContactHelper.getContactPhotoById(context, entry.itemId, 0);
                if (map != null) {
                    Bitmap newmap = map;
                    // Only height is checked, and only larger images shrink. The result is always
                    // square, iconSize*6 on each side.
                    if (map.getHeight() > WidgetClass.iconSize*6) {
                        newmap  = Bitmap.createScaledBitmap(map, WidgetClass.iconSize*6, WidgetClass.iconSize*6, true);
                    }
                    String bmpName = Long.toString(SystemClock.uptimeMillis())+"_"+entry.itemId+".png";
                    String bmpPath = WidgetClass.filesDirPath+ "/" +bmpName;
                    File f = new File(bmpPath);
                    WidgetUtils.saveBitmap(newmap, f, "png");
                    images.add(new item_widget(ContactHelper.getContactUri(context, entry.itemId), bmpName, -1));
                }
            }
        }

        return images;
    }

    public int countPinned()
    {
        int pincount = 0;

        for (UsageEntry entry : entries) {
            if (entry.pinned) {
                pincount++;
            }
        }

        return pincount;
    }

    /**
     * Contact records are appended as returned, not merged by id through addEntry. Sorting runs
     * after both sources are loaded.
     */
    public void refresh()
    {
        entries.clear();
        loadRecords();

        List<UsageEntry> contactRecords = ContactHelper.getContactRecords(context, this);
        entries.addAll(contactRecords);

        sortEntries();
    }

    public void loadRecords()
    {
        RecordList records = ContactHelper.getRecentCalls(context);
        entries.clear();

        for (CallRecord record : records.records) {
            // A negative id means no contact was found, so the record is dropped.
            long photoid = ContactHelper.lookupContactId(context, record.key);
            if (photoid >= 0) {
                addEntry(photoid, record.timestamp, ContactHelper.hasContactPhoto(context, photoid));
            }
        }
    }

    public void sortEntries()
    {
        Collections.sort(entries, new EntryComparator(this));
    }

    /**
     * A negative id never matches and yields -1.
     */
    public int indexOfId(long id)
    {
        int index = -1;

        for (int i = 0; i < entries.size(); i++)
        {
            if (id >= 0 && entries.get(i).itemId == id)
            {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Repeated ids merge into one entry. hasPhoto is then ignored, so pinned keeps its first
     * value.
     */
    public void addEntry(long id, long timestamp, Boolean hasPhoto)
    {
        int index = indexOfId(id);
        if (index < 0) {
            UsageEntry newentry = new UsageEntry(id, timestamp,  hasPhoto);
            entries.add(newentry);
        } else {
            entries.get(index).times.add(Long.valueOf(timestamp));
        }
    }
}
