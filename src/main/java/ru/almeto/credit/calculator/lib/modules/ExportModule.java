/*
 * Keeps the Context and builds each exporter only on first request, then returns that same
 * instance.
 */
package ru.almeto.credit.calculator.lib.modules;

import android.content.Context;

import export.LoanCsvExporter;
import export.LoanPdfExporter;

public class ExportModule {
	/**
	 * Kept until the first getter call, because both exporters are built from it.
	 */
	private Context context;
	private LoanCsvExporter csvExport;
	private LoanPdfExporter pdfExport;

	public ExportModule(Context context) {
		this.context = context;
	}

	LoanCsvExporter getCsvExport() {
		// The check is unsynchronized, so two threads calling at once may each build an exporter.
		if (csvExport == null) {
			csvExport = new LoanCsvExporter(context);
		}
		return csvExport;
	}

	LoanPdfExporter getPdfExport() {
		if (pdfExport == null) {
			pdfExport = new LoanPdfExporter(context);
		}

		return pdfExport;
	}
}
