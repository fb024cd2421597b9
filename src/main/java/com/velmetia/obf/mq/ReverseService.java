/*
 * Turns Java sources into a UML model. b gathers every .java file below the request's sources,
 * rebuilds the target model in the shared resource set, parses each file in read, and saves the
 * resource. read maps the package declaration and top-level classes and interfaces, with their
 * fields and methods, to UML packages, classifiers, properties and operations. record files a name
 * occurrence for each created element in the shared OccurrenceIndex, under that element and all of
 * its owners.
 */
package com.velmetia.obf.mq;

import com.velmetia.obf.ag.OccurrencePlugin;
import com.velmetia.obf.cw.ModelResourceUtil;
import com.velmetia.obf.cy.OccurrenceEntry;
import com.velmetia.obf.h.RegistryActivator;
import com.velmetia.obf.l.SourceRange;

import java.io.*;
import java.util.*;

import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.*;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.*;
import org.eclipse.jdt.core.dom.*;
import org.eclipse.uml2.uml.*;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Package;

public class ReverseService {
	private static final ReverseService instance = new ReverseService();

	public static ReverseService azs() {
		return instance;
	}

	/**
	 * Files are collected first so the progress monitor can be sized to their count; CoreException
	 * and IOException come out wrapped in ReverseException.
	 */
	public void b(ModelResourceUtil.ReverseRequest request, IProgressMonitor monitor) throws ReverseException {
		try {
			List<IFile> files = new ArrayList<>();
			for (IResource source : request.sources()) {
				// Returning true makes folders descend into their children; only files whose
				// extension is exactly java are kept.
				source.accept(resource -> {
					if (resource instanceof IFile && "java".equals(resource.getFileExtension())) {
						files.add((IFile) resource);
					}
					return true;
				});
			}
			ResourceSet resourceSet = RegistryActivator.av().aE().getResourceSet();
			// The resource is keyed by a file: URI of the target's local location, so later
			// lookups with that URI in the shared set find it.
			URI uri = URI.createFileURI(request.target().getLocation().toOSString());
			// With false, getResource only finds a resource already present and does not load one,
			// so no second resource is made for the same URI.
			Resource resource = Objects.requireNonNullElseGet(resourceSet.getResource(uri, false), () -> resourceSet.createResource(uri));
			Model model = UMLFactory.eINSTANCE.createModel();
			// For /project/m.uml the model is named m, which gives qualified names such as
			// m::a::Shape.
			model.setName(request.target().getFullPath().removeFileExtension().lastSegment());
			// Clearing removes the model from an earlier run, so the new model replaces it instead
			// of sitting beside it.
			resource.getContents().clear();
			resource.getContents().add(model);
			SubMonitor progress = SubMonitor.convert(monitor, files.size());
			for (IFile file : files) {
				try (InputStream contents = file.getContents()) {
					// Decoding with the file's charset makes the AST offsets count characters of
					// this text, which record then slices.
					read(model, file, new String(contents.readAllBytes(), file.getCharset()));
				}
				progress.worked(1);
			}
			resource.save(null);
		} catch (CoreException | IOException e) {
			throw new ReverseException(e);
		}
	}

	private void read(Model model, IFile file, String text) {
		// Only source is set, with no project or classpath, so no bindings are resolved.
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setSource(text.toCharArray());
		CompilationUnit unit = (CompilationUnit) parser.createAST(null);
		Package owner = model;
		if (unit.getPackage() != null) {
			Name name = unit.getPackage().getName();
			// Finds or creates the nested package, so files sharing package a reuse one package,
			// while each file still records its own occurrence.
			owner = model.getNestedPackage(name.getFullyQualifiedName(), false, UMLPackage.Literals.PACKAGE, true);
			record(owner, unit.getPackage(), name, file, text);
		}
		// Only top-level TypeDeclaration nodes are mapped; enums, records and annotation types are
		// skipped, and member types are not visited.
		for (Object declaration : unit.types()) {
			if (declaration instanceof TypeDeclaration type) {
				String name = type.getName().getIdentifier();
				Classifier classifier = type.isInterface() ? owner.createOwnedInterface(name)
						: owner.createOwnedClass(name, Modifier.isAbstract(type.getModifiers()));
				record(classifier, type, type.getName(), file, text);
				// Each fragment becomes its own untyped attribute: int x, y; gives x and y, both
				// recorded against the whole field declaration.
				for (FieldDeclaration fields : type.getFields()) {
					for (Object fragment : fields.fragments()) {
						Name field = ((VariableDeclarationFragment) fragment).getName();
						record(classifier instanceof Class aClass ? aClass.createOwnedAttribute(field.toString(), null)
								: ((Interface) classifier).createOwnedAttribute(field.toString(), null), fields, field, file, text);
					}
				}
				for (MethodDeclaration method : type.getMethods()) {
					String operation = method.getName().getIdentifier();
					// Class and Interface are both OperationOwner, so the cast holds; operations
					// are created without parameters.
					record(((OperationOwner) classifier).createOwnedOperation(operation, null, null), method, method.getName(), file, text);
				}
			}
		}
	}

	private void record(Element element, ASTNode declaration, Name name, IFile file, String text) {
		// For y in int x, y; the declaration starts at 35, so the entry holds start 35 with y as
		// target, name offset 7 (42 − 35) and text y.
		int start = declaration.getStartPosition();
		OccurrenceEntry entry = new OccurrenceEntry(new SourceRange(start, element), name.getStartPosition() - start,
				text.substring(name.getStartPosition(), name.getStartPosition() + name.getLength()));
		// Filing the entry under every owner up to the model lets a package or model query return
		// the names of everything inside it.
		for (Element owner = element; owner != null; owner = owner.getOwner()) {
			OccurrencePlugin.cS().cU().record(owner, file, entry);
		}
	}

	public static class ReverseException extends Exception {
		public ReverseException(Throwable cause) {
			super(cause);
		}
	}
}
