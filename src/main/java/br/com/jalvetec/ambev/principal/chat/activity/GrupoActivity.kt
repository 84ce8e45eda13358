/*
 * Lets the user choose group members from contacts stored in the local SQLite database, then hand
 * the chosen ones to CadastroGrupoActivity. Two lists back two RecyclerViews, one for available
 * contacts and one for those selected. A tap moves a contact from one list to the other and
 * refreshes both adapters and the toolbar count. onCreate must run first, because it loads mLogin
 * and builds the adapters; onStart then reloads the available list, leaving out anyone already
 * chosen. The floating button sends the selected list as the "membros" extra.
 */
package br.com.jalvetec.ambev.principal.chat.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.chat.adapter.ContatosAdapter
import br.com.jalvetec.ambev.principal.chat.adapter.GrupoSelecionadoAdapter
import br.com.jalvetec.ambev.recycle.RecyclerItemClickListener
import br.com.jalvetec.ambev.regras.model.Contato
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.servicos.firebase.ConfiguracaoFirebase
import br.com.jalvetec.ambev.util.sqlite.dao.ContatoDAO
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import java.io.Serializable

/**
 * Shared state is the pair listaMembros and listaMembrosSelecionado; a contact is meant to sit in
 * just one of them at a time.
 */
class GrupoActivity : AppCompatActivity() {
    var toolbar: Toolbar? = null
    var usuariosRef: DatabaseReference? = null
    val usuarioAtual: FirebaseUser? = null
    var contatosAdapter: ContatosAdapter? = null
    var grupoSelecionadoAdapter: GrupoSelecionadoAdapter? = null
    var mLogin: Login? = null

    /**
     * Elementos da tela
     */
    private var reclyclerMembros: RecyclerView? = null
    var reclyclerMembrosSelecionados: RecyclerView? = null
    var fabAvancarCadastro: FloatingActionButton? = null
    /**
     * The same list object is given to contatosAdapter, so changing it and calling
     * notifyDataSetChanged is what redraws the vertical list.
     */
    val listaMembros: MutableList<Contato> = ArrayList()
    val listaMembrosSelecionado: MutableList<Contato> = ArrayList()
    val valueEventListenerMembros: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grupo)
        toolbar = findViewById(R.id.toolbar)
        toolbar!!.setTitle("New Group")
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        // Configuracoes iniciais
        reclyclerMembros = findViewById(R.id.reclyclerMembros)
        reclyclerMembrosSelecionados = findViewById(R.id.reclyclerMembrosSelecionados)
        fabAvancarCadastro = findViewById(R.id.fabSalvarGrupo)
        val databaseReference = ConfiguracaoFirebase.getFirebaseDatabase()
        usuariosRef = databaseReference!!.child("usuarios")
        //Configura o adapter
        contatosAdapter = ContatosAdapter(listaMembros, applicationContext)
        try {
            // If this throws, mLogin stays null and the later mLogin!! in recuperarContatos fails;
            // onStart catches that, so the contact list stays empty.
            mLogin = Login().retornar(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //Configura o recyclerView de membros
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(applicationContext)
        reclyclerMembros!!.layoutManager = layoutManager
        reclyclerMembros!!.setHasFixedSize(true)
        reclyclerMembros!!.adapter = contatosAdapter
        //Configura o evento de clique
        reclyclerMembros!!.addOnItemTouchListener(
            RecyclerItemClickListener(
                applicationContext, reclyclerMembros!!,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // The position is an index into listaMembros, because contatosAdapter
                        // shows that list in the same order.
                        val contatoSelecionado: Contato = listaMembros[position]
                        // Remover usuario da lista
                        listaMembros.remove(contatoSelecionado)
                        contatosAdapter!!.notifyDataSetChanged()
                        // Adicionar membro selecionado
                        listaMembrosSelecionado.add(contatoSelecionado)
                        // grupoSelecionadoAdapter is assigned further down in onCreate, but taps
                        // only arrive after onCreate returns, so it is set by then.
                        grupoSelecionadoAdapter!!.notifyDataSetChanged()
                        atualizarMembrosToolbar()
                    }

                    override fun onLongItemClick(view: View, position: Int) {}
                }
            ))


        //Configura o adapter
        grupoSelecionadoAdapter =
            GrupoSelecionadoAdapter(listaMembrosSelecionado, applicationContext)
        //Configura o recyclerview dos membros selecionados
        val layoutManagerHorizontal: RecyclerView.LayoutManager =
            LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        reclyclerMembrosSelecionados!!.layoutManager = layoutManagerHorizontal
        reclyclerMembrosSelecionados!!.setHasFixedSize(true)
        reclyclerMembrosSelecionados!!.adapter = grupoSelecionadoAdapter
        //Configura o evento de clique
        reclyclerMembrosSelecionados!!.addOnItemTouchListener(
            RecyclerItemClickListener(
                applicationContext, reclyclerMembrosSelecionados!!,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Taps here use indices into listaMembrosSelecionado, which
                        // grupoSelecionadoAdapter shows in a horizontal row.
                        val contato = listaMembrosSelecionado[position]
                        listaMembrosSelecionado.remove(contato)
                        grupoSelecionadoAdapter!!.notifyDataSetChanged()

                        //Devolver membro para a lista de contatos
                        listaMembros.add(contato)
                        contatosAdapter!!.notifyDataSetChanged()

                        // atualizar o total de membros do grupo
                        atualizarMembrosToolbar()
                    }

                    override fun onLongItemClick(view: View, position: Int) {}
                }
            ))

        fabAvancarCadastro!!.setOnClickListener {
            val cadastroGrupo = Intent(this, CadastroGrupoActivity::class.java)
            // ArrayList implements Serializable, so the cast succeeds, and the receiver can read
            // the extra back as a list of Contato.
            cadastroGrupo.putExtra("membros", listaMembrosSelecionado as Serializable)
            startActivity(cadastroGrupo)
        }
    }

    fun atualizarMembrosToolbar() {
        val totalSelecionado = listaMembrosSelecionado.size
        // The total counts both lists, so it stays the same as contacts move. For example, 2
        // selected and 5 left gives "2 to 7 selected".
        val total = listaMembrosSelecionado.size + listaMembros.size
        toolbar!!.subtitle = "$totalSelecionado to $total selected"
    }

    override fun onStart() {
        super.onStart()
        try {
            recuperarContatos()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Opens the database, reads the logged-in person's contacts through ContatoDAO, and always
     * closes the database in finally, even if the read or the filter throws.
     */
    fun recuperarContatos() {
        val bd = SqliteDataBaseHelper.openDB(this)
        try {
            val mContatoDAO = ContatoDAO(bd)
            val sListaContato = ArrayList<Contato>()
            sListaContato.addAll(mContatoDAO.select(mLogin!!.codPessoa.toString())!!)
            // Each start rebuilds the list, leaving out the members already chosen.
            listaMembros.clear()
            // Matching is by codPessoa, not by object identity. If the database returns A, B and C
            // and B is already selected, the list becomes A and C.
            listaMembros.addAll(sListaContato.filter { c -> listaMembrosSelecionado.none { it.codPessoa == c.codPessoa } })
            contatosAdapter!!.notifyDataSetChanged()
        } finally {
            SqliteDataBaseHelper.closeDB(bd)
        }
    }
}
