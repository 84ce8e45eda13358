/*
 * Keeps the contact list in the local SQLite table TB_Contatos through the query helpers inherited
 * from DAOHelper. Contacts are written as ContatoNew by insert or its list form inserirNew, read
 * back as Contato by select, and deletar empties the whole table.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.Contato
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.rx.ContatoNew

class ContatoDAO : DAOHelper {

    private var dbb: SQLiteDatabase? = null

    constructor(db: SQLiteDatabase) : super(db) {
        this.dbb = db
    }

    //Delete informações.

    fun deletar() {
        for (tabela in arrayOf("TB_Contatos")) {
            executaNoQuery(String.format("DELETE FROM %s", tabela))
        }
    }

    //Insere um contato

    fun insert(contato: ContatoNew) {
        // Every field is unwrapped with !!, so a ContatoNew with any null property throws
        // NullPointerException before the row is written.
        executaNoQuery(
            "INSERT INTO TB_Contatos(codPessoa, nome, rota, foto) VALUES (?,?,?,?)",
            contato.codPessoa!!,contato.nome!!,contato.rota!!,contato.foto!!
        )
    }

    //Insere vários contatos
    fun inserirNew(lista: ArrayList<ContatoNew>)
    {
        // Rows go in one call at a time in list order, and nothing here opens a transaction around
        // the loop.
        for (i in lista.indices) {
            insert(lista[i])
        }
    }

    //Lista os contatos, exceto o do código informado

    fun select(codPessoa : String?): ArrayList<Contato> {
        var cursor: Cursor? = null
        // A null codPessoa skips the query and leaves cursor null, so the method returns an empty
        // list.
        if (codPessoa != null) {
            cursor = this.executaQuery("SELECT DISTINCT * FROM TB_Contatos  where codPessoa <> ? order by nome ",
                codPessoa)
        }

        val retorno = ArrayList<Contato>()
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val contato = Contato()

                contato.codPessoa = cursor.getInt(cursor.getColumnIndex("codPessoa"))
                contato.nome = cursor.getString(cursor.getColumnIndex("nome"))
                contato.rota = cursor.getString(cursor.getColumnIndex("rota"))
                contato.foto= cursor.getString(cursor.getColumnIndex("foto"))


                retorno.add(contato)

            } while (cursor.moveToNext())
        }

        cursor?.close()
        return retorno
    }

}
