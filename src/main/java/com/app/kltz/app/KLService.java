/*
 * Service registered as AppConfig.service; onCreate only defers to YYService.
 */
package com.app.kltz.app;

import com.app.service.YYService;

public class KLService extends YYService {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
