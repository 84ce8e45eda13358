package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

/**
 * One question/alternative of the FORMULARIO_PERGUNTAS block (TB_Formulario_Perguntas). The
 * next question comes under the key "sequencia".
 */
class Formulario_PerguntasNew(
    @Json(name = "codMobileFormulario") var codMobileFormulario: Int? = null,
    @Json(name = "codFormulario") var codFormulario: Int? = null,
    @Json(name = "codPergunta") var codPergunta: Int? = null,
    @Json(name = "desPergunta") var desPergunta: String? = null,
    @Json(name = "codAlternativa") var codAlternativa: Int? = null,
    @Json(name = "desAlternativa") var desAlternativa: String? = null,
    @Json(name = "tipoPergunta") var tipoPergunta: String? = null,
    @Json(name = "tipoSubPergunta") var tipoSubPergunta: String? = null,
    @Json(name = "sequencia") var proxima: Int? = null,
    @Json(name = "vlrMinimo") var vlrMinimo: String? = null,
    @Json(name = "vlrMaximo") var vlrMaximo: String? = null,
    @Json(name = "ordem") var ordem: Int? = null,
    @Json(name = "foto") var foto: String? = null,
    @Json(name = "flPrimeira") var flPrimeira: Int? = null,
    @Json(name = "flUltima") var flUltima: Int? = null
) : Parcelable {

    // Nullable numbers go through writeValue/readValue, which keep null apart from 0. The
    // order here and in CREATOR must be the same.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(codMobileFormulario)
        parcel.writeValue(codFormulario)
        parcel.writeValue(codPergunta)
        parcel.writeString(desPergunta)
        parcel.writeValue(codAlternativa)
        parcel.writeString(desAlternativa)
        parcel.writeString(tipoPergunta)
        parcel.writeString(tipoSubPergunta)
        parcel.writeValue(proxima)
        parcel.writeString(vlrMinimo)
        parcel.writeString(vlrMaximo)
        parcel.writeValue(ordem)
        parcel.writeString(foto)
        parcel.writeValue(flPrimeira)
        parcel.writeValue(flUltima)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Formulario_PerguntasNew> {
            override fun createFromParcel(parcel: Parcel) = Formulario_PerguntasNew(
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?
            )

            override fun newArray(size: Int): Array<Formulario_PerguntasNew?> = arrayOfNulls(size)
        }
    }
}
