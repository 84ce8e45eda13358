/*
 * Firebase Realtime Database model for one conversation entry, naming the sender, the recipient
 * and either a contact or a group. Its salvar method writes the whole object under
 * conversas/idRemetente/idDestinatario.
 */
package br.com.jalvetec.ambev.regras.model

import br.com.jalvetec.ambev.util.servicos.firebase.ConfiguracaoFirebase

import com.google.firebase.database.Exclude
import com.google.firebase.database.PropertyName

data class Conversa(
    @PropertyName("idRemetente")
    var idRemetente: String? = null,
    @PropertyName("isGroup")
    var isGroup: String? = null,
    @PropertyName("idDestinatario")
    var idDestinatario: String? = null,
    @PropertyName("ultimaMensagem")
    var ultimaMensagem: String? = null,
    @PropertyName("usuarioExibicao")
    var usuarioExibicao: Contato? = null,
    @PropertyName("grupo")
    var grupo: Grupo? = null,
    @PropertyName("lido")
    var lido: Int? = null,
    @PropertyName("flImagem")
    var flImagem: Boolean? = null,
    @get:Exclude var chaveMensagem: String? = null
) {

    /**
     * Requires a configured database reference and non-null idRemetente and idDestinatario,
     * otherwise the !! operators throw NullPointerException.
     */
    fun salvar() {
        val firebase = ConfiguracaoFirebase.firebaseDatabase

        val nodConversas = firebase!!.child("conversas")

        val nodOrigem = nodConversas.child(idRemetente!!)

        // setValue replaces whatever is stored at that node, so saving twice for one sender and
        // recipient pair leaves only the latest data, and chaveMensagem is not written because its
        // getter is excluded.
        nodOrigem.child(idDestinatario!!).setValue(this)
    }
}
