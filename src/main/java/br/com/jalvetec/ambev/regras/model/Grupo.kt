/*
 * Describes a group saved in Firebase Realtime Database under grupos, together with its member
 * Contato list. Construction reserves a push key as id. salvar() writes the group at grupos/<id>,
 * then saves one Conversa per member that points back to the group.
 */
package br.com.jalvetec.ambev.regras.model

import br.com.jalvetec.ambev.util.servicos.firebase.ConfiguracaoFirebase

import com.google.firebase.database.PropertyName

import java.io.Serializable

data class Grupo(
    @PropertyName("id")
    var id: String? = null,
    @PropertyName("nome")
    var nome: String? = null,
    @PropertyName("foto")
    var foto: String? = null,
    @PropertyName("codPessoa")
    var codPessoa: Int? = null,
    @PropertyName("bu")
    var bu: Int? = null,
    @PropertyName("usuarios")
    var usuarios: List<Contato>? = null
) : Serializable {

    /**
     * Runs on every construction, so an id passed to the constructor is replaced by a fresh push
     * key. push().key only generates a key and writes nothing.
     */
    init {
        val firebaseRef = ConfiguracaoFirebase.getFirebaseDatabase()!!.child("grupos")
        val idGrupo = firebaseRef.push().key!!
        id = idGrupo
    }

    fun salvar() {
        val firebaseRef = ConfiguracaoFirebase.getFirebaseDatabase()!!.child("grupos")
        firebaseRef.child(id.toString())
            .setValue(this)

        //Salvar conversa para o membro do grupo
        for (membro in usuarios!!) {

            // usuarios must be non-null here. A codPessoa of 7 becomes the sender id "7", and the
            // group id becomes the recipient.
            val idRementente = membro.codPessoa.toString()
            val idDestinatario = id

            val conversa = Conversa()
            conversa.idRemetente = idRementente
            conversa.idDestinatario = idDestinatario
            conversa.ultimaMensagem = ""
            conversa.isGroup = "true"
            // Each conversation embeds this whole group, including its members.
            conversa.grupo = this

            conversa.salvar()

        }

    }

}
