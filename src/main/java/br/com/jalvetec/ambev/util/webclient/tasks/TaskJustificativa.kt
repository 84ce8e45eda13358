package br.com.jalvetec.ambev.util.webclient.tasks

import android.content.Context
import android.os.AsyncTask
import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.efetividade.fragmento.FragmentoDialogJustificativa
import br.com.jalvetec.ambev.regras.model.Efetividade
import br.com.jalvetec.ambev.regras.model.Login
import br.com.jalvetec.ambev.regras.model.MensagemJson
import br.com.jalvetec.ambev.regras.model.SqliteDataBaseHelper
import br.com.jalvetec.ambev.util.APIError
import br.com.jalvetec.ambev.util.FormataData
import br.com.jalvetec.ambev.util.Loading
import br.com.jalvetec.ambev.util.LogTrace
import br.com.jalvetec.ambev.util.SupportImagem
import br.com.jalvetec.ambev.util.Util
import br.com.jalvetec.ambev.util.sqlite.dao.ConfiguracaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.LoginDAOHelper
import br.com.jalvetec.ambev.util.webclient.EndPoint
import br.com.jalvetec.ambev.util.webclient.retrofit.Conexao
import br.com.jalvetec.ambev.util.webclient.retrofit.interface_client.OnCallBackJustificativa
import com.google.gson.Gson
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class TaskJustificativa(mFrag: FragmentoDialogJustificativa, private val mEfetividade: Efetividade) :
	AsyncTask<String, Void, Boolean>() {
	
	private val mContext: Context?
	private var mMensagemJson: MensagemJson? = null
	private var mMensagemAlerta: String? = null
	private val callback: OnCallBackJustificativa
	
	init {
		mContext = mFrag.context
		// mFrag must implement OnCallBackJustificativa. Otherwise the cast throws when the task is
		// constructed.
		callback = mFrag as OnCallBackJustificativa
	}
	
	override
	fun onPreExecute() {
		super.onPreExecute()
		Loading.hide()
		Loading.show(mContext!!,
			mContext.resources.getString(R.string.efetividade_justificativa_enviando))
	}
	
	override
	fun doInBackground(vararg valores: String): Boolean {
		var fecharDB: (() -> Unit)? = null
		try {//Thread
			Thread.sleep(200)
			
			val database = SqliteDataBaseHelper.openDB(mContext!!)
			fecharDB = { SqliteDataBaseHelper.closeDB(database) }
			
			//Pesquisa o login
			var login = Login().retornar(mContext)
			val helper = LoginDAOHelper(database)
			// The stored login row is only a fallback for when Login().retornar gives null.
			if (login == null)
				login = helper.select()
			
			//Verifica se tem foto para enviar
			if (!mEfetividade.foto.isNullOrEmpty()) {
				
				//Verifica se o arquivo existe
				val arquivo = File(mEfetividade.foto!!)
				if (!arquivo.isFile)
					throw RuntimeException(mContext
						.resources
						.getString(R.string.erro_envio_foto)
						.replace("_FOTO", "Foto: ${mEfetividade.justificativa}"))
				
				//Verifica resolucao
				val resolucao = ConfiguracaoDAOHelper(database).select("TAMANHO_FOTO")
					?.let { it.descricao!!.toLowerCase() }?.split("x")?.toTypedArray()
					?: arrayOf("1024", "768")
				
				SqliteDataBaseHelper.closeDB(database)
				fecharDB = null
				
				//Monta Multpart
				val body = MultipartBody.Builder()
				body.setType(MultipartBody.FORM)
				body.addFormDataPart("codRoteiro", mEfetividade.codRoteiro.toString())
				body.addFormDataPart("data_celular",
					FormataData.retornaDataFormat(FormataData.Numerico))
				// The "TAMANHO_FOTO" setting is lowercased and split on "x". For example,
				// "1280X720" gives width 1280 and height 720. A missing setting defaults to 1024
				// by 768, and a value without "x" throws in the index or toInt.
				body.addFormDataPart(
					"files[]", Util.retonarNomeFoto(arquivo.absolutePath),
					RequestBody.create(
						MediaType.parse(Util.retornaMimeType(arquivo, mContext)!!),
						SupportImagem.ajustOrientationFile(arquivo,
							resolucao[0].toInt(), resolucao[1].toInt())))
				
				//Call
				val call = Conexao(mContext)
					.sendFile(EndPoint.portal(mContext.resources
						.getString(R.string.url_enviar_foto_chat)), body.build())
				
				//Execute
				val res = call.execute()
				if (!res.isSuccessful)
					throw RuntimeException(APIError.getError(res.code(), mContext))
				
				//Erro caso não retorne dados
				if (res.body()!!.mMensagem == null)
					throw RuntimeException(mContext
						.resources
						.getString(R.string.erro_dados_gravar))
				
				//Verifica o status do Json
				if (res.body()!!.mMensagem!!.status!! != 1)
					// A failed photo upload stops the task before the justification JSON is sent.
					throw  RuntimeException(mContext
						.resources
						.getString(R.string.erro_pesquisa_json_foto))
			}
			
			fecharDB?.invoke()
			fecharDB = null
			
			//Verifica o path da foto
			val gson = Gson()
			if (mEfetividade.foto != null && mEfetividade.foto!!.isNotEmpty())
				// The upload above needs the full path, so only afterwards is foto cut to the file
				// name for the JSON. This changes the caller's Efetividade object.
				mEfetividade.foto = Util.retonarNomeFoto(mEfetividade.foto!!)
			
			//Insere o supervisor
			mEfetividade.codSupervisor = login!!.codPessoa
			
			//Monta json Justificativa
			val json = gson.toJson(mEfetividade)
			
			//Call
			val call = Conexao(mContext)
				.sendJson(EndPoint.url_json_justificativa, json, mContext)
			
			//Execute
			val res = call.execute()
			if (!res.isSuccessful) throw RuntimeException(APIError.getError(res.code(), mContext))
			
			//Erro caso não retorne dados
			if (res.body()!!.mMensagem == null) throw
			RuntimeException(mContext.resources.getString(R.string.efetividade_justificativa_erro))
			
			//Verifica o status do Json
			mMensagemJson = res.body()!!.mMensagem
			// Only status 1 returns true. Any other status returns false, but mMensagemJson still
			// carries the server reply to the callback.
			if (mMensagemJson!!.status != null && mMensagemJson!!.status == 1) return true
		} catch (e: Exception) {
			// On failure the callback gets false, and the error text when no justification reply
			// was read.
			mMensagemAlerta = LogTrace.logCatch(mContext!!, javaClass, e, false)
		} finally {
			fecharDB?.invoke()
		}
		return false
	}
	
	override
	fun onPostExecute(aBoolean: Boolean?) {
		super.onPostExecute(aBoolean)
		Loading.hide()
		
		//Verifica a resposta e envia pela interface
		callback.onRetorno(aBoolean!!, mMensagemJson ?: MensagemJson().apply { mensagem = mMensagemAlerta })
	}
	
}
