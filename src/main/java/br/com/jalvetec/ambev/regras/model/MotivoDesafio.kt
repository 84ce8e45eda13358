package br.com.jalvetec.ambev.regras.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * A reason for not doing a challenge (TB_Motivo_Desafio), per challenge type.
 */
class MotivoDesafio(
    @Json(name = "codTipoDesafio") var codTipoDesafio: Int? = null,
    @Json(name = "codMotivoDesafio") var codMotivoDesafio: Int? = null,
    @Json(name = "desMotivoDesafio") var desMotivoDesafio: String? = null
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(codTipoDesafio)
        parcel.writeValue(codMotivoDesafio)
        parcel.writeString(desMotivoDesafio)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MotivoDesafio> {
            override fun createFromParcel(parcel: Parcel) = MotivoDesafio(
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString()
            )

            override fun newArray(size: Int): Array<MotivoDesafio?> = arrayOfNulls(size)
        }
    }
}
