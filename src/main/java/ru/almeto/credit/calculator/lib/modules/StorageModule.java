/*
 * Builds the Room database "PlanDB" with its migration chain, then wraps it and a LoanSyncService
 * in one LoanSyncManager.
 */
package ru.almeto.credit.calculator.lib.modules;

import android.content.Context;

import androidx.room.Room;

import app.database.migration.LoanSyncManager;
import app.database.migration.LoanSyncService;
import app.database.migration.Migrations;

import ru.almeto.credit.calculator.lib.data.LoansDatabase;

public class StorageModule {
	/*
	 *  Add new migration in .addMigrations() method
	 */
	private LoanSyncManager loansRepository;
	public StorageModule(Context context) {
		// Room runs these steps in order from the stored version; if an upgrade has no matching
		// path, Room fails when it first opens the database.
		LoansDatabase db = Room.databaseBuilder(context,
				ru.almeto.credit.calculator.lib.data.LoansDatabase.class, "PlanDB")
				.addMigrations(
						Migrations.MIGRATION_1_2,
						Migrations.MIGRATION_2_3,
						Migrations.MIGRATION_3_4,
						Migrations.MIGRATION_4_5
				).build();
		LoanSyncService gateway = new LoanSyncService(context);
		// The manager takes over both the database and the sync service; this module keeps no
		// other reference to either.
		loansRepository = new LoanSyncManager(context, db, gateway);
	}

	/**
	 * Returns the single manager built in the constructor.
	 */
	LoanSyncManager getRepository() {
		return loansRepository;
	}
}
