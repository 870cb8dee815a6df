/*
 * Checks that RuntimeData.getURL joins a path onto the configured address, and that a set
 * app.server system property replaces that address; the property is cleared in finally so a failed
 * assertion cannot leak it into later tests.
 */
package com.app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RuntimeDataTest {

    @Test
    public void getURLTakesTheServerSettingOverTheConfiguredAddress() {
        AppConfig config = new AppConfig(null);
        config.ip = "http://config.test";
        RuntimeData data = new RuntimeData();
        data.init(null, config);
        assertEquals("http://config.test/api/users/login", data.getURL("/api/users/login"));
        System.setProperty("app.server", "http://127.0.0.1:8080/");
        try {
            assertEquals("http://127.0.0.1:8080/api/users/login", data.getURL("/api/users/login"));
            // A path without a leading slash still ends up with exactly one slash after the
            // property's trailing slash.
            assertEquals("http://127.0.0.1:8080/api/users/send_auth", data.getURL("api/users/send_auth"));
        } finally {
            System.clearProperty("app.server");
        }
    }
}
