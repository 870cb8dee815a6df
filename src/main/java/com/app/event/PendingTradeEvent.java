package com.app.event;

/**
 * Posted when the quote of a pending trade changes; position is its index in the pending list.
 */
public class PendingTradeEvent {
    private int position;

    public PendingTradeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
