package com.app.model.protocol;

/**
 * A reply with no payload of its own: error, error_reason, error_code, error_url and sid.
 */
public class GeneralResultP extends BaseProtocol {
}
