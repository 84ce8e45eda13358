/*
 * Writes, clears and reads the TB_Mobile_Mensagem table through the parameterised query helpers
 * inherited from DAOHelper. Both insert overloads bind the same five columns in the same order.
 * inserir and inserirNew call insert once per list item, and inserir also reports progress through
 * Util.manipulaLoading. deletar empties the table, and select reads every row back as
 * Mobile_Mensagem objects.
 */
package br.com.jalvetec.ambev.util.sqlite.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.regras.model.DAOHelper
import br.com.jalvetec.ambev.regras.model.Mobile_Mensagem
import br.com.jalvetec.ambev.regras.model.rx.Mobile_MensagemNew
import br.com.jalvetec.ambev.util.Util

class MobileMensagemDAOHelper @Throws(Exception::class) constructor(db: SQLiteDatabase) : DAOHelper(db) {

    @Throws(Exception::class)
    fun insert(mobileMensagem: Mobile_Mensagem) {

        val sql = StringBuilder()
                .append("INSERT INTO TB_Mobile_Mensagem (")
                .append("codMobileMensagem, tituloMobileMensagem, desMobileMensagem, fotoMobileMensagem, linkMobileMensagem)")
                .append(" VALUES(?,?,?,?,?)")

        // Values fill the five placeholders in column order. Each !! throws NullPointerException
        // if its field is null, before executaNoQuery runs, so a partly filled message writes
        // nothing.
        executaNoQuery(sql.toString(),
                mobileMensagem.codMobileMensagem!!,
                mobileMensagem.tituloMobileMensagem!!,
                mobileMensagem.desMobileMensagem!!,
                mobileMensagem.fotoMobileMensagem!!,
                mobileMensagem.linkMobileMensagem!!)
    }


    @Throws(Exception::class)
    fun insert(mobileMensagem: Mobile_MensagemNew) {

        val sql = StringBuilder()
                .append("INSERT INTO TB_Mobile_Mensagem (")
                .append("codMobileMensagem, tituloMobileMensagem, desMobileMensagem, fotoMobileMensagem, linkMobileMensagem)")
                .append(" VALUES(?,?,?,?,?)")

        // The statement and binding order match the Mobile_Mensagem overload; only the source
        // model differs.
        executaNoQuery(sql.toString(),
                mobileMensagem.codMobileMensagem!!,
                mobileMensagem.tituloMobileMensagem!!,
                mobileMensagem.desMobileMensagem!!,
                mobileMensagem.fotoMobileMensagem!!,
                mobileMensagem.linkMobileMensagem!!)
    }

    @Throws(Exception::class)
    fun deletar() {
        // The table list has one entry; any name added here is also cleared by its own unfiltered
        // DELETE.
        val deletar = arrayOf<String>("TB_Mobile_Mensagem")

        for (i in deletar.indices) {
            val del = String.format("DELETE FROM %s", deletar[i])
            executaNoQuery(del)
        }
    }

    @Throws(Exception::class)
    fun inserir(lista: ArrayList<Mobile_Mensagem>, context: Context) {
        // Called once before the loop with the list size, so the loading display knows the total.
        // An empty list still makes this call and then inserts nothing.
        Util.manipulaLoading(context, lista.size, "", 3)

        for (i in lista.indices) {
            insert(lista[i])

            // _TIPO is replaced with the message-type label before String.format fills in i + 1 and
            // lista.size. For three items the first call gets 1 and 3, the count done.
            Util.manipulaLoading(context, 0,
                    String.format(context.resources.getString(R.string.loading_manipulacao)
                            .replace("_TIPO", context.resources.getString(R.string.msg_insert_dados_mobile_mensagem)),i + 1,lista.size), 1)

            // Reports i + 1 items done after each insert. If insert throws, the loop stops and
            // that item's progress is never reported.
            Util.manipulaLoading(context, i + 1, "", 2)
        }

    }

    @Throws(Exception::class)
    fun inserirNew(lista: ArrayList<Mobile_MensagemNew>) {

        // There is no progress reporting here. The first item that throws stops the loop, and the
        // items before it have already been passed to executaNoQuery.
        for (i in lista.indices) {
            insert(lista[i])
        }

    }

    @Throws(Exception::class)
    fun select() : ArrayList<Mobile_Mensagem> {
        val sql = StringBuilder()
                .append("SELECT * FROM TB_Mobile_Mensagem ")

        val cursor = executaQuery(sql.toString())
        val listaObj = ArrayList<Mobile_Mensagem>()

        // A null cursor and an empty table both return an empty list rather than null.
        if (cursor != null) {

            if (cursor.moveToFirst()) {

                do {

                    var obj = Mobile_Mensagem()

                    // Columns are looked up by name, so the column order produced by SELECT * does
                    // not matter.
                    obj.codMobileMensagem = cursor.getInt(cursor.getColumnIndex("codMobileMensagem"))
                    obj.tituloMobileMensagem = cursor.getString(cursor.getColumnIndex("tituloMobileMensagem"))
                    obj.desMobileMensagem = cursor.getString(cursor.getColumnIndex("desMobileMensagem"))
                    obj.fotoMobileMensagem = cursor.getString(cursor.getColumnIndex("fotoMobileMensagem"))
                    obj.linkMobileMensagem = cursor.getString(cursor.getColumnIndex("linkMobileMensagem"))

                    listaObj.add(obj)
                } while (cursor.moveToNext())
            }

        }
        if (cursor != null) {
            cursor.close()
        }

        return listaObj
    }
}
