package com.talvitec.model.core2;

import java.awt.Color;

/**
 * Colours are given as red, green and blue components from 0 to 255.
 */
public interface Constants {
	Color SELECTED_COL = new Color(255, 0, 0);
	Color PROCESS_FILL_COL = new Color(255, 255, 204);
}
