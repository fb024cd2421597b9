/*
 * Process-wide singleton whose single OccurrenceIndex is shared, so every caller of cS().cU()
 * records into and reads the same map.
 */
package com.velmetia.obf.ag;

import com.velmetia.obf.cy.OccurrenceIndex;

public class OccurrencePlugin {
	private static final OccurrencePlugin instance = new OccurrencePlugin();
	private final OccurrenceIndex index = new OccurrenceIndex();

	public static OccurrencePlugin cS() {
		return instance;
	}

	public OccurrenceIndex cU() {
		return index;
	}
}
