/*
 * Implements the payload queue on one SQLite table whose autoincrement id fixes the order. peek
 * reads from the lowest id up and removeFirst deletes the same lowest ids, so a caller peeks a
 * batch, sends it, then removes that many. Every method is synchronized and runs alone; rows added
 * between a peek and its removal get higher ids and are not removed.
 */
package analytics

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Event payloads waiting for delivery, oldest first, kept in SQLite so they survive a restart.
 * [clear] only closes the database when the deliverer is idle; queued events stay and the database
 * opens again on the next use.
 */
internal class EventDatabase private constructor(context: Context, name: String) :
    SQLiteOpenHelper(context, name, null, 1), EventPayloadQueue<String> {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, payload TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    @Synchronized
    override fun add(data: String) {
        writableDatabase.insert("events", null, ContentValues().apply { put("payload", data) })
    }

    @Synchronized
    override fun peek(max: Int): Collection<String> =
        readableDatabase.query("events", arrayOf("payload"), null, null, null, null, "id", max.toString()).use {
            val list = ArrayList<String>()
            while (it.moveToNext()) list.add(it.getString(0))
            list
        }

    @Synchronized
    override fun removeFirst(max: Int): Boolean = try {
        writableDatabase.delete(
            "events", "id IN (SELECT id FROM events ORDER BY id LIMIT ?)", arrayOf(max.toString())
        )
        true
    } catch (e: Exception) {
        false
    }

    @Synchronized
    override fun clear() {
        close()
    }

    @Synchronized
    override fun size(): Int = DatabaseUtils.queryNumEntries(readableDatabase, "events").toInt()

    companion object {
        fun create(context: Context, name: String): EventPayloadQueue<String> =
            EventDatabase(context.applicationContext, name)
    }
}
