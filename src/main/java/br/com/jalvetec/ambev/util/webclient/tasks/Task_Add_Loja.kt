/*
 * Sends a list of routes to the server as JSON, together with the logged-in user's codes, and then
 * rewrites the local SQLite data for the stores the server sends back. onPreExecute shows a
 * loading dialog on the UI thread. doInBackground then makes the blocking HTTP call and the
 * database writes. Finally onPostExecute hides the dialog and passes the boolean outcome and the
 * message to the callback. The mensagem field is the state shared between the background and UI
 * steps: it holds the server's message on success or the logged error text on failure.
 */
package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import android.util.Log

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.principal.fragmento.FragmentoDialogoAddLoja
import br.com.jalvetec.ambev.regras.controller.CallBack_Projeto
import br.com.jalvetec.ambev.regras.model.ColetaPontoExtra
import br.com.jalvetec.ambev.regras.model.DadosJson
import br.com.jalvetec.ambev.regras.model.Formulario
import br.com.jalvetec.ambev.regras.model.FormularioSku
import br.com.jalvetec.ambev.regras.model.Formulario_Perguntas
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.LojaPerfeita
import br.com.jalvetec.ambev.regras.model.MensagemJson
import br.com.jalvetec.ambev.regras.model.Planograma
import br.com.jalvetec.ambev.regras.model.Produto
import br.com.jalvetec.ambev.regras.model.Roteiro
import br.com.jalvetec.ambev.regras.model.Share
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.regras.model.VersaoApp
import br.com.jalvetec.ambev.regras.model.Vinculo_Produto
import br.com.jalvetec.ambev.regras.model.rx.CampanhaMpdv
import br.com.jalvetec.ambev.regras.model.rx.MaterialMpdv
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SupportBase
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.CampanhaMpdvDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaPontoExtraDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.FormularioDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LojaPerfeitaDAO
import br.com.jalvetec.ambev.util.sqlite.dao.MaterialMpdvDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.PlanogramaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ProdutoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.RoteiroDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ShareDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.VersaoAppDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao

import com.google.gson.Gson

import retrofit2.Response

/**
 * Takes one ArrayList<Roteiro> as input and yields true only when the server accepts it and every
 * local write commits.
 */
class Task_Add_Loja : AsyncTask<ArrayList<Roteiro>, Void, Boolean> {
	
	var context: FragmentoDialogoAddLoja
	var callback: CallBack_Projeto
	/**
	 * Written on the background thread and read in onPostExecute; it stays empty only if neither
	 * the success path nor the catch assigns it.
	 */
	var mensagem: String = ""
	
	constructor(context: FragmentoDialogoAddLoja) {
		this.context = context
		// The fragment must also implement CallBack_Projeto, otherwise the cast throws while the
		// task is being built.
		this.callback = (context as CallBack_Projeto?)!!
	}
	
	override fun onPreExecute() {
		super.onPreExecute()
		// Hiding first means any loading dialog already on screen is replaced, not stacked.
		Loading.hide()
		Loading.show(context.context!!, context.resources.getString(R.string.login_loading_validando))
	}
	
	override fun doInBackground(vararg params: ArrayList<Roteiro>): Boolean? {
		try {
			Thread.sleep(200)
			
			val login = Login().retornar(context.context!!)!!
			// Only the first list passed to execute is serialized; any further lists are ignored.
			val json = Gson().toJson(params[0])
			Log.e("ROTEIRO_ADD_JSON", json)
			val conexao = Conexao(context.context!!)
			// Each parameter is built as a key=value string with "=" given as the separator, and
			// execute() runs the request synchronously on this worker thread.
			val response: Response<DadosJson> =
					conexao.get(EndPoint.url_adicionar_lojas, Util.retornaHashJson(
							"=", String.format("dadosJson=%s", json),
							String.format("codPessoa=%s", login.codPessoa),
							String.format("codRota=%s", login.codRota),
							String.format("codBu=%s", login.codBU),
							String.format("codSubBu=%s", login.codSubBU),
							String.format("login=%s", login.usuario),
							String.format("codPerfil=%s", login.codPerfil),
							String.format("data_celular=%s", FormataData.retornaDataFormat(FormataData.SQLData)),
							String.format("data_celular_completa=%s", FormataData.retornaDataFormat(FormataData.SQL_2))
					)
					)
							.execute()
			
			if (response.isSuccessful) {
				// Only a status of exactly 1 counts as accepted; null or any other value throws
				// with the server's text, which the catch below stores in mensagem.
				if (response.body()!!.mMensagem!!.status == null || response.body()!!.mMensagem!!.status != 1) {
					throw RuntimeException(response.body()!!.mMensagem!!.mensagem)
					
				}
				
				val versaoApp: VersaoApp? = response.body()!!.mVersaoApp
				val lRoteiro: ArrayList<Roteiro>? = response.body()!!.mLRoteiro
				val lProduto: ArrayList<Produto>? = response.body()!!.mLProduto
				val lVinculoProduto: ArrayList<Vinculo_Produto>? = response.body()!!.mLVinculoProduto
				val lFormulario: ArrayList<Formulario> = response.body()!!.mLFormulario
				val lFormularioPerguntas: ArrayList<Formulario_Perguntas>? = response.body()!!.mLFormularioPerguntas
				val lFormularioSKU: ArrayList<FormularioSku> = response.body()!!.mLFormularioSku
				val lMaterial: ArrayList<MaterialMpdv>? = response.body()!!.mLMaterialMpdv
				val lColeta: ArrayList<ColetaPontoExtra>? = response.body()!!.mLPeRetorno
				val lPlanograma: ArrayList<Planograma>? = response.body()!!.mLPlanograma
				val lLojaPerfeita: ArrayList<LojaPerfeita>? = response.body()!!.mLLojaPerfeita
				val lCampanhaMpdv: ArrayList<CampanhaMpdv>? = response.body()!!.mLCampanhaMpdv
				val lShare: ArrayList<Share>? = response.body()!!.mLShare
				
				val db: SQLiteDatabase = SqliteDataBaseHelper.openDB(context.context!!)
				try {
				val versaoAppHelper = VersaoAppDAOHelper(db)
				
				// The version row is updated before any transaction, so it stays saved even when
				// the mismatch check below aborts the task.
				if (versaoApp != null && versaoApp.versao!!.isNotEmpty()) {
					
					versaoAppHelper.update(versaoApp)
					
					//VERIFICA A VERSÃO DO APP
					val versao_atual = SupportBase.getInfoApp(context.context!!).versionName
					if (versaoApp.versao!!.trim() != versao_atual) {
						throw RuntimeException(context.context!!.resources.getString(R.string.versao_app_disponivel))
					}
				}
				
				// setTransactionSuccessful is reached only if every step below finishes, so any
				// exception makes endTransaction roll back all these table writes.
				db.beginTransaction()
				try {
				//GRAVA OS ROTEIROS
				if (lRoteiro != null && !lRoteiro.isEmpty()) {
					// Store codes from the returned routes become strings; for codes 10 and 25 the
					// imploded filter is built from "10" and "25" joined by ",".
					val codLojas: Array<String?> = arrayOfNulls(lRoteiro.size)
					for (x in codLojas.indices) {
						codLojas[x] = lRoteiro[x].codLoja.toString()
					}
					val ccodLojas = Util.implodeString(codLojas.requireNoNulls(), ",")!!
					
					val helper = ProdutoDAOHelper(db)
					
					// Products are cleared for all stores, and only when the server sent a
					// non-empty list; a null or empty list leaves existing products untouched.
					if (lProduto != null && !lProduto.isEmpty()) {
						helper.deletarProduto()
						helper.inserir(lProduto, context.context!!)
					}
					
					if (lVinculoProduto != null && !lVinculoProduto.isEmpty()) {
						helper.deletarLoja(ccodLojas)
						helper.inserir(lVinculoProduto, context.context!!)
					}
					
					val formularioHelper = FormularioDAOHelper(db)
					
					
					// Unlike the other sections, forms are replaced without a null or empty guard.
					formularioHelper.deletarLoja(ccodLojas)
					formularioHelper.inserir(lFormulario, context.context!!)
					
					// Form codes are joined the same way to filter the question and SKU deletes by
					// form.
					val codFormularios: Array<String?> = arrayOfNulls(lFormulario.size)
					for (x in codFormularios.indices)
						codFormularios[x] = lFormulario[x].codFormulario.toString()
					val ccodFomulario: String = Util.implodeString(codFormularios.requireNoNulls(), ",")
					
					// The question delete runs only when the check returns true; the server's
					// questions are inserted either way.
					if (formularioHelper.validaFormularioPerguntas_E_Sku(ccodFomulario, "TB_Formulario_Perguntas"))
						formularioHelper.deletarFormularioPergunta_E_Sku(ccodFomulario, "TB_Formulario_Perguntas")
					formularioHelper.inserir(lFormularioPerguntas!!, context.context!!)
					
					// The delete check runs once for every store and SKU pair; deletion is keyed
					// by store and form code. Each SKU row is then inserted once.
					for (r: Roteiro in lRoteiro) {
						for (fs: FormularioSku in lFormularioSKU) {
							if (formularioHelper.validaFormulario_Sku(r.codLoja!!, fs.codFormulario!!))
								formularioHelper.deletarFormularioPergunta_Sku(r.codLoja!!, fs.codFormulario!!)//DELETE POR LOJA
						}
					}
					// Inserting only after the whole delete pass means no new SKU row can be
					// removed by a later store and form delete.
					for (fs: FormularioSku in lFormularioSKU)
						formularioHelper.insert(fs)
					
					// Material is not filtered by store, so a non-empty list replaces the whole
					// table.
					if (lMaterial != null && !lMaterial.isEmpty()) {
						val materialMpdvHelper = MaterialMpdvDAOHelper(db)
						//DELETA TUDO QUE TEM
						materialMpdvHelper.deletar()
						materialMpdvHelper.inserir(lMaterial)
					}
					
					if (lColeta != null && !lColeta.isEmpty()) {
						// Collections, planograms, perfect store, share and campaign rows all
						// follow the same pattern: delete the rows for these stores, then insert,
						// and only when the list is non-empty.
						with(ColetaPontoExtraDAOHelper(db)) {
							deletarTudoLoja(ccodLojas)
							inserir(lColeta)
						}
					}
					
					val planogramaHelper = PlanogramaDAOHelper(db)
					
					if (lPlanograma != null && !lPlanograma.isEmpty()) {
						planogramaHelper.deletarLoja(ccodLojas)
						planogramaHelper.inserir(lPlanograma, context.context!!)
					}

                    val lpHelper = LojaPerfeitaDAO(db)
					
					if (lLojaPerfeita != null && !lLojaPerfeita.isEmpty()) {
						lpHelper.deletarLoja(ccodLojas)
						lpHelper.inserir(lLojaPerfeita, context.context!!)
					}
					
					val shareHelper = ShareDAOHelper(db)
					
					if (lShare != null && !lShare.isEmpty()) {
						shareHelper.deletarLoja(ccodLojas)
						shareHelper.inserir(lShare, context.context!!)
					}
					
					val campanhaMpdvHelper = CampanhaMpdvDAOHelper(db)
					
					if (lCampanhaMpdv != null && !lCampanhaMpdv.isEmpty()) {
						campanhaMpdvHelper.deletarLoja(ccodLojas)
						campanhaMpdvHelper.inserir(lCampanhaMpdv, context.context!!)
					}
					
					val roteiroHelper = RoteiroDAOHelper(db)
					// A route is inserted only when valida returns false for its code.
					for (r: Roteiro in lRoteiro) {
						if (!roteiroHelper.valida(r.codRoteiro!!))
							roteiroHelper.insert(r)
					}
				} else {
					// A null or empty route list from the server counts as a failure and rolls
					// back the transaction.
					throw RuntimeException(context.context!!.resources.getString(R.string.roteiro_msg_erro_add_loja))
				}
				db.setTransactionSuccessful()
				} finally {
					db.endTransaction()
				}
				} finally {
					// The database is closed even on failure, and only after the transaction has
					// ended.
					SqliteDataBaseHelper.closeDB(db)
				}
				
				mensagem = response.body()!!.mMensagem!!.mensagem!!
				
				return true
			} else {
				// Non-2xx responses are turned into text from the HTTP status code.
				throw RuntimeException(APIError.getError(response.code(), context.context!!))
			}
		} catch (e: Exception) {
			// Every failure path ends here with a false result and the text returned by
			// LogTrace.logCatch.
			mensagem = LogTrace.logCatch(context.context!!, context.javaClass, e, false)
		}
		
		return false
	}
	
	override fun onPostExecute(result: Boolean?) {
		super.onPostExecute(result)
		Loading.hide()
		// doInBackground always returns true or false, so the result here is never null.
		callback.onRetorno_2(result!!, mensagem)
	}
}
