package com.talvitec.model.core2;

/**
 * Thrown by Document.redo when no undone step remains.
 */
public class CannotRedoException extends Exception {
}
