/*
 * Checks and requests the runtime permissions the app needs. getListPermission builds
 * per-API-level descriptors as JSON text that pairs a localized name with a permission string.
 * validaPermissao parses them with Gson and stops at the first one not granted. show collects
 * every missing permission and requests them together through the activity. The result arrives in
 * the activity's permission callback under REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS.
 */
package br.com.jalvetec.ambev.util

import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import br.com.jalvetec.ambev.R
import com.google.gson.Gson

object CheckReadPermission {

	/**
	 * Request code passed to requestPermissions; the activity compares against this value to
	 * recognise the result.
	 */
	var REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: Int = 124
	var status:Boolean = true

	fun show(activity: AppCompatActivity) {
		try {
			val empList = ArrayList<PermissionData>()
			val permissions = getListPermission(activity)

			for (item in permissions) {
				// The descriptors use single quotes, which Gson's lenient string parsing accepts.
				// A missing permission field would throw on !! and land in the catch.
				val emp = Gson().fromJson(item, PermissionData::class.java)
				if (!addPermission(emp.permission!!, activity)) {
					empList.add(emp)
				}
			}

			if (empList.isNotEmpty()){
				//TITULO
				val mensagem = activity.resources.getString(R.string.msg_permissao)
				var direcionar = ""

				//DIRECIONA PARA DIRECINAR PARA CONFIGURAÇÕES
				for (item in empList) {
					direcionar += String.format("<br>%s",item.name)
				}

				//REQUISITA A PERMISSAO
				val permissoes = ArrayList<String>()
				for (item in empList) {
					permissoes.add(item.permission.toString())
				}

				Log.e("STATUS_PERMISSAO_2", permissoes.toString())

				var lista = ArrayList<String>()
				for (item in empList) {
					lista.add(item.permission.toString())
				}

				// Only the permissions not yet granted are requested. When all are granted,
				// empList is empty and the method ends without any prompt.
				activity.requestPermissions((lista.toTypedArray() as Array<String?>), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)
				return
			}

		} catch (e: java.lang.Exception) {
			LogTrace.logCatch(activity, activity.javaClass, e, true)
		}
	}

	/**
	 * Returns true when the permission is granted. A permission denied before is requested again
	 * by show.
	 */
	fun addPermission(permission: String, activity: AppCompatActivity): Boolean {
		Log.e("STATUS_PERMISSAO_ADD", activity.checkSelfPermission(permission).toString())
		return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
	}

	fun validaPermissao(activity: AppCompatActivity): Boolean{

		//Android versão inferior a 6
		if (Build.VERSION.SDK_INT < 23) {
			return true
		}

		val list = getListPermission(activity)

		for(item in list) {
			val emp = Gson().fromJson(item, PermissionData::class.java)

			// The check fails fast: the first permission not granted returns false without
			// checking the rest.
			if (!addPermission(emp.permission!!, activity)) {
				Log.e("STATUS_PERMISSAO_VALIDA", item)
				return false
			}
		}

		Log.e("STATUS_PERMISSAO_VALIDA", (list.size <= 0).toString())
		return true
	}

	private fun getListPermission(activity: AppCompatActivity): ArrayList<String> {

		val itemEscrita: String = "{'name' : '" + activity.resources.getString(R.string.permission_sd_card_escrita) + "', 'permission' : 'android.permission.WRITE_EXTERNAL_STORAGE'}"
		val itemLeitura: String = "{'name' : '" + activity.resources.getString(R.string.permission_sd_card_leitura) + "', 'permission' : 'android.permission.READ_EXTERNAL_STORAGE'}"
		val itemLocalizacao: String = "{'name' : '" + activity.resources.getString(R.string.permission_localizacao) + "', 'permission' : 'android.permission.ACCESS_FINE_LOCATION'}"
		val itemCamera: String = "{'name' : '" + activity.resources.getString(R.string.permission_camera) + "', 'permission' : 'android.permission.CAMERA'}"

		val itemImagens: String = "{'name' : '" + activity.resources.getString(R.string.permission_imagens) + "', 'permission' : 'android.permission.READ_MEDIA_IMAGES'}"
		val itemVideos: String = "{'name' : '" + activity.resources.getString(R.string.permission_videos) + "', 'permission' : 'android.permission.READ_MEDIA_VIDEO'}"
		val itemTelefone: String = "{'name' : '" + activity.resources.getString(R.string.permission_telefone) + "', 'permission' : 'android.permission.READ_PHONE_STATE'}"

		val permissoes: ArrayList<String> = ArrayList()

		// On API 33 (TIRAMISU) and later, the two external storage permissions are replaced by
		// READ_MEDIA_IMAGES and READ_MEDIA_VIDEO. Location, camera and phone state are asked on
		// every level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissoes.addAll(arrayListOf(itemLocalizacao, itemCamera, itemImagens, itemVideos, itemTelefone))
			Log.e("STATUS_PERMISSAO_LISTA", permissoes.toString())
		} else {
			permissoes.addAll(arrayListOf(itemEscrita, itemLeitura, itemLocalizacao, itemCamera, itemTelefone))
			Log.e("STATUS_PERMISSAO_LISTA", permissoes.toString())
		}
		return permissoes
	}
}
