/*
 * Empty marker posted on EventBus once the server acknowledges the login.
 */
package com.app.socket;

/**
 * @function 登录事件
 */
public class SocketLoginEvent {
    public SocketLoginEvent() {
    }
}
