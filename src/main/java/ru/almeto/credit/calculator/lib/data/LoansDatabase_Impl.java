/*
 * Room database implementation over two SQLite tables, Loans and Payments, where each payment row
 * belongs to a loan through a cascading foreign key. createOpenHelper wires a RoomOpenHelper
 * delegate that creates the tables. On every open the delegate turns on foreign keys and starts
 * invalidation tracking, and it checks the on-disk schema against the expected columns, keys and
 * indices. Each DAO getter builds its object once, passing this database in, and reuses it after
 * that. clearAllTables empties both tables in one transaction and then checkpoints and vacuums the
 * file, refusing the main thread through assertNotMainThread.
 */
package ru.almeto.credit.calculator.lib.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.loan.db.LoanDao;
import app.loan.db.LoanDaoBase;
import app.loan.db.LoanDaoImpl;
import app.loan.db.LoanDao_Impl;
import app.loan.db.LoanSaver;
import app.loan.db.PaymentNotificationDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LoansDatabase_Impl extends LoansDatabase {
  // Cached LoanDaoImpl; volatile so a thread that sees it non-null in the unlocked check also sees
  // the fully built object.
  private volatile LoanDaoBase loanDao;

  // Cached PaymentNotificationDao_Impl, filled by getPaymentDao under the same locking scheme.
  private volatile LoanDao paymentDao;

  // Cached LoanDao_Impl, filled by getHistoryDao under the same locking scheme.
  private volatile LoanSaver historyDao;

  // Double-checked locking: the first read skips the lock once the DAO exists, and the second
  // check inside synchronized(this) stops two racing threads from each building an instance, so
  // every caller gets the same object.
  @Override
  public LoanDaoBase getLoanDao() {
    if (loanDao != null) {
      return loanDao;
    } else {
      synchronized(this) {
        if(loanDao == null) {
          loanDao = new LoanDaoImpl(this);
        }
        return loanDao;
      }
    }
  }

  // Same pattern as getLoanDao; the LoanDao interface is backed by PaymentNotificationDao_Impl.
  @Override
  public LoanDao getPaymentDao() {
    if (paymentDao != null) {
      return paymentDao;
    } else {
      synchronized(this) {
        if(paymentDao == null) {
          paymentDao = new PaymentNotificationDao_Impl(this);
        }
        return paymentDao;
      }
    }
  }

  // Same pattern; LoanSaver is backed by LoanDao_Impl, so the implementation names do not line up
  // with the interface names.
  @Override
  public LoanSaver getHistoryDao() {
    if (historyDao != null) {
      return historyDao;
    } else {
      synchronized(this) {
        if(historyDao == null) {
          historyDao = new LoanDao_Impl(this);
        }
        return historyDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was configured to allow
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so a failure in either leaves both tables untouched;
      // without setTransactionSuccessful, the endTransaction in finally rolls back.
      super.beginTransaction();
      // Deferred, so the order of the two deletes does not trip the foreign key.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // With foreign keys on, this delete already cascades to Payments; the next statement clears
      // any Payments rows regardless.
      _db.execSQL("DELETE FROM `Loans`");
      _db.execSQL("DELETE FROM `Payments`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction ends, so it happens even on failure; the FULL
      // checkpoint copies the write-ahead log into the main file, and the returned cursor is
      // closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer transaction
      // begun by the caller is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tracks changes to the Loans and Payments tables for observers; the empty maps mean there are
  // no shadow tables, as FTS would need, and no views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Loans","Payments");
  }

  // Builds the SQLite open helper; the delegate handles creation, opening, migration hooks and
  // schema checks, and the two hash strings after it are what RoomOpenHelper compares with the
  // hash stored in the file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 5; opening a file with another version sends RoomOpenHelper through migration
    // or destructive recreation, as the configuration allows.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id, type, only_working_days, interest_accrual, draft and timestamp are NOT NULL;
        // every other column accepts null, and onValidateSchema must list the same flags.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Loans` (`id` INTEGER NOT NULL, `name` TEXT, `start_date` INTEGER, `amount` REAL, `term` INTEGER, `interest_rate` REAL, `monthly_payment` REAL, `type` INTEGER NOT NULL, `payday` INTEGER, `only_working_days` INTEGER NOT NULL, `interest_accrual` INTEGER NOT NULL, `currency` TEXT, `down_payment` REAL, `draft` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `last_change_type` INTEGER, `last_next_type` INTEGER, PRIMARY KEY(`id`))");
        // The key is the pair (id, loan_id), so a payment id only needs to be unique within one
        // loan; deleting a loan deletes its payments through ON DELETE CASCADE, which needs
        // foreign_keys turned on in onOpen.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Payments` (`id` INTEGER NOT NULL, `loan_id` INTEGER NOT NULL, `date` INTEGER, `amount` REAL, `principal` REAL, `interest` REAL, `remaining_loan` REAL, `index` INTEGER, `is_notified` INTEGER NOT NULL, `change_amount` REAL, `change_term` INTEGER, PRIMARY KEY(`id`, `loan_id`), FOREIGN KEY(`loan_id`) REFERENCES `Loans`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Payments_id_loan_id` ON `Payments` (`id`, `loan_id`)");
        // Both indices must match the Index entries in onValidateSchema, including names,
        // uniqueness and column order.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Payments_loan_id` ON `Payments` (`loan_id`)");
        // room_master_table keeps one row with id 42 whose identity_hash must equal the hash
        // passed to RoomOpenHelper; INSERT OR REPLACE keeps it to that single row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '381bc7f7517f3be03ff8edf5223d8930')");
      }

      // Used for destructive recreation: drops both tables, then tells each registered callback
      // that a destructive migration happened.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Loans`");
        _db.execSQL("DROP TABLE IF EXISTS `Payments`");
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once after the tables are first created and forwards the event to each registered
      // callback.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first, so code run by the callbacks below already sees the open
        // database.
        mDatabase = _db;
        // SQLite turns foreign keys off on each new connection, so this must run on every open for
        // the Payments cascade to work.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking for the tables named in createInvalidationTracker before user
        // callbacks run.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops Room's FTS sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected TableInfo for each table and compares it with what TableInfo.read
      // finds in the file; the first mismatch returns false with both descriptions, so Payments is
      // not checked when Loans already fails.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLoans = new HashMap<String, TableInfo.Column>(17);
        // Column arguments are name, declared type, not-null flag, position in the primary key (0
        // when not part of it), default value and where the definition came from.
        _columnsLoans.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLoans.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsLoans.put("start_date", new TableInfo.Column("start_date", "INTEGER", false, 0, null, 1));
        _columnsLoans.put("amount", new TableInfo.Column("amount", "REAL", false, 0, null, 1));
        _columnsLoans.put("term", new TableInfo.Column("term", "INTEGER", false, 0, null, 1));
        _columnsLoans.put("interest_rate", new TableInfo.Column("interest_rate", "REAL", false, 0, null, 1));
        _columnsLoans.put("monthly_payment", new TableInfo.Column("monthly_payment", "REAL", false, 0, null, 1));
        _columnsLoans.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsLoans.put("payday", new TableInfo.Column("payday", "INTEGER", false, 0, null, 1));
        _columnsLoans.put("only_working_days", new TableInfo.Column("only_working_days", "INTEGER", true, 0, null, 1));
        _columnsLoans.put("interest_accrual", new TableInfo.Column("interest_accrual", "INTEGER", true, 0, null, 1));
        _columnsLoans.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, 1));
        _columnsLoans.put("down_payment", new TableInfo.Column("down_payment", "REAL", false, 0, null, 1));
        _columnsLoans.put("draft", new TableInfo.Column("draft", "INTEGER", true, 0, null, 1));
        _columnsLoans.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsLoans.put("last_change_type", new TableInfo.Column("last_change_type", "INTEGER", false, 0, null, 1));
        _columnsLoans.put("last_next_type", new TableInfo.Column("last_next_type", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoans = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoans = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoans = new TableInfo("Loans", _columnsLoans, _foreignKeysLoans, _indicesLoans);
        final TableInfo _existingLoans = TableInfo.read(_db, "Loans");
        // TableInfo.equals compares columns, foreign keys and indices, so a change to the CREATE
        // statement without the same change here fails validation on open.
        if (!_infoLoans.equals(_existingLoans)) {
          return new RoomOpenHelper.ValidationResult(false, "Loans(ru.almeto.credit.calculator.lib.data.db.Loan).\n"
                  + " Expected:\n" + _infoLoans + "\n"
                  + " Found:\n" + _existingLoans);
        }
        final HashMap<String, TableInfo.Column> _columnsPayments = new HashMap<String, TableInfo.Column>(11);
        _columnsPayments.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // Position 2 puts loan_id second in the key, matching PRIMARY KEY(id, loan_id); swapped
        // positions would not match the table.
        _columnsPayments.put("loan_id", new TableInfo.Column("loan_id", "INTEGER", true, 2, null, 1));
        _columnsPayments.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, 1));
        _columnsPayments.put("amount", new TableInfo.Column("amount", "REAL", false, 0, null, 1));
        _columnsPayments.put("principal", new TableInfo.Column("principal", "REAL", false, 0, null, 1));
        _columnsPayments.put("interest", new TableInfo.Column("interest", "REAL", false, 0, null, 1));
        _columnsPayments.put("remaining_loan", new TableInfo.Column("remaining_loan", "REAL", false, 0, null, 1));
        _columnsPayments.put("index", new TableInfo.Column("index", "INTEGER", false, 0, null, 1));
        _columnsPayments.put("is_notified", new TableInfo.Column("is_notified", "INTEGER", true, 0, null, 1));
        _columnsPayments.put("change_amount", new TableInfo.Column("change_amount", "REAL", false, 0, null, 1));
        _columnsPayments.put("change_term", new TableInfo.Column("change_term", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPayments = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are referenced table, ON DELETE action, ON UPDATE action, local columns and
        // referenced columns, mirroring the FOREIGN KEY clause.
        _foreignKeysPayments.add(new TableInfo.ForeignKey("Loans", "CASCADE", "NO ACTION",Arrays.asList("loan_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPayments = new HashSet<TableInfo.Index>(2);
        _indicesPayments.add(new TableInfo.Index("index_Payments_id_loan_id", true, Arrays.asList("id", "loan_id"), Arrays.asList("ASC", "ASC")));
        _indicesPayments.add(new TableInfo.Index("index_Payments_loan_id", false, Arrays.asList("loan_id"), Arrays.asList("ASC")));
        final TableInfo _infoPayments = new TableInfo("Payments", _columnsPayments, _foreignKeysPayments, _indicesPayments);
        final TableInfo _existingPayments = TableInfo.read(_db, "Payments");
        if (!_infoPayments.equals(_existingPayments)) {
          return new RoomOpenHelper.ValidationResult(false, "Payments(ru.almeto.credit.calculator.lib.data.db.Payment).\n"
                  + " Expected:\n" + _infoPayments + "\n"
                  + " Found:\n" + _existingPayments);
        }
        // Both tables match, so the open goes ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "381bc7f7517f3be03ff8edf5223d8930", "51d0568aa52a98644463c649bb2530aa");
    // The helper gets the database file name from Room's configuration plus this callback; the
    // configured factory decides the concrete SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // No auto-migrations are declared, so this list is empty and no specs are required below.
  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Pairs each DAO interface with the converter classes its implementation needs, using the same
  // implementation as the matching getter; Room checks that each listed converter has been
  // supplied.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LoanDaoBase.class, LoanDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LoanDao.class, PaymentNotificationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LoanSaver.class, LoanDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
