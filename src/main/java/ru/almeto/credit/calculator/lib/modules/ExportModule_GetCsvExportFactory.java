/*
 * Dagger Provider over one ExportModule; each get() reaches the module's lazy getCsvExport, so the
 * first call builds the CSV exporter and later calls reuse it.
 */
package ru.almeto.credit.calculator.lib.modules;

import export.LoanCsvExporter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExportModule_GetCsvExportFactory implements Provider<LoanCsvExporter> {
	private final ExportModule module;

	public ExportModule_GetCsvExportFactory(ExportModule module) {
		this.module = module;
	}

	public static ExportModule_GetCsvExportFactory create(ExportModule module) {
		return new ExportModule_GetCsvExportFactory(module);
	}

	public static LoanCsvExporter getCsvExport(ExportModule instance) {
		// checkNotNullFromProvides throws NullPointerException if the getter returns null.
		return Preconditions.checkNotNullFromProvides(instance.getCsvExport());
	}

	@Override
	public LoanCsvExporter get() {
		return getCsvExport(module);
	}
}
