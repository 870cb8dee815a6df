package com.app.controller;

/**
 * Receives the answer of an asynchronous request on the main thread; null means the request
 * failed.
 */
public class DataCallback<T> {

    public void dataCallback(T obj) {
    }
}
