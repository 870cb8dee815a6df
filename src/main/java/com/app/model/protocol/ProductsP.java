/*
 * One page of products plus an unread count; paging comes from BaseListProtocol, so isLastPaged
 * works on this reply too.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ProductsB;

import java.util.List;

public class ProductsP extends BaseListProtocol {
    /**
     * A String, as the notice view shows it as given.
     */
    private String unread_num;
    /**
     * Null if never set; no empty list is created here, so callers iterating it must check first.
     */
    private List<ProductsB> products;

    public String getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(String unread_num) {
        this.unread_num = unread_num;
    }

    public List<ProductsB> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsB> products) {
        this.products = products;
    }
}
