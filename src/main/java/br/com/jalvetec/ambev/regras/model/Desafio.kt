package br.com.jalvetec.ambev.regras.model

import android.os.Parcelable

import com.squareup.moshi.Json

import kotlinx.parcelize.Parcelize

@Parcelize
class Desafio(
        @Json(name = "codLoja") var codLoja: Int? = null,
        @Json(name = "codTipoDesafio") var codTipoDesafio: Int? = null,
        @Json(name = "desTipoDesafio") var desTipoDesafio: String? = null,
        @Json(name = "codDesafio") var codDesafio: Int? = null,
        @Json(name = "comentario") var comentario: String? = null,
        @Json(name = "qtdMinFoto") var qtdMinFoto: Int? = null,
        @Json(name = "qtdMaxFoto") var qtdMaxFoto: Int? = null,
        var status: Int? = null
):Parcelable
