/*
 * Stores and reads point-extra collection records in SQLite, in a parent table
 * TB_Coleta_Ponto_Extra and two child tables, photos and categories, that point to the parent
 * through idColetaPontoExtra. Writes go parent first: the inserir_retorno overloads insert the
 * parent row, take the row id it gets, copy that id onto each child and then insert the children.
 * Deletes run over the child tables before the parent, because the child filters find their rows
 * through the parent table. select builds each parent, runs one query each for its categories and
 * photos, and works out a status and a joined category text. The remaining methods are boolean
 * checks that only count rows matching a search code, a store or a key.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.ColetaPontoExtra
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtraCategoria
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtraFotos
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.ColetaPontoExtraCategoriaNew
import br.com.jalvetec.ambev.regras.model.rx.ColetaPontoExtraFotosNew
import br.com.jalvetec.ambev.regras.model.rx.ColetaPontoExtraNew
import br.com.jalvetec.ambev.util.Util

class ColetaPontoExtraDAOHelper(db: SQLiteDatabase) : DAOHelper(db) {

    /**
     * Kept for the two insert overloads and updateRetorno, which call SQLiteDatabase directly with
     * ContentValues; every other method goes through executaNoQuery or executaQuery.
     */
    private val dbb: SQLiteDatabase = db

    /**
     * Returns the new row id from SQLiteDatabase.insert, narrowed from Long to Int, or -1 when the
     * insert fails; inserir_retorno uses this value as the parent id for the children.
     */
    fun insert(coletapontoextra: ColetaPontoExtra): Int {
        val tabela = StringBuilder()
        tabela.append("TB_Coleta_Ponto_Extra")
        val initialValues = ContentValues()
        initialValues.put("codPesquisa", coletapontoextra.codPesquisa)
        initialValues.put("codPontoExtraSev", coletapontoextra.codPontoExtraSev)
        initialValues.put("codLoja", coletapontoextra.codLoja)
        initialValues.put("flPeExiste", coletapontoextra.flPeExiste)
        initialValues.put("codTipoPontoExtra", coletapontoextra.codTipoPontoExtra)
        initialValues.put("qtdFrentes", coletapontoextra.qtdFrentes)
        initialValues.put("chavePeTi", coletapontoextra.chavePeTi)
        initialValues.put("flRetorno", coletapontoextra.flRetorno)
        initialValues.put("codJustificativaPe", coletapontoextra.codJustificativaPe)
        initialValues.put("flColetaRealizada", coletapontoextra.flColetaRealizada)
        initialValues.put("codCategoria", coletapontoextra.codCategoria)

        return dbb.insert(tabela.toString(), null, initialValues).toInt()
    }

    /**
     * Writes the same columns as the ColetaPontoExtra overload except codCategoria, so that column
     * gets whatever the table gives it by default.
     */
    fun insert(coletapontoextra: ColetaPontoExtraNew): Int {
        val tabela = StringBuilder()
        tabela.append("TB_Coleta_Ponto_Extra")
        val initialValues = ContentValues()
        initialValues.put("codPesquisa", coletapontoextra.codPesquisa)
        initialValues.put("codPontoExtraSev", coletapontoextra.codPontoExtraSev)
        initialValues.put("codLoja", coletapontoextra.codLoja)
        initialValues.put("flPeExiste", coletapontoextra.flPeExiste)
        initialValues.put("codTipoPontoExtra", coletapontoextra.codTipoPontoExtra)
        initialValues.put("qtdFrentes", coletapontoextra.qtdFrentes)
        initialValues.put("chavePeTi", coletapontoextra.chavePeTi)
        initialValues.put("flRetorno", coletapontoextra.flRetorno)
        initialValues.put("codJustificativaPe", coletapontoextra.codJustificativaPe)
        initialValues.put("flColetaRealizada", coletapontoextra.flColetaRealizada)

        return dbb.insert(tabela.toString(), null, initialValues).toInt()
    }

    /**
     * Each !! throws NullPointerException before any SQL runs if a field is null, so
     * idColetaPontoExtra must already be set, as inserir_retorno_fotos does.
     */
    fun insert(coletapontoextrafotos: ColetaPontoExtraFotos) {
        val query = "INSERT INTO TB_Coleta_Ponto_Extra_Fotos (codPontoExtraSev, idColetaPontoExtra, foto, tipo, flRetorno, flEnviada) VALUES(?,?,?,?,?,?)"
        executaNoQuery(
            query,
            coletapontoextrafotos.codPontoExtraSev!!,
            coletapontoextrafotos.idColetaPontoExtra!!,
            coletapontoextrafotos.foto!!,
            coletapontoextrafotos.tipo!!,
            coletapontoextrafotos.flRetorno!!,
            coletapontoextrafotos.flEnviada!!
        )
    }

    fun insert(coletapontoextrafotos: ColetaPontoExtraFotosNew) {
        val query = "INSERT INTO TB_Coleta_Ponto_Extra_Fotos (codPontoExtraSev, idColetaPontoExtra, foto, tipo, flRetorno, flEnviada) VALUES(?,?,?,?,?,?)"
        executaNoQuery(
            query,
            coletapontoextrafotos.codPontoExtraSev!!,
            coletapontoextrafotos.idColetaPontoExtra!!,
            coletapontoextrafotos.foto!!,
            coletapontoextrafotos.tipo!!,
            coletapontoextrafotos.flRetorno!!,
            coletapontoextrafotos.flEnviada!!
        )
    }

    /**
     * Same null rule as the photo insert: all five fields must be set, including the parent id
     * given by inserir_retorno_categorias.
     */
    fun insert(coletapontoextratipompdv: ColetaPontoExtraCategoria) {
        val query = "INSERT INTO TB_Coleta_Ponto_Extra_Categoria (codPontoExtraSev, idColetaPontoExtra, codMarca, codCategoria, flRetorno) VALUES(?,?,?,?,?)"
        executaNoQuery(
            query,
            coletapontoextratipompdv.codPontoExtraSev!!,
            coletapontoextratipompdv.idColetaPontoExtra!!,
            coletapontoextratipompdv.codMarca!!,
            coletapontoextratipompdv.codCategoria!!,
            coletapontoextratipompdv.flRetorno!!
        )
    }

    fun insert(coletapontoextratipompdv: ColetaPontoExtraCategoriaNew) {
        val query = "INSERT INTO TB_Coleta_Ponto_Extra_Categoria (codPontoExtraSev, idColetaPontoExtra, codMarca, codCategoria, flRetorno) VALUES(?,?,?,?,?)"
        executaNoQuery(
            query,
            coletapontoextratipompdv.codPontoExtraSev!!,
            coletapontoextratipompdv.idColetaPontoExtra!!,
            coletapontoextratipompdv.codMarca!!,
            coletapontoextratipompdv.codCategoria!!,
            coletapontoextratipompdv.flRetorno!!
        )
    }

    /**
     * The parent must be inserted first, because its returned id is the link written into every
     * photo and category row; null or empty child lists are skipped.
     */
    fun inserir_retorno(coleta: ColetaPontoExtraNew) {
        val id = insert(coleta)

        if (!coleta.mLRetornoPeFotos.isNullOrEmpty()) {
            inserir_retorno_fotos(coleta.mLRetornoPeFotos!!, id)
        }
        if (!coleta.mLRetornoPeCategorias.isNullOrEmpty()) {
            inserir_retorno_categorias(coleta.mLRetornoPeCategorias!!, id)
        }
    }

    /**
     * Each element gets its own parent insert and its own children; an empty list writes nothing.
     */
    fun inserir(lista: ArrayList<ColetaPontoExtra>) {
        lista.forEach { coletaPontoExtra ->
            inserir_retorno(coletaPontoExtra)
        }
    }

    /**
     * Same flow as the ColetaPontoExtraNew overload, but it reads listafotos and listacategoria
     * and sends them to the _2 helpers.
     */
    fun inserir_retorno(coleta: ColetaPontoExtra) {
        val id = insert(coleta)

        if (!coleta.listafotos.isNullOrEmpty()) {
            inserir_retorno_fotos_2(coleta.listafotos!!, id)
        }
        if (!coleta.listacategoria.isNullOrEmpty()) {
            inserir_retorno_categorias_2(coleta.listacategoria!!, id)
        }
    }

    /**
     * Writes the parent id into each passed object before inserting it, so the caller's objects
     * keep the new id afterwards.
     */
    fun inserir_retorno_fotos(lista: List<ColetaPontoExtraFotosNew>, idColetaPontoExtra: Int) {
        for (i in lista.indices) {
            lista[i].idColetaPontoExtra = idColetaPontoExtra
            insert(lista[i])
        }
    }

    fun inserir_retorno_fotos_2(lista: List<ColetaPontoExtraFotos>, idColetaPontoExtra: Int) {
        for (i in lista.indices) {
            lista[i].idColetaPontoExtra = idColetaPontoExtra
            insert(lista[i])
        }
    }

    fun inserir_retorno_categorias(lista: List<ColetaPontoExtraCategoriaNew>, idColetaPontoExtra: Int) {
        for (i in lista.indices) {
            lista[i].idColetaPontoExtra = idColetaPontoExtra
            insert(lista[i])
        }
    }

    fun inserir_retorno_categorias_2(lista: List<ColetaPontoExtraCategoria>, idColetaPontoExtra: Int) {
        for (i in lista.indices) {
            lista[i].idColetaPontoExtra = idColetaPontoExtra
            insert(lista[i])
        }
    }

    /**
     * Gives a search code to a store's rows still saved with codPesquisa 0; arguments go as
     * codPesquisa then codLoja to match the SET and WHERE placeholders in order.
     */
    fun update(codLoja: Int, codPesquisa: Int) {
        val query = "UPDATE TB_Coleta_Ponto_Extra SET codPesquisa = ? WHERE codLoja IN (?) AND codPesquisa IN (0) "
        executaNoQuery(query, codPesquisa, codLoja)
    }

    /**
     * Moves every photo and category row with this codPontoExtraSev to the given parent id,
     * whatever parent it pointed to before.
     */
    fun update_filhos(idColetaPontoExtra: Int, codPontoExtraSev: Int) {
        val query = StringBuilder()
        query.append("UPDATE TB_Coleta_Ponto_Extra_Fotos SET idColetaPontoExtra = ? WHERE codPontoExtraSev IN (?) ")
        executaNoQuery(query.toString(), idColetaPontoExtra, codPontoExtraSev)

        query.clear()
        query.append("UPDATE TB_Coleta_Ponto_Extra_Categoria SET idColetaPontoExtra = ? WHERE codPontoExtraSev IN (?) ")
        executaNoQuery(query.toString(), idColetaPontoExtra, codPontoExtraSev)
    }

    /**
     * Overwrites the row whose id matches the object's id; codCategoria is not written, id!!
     * throws if id is null, and the affected-row count from update is dropped.
     */
    fun updateRetorno(coletapontoextra: ColetaPontoExtra) {
        val tabela = StringBuilder()
        tabela.append("TB_Coleta_Ponto_Extra")
        val args = arrayOfNulls<String>(1)
        val initialValues = ContentValues()
        initialValues.put("codPesquisa", coletapontoextra.codPesquisa)
        initialValues.put("codPontoExtraSev", coletapontoextra.codPontoExtraSev)
        initialValues.put("codLoja", coletapontoextra.codLoja)
        initialValues.put("flPeExiste", coletapontoextra.flPeExiste)
        initialValues.put("codTipoPontoExtra", coletapontoextra.codTipoPontoExtra)
        initialValues.put("qtdFrentes", coletapontoextra.qtdFrentes)
        initialValues.put("chavePeTi", coletapontoextra.chavePeTi)
        initialValues.put("flRetorno", coletapontoextra.flRetorno)
        initialValues.put("codJustificativaPe", coletapontoextra.codJustificativaPe)
        initialValues.put("flColetaRealizada", coletapontoextra.flColetaRealizada)
        args[0] = coletapontoextra.id!!.toString()

        dbb.update(tabela.toString(), initialValues, "id = ?", args)
    }

    /**
     * Each entry is completed into its own DELETE statement with the same id bound to its single
     * placeholder; children first, parent last.
     */
    fun deletar(id: Int) {
        val tabelas = arrayOf("TB_Coleta_Ponto_Extra_Categoria WHERE idColetaPontoExtra IN (?) ", "TB_Coleta_Ponto_Extra_Fotos WHERE idColetaPontoExtra IN (?) ", "TB_Coleta_Ponto_Extra WHERE id IN (?) ")
        for (tabela in tabelas) {
            val query = String.format("DELETE FROM %s", tabela)
            executaNoQuery(query, id)
        }
    }

    /**
     * codRoteiros is pasted into the SQL as a list, for example "3,7" becomes NOT IN (3,7). UNION
     * SELECT 0 also selects records with codPesquisa 0. The parent delete must run last: the child
     * filters look up ids in TB_Coleta_Ponto_Extra, and once those rows are gone the children
     * would no longer match.
     */
    fun deletarTudoRoteiro(codRoteiros: String) {
        val tabelas = arrayOf("TB_Coleta_Ponto_Extra_Categoria WHERE idColetaPontoExtra IN (SELECT DISTINCT id FROM TB_Coleta_Ponto_Extra WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE codRoteiro NOT IN (" + codRoteiros + ") UNION SELECT 0)) ", "TB_Coleta_Ponto_Extra_Fotos WHERE idColetaPontoExtra IN (SELECT DISTINCT id FROM TB_Coleta_Ponto_Extra WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE codRoteiro NOT IN (" + codRoteiros + ") UNION SELECT 0)) ", "TB_Coleta_Ponto_Extra WHERE codPesquisa IN (SELECT DISTINCT id FROM TB_Pesquisa WHERE codRoteiro NOT IN (" + codRoteiros + ") UNION SELECT 0) ")
        for (tabela in tabelas) {
            val query = String.format("DELETE FROM %s", tabela)
            executaNoQuery(query)
        }
    }

    /**
     * Empties all three tables, children before parent.
     */
    fun deletarTudo() {
        val tabelas = arrayOf("TB_Coleta_Ponto_Extra_Categoria", "TB_Coleta_Ponto_Extra_Fotos", "TB_Coleta_Ponto_Extra")
        for (tabela in tabelas) {
            val query = String.format("DELETE FROM %s", tabela)
            executaNoQuery(query)
        }
    }

    /**
     * lojas is pasted into the SQL the same way, for example "10,12" gives IN (10,12); the parent
     * table is again cleared last so the child subqueries can still find their ids.
     */
    fun deletarTudoLoja(lojas: String) {
        val tabelas = arrayOf(
            "TB_Coleta_Ponto_Extra_Categoria WHERE idColetaPontoExtra IN (SELECT DISTINCT id FROM TB_Coleta_Ponto_Extra WHERE codLoja IN ($lojas)) ",
            "TB_Coleta_Ponto_Extra_Fotos WHERE idColetaPontoExtra IN (SELECT DISTINCT id FROM TB_Coleta_Ponto_Extra WHERE codLoja IN ($lojas)) ",
            "TB_Coleta_Ponto_Extra WHERE codLoja IN ($lojas) "
        )
        for (tabela in tabelas) {
            val query = String.format("DELETE FROM %s", tabela)
            executaNoQuery(query)
        }
    }

    /**
     * Removes only the photos with tipo 2 for the given parent; photos of other types stay.
     */
    fun deletar_foto_3_retorno(id: Int) {
        val tabelas = arrayOf("TB_Coleta_Ponto_Extra_Fotos WHERE idColetaPontoExtra IN (?) AND tipo IN (2) ")
        for (tabela in tabelas) {
            val query = String.format("DELETE FROM %s", tabela)
            executaNoQuery(query, id)
        }
    }

    /**
     * The INNER JOIN drops any record whose codTipoPontoExtra has no row in TB_Tipo_Ponto_Extra.
     * For each row found, two more queries load its children.
     */
    fun select(codPesquisa: Int, codLoja: Int): ArrayList<ColetaPontoExtra> {
        val query = StringBuilder("SELECT " +
                "   cpe.*, tpe.desTipoPontoExtra " +
                "FROM TB_Coleta_Ponto_Extra cpe " +
                "INNER JOIN TB_Tipo_Ponto_Extra tpe ON tpe.codTipoPontoExtra = cpe.codTipoPontoExtra " +
                "WHERE cpe.codLoja IN (?) AND cpe.codPesquisa IN (?) ")
        val cursor = executaQuery(query.toString(), codLoja, codPesquisa)

        val lista = ArrayList<ColetaPontoExtra>()
        if (cursor.moveToFirst()) {
            do {
                val coletaPontoExtra = ColetaPontoExtra()
                coletaPontoExtra.id = cursor.getInt(cursor.getColumnIndex("id"))
                coletaPontoExtra.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                coletaPontoExtra.codPontoExtraSev = cursor.getInt(cursor.getColumnIndex("codPontoExtraSev"))
                coletaPontoExtra.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                coletaPontoExtra.flPeExiste = cursor.getInt(cursor.getColumnIndex("flPeExiste"))
                coletaPontoExtra.codTipoPontoExtra = cursor.getInt(cursor.getColumnIndex("codTipoPontoExtra"))
                coletaPontoExtra.qtdFrentes = cursor.getInt(cursor.getColumnIndex("qtdFrentes"))
                coletaPontoExtra.chavePeTi = cursor.getString(cursor.getColumnIndex("chavePeTi"))
                coletaPontoExtra.flRetorno = cursor.getInt(cursor.getColumnIndex("flRetorno"))
                coletaPontoExtra.codJustificativaPe = cursor.getInt(cursor.getColumnIndex("codJustificativaPe"))
                coletaPontoExtra.flColetaRealizada = cursor.getInt(cursor.getColumnIndex("flColetaRealizada"))
                coletaPontoExtra.desTipoPontoExtra = cursor.getString(cursor.getColumnIndex("desTipoPontoExtra"))
                coletaPontoExtra.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))

                val flRetorno = coletaPontoExtra.flRetorno
                val flColeta = coletaPontoExtra.flColetaRealizada
                // status is 1 only for a returned record not yet collected: flRetorno 1 with
                // flColetaRealizada 0 gives 1; flRetorno 1 with flColetaRealizada 1, or flRetorno
                // 0, gives 2.
                if (flRetorno == 1 && flColeta == 0) {
                    coletaPontoExtra.status = 1
                } else {
                    coletaPontoExtra.status = 2
                }

                // id was read from the row, so the !! holds here; the children are loaded before
                // desCategoria because that text is built from the categories.
                coletaPontoExtra.listacategoria = select_pe_categoria(coletaPontoExtra.id!!)
                coletaPontoExtra.listafotos = select_pe_fotos(coletaPontoExtra.id!!)
                // Built by Util.implodeString_2 from every category's desCategoria with ", " as
                // the separator; a null description throws at the !!.
                coletaPontoExtra.desCategoria = Util.implodeString_2(coletaPontoExtra.listacategoria!!.map { it.desCategoria!! }, ", ")

                lista.add(coletaPontoExtra)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * TB_Produto is reduced to distinct codCategoria and desCategoria pairs before the join. A
     * category with no product row is left out, and one with two different descriptions comes back
     * twice.
     */
    private fun select_pe_categoria(id: Int): ArrayList<ColetaPontoExtraCategoria> {
        val query = StringBuilder("SELECT " +
                "    cpec.*, p.desCategoria " +
                "FROM TB_Coleta_Ponto_Extra_Categoria cpec " +
                "INNER JOIN (SELECT DISTINCT codCategoria, desCategoria FROM TB_Produto) p ON p.codCategoria = cpec.codCategoria " +
                "WHERE idColetaPontoExtra IN (?) ")
        val cursor = executaQuery(query.toString(), id)

        val lista = ArrayList<ColetaPontoExtraCategoria>()
        if (cursor.moveToFirst()) {
            do {
                val coletaPontoExtraCategoria = ColetaPontoExtraCategoria()
                coletaPontoExtraCategoria.id = cursor.getInt(cursor.getColumnIndex("id"))
                coletaPontoExtraCategoria.idColetaPontoExtra = cursor.getInt(cursor.getColumnIndex("idColetaPontoExtra"))
                coletaPontoExtraCategoria.codMarca = cursor.getInt(cursor.getColumnIndex("codMarca"))
                coletaPontoExtraCategoria.codCategoria = cursor.getInt(cursor.getColumnIndex("codCategoria"))
                coletaPontoExtraCategoria.desCategoria = cursor.getString(cursor.getColumnIndex("desCategoria"))
                coletaPontoExtraCategoria.flRetorno = cursor.getInt(cursor.getColumnIndex("flRetorno"))
                lista.add(coletaPontoExtraCategoria)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * Returns every photo of the parent, of every tipo, in whatever order SQLite gives them.
     */
    private fun select_pe_fotos(id: Int): ArrayList<ColetaPontoExtraFotos> {
        val query = StringBuilder("SELECT * FROM TB_Coleta_Ponto_Extra_Fotos WHERE idColetaPontoExtra IN (?) ")
        val cursor = executaQuery(query.toString(), id)

        val lista = ArrayList<ColetaPontoExtraFotos>()
        if (cursor.moveToFirst()) {
            do {
                val foto = ColetaPontoExtraFotos()
                foto.id = cursor.getInt(cursor.getColumnIndex("id"))
                foto.idColetaPontoExtra = cursor.getInt(cursor.getColumnIndex("idColetaPontoExtra"))
                foto.codPontoExtraSev = cursor.getInt(cursor.getColumnIndex("codPontoExtraSev"))
                foto.foto = cursor.getString(cursor.getColumnIndex("foto"))
                foto.tipo = cursor.getInt(cursor.getColumnIndex("tipo"))
                foto.flRetorno = cursor.getInt(cursor.getColumnIndex("flRetorno"))
                foto.flEnviada = cursor.getInt(cursor.getColumnIndex("flEnviada"))
                lista.add(foto)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }

    /**
     * The aggregate always yields one row, so the loop runs once. With flags 1,1,0, SUM is 2 and
     * COUNT is 3, giving 0 and false; with all flags 1 it gives true. With no rows, SUM is NULL,
     * the comparison is not true, and the result is false.
     */
    fun valida(codPesquisa: Int): Boolean {
        var blok = false
        val query = StringBuilder("SELECT CASE WHEN SUM(flColetaRealizada) >= COUNT(1) THEN 1 ELSE 0 END AS status FROM TB_Coleta_Ponto_Extra WHERE codPesquisa IN (?)  ")
        val cursor = executaQuery(query.toString(), codPesquisa)
        if (cursor.moveToFirst()) {
            do {
                val status = cursor.getInt(cursor.getColumnIndex("status"))
                if (status == 1) blok = true
            } while (cursor.moveToNext())
        }
        cursor.close()
        return blok
    }

    /**
     * True when any record of the search that is not a return (flRetorno 0) is marked as not
     * existing (flPeExiste 0).
     */
    fun selectExiste(codPesquisa: Int): Boolean {
        val query = StringBuilder("SELECT * FROM TB_Coleta_Ponto_Extra WHERE codPesquisa IN (?) AND flPeExiste IN (0) AND flRetorno = 0 ")
        val cursor = executaQuery(query.toString(), codPesquisa)
        val blok = cursor.count > 0
        cursor.close()
        return blok
    }

    /**
     * True if any record already carries this chavePeTi; validaPeRetornoExiste runs the same
     * query.
     */
    fun validadRetorno(chavePeTi: String): Boolean {
        val query = StringBuilder("SELECT * FROM TB_Coleta_Ponto_Extra WHERE chavePeTi IN (?) ")
        val cursor = executaQuery(query.toString(), chavePeTi)
        val blok = cursor.count > 0
        cursor.close()
        return blok
    }

    /**
     * True while any record of the search is still not collected, which is the opposite of valida
     * when rows exist; with no rows both return false.
     */
    fun valida_obrigatoriedade(codPesquisa: Int): Boolean {
        val query = StringBuilder("SELECT * FROM TB_Coleta_Ponto_Extra WHERE codPesquisa IN (?) AND flColetaRealizada = 0 ")
        val cursor = executaQuery(query.toString(), codPesquisa)
        val blok = cursor.count > 0
        cursor.close()
        return blok
    }

    fun validaPeRetornoExiste(chave: String): Boolean {
        val query = StringBuilder("SELECT * FROM TB_Coleta_Ponto_Extra WHERE chavePeTi IN (?) ")
        val cursor = executaQuery(query.toString(), chave)
        val blok = cursor.count > 0
        cursor.close()
        return blok
    }

    /**
     * True when the store has rows still waiting for a search code, which are the rows that
     * update(codLoja, codPesquisa) fills in.
     */
    fun validaPeRetornoSemIdPesquisa(codLoja: Int): Boolean {
        val query = StringBuilder("SELECT * FROM TB_Coleta_Ponto_Extra WHERE codLoja IN (?) AND codPesquisa IN (0) ")
        val cursor = executaQuery(query.toString(), codLoja)
        val blok = cursor.count > 0
        cursor.close()
        return blok
    }

    /**
     * Unlike select there is no type join, no children and no status; codJustificativaPe and
     * codCategoria are not read and stay at the object's defaults.
     */
    fun select_update_id(codPesquisa: Int, codLoja: Int): ArrayList<ColetaPontoExtra> {
        val query = StringBuilder("SELECT " +
                "                 cpe.* " +
                "                FROM TB_Coleta_Ponto_Extra cpe " +
                "                WHERE cpe.codLoja IN (?) AND cpe.codPesquisa IN (?) ")
        val cursor = executaQuery(query.toString(), codLoja, codPesquisa)

        val lista = ArrayList<ColetaPontoExtra>()
        if (cursor.moveToFirst()) {
            do {
                val coletaPontoExtra = ColetaPontoExtra()
                coletaPontoExtra.id = cursor.getInt(cursor.getColumnIndex("id"))
                coletaPontoExtra.codPesquisa = cursor.getInt(cursor.getColumnIndex("codPesquisa"))
                coletaPontoExtra.codPontoExtraSev = cursor.getInt(cursor.getColumnIndex("codPontoExtraSev"))
                coletaPontoExtra.codLoja = cursor.getInt(cursor.getColumnIndex("codLoja"))
                coletaPontoExtra.flPeExiste = cursor.getInt(cursor.getColumnIndex("flPeExiste"))
                coletaPontoExtra.codTipoPontoExtra = cursor.getInt(cursor.getColumnIndex("codTipoPontoExtra"))
                coletaPontoExtra.qtdFrentes = cursor.getInt(cursor.getColumnIndex("qtdFrentes"))
                coletaPontoExtra.chavePeTi = cursor.getString(cursor.getColumnIndex("chavePeTi"))
                coletaPontoExtra.flRetorno = cursor.getInt(cursor.getColumnIndex("flRetorno"))
                coletaPontoExtra.flColetaRealizada = cursor.getInt(cursor.getColumnIndex("flColetaRealizada"))
                lista.add(coletaPontoExtra)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return lista
    }
}
