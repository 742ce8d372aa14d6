package com.talvitec.engine;

/** A reply or file that cannot be read. */
public class ProtocolException extends RuntimeException {
	/**
	 * Unchecked, so call's reconnect and retry on an IOException does not apply.
	 */
	public ProtocolException(String message) {
		super(message);
	}
}
