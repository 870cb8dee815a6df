package com.app.iview;

/**
 * A screen that asks for permissions on a presenter's behalf and receives their results.
 */
public interface PermissionCallback {
}
