/*
 * Record of one name occurrence as ReverseService builds it: the declaration range, the name's
 * offset within it, and the name text.
 */
package com.velmetia.obf.cy;

import com.velmetia.obf.l.SourceRange;

public record OccurrenceEntry(SourceRange uz, int kA, String uy) {
}
