/*
 * Turns paths under a root folder into file or folder resources of the project named project; main
 * reverses the given sources into the given target, prints each model occurrence and opens the
 * last one.
 */
package com.velmetia.stubs;

import com.velmetia.codegen.api.SourceCodeRange;
import com.velmetia.codegen.reverse.api.Activator;
import com.velmetia.codegen.reverse.api.ReverseEngineeringApi;
import com.velmetia.obf.h.RegistryActivator;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.URI;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Stand-in for the Eclipse workspace: the files under a root folder as resources of the project "project".
 * Its main method is the example, standing in for the host.
 */
public class Workspace {
	private final Path root;

	public Workspace(Path root) {
		this.root = root.toAbsolutePath();
	}

	public static void main(String[] args) throws Exception {
		new Activator().start(null);
		Workspace workspace = new Workspace(Path.of(args[0]));
		IFile target = (IFile) workspace.get(args[1]);
		ReverseEngineeringApi.INSTANCE.reverseEngineer(target, null,
				Arrays.stream(args, 2, args.length).map(workspace::get).toArray(IResource[]::new));
		URI uri = URI.createFileURI(target.getLocation().toOSString());
		SourceCodeRange last = null;
		for (SourceCodeRange range : ReverseEngineeringApi.INSTANCE.getOccurrences(
				(Element) RegistryActivator.av().aE().getResourceSet().getResource(uri, false).getContents().get(0))) {
			System.out.println(((NamedElement) range.getElement()).getQualifiedName() + " " + range.getFile() + " "
					+ range.getStart() + "-" + range.getEnd());
			last = range;
		}
		ReverseEngineeringApi.INSTANCE.openSourceForCodeRange(last.getFile(), last.getStart(), last.getEnd());
	}

	public IResource get(String path) {
		Path location = root.resolve(path);
		IPath relative = IPath.fromOSString(root.relativize(location).toString());
		IPath fullPath = IPath.fromOSString("/project").append(relative);
		boolean folder = Files.isDirectory(location);
		return (IResource) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { folder ? IFolder.class : IFile.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getFullPath": return fullPath;
					case "getProjectRelativePath": return relative;
					case "getLocation": return IPath.fromOSString(location.toString());
					case "getFileExtension": return fullPath.getFileExtension();
					case "getContents": return Files.newInputStream(location);
					// The charset is fixed to UTF-8, unlike Eclipse, which reports each file's own
					// encoding; unlisted methods throw.
					case "getCharset": return "UTF-8";
					case "equals": return args[0] instanceof IResource other && fullPath.equals(other.getFullPath());
					case "hashCode": return fullPath.hashCode();
					case "toString": return fullPath.toString();
					case "accept":
						if (((IResourceVisitor) args[0]).visit((IResource) proxy) && folder) {
							for (String child : location.toFile().list()) {
								get(relative.append(child).toString()).accept((IResourceVisitor) args[0]);
							}
						}
						return null;
					}
					throw new UnsupportedOperationException(method.getName());
				});
	}
}
