package com.app.model.protocol.bean;

/**
 * Splits an in-app route such as "app://users/logout?id=1" into its module ("users") and module
 * detail ("logout"). A part that is absent is "".
 */
public class ClientUrl {
    private String module;
    private String moduleDetail;

    public ClientUrl(String url) {
        String path = url == null ? "" : url.replaceFirst("^[a-zA-Z]+://", "");
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String[] parts = path.split("/");
        module = parts[0];
        moduleDetail = parts.length > 1 ? parts[1] : "";
    }

    public String getModule() {
        return module;
    }

    public String getModuleDetail() {
        return moduleDetail;
    }
}
