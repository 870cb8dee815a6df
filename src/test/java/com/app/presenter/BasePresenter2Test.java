/*
 * Checks that BasePresenter2 turns down a null reply with the request-failed toast, yet lets a
 * reply through even when its error code is -100.
 */
package com.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasePresenter2Test {

    /**
     * An empty anonymous subclass is enough, since only inherited checks are called.
     */
    private final BasePresenter2 presenter = new BasePresenter2() {
    };

    @Test
    public void aFailedRequestIsDroppedWithATipAndAnyReplyPasses() {
        assertFalse(presenter.checkCallbackData(null, true));
        // The toast text is compared with the resource string, whatever the locale sets it to.
        assertEquals(RuntimeData.getInstance().getContext().getString(R.string.error_request_fail),
                ShadowToast.getTextOfLatestToast());

        // The toast record is reset so the final null check proves the two later calls show
        // nothing.
        ShadowToast.reset();
        GeneralResultP refused = new GeneralResultP();
        refused.setError(-100);
        // isValid passes a reply with error -100, so it does not look at the error code.
        assertTrue(presenter.isValid(refused, true));
        assertTrue(presenter.checkResult(new GeneralResultP(), true));
        assertNull(ShadowToast.getLatestToast());
    }
}
