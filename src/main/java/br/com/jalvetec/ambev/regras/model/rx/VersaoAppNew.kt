/*
 * Carries a version string, read from JSON key "versaoApp", and its description, and makes them
 * parcelable so they can move between Android components.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class VersaoAppNew(
    @Json(name = "versaoApp") var versao: String? = null,
    @Json(name = "descricao") var descricao: String? = null
) : android.os.Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Both fields are written as nullable strings, and Creator must read them back in this
        // order.
        out.writeString(versao)
        out.writeString(descricao)

    }

    class Creator : Parcelable.Creator<VersaoAppNew> {
        override fun createFromParcel(parcel: Parcel): VersaoAppNew {
            return VersaoAppNew(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VersaoAppNew?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VersaoAppNew> = Creator()
    }


}
