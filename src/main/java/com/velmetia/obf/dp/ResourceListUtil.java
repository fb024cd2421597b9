/*
 * j drops duplicates and any resource lying under another listed one, keeping the topmost in
 * first-seen order, e.g. [/p/a, /p/a/X.java, /p/b] gives [/p/a, /p/b].
 */
package com.velmetia.obf.dp;

import java.util.List;

import org.eclipse.core.resources.IResource;

public class ResourceListUtil {

	public static List<IResource> j(List<IResource> resources) {
		// The equals test is needed because a path is a prefix of itself.
		return resources.stream().distinct().filter(resource -> resources.stream().noneMatch(other -> !other.equals(resource)
				&& other.getFullPath().isPrefixOf(resource.getFullPath()))).toList();
	}
}
