// Stand-in for the lapism SearchView library (not served): the search history, kept in SQLite.
package com.lapism.searchview

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class SearchHistoryTable(context: Context) {

    private val helper = object : SQLiteOpenHelper(context.applicationContext, "search_history.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    /**
     * Stores the query; one stored before moves to the top. The database is closed after each use.
     */
    fun addItem(item: SearchItem) {
        val db = helper.writableDatabase
        db.delete("search_history", "text = ?", arrayOf(item.text.toString()))
        db.insert("search_history", null, ContentValues().apply { put("text", item.text.toString()) })
        helper.close()
    }

    /**
     * The stored queries, newest first.
     */
    fun getAllItems(): List<SearchItem> {
        val items = ArrayList<SearchItem>()
        helper.readableDatabase.query("search_history", arrayOf("text"), null, null, null, null, "_id DESC").use { cursor ->
            while (cursor.moveToNext()) items.add(SearchItem(cursor.getString(0)))
        }
        helper.close()
        return items
    }
}
