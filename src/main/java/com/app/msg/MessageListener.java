package com.app.msg;

/**
 * Receives the messages handed on by MessageRegistry.
 */
public interface MessageListener<T> {

    void message(T obj);
}
