/*
 * Adds the page position to a reply so a list screen can decide whether to ask for another page.
 */
package com.app.model.protocol;

/**
 * A reply that is one page of a list.
 */
public class BaseListProtocol extends BaseProtocol {
    private int current_page;
    private int total_page;

    /**
     * With both fields unset, 0 >= 0 holds, so an empty reply counts as the last page.
     */
    public boolean isLastPaged() {
        return current_page >= total_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }
}
