/*
 * Lists the logged-in user's chat contacts in a RecyclerView, with a "New Group" entry always
 * placed first, and loads the contacts from local SQLite through ContatoDAO, filtered by the
 * login's codPessoa. onCreateView builds the first adapter over the shared listaContatos and wires
 * taps: the entry with codPessoa 0 opens GrupoActivity, and any other entry opens ChatActivity
 * with the contact as an extra. onStart rebuilds the list each time the fragment starts, clearing
 * it and adding the group entry before appending stored contacts. pesquisarContatos and
 * recarregaContatos swap in a new adapter over a filtered list or the full list. Task does the
 * same load on a background thread and reports the result to the host's CallBack_Projeto.
 */
package br.com.jalvetec.ambev.principal.chat.fragment

import br.com.jalvetec.ambev.util.webclient.EndPoint
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.chat.activity.ChatActivity
import br.com.jalvetec.ambev.principal.chat.activity.GrupoActivity
import br.com.jalvetec.ambev.principal.chat.adapter.ContatosAdapter
import br.com.jalvetec.ambev.recycle.RecyclerItemClickListener
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.controller.FragmentoAppProjeto
import br.com.jalvetec.ambev.regras.model.Contato
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.servicos.firebase.ConfiguracaoFirebase
import br.com.jalvetec.ambev.util.sqlite.dao.ContatoDAO

import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

//Classe ContatosFragment (Tela Inicial de Chat)
class ContatosFragment : FragmentoAppProjeto() {

    /**
     * Replaced by pesquisarContatos and recarregaContatos, so it may hold a filtered copy rather
     * than listaContatos.
     */
    private var adapter: ContatosAdapter? = null
    private var usuarioAtual: FirebaseUser? = null
    private var usuariosRef: DatabaseReference? = null
    private var valueEventListenerContatos: ValueEventListener? = null

    private var mLogin: Login? = null

    /**
     * Backing list of the first adapter, changed in place by limparContatos and recuperarContatos,
     * so notifyDataSetChanged shows the changes without a new adapter.
     */
    private val listaContatos = ArrayList<Contato>()

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Ira inflar o layout para este fragmento
        val view = inflater.inflate(R.layout.fragment_contatos, container, false)

        //Configurações do Banco de dados - FIREBASE
        usuariosRef = ConfiguracaoFirebase.getFirebaseDatabase()!!
            .child("usuarios")

        // Montar listView e adapter
        adapter = ContatosAdapter(listaContatos, context!!)

        //Recuperar dados do usuário logado
        try {
            // A failure is only printed, and mLogin then stays null.
            mLogin = Login().retornar(activity!!)
        } catch (e : Exception) {
            e.printStackTrace()
        }

        // Configurar RecyclerView
        val layoutManager = LinearLayoutManager(context!!)
        val rvContatos = view.findViewById<RecyclerView>(R.id.recylcerViewListaContatos)
        rvContatos.layoutManager = layoutManager
        rvContatos.setHasFixedSize(true)
        rvContatos.adapter = adapter

        //Configurar evento de click
            rvContatos.addOnItemTouchListener(
                RecyclerItemClickListener(
                    activity,
                    rvContatos,
                    object : RecyclerItemClickListener.OnItemClickListener {
                        override fun onItemClick(view: View, position: Int) {
                            // Reads the current adapter's list, not listaContatos, so the position
                            // matches the visible row: after a search with two matches, position 1
                            // is the second match, not listaContatos[1].
                            val listaContatosAtualizada = adapter!!.listaContatos!!
                            val contatoSelecionado = listaContatosAtualizada[position]
                            //Valida se é um novo grupo (new Group) de chat
                            if (contatoSelecionado.codPessoa == null || contatoSelecionado.codPessoa!! != 0) {
                                // A null codPessoa also goes to chat; only an exact 0, as set by
                                // adicionarMenuNovoGrupo, reaches GrupoActivity.
                                val i = Intent(getActivity(), ChatActivity::class.java)
                                // Contato sem foto recebe a imagem padrão do chat
                                if (contatoSelecionado.foto == null) {
                                    contatoSelecionado.foto = EndPoint.portal(getString(R.string.url_chat_padrao))
                                }
                                // The putExtra overload taking this object requires Contato to be
                                // Serializable or Parcelable.
                                i.putExtra("chatContato", contatoSelecionado )
                                startActivity(i)
                            }else{
                                val i = Intent(getActivity(), GrupoActivity::class.java)
                                startActivity(i)
                            }
                        }

                        override fun onLongItemClick(view: View, position: Int) {

                        }
                    })
        )
        return view
    }

    override fun onStart() {
        super.onStart()
        //Recuperar contatos
        try {
            // The list restarts from the New Group entry, then the contacts are added. Any
            // exception, including a null mLogin, is only printed here.
            limparContatos()
            recuperarContatos()
        }catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after the try, so the list redraws even when loading failed, showing at least the
        // group row.
        adapter?.notifyDataSetChanged()
    }

    override fun onStop() {
        super.onStop()
    }

    fun limparContatos() {
        listaContatos.clear()
        adicionarMenuNovoGrupo()
    }

    fun adicionarMenuNovoGrupo() {
        val itemGrupo = Contato()
        // The 0 is the marker that onItemClick uses to route this row to GrupoActivity.
        itemGrupo.codPessoa = 0
        itemGrupo.nome = "New Group"
        // A non-null rota lets pesquisarContatos call rota!! on this entry, and an empty search
        // text then still matches it.
        itemGrupo.rota = ""
        // Empty, so ContatosAdapter shows the group icon for it.
        itemGrupo.foto = ""
        listaContatos.add(itemGrupo)
    }

    /**
     * Matches by substring on the lowercased nome or rota, but texto is used as given, so callers
     * must pass lowercase text: "Ana" does not match "ana silva". Entries with a null nome are
     * skipped, and any named entry needs a non-null rota.
     */
    fun pesquisarContatos(texto: String?) {
        val listaContatosBusca = ArrayList<Contato>()
        for (contato in listaContatos) {

            if (contato.nome != null) {
                val nome = contato.nome!!.lowercase()
                val rotas = contato.rota!!.lowercase()

                if (nome.contains(texto!!) || rotas.contains(texto)) {
                    listaContatosBusca.add(contato)
                }
            }
        }
        // listaContatos is left untouched, so recarregaContatos can restore the full list later.
        adapter = ContatosAdapter(listaContatosBusca, getActivity())

        // Uses view!!, so this may only be called while the fragment's view exists.
        val rvContatos = view!!.findViewById<RecyclerView>(R.id.recylcerViewListaContatos)!!
        rvContatos.adapter = adapter
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Puts the full listaContatos back on screen after a search.
     */
    fun recarregaContatos() {
        adapter = ContatosAdapter(listaContatos, getActivity())

        val rvContatos = view!!.findViewById<RecyclerView>(R.id.recylcerViewListaContatos)!!
        rvContatos.adapter = adapter
        adapter!!.notifyDataSetChanged()
    }

    @Throws(Exception::class)
    fun recuperarContatos() {
        // Appends to listaContatos without clearing it, so a caller must clear the list first, as
        // onStart does through limparContatos.
        val sqLiteDatabaseObj: SQLiteDatabase = SqliteDataBaseHelper.openDB(context!!)
        val contatoDAO = ContatoDAO( sqLiteDatabaseObj)

        listaContatos.addAll(
            contatoDAO.select(mLogin!!.codPessoa.toString())!!
        )
        SqliteDataBaseHelper.closeDB(sqLiteDatabaseObj)

    }

    /**
     * Loads contacts on a background thread: onPreExecute empties the list on the main thread,
     * doInBackground fills it, and onPostExecute reports the result. The context must implement
     * CallBack_Projeto, or the cast fails when the task is constructed. Unlike onStart, this path
     * adds no "New Group" entry.
     */
    class Task (
        private val context: Context,
        private val listaContatos: ArrayList<Contato>
        ) : AsyncTask<Int, Void, Boolean>(){

        private var mensagem: String? = null
        private val callback : CallBack_Projeto = context as CallBack_Projeto

        override fun onPreExecute() {
            super.onPreExecute()
            listaContatos.clear()
        }

        override fun doInBackground(vararg integers: Int?): Boolean {
            try {
                val mLogin = Login().retornar(context)

                val sqLiteDatabaseObj: SQLiteDatabase = SqliteDataBaseHelper.openDB(context)
                val contatoDAO = ContatoDAO( sqLiteDatabaseObj)
                listaContatos.addAll(
                    contatoDAO.select(mLogin!!.codPessoa.toString())!!
                )
                SqliteDataBaseHelper.closeDB(sqLiteDatabaseObj)

                // Returns true only when at least one contact was loaded; an empty result and an
                // exception both return false.
                if (listaContatos.isNotEmpty())
                    return true
            } catch (e: Exception) {
                mensagem = LogTrace.logCatch(context, this::class.java, e, false)
            }
            return false
        }

        override fun onPostExecute(aBoolean: Boolean) {
            super.onPostExecute(aBoolean)
            // A false result with an empty message means no contacts were found, because mensagem
            // is set only in the catch.
            callback.onRetorno(aBoolean, mensagem ?: "")
        }
    }
}
