/*
 * Keeps store-specific messages in TB_Mobile_Mensagem_Loja. insert writes one message with its
 * store code, and inserirNew inserts a list one item at a time. deletar empties the table, and
 * select reads back the messages for a single store. Results come back as plain Mobile_Mensagem
 * objects, so the store code only filters rows and is not carried in the returned items.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Mobile_Mensagem
import br.com.jalvetec.ambev.regras.model.rx.Mobile_MensagemLoja

class MobileMensagemLojaDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    @Throws(Exception::class)
    fun insert(mobileMensagem: Mobile_MensagemLoja) {

        val sql = StringBuilder()
                .append("INSERT INTO TB_Mobile_Mensagem_Loja (")
                .append("codMobileMensagem, tituloMobileMensagem, desMobileMensagem, fotoMobileMensagem, linkMobileMensagem, codloja)")
                .append(" VALUES(?,?,?,?,?,?)")

        // The sixth value fills codloja. Any null field throws at its !! before the statement
        // runs.
        executaNoQuery(sql.toString(),
                mobileMensagem.codMobileMensagem!!,
                mobileMensagem.tituloMobileMensagem!!,
                mobileMensagem.desMobileMensagem!!,
                mobileMensagem.fotoMobileMensagem!!,
                mobileMensagem.linkMobileMensagem!!,
                mobileMensagem.codLoja!!)

    }

    @Throws(Exception::class)
    fun deletar() {
        val deletar = arrayOf<String>("TB_Mobile_Mensagem_Loja")

        for (i in deletar.indices) {
            val del = String.format("DELETE FROM %s", deletar[i])
            executaNoQuery(del)
        }
    }

    @Throws(Exception::class)
    fun inserirNew(lista: ArrayList<Mobile_MensagemLoja>) {

        for (i in lista.indices) {
            insert(lista[i])
        }

    }

    @Throws(Exception::class)
    fun select(codLoja : Int) : ArrayList<Mobile_Mensagem> {
        val sql = StringBuilder()
                .append("SELECT * FROM TB_Mobile_Mensagem_Loja where codLoja = ? ")

        val cursor = executaQuery(sql.toString(), codLoja)
        val listaObj = ArrayList<Mobile_Mensagem>()

        // A store with no messages yields an empty list.
        if (cursor != null) {

            if (cursor.moveToFirst()) {

                do {

                    var obj = Mobile_Mensagem()

                    obj.codMobileMensagem = cursor.getInt(cursor.getColumnIndex("codMobileMensagem"))
                    obj.tituloMobileMensagem = cursor.getString(cursor.getColumnIndex("tituloMobileMensagem"))
                    obj.desMobileMensagem = cursor.getString(cursor.getColumnIndex("desMobileMensagem"))
                    obj.fotoMobileMensagem = cursor.getString(cursor.getColumnIndex("fotoMobileMensagem"))
                    obj.linkMobileMensagem = cursor.getString(cursor.getColumnIndex("linkMobileMensagem"))

                    listaObj.add(obj)
                } while (cursor.moveToNext())
            }

        }

        cursor.close()

        return listaObj
    }
}
