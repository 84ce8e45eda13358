/*
 * Subclasses DAOHelper over a SQLite database and adds no members.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper

class PesquisaSolicitarMpdvDAO(db: SQLiteDatabase) : DAOHelper(db)
