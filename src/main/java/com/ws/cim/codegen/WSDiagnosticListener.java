/*
 * Collects compiler diagnostics as they are reported and later prints them to a stream, grouped
 * into errors and warnings with counts. report stores each non-null diagnostic in a synchronized
 * list; displayDiagnostics walks that list, formats each error or warning through
 * createDiagnosticMessage, and prints both groups. Other kinds, such as notes, are stored but not
 * printed.
 */
package com.ws.cim.codegen;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticListener;
import javax.tools.JavaFileObject;

public class WSDiagnosticListener implements DiagnosticListener<JavaFileObject> {
	/** All diagnostics receive during the compile */
	private final List<Diagnostic<? extends JavaFileObject>> diagnostics;

	/**
	 * Incremented only in displayDiagnostics and never reset, so totals accumulate across calls:
	 * three stored errors print 3, then 6 on a second call.
	 */
	private long numErrors;
	private long numWarnings;

	public WSDiagnosticListener() {
		this.diagnostics = Collections.synchronizedList(new ArrayList<Diagnostic<? extends JavaFileObject>>());
		this.numWarnings = 0;
		this.numErrors = 0;
	}

	/** Convert a diagnostic to a nice human readable format */
	private void createDiagnosticMessage(StringBuilder pOut, Diagnostic<? extends JavaFileObject> pDiagnostic) {
		pOut.append("\t");
		// Diagnostics not tied to a source file have no source
		if (null != pDiagnostic.getSource()) {
			pOut.append(pDiagnostic.getSource().getName());
		}
		// A diagnostic with no position gives Diagnostic.NOPOS here, so the line reads ":-1".
		pOut.append(":").append(pDiagnostic.getLineNumber())
				.append(System.lineSeparator());
		// A null locale makes getMessage use the default locale.
		pOut.append("\t\t").append(pDiagnostic.getMessage(null)).append(System.lineSeparator());
	}

	public void displayDiagnostics() {
		this.displayDiagnostics(System.err);

		return;
	}

	public void displayDiagnostics(PrintStream pOut) {

		StringBuilder warnings = new StringBuilder();
		StringBuilder errors = new StringBuilder();

		for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics) {
			if (diagnostic.getKind() == Diagnostic.Kind.ERROR) {
				++this.numErrors;
				this.createDiagnosticMessage(errors, diagnostic);
			} else if (diagnostic.getKind() == Diagnostic.Kind.WARNING) {
				++this.numWarnings;
				this.createDiagnosticMessage(warnings, diagnostic);
			}
		}

		pOut.println(this.numErrors + " errors:");
		pOut.println(errors.toString());
		pOut.println(this.numWarnings + " warnings:");
		pOut.println(warnings.toString());

		return;
	}

	@Override
	public void report(Diagnostic<? extends JavaFileObject> pDiagnostic) {
		// Handle if the diagnostic is not null
		if (null != pDiagnostic) {
			this.diagnostics.add(pDiagnostic);
		}

		return;
	}

}
