package com.velrolor.photowidget;

import java.util.ArrayList;
import java.util.List;

public class UsageEntry {
    public UsageEntry(long id, long timestamp,  Boolean hasPhoto)
    {
        this.contactId = id;
        this.hasPhoto = hasPhoto;
        times.clear();
        times.add(Long.valueOf(timestamp));
    }

    public long contactId;
    public Boolean hasPhoto;
    public List<Long> times = new ArrayList<Long>();

    /**
     * Each timestamp adds 1/(1 + age in days), the sum is multiplied by the timestamp count, and
     * hasPhoto adds 1000. Example: calls now and one day ago give (1 + 0.5) x 2 = 3.0.
     */
    public float computeScore()
    {
        float pre = 0;
        float cur = 0;
        long ctime =  System.currentTimeMillis();
        for (int id = 0; id < times.size(); id++) {
                float days = (float)(ctime - times.get(id))/(1000*60*60*24);
                cur = 1/(1+days);
                pre += cur;
        }

        float score = pre*times.size();

        if (hasPhoto) {
            score += 1000;
        }

        return score;
    }
}
