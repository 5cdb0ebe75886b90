/*
 * Dagger Provider over one ExportModule; the first get() makes the module build its PDF exporter,
 * and later calls return that cached one.
 */
package ru.almeto.credit.calculator.lib.modules;

import export.LoanPdfExporter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExportModule_GetPdfExportFactory implements Provider<LoanPdfExporter> {
	private final ExportModule module;

	public ExportModule_GetPdfExportFactory(ExportModule module) {
		this.module = module;
	}

	public static ExportModule_GetPdfExportFactory create(ExportModule module) {
		return new ExportModule_GetPdfExportFactory(module);
	}

	public static LoanPdfExporter getPdfExport(ExportModule instance) {
		// checkNotNullFromProvides throws NullPointerException if the getter returns null.
		return Preconditions.checkNotNullFromProvides(instance.getPdfExport());
	}

	@Override
	public LoanPdfExporter get() {
		return getPdfExport(module);
	}
}
