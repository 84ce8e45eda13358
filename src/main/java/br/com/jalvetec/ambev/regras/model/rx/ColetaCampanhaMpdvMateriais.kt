package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

/**
 * A material picked in a campaign collection (TB_Coleta_Campanha_Material). Sent by Gson
 * inside ColetaCampanhaMpdv, so the JSON keys are the property names.
 */
class ColetaCampanhaMpdvMateriais(
    var id: Int? = null,
    var idColetaCampanhaMpdv: Int? = null,
    var codMaterial: Int? = null
) : Parcelable, Serializable {

    // Nullable numbers go through writeValue/readValue, which keep null apart from 0. The
    // order here and in CREATOR must be the same.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(idColetaCampanhaMpdv)
        parcel.writeValue(codMaterial)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColetaCampanhaMpdvMateriais> {
            override fun createFromParcel(parcel: Parcel) = ColetaCampanhaMpdvMateriais(
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?
            )

            override fun newArray(size: Int): Array<ColetaCampanhaMpdvMateriais?> = arrayOfNulls(size)
        }
    }
}
