package com.example.giftly.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class GiftlyDatabase_Impl : GiftlyDatabase() {
  private val _personDao: Lazy<PersonDao> = lazy {
    PersonDao_Impl(this)
  }

  private val _giftDao: Lazy<GiftDao> = lazy {
    GiftDao_Impl(this)
  }

  private val _calendarEventDao: Lazy<CalendarEventDao> = lazy {
    CalendarEventDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "29f9e863a2697859731b2d56688fad61", "3e7141f449a0a5977aec92ba70b3f5af") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `people` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT, `birthDate` INTEGER, `notes` TEXT, `photoUri` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `gifts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `personId` INTEGER NOT NULL, `name` TEXT NOT NULL, `price` REAL, `link` TEXT, `notes` TEXT, `isGifted` INTEGER NOT NULL, `hashtags` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CalendarEventEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `date` INTEGER NOT NULL, `personId` INTEGER, `notes` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '29f9e863a2697859731b2d56688fad61')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `people`")
        connection.execSQL("DROP TABLE IF EXISTS `gifts`")
        connection.execSQL("DROP TABLE IF EXISTS `CalendarEventEntity`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsPeople: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPeople.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsPeople.put("firstName", TableInfo.Column("firstName", "TEXT", true, 0, null, 1))
        _columnsPeople.put("lastName", TableInfo.Column("lastName", "TEXT", false, 0, null, 1))
        _columnsPeople.put("birthDate", TableInfo.Column("birthDate", "INTEGER", false, 0, null, 1))
        _columnsPeople.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, 1))
        _columnsPeople.put("photoUri", TableInfo.Column("photoUri", "TEXT", false, 0, null, 1))
        val _foreignKeysPeople: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPeople: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPeople: TableInfo = TableInfo("people", _columnsPeople, _foreignKeysPeople,
            _indicesPeople)
        val _existingPeople: TableInfo = read(connection, "people")
        if (!_infoPeople.equals(_existingPeople)) {
          return ValidationResult(false, """
              |people(com.example.giftly.db.PersonEntity).
              | Expected:
              |""".trimMargin() + _infoPeople + """
              |
              | Found:
              |""".trimMargin() + _existingPeople)
        }
        val _columnsGifts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGifts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsGifts.put("personId", TableInfo.Column("personId", "INTEGER", true, 0, null, 1))
        _columnsGifts.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsGifts.put("price", TableInfo.Column("price", "REAL", false, 0, null, 1))
        _columnsGifts.put("link", TableInfo.Column("link", "TEXT", false, 0, null, 1))
        _columnsGifts.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, 1))
        _columnsGifts.put("isGifted", TableInfo.Column("isGifted", "INTEGER", true, 0, null, 1))
        _columnsGifts.put("hashtags", TableInfo.Column("hashtags", "TEXT", false, 0, null, 1))
        val _foreignKeysGifts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGifts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGifts: TableInfo = TableInfo("gifts", _columnsGifts, _foreignKeysGifts, _indicesGifts)
        val _existingGifts: TableInfo = read(connection, "gifts")
        if (!_infoGifts.equals(_existingGifts)) {
          return ValidationResult(false, """
              |gifts(com.example.giftly.db.GiftEntity).
              | Expected:
              |""".trimMargin() + _infoGifts + """
              |
              | Found:
              |""".trimMargin() + _existingGifts)
        }
        val _columnsCalendarEventEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCalendarEventEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsCalendarEventEntity.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            1))
        _columnsCalendarEventEntity.put("date", TableInfo.Column("date", "INTEGER", true, 0, null,
            1))
        _columnsCalendarEventEntity.put("personId", TableInfo.Column("personId", "INTEGER", false,
            0, null, 1))
        _columnsCalendarEventEntity.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
            1))
        val _foreignKeysCalendarEventEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCalendarEventEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCalendarEventEntity: TableInfo = TableInfo("CalendarEventEntity",
            _columnsCalendarEventEntity, _foreignKeysCalendarEventEntity,
            _indicesCalendarEventEntity)
        val _existingCalendarEventEntity: TableInfo = read(connection, "CalendarEventEntity")
        if (!_infoCalendarEventEntity.equals(_existingCalendarEventEntity)) {
          return ValidationResult(false, """
              |CalendarEventEntity(com.example.giftly.db.CalendarEventEntity).
              | Expected:
              |""".trimMargin() + _infoCalendarEventEntity + """
              |
              | Found:
              |""".trimMargin() + _existingCalendarEventEntity)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "people", "gifts",
        "CalendarEventEntity")
  }

  public override fun clearAllTables() {
    super.performClear(false, "people", "gifts", "CalendarEventEntity")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(PersonDao::class, PersonDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(GiftDao::class, GiftDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CalendarEventDao::class, CalendarEventDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun personDao(): PersonDao = _personDao.value

  public override fun giftDao(): GiftDao = _giftDao.value

  public override fun calendarEventDao(): CalendarEventDao = _calendarEventDao.value
}
