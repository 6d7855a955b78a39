/*
 * Gathers per-contact usage entries from recent calls and contact records, orders them, and turns
 * the entries with photos into widget items backed by PNG files. refresh fills the shared entries
 * list through loadRecords, which resolves each call's key to a contact id and merges timestamps
 * via addEntry. refresh then appends ContactHelper.getContactRecords results and sorts with
 * EntryComparator. exportBitmaps and countWithPhoto only read entries.
 */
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
     * Only entries with a photo whose photo lookup returns a bitmap become items. Items follow the
     * current order of entries.
     */
    public List<item_widget> exportBitmaps()
    {
        List<item_widget>images = new ArrayList<item_widget>();
        images.clear();

        for (UsageEntry entry : entries) {
            if (entry.hasPhoto) {
               Bitmap photo = ContactHelper.getContactPhotoById(context, entry.contactId, 0);
                if (photo != null) {
                    Bitmap scaledPhoto = photo;
                    // Only photos taller than six icon sizes are rescaled, and then to a square
                    // with that side, so the aspect ratio of a non-square photo changes. Smaller
                    // photos are saved unchanged.
                    if (photo.getHeight() > WidgetClass.iconSize*6) {
                        scaledPhoto  = Bitmap.createScaledBitmap(photo, WidgetClass.iconSize*6, WidgetClass.iconSize*6, true);
                    }
                    // The uptime prefix makes the names for one contact differ between exports run
                    // at different milliseconds. The item keeps only the name, without the
                    // directory.
                    String bmpName = Long.toString(SystemClock.uptimeMillis())+"_"+entry.contactId+".png";
                    String bmpPath = WidgetClass.filesDirPath+ "/" +bmpName;
                    File f = new File(bmpPath);
                    WidgetUtils.saveBitmap(scaledPhoto, f, "png");
                    images.add(new item_widget(ContactHelper.getContactUri(context, entry.contactId), bmpName, -1));
                }
            }
        }

        return images;
    }

    public int countWithPhoto()
    {
        int count = 0;

        for (UsageEntry entry : entries) {
            if (entry.hasPhoto) {
                count++;
            }
        }

        return count;
    }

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
        // loadRecords clears entries itself, so calling it alone discards any earlier entries.
        entries.clear();

        for (CallRecord record : records.records) {
            long contactId = ContactHelper.lookupContactId(context, record.key);
            // Calls whose key yields a negative id are dropped, so this path never hands addEntry
            // a negative id.
            if (contactId >= 0) {
                addEntry(contactId, record.timestamp, ContactHelper.hasContactPhoto(context, contactId));
            }
        }
    }

    public void sortEntries()
    {
        Collections.sort(entries, new EntryComparator(this));
    }

    public int indexOfId(long id)
    {
        int index = -1;

        for (int i = 0; i < entries.size(); i++)
        {
            // A negative id never matches, so addEntry always appends a new entry for it.
            if (id >= 0 && entries.get(i).contactId == id)
            {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Repeated ids merge into one entry. A later hasPhoto is then ignored, so the entry keeps its
     * first value.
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
