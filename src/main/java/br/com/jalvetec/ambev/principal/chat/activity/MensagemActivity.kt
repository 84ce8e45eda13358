/*
 * Shows the contacts listed under one group message, read live from Firebase Realtime Database at
 * grupoMensagem/<nomeGrupo>/<idGrupoMensagem>/listaContatos. onCreate reads the "mensagem" and
 * "nomeGrupo" extras and builds that reference. onStart clears the lists and attaches a child
 * listener, and onStop removes it. listaContatos and mKeys are parallel lists: entry i of mKeys is
 * the database key of contact i, so changed children can be found again.
 */
package br.com.jalvetec.ambev.principal.chat.activity

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.recycle.RecycleListaMensagem
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Contato
import br.com.jalvetec.ambev.regras.model.Mensagem
import br.com.jalvetec.ambev.util.servicos.firebase.ConfiguracaoFirebase
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

class MensagemActivity : AppCompatProjeto() {
    /* Initializing access methods*/
    var database: DatabaseReference? = null


    /*VINCULAR AS VARIAVEIS*/
    var mKeys: MutableList<String?>? = null
    var recycleListaMensagem: RecycleListaMensagem? = null
    /**
     * This is the list object the adapter holds, so the listener edits it in place instead of
     * replacing it.
     */
    var listaContatos: ArrayList<Contato?>? = null
    var grupoMensagensRef: DatabaseReference? = null
    var childEventListenerContato: ChildEventListener? = null
    var mensagem: Mensagem? = null
    var nomeGrupo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_lista_generic_branco)

        //VISUALIZAR MENSAGEM DESCRIÇÃO
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle("Message Details")
        setSupportActionBar(toolbar)


        /* Initializing access methods */
        database = ConfiguracaoFirebase.getFirebaseDatabase()



        //CAPTURA AS VARIAVEIS DE GRUPO
        val extras = intent.extras
        if (extras != null) {
            mensagem = extras.getSerializable("mensagem") as Mensagem?
        }
        // The intent must carry extras; "nomeGrupo" is needed as a path segment whenever the
        // message has a group id.
        nomeGrupo = extras!!.getString("nomeGrupo")


        //VINCULANDO O RECYCLELISTA
        val recycle = findViewById<RecyclerView>(R.id.recycle)
        recycle.setHasFixedSize(true)

        recycle.setLayoutManager(LinearLayoutManager(this@MensagemActivity))

        //CARREGA O DIVISOR ADAPTER DO LAYOUT
        recycle.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))

        //INICIA O OBJETO QUE VAI GUARDAR MEUS CONTATOS
        mKeys = ArrayList()
        listaContatos = ArrayList()
        // The cast only changes the declared element type; the adapter and this activity still
        // share one list.
        recycleListaMensagem = RecycleListaMensagem(this, listaContatos!! as ArrayList<Contato>)

        recycle.setAdapter(recycleListaMensagem)

        //RECUPERA OS CONTATOS DA MENSAGEM
        grupoMensagensRef = null


        //VALIDA SE A MENSAGEM SELECIONADA POSSUI UM ID
        val idGrupo: String? = mensagem!!.idGrupoMensagem
        // With no group id, grupoMensagensRef stays null, the safe call in recuperarConversas
        // attaches nothing, and the list stays empty.
        if (idGrupo != null) {
            grupoMensagensRef = database!!.child("grupoMensagem").child(nomeGrupo!!).child(idGrupo)
                .child("listaContatos")
        }
    }

    override fun onStart() {
        super.onStart()
        recuperarConversas()
    }

    override fun onStop() {
        super.onStop()
        // A message with no group id (a 1:1 chat) attached nothing.
        childEventListenerContato?.let { grupoMensagensRef!!.removeEventListener(it) }
    }

    fun recuperarConversas() {
        // Attaching a listener replays every existing child through onChildAdded, so without these
        // clears each restart would list every contact twice.
        listaContatos!!.clear()
        mKeys!!.clear()
        childEventListenerContato = grupoMensagensRef?.addChildEventListener(object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
                // getValue can give null, which is why the list element type is nullable.
                val spotContato: Contato? = dataSnapshot.getValue(
                    Contato::class.java
                )

                listaContatos!!.add(spotContato)
                // guarda a chave na mesma posicao do contato, usada em onChildChanged
                mKeys!!.add(dataSnapshot.key)
                recycleListaMensagem!!.notifyDataSetChanged()
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
                val spotContato: Contato? = dataSnapshot.getValue(
                    Contato::class.java
                )
                try {
                    val key = dataSnapshot.key

                    // An unknown key gives -1, which makes set throw; the catch prints the error
                    // and leaves the list unchanged.
                    val index = mKeys!!.indexOf(key)

                    listaContatos!!.set(index, spotContato)
                    recycleListaMensagem!!.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Removals are not applied, so a deleted contact stays on screen until the next
            // onStart rebuilds the list.
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
            }

            override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
    }
}
