/*
 * Hosts the chat screen, which has a toolbar with an up arrow, a two-tab pager and a
 * MaterialSearchView. The pager shows conversations at index 0 and contacts at index 1, and the
 * search view sends its query text to whichever tab is visible. onCreate builds the pager adapter
 * and registers the search listeners. onCreateOptionsMenu then binds the search view to the menu's
 * search item, so it depends on onCreate having assigned searchView first. Both the up arrow and
 * the back key leave through SendIntent toward ActivityPrincipal with the slide_from_left type.
 */
package br.com.jalvetec.ambev.principal.chat.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.ActivityPrincipal
import br.com.jalvetec.ambev.principal.chat.fragment.ContatosFragment
import br.com.jalvetec.ambev.principal.chat.fragment.ConversasFragment
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.servicos.firebase.ConfiguracaoFirebase
import com.google.firebase.auth.FirebaseAuth
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import java.util.Locale

class ActivityPrincipalChat : AppCompatProjeto() {

    /**
     * Assigned in onCreate and dereferenced with !! in onCreateOptionsMenu, so onCreate must run
     * before the menu is created.
     */
    private var searchView : MaterialSearchView? = null
    private var autenticacao : FirebaseAuth? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_chat)

        this.findViewById<Toolbar>(br.com.jalvetec.ambev.R.id.toolbar).title = "Spot Chat"
        setSupportActionBar(this.findViewById(br.com.jalvetec.ambev.R.id.toolbar))

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        autenticacao = ConfiguracaoFirebase.getFirebaseAutenticacao()

        // The order of these pages fixes the indexes the listeners rely on: conversations is page
        // 0 and contacts is page 1, and the casts below assume exactly this order.
        val adapter = FragmentPagerItemAdapter(supportFragmentManager, FragmentPagerItems.with(this).add(resources.getString(R.string.conversas), ConversasFragment::class.java).
                add(resources.getString(R.string.contatos),ContatosFragment::class.java).create())

        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = adapter

        val viewPagerTab =
                findViewById<SmartTabLayout>(R.id.viewPagerTab)
        viewPagerTab.setViewPager(viewPager)

        searchView = findViewById(R.id.material_search_principal)

        searchView!!.setOnSearchViewListener(object : MaterialSearchView.SearchViewListener{
            override fun onSearchViewShown() {
            }

            override fun onSearchViewClosed() {
                // Closing the search always reloads the conversation list on page 0, even when the
                // contacts tab is showing.
                val fragment = adapter.getPage(0) as ConversasFragment
                fragment.recarregarConversar()
            }
        })

        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener, MaterialSearchView.OnQueryTextListener{

            // Returning false leaves submit to the default handling; filtering happens only as the
            // text changes.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Works on the visible tab. Non-empty text is lowercased with the default locale and
            // passed on as a filter, so "Ana" becomes "ana". Null or empty text reloads the full
            // list instead. Returning true marks the change as handled.
            override fun onQueryTextChange(newText: String?): Boolean {

                when (viewPager.currentItem){
                    0 -> {
                        val fragment = adapter.getPage(0) as ConversasFragment
                        if (newText != null && newText.isNotEmpty())
                        {
                            val busca = newText.lowercase(Locale.getDefault())
                            fragment.pesquisarConversas(busca)
                        }
                        else {
                            // An exception while restoring the conversation list is printed rather
                            // than propagated, so clearing the query does not end the activity.
                            try {
                                fragment.recarregarConversar()
                                fragment.sumirMensagens()
                            }
                            catch (e : Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                    1 -> {
                        val fragment = adapter.getPage(1) as ContatosFragment

                        if (newText != null && newText.isNotEmpty())
                        {
                            val busca = newText.lowercase(Locale.getDefault())
                            fragment.pesquisarContatos(busca)
                        }
                        else {
                            try {
                                fragment.recarregaContatos()
                            }
                            catch (e : Exception){
                                e.printStackTrace()
                            }
                        }
                    }
                }

                return true
            }

        })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_chat, menu)

        val menuItem = menu.findItem(R.id.menuPesquisa)

        // Ties the search view to the menu's search item so that tapping the item opens the search
        // bar.
        searchView!!.setMenuItem(menuItem)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The up arrow navigates to ActivityPrincipal, and the call still falls through to the
        // superclass handler afterward.
        if (item.itemId == android.R.id.home) {
            SendIntent.with().mClassFrom(this).mClassTo(ActivityPrincipal::class.java)
                    .mType(R.integer.slide_from_left).go()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Back is replaced with the same SendIntent navigation as the up arrow, and super is not
     * called.
     */
    override fun onBackPressed() {
        SendIntent.with().mClassFrom(this).mClassTo(ActivityPrincipal::class.java)
                .mType(R.integer.slide_from_left).go()
    }

}
