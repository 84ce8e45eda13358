/*
 * Wraps a SQLiteDatabase in a DAOHelper subclass that adds no members.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper

class MaterialPdvDAO @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db)
