/*
 * Shows the Roteiro rows stored in the local SQLite database in a RecyclerView, with a floating
 * add button whose visibility comes from a configuration row picked by the logged user's profile.
 * controles sets up the toolbar, list and button, then chama_task refills the shared lista that
 * mRecycle renders, and onRetorno toggles the empty-list message. onRetorno_2 reloads the list.
 * The add button opens FragmentoDialogoAddLoja only when the stored app version matches the
 * installed one; otherwise it offers the download screen. Leaving by home or back calls deslogar
 * on Roteiro and Pesquisa before opening ActivityPrincipal.
 */
package br.com.jalvetec.ambev.principal

import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.download.ActivityDownload
import br.com.jalvetec.ambev.principal.fragmento.FragmentoDialogoAddLoja
import br.com.jalvetec.ambev.recycle.RecycleRoteiro
import br.com.jalvetec.ambev.regras.controller.AppCompatProjeto
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.Pesquisa
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.Alerta
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.SupportBase
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.VersaoAppDAOHelper

import com.pnikosis.materialishprogress.ProgressWheel

import kotlinx.android.synthetic.main.layout_roteiro.*

import org.jetbrains.anko.activityUiThread
import org.jetbrains.anko.doAsync

class ActivityRoteiro : AppCompatProjeto()
{
	var lista = arrayListOf<Roteiro>()
	/**
	 * The adapter holds this same lista instance, and chama_task changes it in place, so
	 * reassigning lista would leave the adapter showing the old list.
	 */
	var mRecycle = RecycleRoteiro(this@ActivityRoteiro, lista)
	var token = ""
	
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.layout_roteiro)
		
		try
		{
			controles()
		}
		catch (e: Exception)
		{
			LogTrace.logCatch(this, this::class.java, e, true)
		}
	}
	
	private fun controles()
	{
		toolbar.title = resources.getString(R.string.app_name)
		toolbar.subtitle = resources.getString(R.string.roteiro)
		setSupportActionBar(toolbar)
		supportActionBar!!.setDisplayHomeAsUpEnabled(true)
		
		recyclerview.setHasFixedSize(true)
		recyclerview.layoutManager = LinearLayoutManager(this@ActivityRoteiro)
		recyclerview.adapter = mRecycle
		
		fab_adicionar.setOnClickListener(this)
		
		var db = SqliteDataBaseHelper.openDB(this@ActivityRoteiro)
		// Without a logged user the configuration key is empty
		val login = Login().retornar(this@ActivityRoteiro)
		// Profile code 2 reads the ADD_LOJA key; any other profile reads ADD_LOJA_LIDER.
		val mAddLoja = ConfiguracaoDAOHelper(db).select(if (login == null) "" else when (login.codPerfil)
		{
			   2    ->
				   "ADD_LOJA"
			   else ->
				   "ADD_LOJA_LIDER"
		}
		)
		SqliteDataBaseHelper.closeDB(db)
		// descricao is parsed as an integer and only 1 shows the button, while a missing row hides
		// it; a non-numeric descricao throws NumberFormatException, which the catch in onCreate
		// logs.
		fab_adicionar.visibility = when (mAddLoja?.let { it.descricao!!.toInt() })
		{
			   1    ->
				   View.VISIBLE
			   else ->
				   View.GONE
		}
		
		// Only 0 or a missing row gives false, so a value such as 2 hides the button yet still
		// passes true to the scroll listener.
		var showMap = when (mAddLoja?.let { it.descricao!!.toInt() })
		{
			   0, null ->
				   false
			   else    ->
				   true
		}
		
		recyclerview.addOnScrollListener(Util.mScrolled(fab_adicionar, this@ActivityRoteiro, showMap))
		
		chama_task()
	}
	
	private fun chama_task()
	{
		doAsync {
			// The whole block, including the database query, is posted to the UI thread, so the
			// read does not run on the background thread.
			activityUiThread {
				show()
				lista.clear()
				mRecycle.notifyDataSetChanged()
				
				var room = false
				try
				{
					val db = SqliteDataBaseHelper.openDB(this@ActivityRoteiro)
					lista.addAll(RoteiroDAOHelper(db).select())
					SqliteDataBaseHelper.closeDB(db)
					// room stays false when the query throws, so the not-found text is shown just
					// as for an empty table.
					room = lista.isNotEmpty()
				}
				catch (e: Exception)
				{
					LogTrace.logCatch(this@ActivityRoteiro, this.javaClass, e, false)
				}
				finally
				{
					// Running in finally hides the progress wheel and refreshes the adapter even
					// when the read fails.
					hide()
					onRetorno(room, "")
				}
			}
		}
	}
	
	override fun onClick(view: View?)
	{
		try
		{
			when (view)
			{
				fab_adicionar ->
				{
					val db = SqliteDataBaseHelper.openDB(this@ActivityRoteiro)
					val versao = VersaoAppDAOHelper(db).select()
					SqliteDataBaseHelper.closeDB(db)
					val versaoApp = SupportBase.getInfoApp(this@ActivityRoteiro).versionName
					
					// A missing version row counts as a match; only the stored value is trimmed
					// before comparing with versionName.
					if (versao == null || versao.versao!!.trim() == versaoApp)
					{
						// The button stops taking clicks before the non-cancelable dialog is
						// shown, so repeated taps cannot open a second dialog.
						view!!.isClickable = false
						val fragmentoDialogoAddLoja = FragmentoDialogoAddLoja()
						fragmentoDialogoAddLoja.isCancelable = false
						fragmentoDialogoAddLoja.show(supportFragmentManager, view)
					}
					else
					{
						// The string resources carry _PROJETO, _VERSAO and _MENSAGEM placeholders;
						// the version description is HTML and is turned into plain text before
						// insertion.
						Alerta.showT(this@ActivityRoteiro,
									 resources.getString(R.string.download_title).replace("_PROJETO", resources.getString(R.string.app_name)),
									 resources.getString(R.string.download_descricao)
										 .replace("_VERSAO", versao.versao!!)
										 .replace("_PROJETO", resources.getString(R.string.app_name))
										 .replace("_MENSAGEM", Html.fromHtml(versao.descricao!!).toString()),
									 resources.getString(R.string.btn_instalar),
									 { dialog, _ ->
										 dialog.dismiss()
										 SendIntent
											 .with()
											 .mClassFrom(this@ActivityRoteiro)
											 .mClassTo(ActivityDownload::class.java)
											 .mType(R.integer.slide_from_right)
											 .go()
									 },
									 false)
					}
				}
			}
		}
		catch (e: Exception)
		{
			LogTrace.logCatch(this@ActivityRoteiro, this::class.java, e, true)
		}
	}
	
	fun show()
	{
		val txtNotFound: TextView = findViewById(R.id.txtnotfound)
		val mProgress: ProgressWheel = findViewById(R.id.mprogress)
		txtNotFound.visibility = View.GONE
		mProgress.visibility = View.VISIBLE
	}
	
	fun hide()
	{
		val mProgress: ProgressWheel = findViewById(R.id.mprogress)
		mProgress.visibility = View.GONE
	}
	
	override fun onRetorno(aBoolean: Boolean, mensagem: String)
	{
		val txtNotFound: TextView = findViewById(R.id.txtnotfound)
		// The message is shown by default and hidden only when at least one row was loaded.
		txtNotFound.visibility = View.VISIBLE
		if (aBoolean)
		{
			txtNotFound.visibility = View.GONE
		}
		
		mRecycle.notifyDataSetChanged()
	}
	
	override fun onRetorno_2(aBoolean: Boolean, mensagem: String)
	{
		// Both arguments are ignored; any callback here reloads the whole list.
		chama_task()
	}
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean
	{
		if (item.itemId == android.R.id.home)
		{
			Roteiro().deslogar(this@ActivityRoteiro)
			Pesquisa().deslogar(this@ActivityRoteiro, false)
			SendIntent
				.with()
				.mClassFrom(this@ActivityRoteiro)
				.mClassTo(ActivityPrincipal::class.java)
				.mType(R.integer.slide_from_left)
				.go()
		}
		// The home case also falls through to the superclass result after starting navigation.
		return super.onOptionsItemSelected(item)
	}
	
	override fun onBackPressed()
	{
		// super.onBackPressed is not called, so the default back handling does not run and
		// navigation goes only through SendIntent.
		Roteiro().deslogar(this@ActivityRoteiro)
		Pesquisa().deslogar(this@ActivityRoteiro, false)
		SendIntent
			.with()
			.mClassFrom(this@ActivityRoteiro)
			.mClassTo(ActivityPrincipal::class.java)
			.mType(R.integer.slide_from_left)
			.go()
	}
}
