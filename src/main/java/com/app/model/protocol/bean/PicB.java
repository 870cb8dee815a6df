/*
 * Declares no members; all it has comes from BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class PicB extends BaseProtocol {
}
