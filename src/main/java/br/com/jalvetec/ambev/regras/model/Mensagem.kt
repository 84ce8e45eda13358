package br.com.jalvetec.ambev.regras.model

import br.com.jalvetec.ambev.util.servicos.firebase.ConfiguracaoFirebase

import com.google.firebase.database.Exclude

import java.io.Serializable

/**
 * A chat message stored in Firebase under mensagens/. Firebase needs the no-arg constructor.
 */
class Mensagem : Serializable {
    var id: String? = null
    var idUsuario: String? = null
    var mensagem: String? = null
    var imagem: String? = null
    var lido: Int? = null
    var data: String? = null
    var nome: String? = null
    var flImagem: Boolean = false
    var idGrupoMensagem: String? = null
    var flExcluida: Int? = null
    var msgAdmin: String? = null

    // Key of the conversation a search hit belongs to; kept on the device only.
    @get:Exclude
    var comQuemEstouFalando: String? = null

    /**
     * Writes mensagem to mensagens/<idDestinatario>/<idRemetente>/<id>, the path the read receipt
     * updates. The key is created on the first save and reused, so both copies of a message share
     * it.
     */
    fun salvar(idRemetente: String?, idDestinatario: String?, mensagem: Mensagem) {
        val referencia = ConfiguracaoFirebase.getFirebaseDatabase()!!
            .child("mensagens")
            .child(idDestinatario!!)
            .child(idRemetente!!)

        if (mensagem.id == null) mensagem.id = referencia.push().key
        referencia.child(mensagem.id!!).setValue(mensagem)
    }
}
