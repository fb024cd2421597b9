/*
 * Keeps, for each UML element, the occurrence entries recorded for it in each file; record appends
 * and b reads them back.
 */
package com.velmetia.obf.cy;

import java.util.*;

import org.eclipse.core.resources.IFile;
import org.eclipse.uml2.uml.Element;

public class OccurrenceIndex {
	private final Map<Element, Map<IFile, List<OccurrenceEntry>>> occurrences = new HashMap<>();

	public void record(Element element, IFile file, OccurrenceEntry entry) {
		// Inner maps are created on demand; LinkedHashMap keeps files in first-recorded order, and
		// each list keeps entries in insertion order, duplicates included.
		occurrences.computeIfAbsent(element, e -> new LinkedHashMap<>())
				.computeIfAbsent(file, f -> new ArrayList<>()).add(entry);
	}

	/**
	 * Null for an element never recorded; the stored map itself is returned, not a copy.
	 */
	public Map<IFile, List<OccurrenceEntry>> b(Element element) {
		return occurrences.get(element);
	}
}
