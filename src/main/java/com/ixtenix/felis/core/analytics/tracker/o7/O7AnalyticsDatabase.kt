/*
 * Keeps analytics events in SQLite until they are sent, plus a tracking_policy table with an
 * immediate count. Each event gets an autoincrement id that orders it: reads and pruning take the
 * lowest ids first, and deletes after sending go by id. hasPendingEvents compares event ids with
 * the immediateCount of the policy row whose id is POLICY_ID. A version change drops and recreates
 * both tables, losing stored events. Every DAO call uses the helper's readable or writable
 * database directly.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import tracking.TrackingPolicy

/** The local store of analytics events waiting to be sent, and of the tracking policy. */
class O7AnalyticsDatabase(context: Context, name: String? = NAME) :
    SQLiteOpenHelper(context, name, null, VERSION) {

    /**
     * Every call to eventsDao returns this same DAO instance.
     */
    private val dao = EventsDao()

    fun eventsDao(): O7AnalyticsEventsDao = dao

    override fun onCreate(db: SQLiteDatabase) {
        // Columns without NOT NULL match the model's nullable fields; the booleans logAll and
        // extraFlag are stored as INTEGER 0 or 1.
        db.execSQL(
            "CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, groupId TEXT NOT NULL, eventId TEXT NOT NULL, " +
                "eventVersion INTEGER, hashKey TEXT, timeStamp INTEGER NOT NULL, dataHash TEXT, currentRowId INTEGER, " +
                "customParam TEXT, data TEXT, projectId TEXT, analyticsId TEXT, appVersion TEXT NOT NULL, " +
                "sessionId TEXT NOT NULL, flushPolicy INTEGER, networkType INTEGER NOT NULL, apiLevel INTEGER NOT NULL, " +
                "logAll INTEGER NOT NULL, extraFlag INTEGER NOT NULL)"
        )
        // The policy id is not autoincrement: the caller supplies it, so upsertPolicy can replace
        // the row that has the same id.
        db.execSQL("CREATE TABLE tracking_policy (id INTEGER PRIMARY KEY, immediateCount INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Dropping instead of migrating means any upgrade discards pending events and the policy.
        db.execSQL("DROP TABLE IF EXISTS events")
        db.execSQL("DROP TABLE IF EXISTS tracking_policy")
        onCreate(db)
    }

    /**
     * The DAO over this database. Its calls do the disk work on the caller's thread, so that the
     * analytics scope (one coroutine at a time) runs each store-and-send without interleaving.
     */
    private inner class EventsDao : O7AnalyticsEventsDao {

        /**
         * Returns the oldest events first, at most limit of them; limit is bound as a string query
         * argument.
         */
        override suspend fun getEvents(limit: Int): List<O7AnalyticsEvent> =
            readableDatabase.rawQuery("SELECT * FROM events ORDER BY id LIMIT ?", arrayOf(limit.toString())).use { cursor ->
                val events = ArrayList<O7AnalyticsEvent>(cursor.count)
                // Each row is mapped by column name through toEvent, which sets the event's id
                // from the stored row.
                while (cursor.moveToNext()) events.add(cursor.toEvent())
                events
            }

        override suspend fun getEventCount(): Int = longQuery("SELECT COUNT(*) FROM events").toInt()

        override suspend fun insert(event: O7AnalyticsEvent) {
            // The event's own id is not put into the values, so SQLite assigns the next id;
            // insertOrThrow raises an SQLException instead of returning -1 when the insert fails.
            writableDatabase.insertOrThrow("events", null, event.toValues())
        }

        override suspend fun deleteOldestEvents() {
            // Removes up to PRUNE_COUNT events with the lowest ids: with 1200 stored, the 700
            // newest remain; with 300 stored, all are removed.
            writableDatabase.execSQL(
                "DELETE FROM events WHERE id IN (SELECT id FROM events ORDER BY id LIMIT ?)",
                arrayOf<Any>(PRUNE_COUNT),
            )
        }

        override suspend fun deleteByIds(eventIds: List<Int>) {
            // An empty list returns before any database work, so no empty transaction is opened.
            if (eventIds.isEmpty()) return
            val db = writableDatabase
            // The deletions commit together; if one throws, endTransaction rolls back every
            // deletion from this call.
            db.beginTransaction()
            try {
                // The statement is compiled once and rebound for each id; an id that is not stored
                // deletes nothing.
                db.compileStatement("DELETE FROM events WHERE id = ?").use { statement ->
                    for (id in eventIds) {
                        statement.bindLong(1, id.toLong())
                        statement.executeUpdateDelete()
                    }
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }

        override suspend fun upsertPolicy(trackingPolicy: TrackingPolicy) {
            val values = ContentValues().apply {
                put("id", trackingPolicy.id)
                put("immediateCount", trackingPolicy.immediateCount)
            }
            // CONFLICT_REPLACE makes a second upsert with the same id overwrite immediateCount
            // instead of failing.
            writableDatabase.insertWithOnConflict("tracking_policy", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }

        /** The running number of the last event stored so far (0 when none ever was). */
        override suspend fun getImmediateCount(): Int = longQuery("SELECT IFNULL(MAX(id), 0) FROM events").toInt()

        /** Whether an event that the tracking policy marks for immediate sending is still stored. */
        override suspend fun hasPendingEvents(): Boolean = longQuery(
            "SELECT EXISTS(SELECT 1 FROM events WHERE id <= (SELECT immediateCount FROM tracking_policy WHERE id = ?))",
            POLICY_ID.toString(),
        ) != 0L
    }

    /**
     * Returns the first column of the first row, or 0 when there is no row. If there is no policy
     * row, the subquery in hasPendingEvents is NULL, the comparison is never true, and the result
     * is false.
     */
    private fun longQuery(sql: String, vararg args: String): Long =
        readableDatabase.rawQuery(sql, args).use { cursor -> if (cursor.moveToFirst()) cursor.getLong(0) else 0L }

    /**
     * The id column is left out on purpose, so the database's autoincrement always sets it.
     */
    private fun O7AnalyticsEvent.toValues() = ContentValues().apply {
        put("groupId", groupId)
        put("eventId", eventId)
        put("eventVersion", eventVersion)
        put("hashKey", hashKey)
        put("timeStamp", timeStamp)
        put("dataHash", dataHash)
        put("currentRowId", currentRowId)
        put("customParam", customParam)
        put("data", data)
        put("projectId", projectId)
        put("analyticsId", analyticsId)
        put("appVersion", appVersion)
        put("sessionId", sessionId)
        put("flushPolicy", flushPolicy)
        put("networkType", networkType)
        put("apiLevel", apiLevel)
        put("logAll", logAll)
        put("extraFlag", extraFlag)
    }

    /**
     * Columns are looked up by name, so their order in the table does not matter. Nullable columns
     * are checked with isNull first so that they read as null rather than 0. Stored integers other
     * than 0 read as true.
     */
    private fun Cursor.toEvent(): O7AnalyticsEvent {
        fun index(name: String) = getColumnIndexOrThrow(name)
        fun string(name: String) = index(name).let { if (isNull(it)) null else getString(it) }
        fun long(name: String) = index(name).let { if (isNull(it)) null else getLong(it) }
        return O7AnalyticsEvent(
            groupId = getString(index("groupId")),
            eventId = getString(index("eventId")),
            eventVersion = long("eventVersion")?.toInt(),
            hashKey = string("hashKey"),
            timeStamp = getLong(index("timeStamp")),
            dataHash = string("dataHash"),
            currentRowId = long("currentRowId"),
            customParam = string("customParam"),
            data = string("data"),
            projectId = string("projectId"),
            analyticsId = string("analyticsId"),
            appVersion = getString(index("appVersion")),
            sessionId = getString(index("sessionId")),
            flushPolicy = long("flushPolicy")?.toInt(),
            networkType = getInt(index("networkType")),
            apiLevel = getInt(index("apiLevel")),
            logAll = getInt(index("logAll")) != 0,
            extraFlag = getInt(index("extraFlag")) != 0,
            id = getInt(index("id")),
        )
    }

    companion object {
        const val NAME = "felis_o7_analytics.db"
        /**
         * Raising VERSION runs onUpgrade on existing installs, which drops all stored data.
         */
        const val VERSION = 1

        /** How many of the oldest events are dropped when the store is full. */
        const val PRUNE_COUNT = 500
        /**
         * hasPendingEvents reads only the policy row with this id.
         */
        const val POLICY_ID = 0
    }
}
