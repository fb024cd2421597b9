package com.velmetia.obf.af;

import com.velmetia.codegen.api.SourceCodeRange;
import com.velmetia.codegen.reverse.api.ReverseEngineeringApi;
import com.velmetia.codegen.util.EmfEnvironment;
import com.velmetia.obf.ag.OccurrencePlugin;
import com.velmetia.obf.cw.ModelResourceUtil;
import com.velmetia.obf.cy.OccurrenceEntry;
import com.velmetia.obf.dp.ResourceListUtil;
import com.velmetia.obf.h.RegistryActivator;
import com.velmetia.obf.l.ElementRange;
import com.velmetia.obf.l.SourceRange;
import com.velmetia.obf.mj.Logs;
import com.velmetia.obf.mq.ReverseService;
import com.velmetia.obf.ol.EcoreUml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;

public class ReverseEngineeringApiImpl implements ReverseEngineeringApi {
	
	@Override
	public void reverseEngineer(IFile target, IProgressMonitor progressMonitor,
			IResource... sourceFiles) {
		
		boolean isUml;
		
		try {
			// Only UML model targets are accepted; the checked exception is rethrown unchecked
			// because the interface declares none.
			isUml = ModelResourceUtil.k(target);
		} catch (CoreException e1) {
			throw new RuntimeException(e1);
		}
		
		if (!isUml) {
			throw new IllegalArgumentException("Target file must denote a UML model resource");
		}
		
		List<IResource> resourceList = ResourceListUtil.j(Arrays.asList(sourceFiles));
		ModelResourceUtil.ReverseRequest reverseRequest = new ModelResourceUtil.ReverseRequest(target, resourceList);
		
		try {
			// Wrapped like the check above, so callers see only unchecked failures.
			ReverseService.azs().b(reverseRequest, progressMonitor);
		} catch (ReverseService.ReverseException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Collection<SourceCodeRange> getOccurrences(Element modelItem) {
		
		
		Map<IFile,
			List<OccurrenceEntry>> modelItemOccurrences = 
				OccurrencePlugin.cS().cU().b(modelItem);
		
		if (modelItemOccurrences == null) {
			// With no recorded occurrences an empty, immutable set is returned instead of null.
			return Collections.emptySet();
		}
		
		EmfEnvironment emfEnv = RegistryActivator.av().aE();
		List<SourceCodeRange> results = new ArrayList<SourceCodeRange>();
		
		for (Map.Entry<IFile, List<OccurrenceEntry>> occEntryCell : modelItemOccurrences.entrySet()) {
			
			final IFile file = occEntryCell.getKey();
			final List<OccurrenceEntry> occEntries = occEntryCell.getValue();
			
			for (final OccurrenceEntry o : occEntries) {
				SourceRange anchorSource = o.uz();
				
				// The offset is relative to the anchor range: an anchor at 100, offset 5 and text
				// of length 8 give start 105 and end 113.
				int start = anchorSource.getStart() + o.kA();
				int length = o.uy().length();
				int end = start + length;
				
				// Targets that are neither an Element nor an EObject yield no range.
				Object target = anchorSource.bq();
				
				if (target instanceof Element) {
					Element element = (Element) target;
					results.add(new SourceCodeRange(file, start, end, element));
				} else if (target instanceof EObject) {
					// Find Element
					if (emfEnv.AQ().isInstance(target)) {
						// target represents an EcoreUML construct
						if (anchorSource instanceof ElementRange) {
							// For EcoreUML targets the UML element comes from the range itself,
							// and only from an ElementRange; otherwise nothing is added.
							Object source = ((ElementRange) anchorSource).bu();
							if (source instanceof Element) {
								results.add(new SourceCodeRange(file, start, end, (Element) source));
							}
						}
					} else {
						// Get corresponding UML element
						Element element = EcoreUml.k.b((EObject) target, true);
						results.add(new SourceCodeRange(file, start, end, element));
					}
				}
			}
		}

		// Sort results by project-relative file path, then by start and end offset
		Collections.sort(results, new Comparator<SourceCodeRange>() {
			@Override
			public int compare(SourceCodeRange arg0, SourceCodeRange arg1) {
				// Paths are compared as plain strings without the project name, so equal relative
				// paths in different projects are ordered only by offset.
				int filenameCompare = arg0.getFile().getProjectRelativePath().toString().compareTo(arg1.getFile().getProjectRelativePath().toString());
				if (filenameCompare != 0)
					return filenameCompare;
				int startCompare = arg0.getStart() - arg1.getStart();
				if (startCompare != 0)
					return startCompare;
				return arg0.getEnd() - arg1.getEnd();
			}
		});
		// The returned list is modifiable and already sorted.
		return results;
	}
	
	
	/**
	 * Asynchronously opens an Eclipse {@link ITextEditor} for the given {@link IFile} resource 
	 * and highlights the range from {@code startOffset} to {@code endOffset}.
	 * <p> 
	 * If the workbench is not running this method only logs a message.
	 * </p>
	 * @param file the {@link IFile file} for which a Text Editor will be opened
	 * @param startOffset the startOffset of the region to be highlighted
	 * @param endOffset the endOffset of the region to be highlighted
	 */
	@Override
	public void openSourceForCodeRange(final IFile file, final int startOffset, final int endOffset){
		if (PlatformUI.isWorkbenchRunning()){
			// Editor calls must run on the UI thread; this returns before the editor opens.
			Display.getDefault().asyncExec(new Runnable() {
				@Override 
				public void run(){
					try { 
						final IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						if(activeWorkbenchWindow != null){
							final IEditorPart openEditor = IDE.openEditor(activeWorkbenchWindow.getActivePage(), file);
							// Editors that are not text editors stay open without a selection.
							if(openEditor instanceof ITextEditor){
								// The editor takes a length: 105 to 113 selects 8 characters.
								final int length = endOffset - startOffset;
								((ITextEditor)openEditor).selectAndReveal(startOffset, length);
							}
						}
					} 
					catch (PartInitException e) {
						// Thrown on the UI thread, so it never reaches this method's caller.
						throw new RuntimeException(e);
					}
				}
			});
		} else {
			// the anonymous object identifies the calling context for the logger
			Logs.avF().a("Tried to access SWT-Display-Thread while workbench was not running!", null,
					new Object[]{new Object() {}});
		}
	}
	
	/**
	 * Returns the occurrences of the given container whose element equals
	 * the given element.
	 * 
	 * @param elem the element to match
	 * @param container the element whose occurrences are searched
	 * @return list of source code ranges matching the given criteria
	 */
	@Override
	public List<SourceCodeRange> findRangeForElement(NamedElement elem, NamedElement container) {
		List<SourceCodeRange> localSCRs = new ArrayList<SourceCodeRange>();
		// Goes through the shared instance, so the result keeps the container's sorted order.
		Collection<SourceCodeRange> scrs =  
			INSTANCE.getOccurrences(container);
		for (SourceCodeRange scr : scrs) {
			if (scr.getElement().equals(elem)) {
				localSCRs.add(scr);
			}
		}
		return localSCRs;
	}
}
