/*
 * Shows the logged-in user's conversations from the Firebase Realtime Database node
 * conversas/<codPessoa>, and a second list of messages under mensagens/<codPessoa>/<contact> whose
 * text contains a search term. onCreateView builds both RecyclerViews over the shared lists
 * listaConversas and listaMensagens, loads the login and sets the lateinit references, so it must
 * run before any other method here. onStart attaches a child listener that keeps listaConversas
 * current, and onStop detaches it. pesquisarConversas filters conversations and starts
 * buscarMensagens, recarregarConversar restores the full list, and sumirMensagens hides the
 * message results. Tapping a conversation or a found message opens ChatActivity through
 * proximaTelaConversa.
 */
package br.com.jalvetec.ambev.principal.chat.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.chat.activity.ChatActivity
import br.com.jalvetec.ambev.principal.chat.adapter.ConversasAdapter
import br.com.jalvetec.ambev.principal.chat.adapter.ConversasMensagemAdapter
import br.com.jalvetec.ambev.recycle.RecyclerItemClickListener
import br.com.jalvetec.ambev.regras.model.Conversa
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.Mensagem
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.servicos.firebase.ConfiguracaoFirebase
import com.google.firebase.FirebaseError
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.getValue

class ConversasFragment : Fragment() {
    /**
     * Points at conversas/<codPessoa>; recuperarConversas attaches childEventListenerConversar
     * here and onStop removes it from the same reference.
     */
    private lateinit var conversasRef: DatabaseReference
    private lateinit var database: DatabaseReference
    /**
     * pesquisarConversas and recarregarConversar replace this field, so it may wrap a filtered
     * list instead of listaConversas; click handlers and the child listener always go through the
     * current instance.
     */
    private var conversasAdapter: ConversasAdapter? = null
    private var conversasMensagemAdapter: ConversasMensagemAdapter? = null
    private var mensagemRef: DatabaseReference? = null
    private var mLogin: Login? = null
    private lateinit var conversasRefBusca: DatabaseReference
    private lateinit var qConversa: Query // verifica se leu a mensagem
    /**
     * The full conversation list. Only the child listener fills it, and searches copy from it
     * without changing it.
     */
    private val listaConversas = ArrayList<Conversa>()
    /**
     * The message adapter is created once over this list, so buscarMensagens refreshes it by
     * clearing and adding in place and then notifying.
     */
    private val listaMensagens = ArrayList<Mensagem>()
    /**
     * Search generation counter. buscarMensagens captures ++buscaAtual, and sumirMensagens also
     * increments it. For example, searching "a" takes 1, then "ab" takes 2, so late replies for 1
     * return early without touching listaMensagens.
     */
    private var buscaAtual = 0
    /**
     * Kept so onStop can detach the same listener instance that onStart attached.
     */
    private var childEventListenerConversar: ChildEventListener? = null
    private var txtMensagem: TextView? = null
    private var txtChat: TextView? = null
    /**
     * Inflates the layout, creates both adapters and RecyclerViews, reads the stored login,
     * registers tap handlers and prepares the database references that onStart and the search
     * methods use later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_conversas, container, false)
        txtMensagem = view.findViewById(R.id.txtConversaMensagens)
        txtChat = view.findViewById(R.id.txtConversaChats)

        //firebase
        database = ConfiguracaoFirebase.getFirebaseDatabase()

        //Configurar adapter Amigos Conversados
        conversasAdapter = ConversasAdapter(listaConversas, activity!!)

        //Configurar adapter MSG
        conversasMensagemAdapter = ConversasMensagemAdapter(listaMensagens, activity!!)

        //configurar Recycler
        val layoutManager = LinearLayoutManager(activity)
        val recyclerConversas = view.findViewById<RecyclerView>(R.id.recyclerListaConversas)
        recyclerConversas.layoutManager = layoutManager
        // Each list keeps a fixed size; data changes are pushed with notifyDataSetChanged on the
        // adapters.
        recyclerConversas.setHasFixedSize(true)
        recyclerConversas.adapter = conversasAdapter

        //Configurar Recycler MSG
        val layoutManagermsg = LinearLayoutManager(activity)
        val recyclerMensagem = view.findViewById<RecyclerView>(R.id.recyclerListaMsg)
        recyclerMensagem.layoutManager = layoutManagermsg
        recyclerMensagem.setHasFixedSize(true)
        recyclerMensagem.adapter = conversasMensagemAdapter
        // recupera dados do usuario logado
        try {
            mLogin = Login().retornar(activity!!)
        } catch (e: Exception){
            e.printStackTrace()
        }
        // The user's codPessoa as a string is the key under both conversas and mensagens.
        val idUser = mLogin!!.codPessoa.toString()

        // Same path as conversasRef; used to fetch one conversation by contact key when a message
        // search result is tapped.
        conversasRefBusca = database.child("conversas").child(idUser)

        //Configurar evento de clique
        recyclerConversas.addOnItemTouchListener(
            RecyclerItemClickListener(
                activity,
                recyclerConversas,
                object : RecyclerItemClickListener.OnItemClickListener {
                    // position indexes whichever list the current adapter holds, so reading
                    // through the adapter keeps the tap aligned with the row on screen, even while
                    // filtered.
                    override fun onItemClick(view: View, position: Int) {
                        val conversa: Conversa = conversasAdapter!!.getConversas()!![position]
                        proximaTelaConversa(conversa)
                    }

                    override fun onLongItemClick(view: View, position: Int) {
                        try {
                            val conversa = conversasAdapter!!.getConversas()!![position]
                            // isGroup is compared as a string. Only chats whose value is exactly
                            // "false" can be deleted; everything else gets the toast.
                            if (conversa.isGroup!! == "false") {
                                // The lambda runs only when the user confirms with "Sim".
                                Alerta.show(
                                    activity!!,
                                    "Deletar Conversa",
                                    "Deseja realmente deletar esta conversa?",
                                    "Sim",
                                    { dialogInterface, i ->
                                        conversa.idRemetente?.let { it1 ->
                                            database.child("conversas")
                                                .child(it1)
                                                .child(
                                                    conversa.idDestinatario!!
                                                ).removeValue()
                                        }
                                        // Removes conversas/<idRemetente>/<idDestinatario>
                                        // remotely and drops that conversation locally right
                                        // away (position may index a filtered list).
                                        (conversasAdapter!!.getConversas() as? MutableList<Conversa>)?.remove(conversa)
                                        // When the adapter wraps listaConversas itself, the line
                                        // above already removed the item and this finds nothing;
                                        // when it wraps a search result, both lists lose the
                                        // entry.
                                        listaConversas.remove(conversa)
                                        conversasAdapter!!.notifyDataSetChanged()
                                    },false
                                )
                            } else {
                                Toast.makeText(
                                    activity, "Group is not permited to remove",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            )
        )

        recyclerMensagem.addOnItemTouchListener(
            RecyclerItemClickListener(
                activity,
                recyclerMensagem,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // comQuemEstouFalando holds the contact key that buscarMensagens stored
                        // when it added this message.
                        val msg = conversasMensagemAdapter!!.conversas!![position]!!
                        // botao para trazer o contato que fez a mensaagem
                        val conversaContatoRef = conversasRefBusca.child(msg.comQuemEstouFalando!!)
                        // A single read of conversas/<codPessoa>/<contact>. If that node does not
                        // exist, the tap does nothing.
                        conversaContatoRef.addListenerForSingleValueEvent(object : ValueEventListener {
                            override fun onDataChange(dataSnapshot: DataSnapshot) {
                                if (dataSnapshot.exists()) {
                                    try {
                                        val pessoqueAchei = dataSnapshot.getValue(Conversa::class.java)
                                        // The message id travels to ChatActivity as the "chaveMsg"
                                        // extra through proximaTelaConversa.
                                        pessoqueAchei!!.chaveMensagem = msg.id
                                        proximaTelaConversa(pessoqueAchei)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                            }

                            override fun onCancelled(databaseError: DatabaseError) {

                            }
                        })
                    }

                    override fun onLongItemClick(view: View, position: Int) {
                        TODO("Not yet implemented")
                    }
                }
            )
        )

        /* REFERENCIA DA MSG NELE ID*/
        conversasRef = database.child("conversas")
            .child(idUser)
        /* Referencia para pegar se leu a mensagem */
        qConversa =  conversasRef.orderByChild("lido")

        /* REFERENCIA DA MENSSAGEM pagar pelo id da mensagem*/
        val mensagemNo = database.child("mensagens")
        mensagemRef = mensagemNo.child(mLogin!!.codPessoa.toString())

        /*keep sync*/

        val kepSycn = database
        // keepSynced(true) keeps the data at this reference in the local cache and synced even
        // when no listener is attached.
        kepSycn.keepSynced(true)

        return view
    }

    /**
     * Listening starts on every start. recuperarConversas clears the list first, because a newly
     * attached child listener replays onChildAdded for every existing child.
     */
    override fun onStart() {
        super.onStart()
        recuperarConversas()
    }

    /**
     * Stops live updates while the fragment is not visible; onStart attaches a fresh listener.
     */
    override fun onStop() {
        super.onStop()
        if (childEventListenerConversar != null) {
            conversasRef.removeEventListener(childEventListenerConversar!!)
        }
    }

    /**
     * Starts the message search for the same text, then builds a new adapter over the
     * conversations whose contact name or group name contains texto. listaConversas stays
     * unchanged.
     */
    fun pesquisarConversas(texto: String) {

        val resultadoPesquisa = ArrayList<Conversa>()
        buscarMensagens(texto)
        for (obj in listaConversas) {
            if (obj.usuarioExibicao != null) { // verifica se é individual ou se é grupo
                // Contact and group names are lowercased, as texto arrives lowercased from
                // ActivityPrincipalChat. For example, "ana" matches "Ana".
                val nome = obj.usuarioExibicao!!.nome!!.toLowerCase()
                if (nome.contains(texto)) {
                    resultadoPesquisa.add(obj)
                }
            } else {
                // Group entries must have grupo and its nome set, or the !! throws.
                val name = obj.grupo!!.nome!!.toLowerCase()
                if (name.contains(texto)) {
                    resultadoPesquisa.add(obj)
                }
            }
        }

        //configura o Adapter
        conversasAdapter = ConversasAdapter(resultadoPesquisa, activity)
        //configura Recycler
        val rvConversas = requireView().findViewById<RecyclerView>(R.id.recyclerListaConversas)
        rvConversas.adapter = conversasAdapter // retornando lista resumida
        conversasAdapter!!.notifyDataSetChanged()
    }

    // retorna a lista completa
    fun recarregarConversar() {

        //configura o Adapter
        conversasAdapter = ConversasAdapter(listaConversas, activity)
        //configura Recycler
        val rvConversas = requireView().findViewById<RecyclerView>(R.id.recyclerListaConversas)
        rvConversas.adapter = conversasAdapter // retornando lista original
        conversasAdapter!!.notifyDataSetChanged()
    }

    /**
     * Rebuilds listaConversas from conversas/<codPessoa>. The listener adds new children at the
     * end, moves changed ones to the top and drops removed ones, and calls notifyDataSetChanged on
     * the current adapter after each event.
     */
    fun recuperarConversas() {
        listaConversas.clear()
        childEventListenerConversar = object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
                val conversa = dataSnapshot.getValue<Conversa>()
                // A child whose value deserializes to null is skipped, but the adapter is still
                // notified.
                conversa?.let { listaConversas.add(it) }
                conversasAdapter!!.notifyDataSetChanged()
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
                // The child key is matched against idDestinatario. For example, a change under key
                // "7" drops the entry with idDestinatario "7" from wherever it sits and inserts
                // the new value at index 0, so the most recently changed conversation comes first.
                val chaveDest = dataSnapshot.key
                val conversa = dataSnapshot.getValue<Conversa>()
                for (ob in listaConversas) {
                    if (chaveDest == ob.idDestinatario) {
                        listaConversas.remove(ob)
                        break
                    }
                }
                // The changed child must deserialize; a null value throws here.
                listaConversas.add(0, conversa!!)
                conversasAdapter!!.notifyDataSetChanged()
            }

            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                val conversa = dataSnapshot.getValue<Conversa>()
                // Removes the first element equal to the deserialized value; if none is equal, the
                // list stays as it was.
                listaConversas.remove(conversa)
                conversasAdapter!!.notifyDataSetChanged()
            }

            // A move only redraws; the list order is set by onChildChanged, not by database order.
            override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {
                conversasAdapter!!.notifyDataSetChanged()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                conversasAdapter!!.notifyDataSetChanged()
            }
        }
        conversasRef.addChildEventListener(childEventListenerConversar!!)
    }

    /**
     * First reads the contact keys under mensagens/<codPessoa>, then issues one read per contact
     * and keeps messages whose text contains texto. The contains check here is case-sensitive,
     * unlike the name filter. Matches from all contacts accumulate in listaMensagens.
     */
    fun buscarMensagens(texto: String) {

        /* REFERENCIA DA MENSSAGEM*/
        val firebaseDatabaseInstance = FirebaseDatabase.getInstance()
        val mensagemRef = firebaseDatabaseInstance.getReference("mensagens")
        val mensagemCodPes = mensagemRef.child(mLogin!!.codPessoa.toString())
        listaMensagens.clear()
        // Captured once per search; every per-contact reply compares against it before writing.
        val busca = ++buscaAtual
        mensagemCodPes.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {

                for (obj in snapshot.children) {
                    try {
                        val nohauxPessoas = obj.key!!
                        // Replies for different contacts can arrive in any order, so
                        // listaMensagens follows reply order, not database order.
                        mensagemCodPes.child(nohauxPessoas).addListenerForSingleValueEvent(object : ValueEventListener {
                            override fun onDataChange(snapshot: DataSnapshot) {
                                if (busca != buscaAtual) return
                                for (msg in snapshot.children) {
                                    // Every child under a contact must deserialize to Mensagem, or
                                    // the !! throws inside this callback.
                                    val msgAux= msg.getValue(Mensagem::class.java)!!
                                    if(msgAux.mensagem != null){
                                        if(msgAux.mensagem!!.contains(texto)){
                                            // Stores the contact key so a tap can look up
                                            // conversas/<codPessoa>/<contact>.
                                            msgAux.comQuemEstouFalando = obj.key
                                            listaMensagens.add(msgAux)
                                        }
                                    }
                                }
                                conversasMensagemAdapter!!.notifyDataSetChanged()
                                // The message section is shown only for a non-empty text with at
                                // least one match; hiding it is left to sumirMensagens.
                                if (listaMensagens.size > 0 && texto.isNotEmpty()) {
                                    txtMensagem!!.visibility = View.VISIBLE
                                    // Uses view?. because the reply can arrive after the
                                    // fragment's view is gone.
                                    view?.findViewById<RecyclerView>(R.id.recyclerListaMsg)?.visibility = View.VISIBLE
                                    txtChat!!.visibility = View.VISIBLE
                                }
                            }

                            override fun onCancelled(error: DatabaseError) {

                            }

                        })
                    } catch (e: Exception){
                        e.printStackTrace()
                    }

                }
            }

            fun onCancelled(firebaseError: FirebaseError) {}
            override fun onCancelled(error: DatabaseError) {

            }


        })
    }

    /**
     * Clears the results and bumps buscaAtual so pending replies from a running search are
     * discarded, then hides the message title and list.
     */
    fun sumirMensagens() {

        listaMensagens.clear()
        buscaAtual++
        txtMensagem!!.visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recyclerListaMsg).visibility = View.GONE

    }

    /**
     * Passes chaveMensagem as "chaveMsg". Only isGroup equal to "true" sends grupo as "chatGrupo";
     * any other value, including null, sends usuarioExibicao as "chatContato".
     */
    fun proximaTelaConversa(conversa: Conversa?) {

        val i = Intent(activity, ChatActivity::class.java)
        i.putExtra("chaveMsg", conversa!!.chaveMensagem)
        if (conversa.isGroup.equals("true")) {
            i.putExtra("chatGrupo", conversa.grupo)
            startActivity(i)
        } else {
            i.putExtra("chatContato", conversa.usuarioExibicao)
            startActivity(i)
        }
    }

}
