/*
 * Loads a store's promoter forms (codTipoFormulario 2) together with their answer headers in
 * TB_Formulario_Coleta_Cabecalho for one survey, and derives completion states for forms and
 * surveys. select gives one row per form with a status and a header count, and selectM lists each
 * header of one form. qtd, validaFormObrigatorio and validaPreenchimento answer counting and
 * validation questions. updateFormulario flags all of a survey's headers as sent, which takes them
 * out of validaPreenchimento, because that method reads only headers with flEnviado 0.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Formulario

class FormularioPromotorDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {


    @Throws(Exception::class)
    fun select(codPesquisa: Int, codLoja: Int): ArrayList<Formulario> {

        // The LEFT JOIN keeps forms with no header for this survey; their flEnviado becomes -1 and
        // their SQL status 0. contadorStatus counts the survey's headers for each form. The CASE
        // returns the header status only for single-answer forms and 0 for multi-answer ones,
        // whose status is set in Kotlin below.
        val sql = " SELECT DISTINCT " +
                "    f.codLoja, f.codFormulario, f.desFormulario, f.codTipoFormulario, f.desTipoFormulario, f.flMultiplasRespostas, " +
                " IFNULL(cc.flEnviado,-1) AS flEnviado,   " +
                " IFNULL((SELECT COUNT(1) FROM TB_Formulario_Coleta_Cabecalho c WHERE c.codPesquisa IN (?) AND f.codFormulario = c.codFormulario),0) as contadorStatus, " +
                "    CASE " +
                "         WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) = 0 THEN 0 " +
                "         WHEN f.flMultiplasRespostas = 0 AND IFNULL(cc.status,0) > 0 THEN IFNULL(cc.status,0) " +
                "    ELSE 0 END AS status " +
                " FROM TB_Formulario f " +
                " LEFT JOIN TB_Formulario_Coleta_Cabecalho cc  " +
                "        ON cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) " +
                "WHERE f.codLoja IN (?) " +
                " AND f.codTipoFormulario = 2 " +
                "GROUP BY f.codLoja, f.codFormulario, f.desFormulario, f.codTipoFormulario, f.desTipoFormulario, f.flMultiplasRespostas "

        val lstFormulario = ArrayList<Formulario>()
        // The arguments follow the placeholders: the survey for the subquery, the survey again for
        // the join, then the store.
        val cursor = executaQuery(sql, codPesquisa, codPesquisa, codLoja)
        if (cursor.moveToFirst()) {
            do {
                val formulario = Formulario()
                formulario.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                formulario.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormulario"))
                formulario.desFormulario = cursor.getString(cursor.getColumnIndex("desFormulario"))
                formulario.codTipoFormulario = cursor.getInt(cursor.getColumnIndex("codTipoFormulario"))
                formulario.desTipoFormulario = cursor.getString(cursor.getColumnIndex("desTipoFormulario"))
                formulario.flMultiplasRespostas = cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas"))
                formulario.contadorColeta = cursor.getInt(cursor.getColumnIndex("contadorStatus"))
                formulario.flEnviado = cursor.getInt(cursor.getColumnIndex("flEnviado"))
                // A multi-answer form becomes 2 as soon as it has one header in the survey;
                // otherwise the SQL status is used. Example: flMultiplasRespostas 1 with
                // contadorStatus 3 gives 2, and with 0 it gives the SQL value 0; a single-answer
                // form with header status 1 keeps 1.
                formulario.status = if (formulario.flMultiplasRespostas != null && formulario.flMultiplasRespostas == 1 && formulario.contadorColeta!! > 0) 2 else cursor.getInt(cursor.getColumnIndex("status"))
                lstFormulario.add(formulario)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lstFormulario
    }

    fun updateFormulario(codPesquisa: Int) {
        // Marks every header of the survey as sent, across all forms and stores rather than only
        // one form.
        val sql = " UPDATE TB_Formulario_Coleta_Cabecalho SET flEnviado = 1 WHERE codPesquisa IN (?) "
        executaNoQuery(sql, codPesquisa)
    }

    @Throws(Exception::class)
    fun selectM(codPesquisa: Int, codLoja: Int, codFormulario: Int, codTipoFormulario: Int): ArrayList<Formulario> {

        // The INNER JOIN returns only forms with at least one header in the survey, one row per
        // header ordered by header id, so one form yields one Formulario per saved answer set.
        val sql = " SELECT DISTINCT " +
                "    f.*, " +
                "    cc.id, cc.status, cc.flEnviado" +
                " FROM TB_Formulario f " +
                " INNER JOIN TB_Formulario_Coleta_Cabecalho cc " +
                "        ON cc.codFormulario = f.codFormulario AND cc.codPesquisa IN (?) " +
                "WHERE f.codTipoFormulario IN (?) " +
                " AND f.codLoja IN (?) " +
                " AND f.codFormulario IN (?) " +
                "ORDER BY cc.id ASC "

        val lstFormulario = ArrayList<Formulario>()
        // The argument order matches the placeholders: survey, form type, store, form.
        val cursor = executaQuery(sql, codPesquisa, codTipoFormulario, codLoja, codFormulario)
        if (cursor.moveToFirst()) {
            do {
                val formulario = Formulario()
                formulario.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                formulario.codFormulario = cursor.getInt(cursor.getColumnIndex("codFormulario"))
                formulario.desFormulario = cursor.getString(cursor.getColumnIndex("desFormulario"))
                formulario.codTipoFormulario = cursor.getInt(cursor.getColumnIndex("codTipoFormulario"))
                formulario.desTipoFormulario = cursor.getString(cursor.getColumnIndex("desTipoFormulario"))
                formulario.flMultiplasRespostas = cursor.getInt(cursor.getColumnIndex("flMultiplasRespostas"))
                formulario.status = cursor.getInt(cursor.getColumnIndex("status"))
                formulario.flEnviado = cursor.getInt(cursor.getColumnIndex("flEnviado"))
                // The header id is kept in idCabecalhoMultiplos so that answer sets of the same
                // form can be told apart.
                formulario.idCabecalhoMultiplos = cursor.getInt(cursor.getColumnIndex("id"))
                lstFormulario.add(formulario)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lstFormulario
    }

    @Throws(Exception::class)
    fun qtd(codLoja: Int): Int {

        val sql = "SELECT    COUNT(1) AS qtd " +
                " FROM TB_Formulario f " +
                "WHERE f.codLoja IN (?) " +
                " AND f.codTipoFormulario = 2 "

        var qtd = 0
        val cursor = executaQuery(sql, codLoja)
        // COUNT always returns exactly one row, so the loop runs once; the initial 0 remains only
        // if the cursor is empty.
        if (cursor.moveToFirst()) {
            do {
                qtd = cursor.getInt(cursor.getColumnIndex("qtd"))
            } while (cursor.moveToNext())
        }
        cursor.close()
        return qtd
    }

    @Throws(Exception::class)
    fun validaFormObrigatorio(codLoja: Int): Boolean {
        var obrigatorio = false
        // No form-type filter applies here, so any form of the store with flObrigatorio 1 makes
        // the result true.
        val sql = "SELECT " +
                "                                                                                                *" +
                "                                                                                 FROM TB_Formulario f " +
                "                                                                    WHERE f.codLoja IN (?) AND f.flObrigatorio = 1 " +
                "                                                                                        "
        val cursor = executaQuery(sql, codLoja)
        obrigatorio = cursor.count > 0
        cursor.close()
        return obrigatorio
    }

    @Throws(Exception::class)
    fun validaPreenchimento(codPesquisa: Int, codLoja: Int): Int {

        val sql = "SELECT " +
                "                                                                                                *" +
                "                                                                                 FROM TB_Formulario_Coleta_Cabecalho fcc " +
                "                                                         INNER JOIN TB_Formulario f ON f.codFormulario = fcc.codFormulario AND f.codLoja IN (?)" +
                "                                                                WHERE " +
                "                                                                                        fcc.codPesquisa IN (?) AND fcc.flEnviado = 0 " +
                "                                                                                       "
        val cursor = executaQuery(sql, codLoja, codPesquisa)
        // If the store's forms have no unsent header in this survey, the method returns 0.
        if (cursor.count <= 0) {
            cursor.close()
            return 0
        }
        // Starts at 2 (complete) and drops to 1 if any unsent header has status 0 or 1. Example:
        // statuses [2, 3] return 2, and [2, 1] return 1.
        var completo = 2
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(cursor.getColumnIndex("status")) <= 1) {
                    completo = 1
                }
            } while (cursor.moveToNext())
        }
        cursor.close()

        return if (completo == 2) 2 else 1
    }
}
