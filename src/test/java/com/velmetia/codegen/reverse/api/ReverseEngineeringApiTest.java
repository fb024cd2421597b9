/*
 * Runs the reverse-engineering API end to end: static setup writes three Java files under
 * target/workspace and reverses them into m.uml through workspace resources. The tests then check
 * the saved model, the occurrence ranges against the real file text, activator restart, warning
 * logging, and ranges built from ElementRange targets.
 */
package com.velmetia.codegen.reverse.api;

import static org.junit.Assert.*;

import com.velmetia.codegen.api.SourceCodeRange;
import com.velmetia.codegen.util.EmfEnvironment;
import com.velmetia.obf.ag.OccurrencePlugin;
import com.velmetia.obf.cy.OccurrenceEntry;
import com.velmetia.obf.h.RegistryActivator;
import com.velmetia.obf.l.ElementRange;
import com.velmetia.stubs.Workspace;

import java.nio.file.*;
import java.util.*;
import java.util.logging.*;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.uml2.uml.*;
import org.eclipse.uml2.uml.Class;
import org.junit.*;

public class ReverseEngineeringApiTest {
	private static Path root = Path.of("target/workspace");
	/**
	 * Must equal the URI ReverseService builds from the target's absolute location, or lookups in
	 * the shared resource set find nothing.
	 */
	private static URI uri = URI.createFileURI(root.toAbsolutePath() + "/m.uml");
	private static Workspace workspace = new Workspace(root);
	private static Activator activator = new Activator();
	private static ReverseEngineeringApi api;
	private static Class shape;

	@BeforeClass
	public static void start() throws Exception {
		activator.start(null);
		Files.createDirectories(root.resolve("a"));
		Files.createDirectories(root.resolve("b"));
		// Offsets asserted later depend on this exact text, tabs included; x and y share one field
		// declaration.
		Files.writeString(root.resolve("a/Shape.java"), "package a;\nabstract class Shape {\n\tint x, y;\n\tabstract int area();\n\tvoid move() {}\n}\n");
		// Holds only a package declaration, so it contributes just an occurrence of a.
		Files.writeString(root.resolve("a/Dot.java"), "package a;\n");
		Files.writeString(root.resolve("b/Drawable.java"), "package b;\ninterface Drawable {\n\tvoid draw();\n}\n");
		api = ReverseEngineeringApi.INSTANCE;
		// Shape.java is passed on its own and also lies under the root folder; the expected
		// occurrences list each of its names once, so it must be read only once.
		api.reverseEngineer((IFile) workspace.get("m.uml"), null, workspace.get(""), workspace.get("a/Shape.java"));
		// Takes the in-memory model from the shared resource set; later tests use shape.
		shape = (Class) ((Model) RegistryActivator.av().aE().getResourceSet().getResource(uri, false).getContents().get(0)).getNestedPackage("a").getOwnedType("Shape");
	}

	@Test
	public void startGivesOneApiUntilStop() throws Exception {
		assertSame(activator, Activator.getInstance());
		assertSame(api, activator.getReverseEngineeringApi());
		// stop is expected to clear the singleton, and a new start to create a fresh API object.
		activator.stop(null);
		assertNull(Activator.getInstance());
		activator.start(null);
		assertNotSame(api, activator.getReverseEngineeringApi());
	}

	@Test
	public void sourcesBecomeSavedModel() {
		// A new environment with its own resource set loads m.uml from disk, which proves the
		// model was saved and not only held in memory.
		Model saved = (Model) new EmfEnvironment().getResourceSet().getResource(uri, true).getContents().get(0);
		var names = new ArrayList<String>();
		// Every content element here is a package, classifier, property or operation, so the
		// NamedElement cast holds.
		saved.eAllContents().forEachRemaining(e -> names.add(e.eClass().getName() + " " + ((NamedElement) e).getQualifiedName()));
		names.sort(null);
		assertEquals("[Class m::a::Shape, Interface m::b::Drawable, Operation m::a::Shape::area, Operation m::a::Shape::move, "
				+ "Operation m::b::Drawable::draw, Package m::a, Package m::b, Property m::a::Shape::x, Property m::a::Shape::y]", names.toString());
		assertTrue(((Class) saved.getNestedPackage("a").getOwnedType("Shape")).isAbstract());
		// A target without the UML extension must be refused before anything is written.
		assertThrows(IllegalArgumentException.class, () -> api.reverseEngineer((IFile) workspace.get("m.txt"), null, workspace.get("a")));
		assertFalse(Files.exists(root.resolve("m.txt")));
	}

	@Test
	public void occurrencesOfPackageAreItsNamesSortedByFile() throws Exception {
		var texts = new ArrayList<String>();
		for (SourceCodeRange range : api.getOccurrences(shape.getNearestPackage())) {
			String path = range.getFile().getProjectRelativePath().toString();
			// Offsets count characters of the decoded text; these files are ASCII, so the offsets
			// also index the string read back here.
			String text = Files.readString(root.resolve(path)).substring(range.getStart(), range.getEnd());
			assertEquals(((NamedElement) range.getElement()).getName(), text);
			texts.add(path + ":" + text);
		}
		assertEquals("[a/Dot.java:a, a/Shape.java:a, a/Shape.java:Shape, a/Shape.java:x, a/Shape.java:y, a/Shape.java:area, a/Shape.java:move]", texts.toString());
	}

	@Test
	public void findRangeForElementGivesAttributeInClass() {
		Property y = shape.getOwnedAttribute("y", null);
		// y sits at character 42 of Shape.java (11 for the package line, 23 for the class line,
		// then a tab and "int x, "), giving the range 42 to 43.
		assertEquals(List.of(new SourceCodeRange((IFile) workspace.get("a/Shape.java"), 42, 43, y)), api.findRangeForElement(y, shape));
	}

	@Test
	public void openSourceWithoutWorkbenchLogsWarning() {
		var records = new ArrayList<LogRecord>();
		Logger logger = Logger.getLogger(api.getClass().getName());
		// records::add returns true, so the filter captures each record and still lets it be
		// logged.
		logger.setFilter(records::add);
		// With no workbench running, opening a range is expected to log a WARNING on the logger
		// named after the API class, with openSourceForCodeRange as its source method.
		api.openSourceForCodeRange(null, 0, 1);
		logger.setFilter(null);
		assertEquals("WARNING openSourceForCodeRange", records.get(0).getLevel() + " " + records.get(0).getSourceMethodName());
	}

	@Test
	public void ecoreTargetGivesSourceOfElementRange() {
		Class uml = UMLFactory.eINSTANCE.createClass();
		// An element that was never recorded gives an empty list, not null.
		assertTrue(api.getOccurrences(uml).isEmpty());
		// Expected range: start 10 plus name offset 2 gives 12, and adding the length 3 of Abc
		// gives 15; the null file is passed through unchanged.
		OccurrencePlugin.cS().cU().record(uml, null, new OccurrenceEntry(new ElementRange(10, UMLPackage.Literals.CLASS, uml), 2, "Abc"));
		assertEquals(List.of(new SourceCodeRange(null, 12, 15, uml)), api.getOccurrences(uml));
	}
}
