/*
 * Cursor readers that look up a column by name and map SQL NULL to an empty string or zero, so
 * callers never receive null.
 */
package com.lannoro.android.utils

import android.database.Cursor

fun Cursor.getStringValue(column: String): String {
    val columnIndex = getColumnIndex(column)
    return if (isNull(columnIndex)) "" else getString(columnIndex) ?: ""
}

fun Cursor.getLongValue(column: String): Long {
    val columnIndex = getColumnIndex(column)
    return if (isNull(columnIndex)) 0 else getLong(columnIndex)
}

fun Cursor.getIntValue(column: String): Int {
    val columnIndex = getColumnIndex(column)
    return if (isNull(columnIndex)) 0 else getInt(columnIndex)
}
