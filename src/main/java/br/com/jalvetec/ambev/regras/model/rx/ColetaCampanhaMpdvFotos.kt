package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

/**
 * A photo of a campaign collection (TB_Coleta_Campanha_Fotos). Sent by Gson inside
 * ColetaCampanhaMpdv, so the JSON keys are the property names.
 */
class ColetaCampanhaMpdvFotos(
    var id: Int? = null,
    var idColetaCampanhaMpdv: Int? = null,
    var foto: String? = null,
    var flFotoEnviada: Int? = null
) : Parcelable, Serializable {

    // Nullable numbers go through writeValue/readValue, which keep null apart from 0. The
    // order here and in CREATOR must be the same.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(idColetaCampanhaMpdv)
        parcel.writeString(foto)
        parcel.writeValue(flFotoEnviada)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColetaCampanhaMpdvFotos> {
            override fun createFromParcel(parcel: Parcel) = ColetaCampanhaMpdvFotos(
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?
            )

            override fun newArray(size: Int): Array<ColetaCampanhaMpdvFotos?> = arrayOfNulls(size)
        }
    }
}
