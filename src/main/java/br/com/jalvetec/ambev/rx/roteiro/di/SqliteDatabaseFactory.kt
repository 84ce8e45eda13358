/*
 * Supplies Koin with a SQLiteDatabase obtained from SqliteDataBaseHelper.openDB, using the Android
 * context registered with Koin. Nothing else is read from the scope or the definition parameters.
 */
package br.com.jalvetec.ambev.rx.roteiro.di

import android.database.sqlite.SQLiteDatabase
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SqliteDatabaseFactory : (Scope, DefinitionParameters) -> SQLiteDatabase {
    override fun invoke(scope: Scope, params: DefinitionParameters): SQLiteDatabase =
            SqliteDataBaseHelper.openDB(scope.androidContext())
}
