package com.talvitec.model.core2;

/**
 * Thrown by Document.undo when no executed step remains.
 */
public class CannotUndoException extends Exception {
}
