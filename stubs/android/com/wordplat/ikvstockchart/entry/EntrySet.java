// Stand-in for the modified ikvStockChart's EntrySet: the candles of a chart, oldest first, with the
// number of decimals its prices are shown with.
package com.wordplat.ikvstockchart.entry;

import java.util.ArrayList;
import java.util.List;

public class EntrySet {
    private final List<Entry> entryList = new ArrayList<>();
    private int digits;

    public List<Entry> getEntryList() {
        return entryList;
    }

    public void clearAndSetEntries(List<? extends Entry> entries) {
        entryList.clear();
        entryList.addAll(entries);
    }

    /** Puts older candles in front of the ones there. */
    public void insertFirst(List<? extends Entry> entries) {
        entryList.addAll(0, entries);
    }

    public int getDigits() {
        return digits;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    /**
     * Applies a tick: a time inside the last candle's period moves that candle's close (and high or low);
     * a later time opens a new candle at the start of its period. Without candles there is nothing to
     * update.
     */
    public void updateEntries(float price, String time, int periodSeconds) {
        if (entryList.isEmpty()) {
            return;
        }
        long tickTime = Long.parseLong(time);
        long period = periodSeconds * 1000L;
        Entry last = entryList.get(entryList.size() - 1);
        long lastStart = Long.parseLong(last.getTime());
        if (tickTime < lastStart + period) {
            last.setClose(price);
            last.setHigh(Math.max(last.getHigh(), price));
            last.setLow(Math.min(last.getLow(), price));
            return;
        }
        Entry entry = new Entry();
        entry.setOpen(price);
        entry.setHigh(price);
        entry.setLow(price);
        entry.setClose(price);
        entry.setTime(String.valueOf(lastStart + (tickTime - lastStart) / period * period));
        entryList.add(entry);
    }
}
