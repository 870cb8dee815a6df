package com.app.model.protocol;

/**
 * Reply of the upgrade check. An empty file_url means the app is up to date.
 */
public class UpdateP extends BaseProtocol {
    public String file_url;
}
