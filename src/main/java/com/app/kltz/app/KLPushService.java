/*
 * Push message service registered as AppConfig.pushService; it adds nothing to MsgIntentService.
 */
package com.app.kltz.app;

import com.app.msg.MsgIntentService;

public class KLPushService extends MsgIntentService {
}
