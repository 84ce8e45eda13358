/*
 * Models one group message with text, image, a Boolean image flag and a contact list. salvar()
 * stores a given instance under grupoMensagem/<idGrupo>.
 */
package br.com.jalvetec.ambev.regras.model

import br.com.jalvetec.ambev.util.servicos.firebase.ConfiguracaoFirebase

class GrupoMensagem {

    var idGrupoMensagem: String? = null
    var idRemetente: Int? = null
    var mensagem: String? = null
    var imagem: String? = null
    /**
     * Renames the JVM getter to isFlImagem, the bean form for a Boolean.
     */
    @get:JvmName("isFlImagem")
    var flImagem: Boolean = false
    var data: String? = null
    var lido: String? = null
    var listaContatos : List<Contato>? = null

    /**
     * Each new message takes a fresh push key under grupoMensagem as its idGrupoMensagem.
     */
    init {
        val firebaseRef = ConfiguracaoFirebase.getFirebaseDatabase()!!.child("grupoMensagem")
        val idMensagemGrupo = firebaseRef.push().key
        idGrupoMensagem = idMensagemGrupo
    }

    /**
     * Writes the grupoMensagem argument, not this object, under a new push key, so the
     * idGrupoMensagem reserved in init is not the path key. A null idGrupo throws.
     */
    fun salvar(idGrupo : String?, grupoMensagem : GrupoMensagem){
        val firebaseRef = ConfiguracaoFirebase.getFirebaseDatabase()!!.child("grupoMensagem")
        firebaseRef.child(idGrupo!!)
            .push().setValue(grupoMensagem)
    }
}
