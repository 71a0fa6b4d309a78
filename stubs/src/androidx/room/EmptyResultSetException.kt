// Stand-in for androidx.room:room-rxjava2 (EmptyResultSetException), which the registry does not
// serve: thrown by Room's generated code when a query for a Single finds no row.
package androidx.room

class EmptyResultSetException(message: String) : RuntimeException(message)
