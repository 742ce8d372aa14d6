package com.talvitec.engine;

/**
 * Thrown for an error the engine reports, such as a "fail" reply or a refused greeting.
 */
public class EngineException extends Exception {
	public EngineException(String message) {
		super(message);
	}
}
