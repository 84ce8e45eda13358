package br.com.jalvetec.ambev.regras.model

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Base of the DAO classes: runs SQL on the database it is given. Values are bound as "?"
 * parameters.
 */
open class DAOHelper(db: SQLiteDatabase) {

    @JvmField
    protected val db: SQLiteDatabase = db

    fun getDb(): SQLiteDatabase = db

    /**
     * Runs a statement that returns no rows (INSERT, UPDATE, DELETE). execSQL binds null, numbers,
     * strings and byte arrays.
     */
    fun executaNoQuery(sql: String, vararg params: Any?) {
        db.execSQL(sql, params)
    }

    /**
     * Same as above for callers that hand over the values as one array without the spread operator.
     */
    @JvmName("executaNoQueryArray")
    fun executaNoQuery(sql: String, params: Array<out Any?>) {
        executaNoQuery(sql, *params)
    }

    /**
     * Runs a SELECT. rawQuery binds every value as text, so the numeric columns are declared
     * INTEGER for their comparisons to match. The caller closes the cursor.
     */
    fun executaQuery(sql: String, vararg params: Any?): Cursor {
        return db.rawQuery(sql, params.map { it.toString() }.toTypedArray())
    }
}
