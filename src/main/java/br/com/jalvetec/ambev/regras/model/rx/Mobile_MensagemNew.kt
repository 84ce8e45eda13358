/*
 * Holds one message record with a nullable Int code and four nullable strings, codMobileMensagem
 * through linkMobileMensagem. Moshi fills it from JSON using the @Json keys, and Android passes it
 * between components as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in that same order, so any change to one must be made
 * to the other.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class Mobile_MensagemNew(
        @Json(name="codMobileMensagem") var codMobileMensagem: Int? = null,
        @Json(name="tituloMobileMensagem") var tituloMobileMensagem: String? = null,
        @Json(name="desMobileMensagem") var desMobileMensagem: String? = null,
        @Json(name="fotoMobileMensagem") var fotoMobileMensagem: String? = null,
        @Json(name="linkMobileMensagem") var linkMobileMensagem: String? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // presence flag 1 followed by the value, or a single 0 when null
        parcel.writeInt(codMobileMensagem?.let { parcel.writeInt(1);it }?:0)
        // writeString records null by itself, so the string fields need no presence flag and take
        // one entry each.
        parcel.writeString(tituloMobileMensagem)
        parcel.writeString(desMobileMensagem)
        parcel.writeString(fotoMobileMensagem)
        parcel.writeString(linkMobileMensagem)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Mobile_MensagemNew> {
        override fun createFromParcel(parcel: Parcel): Mobile_MensagemNew {
            // Kotlin evaluates these arguments left to right, so the reads follow the write order.
            // A leading 0 gives a null code; otherwise the next int is the code, so 1 followed by
            // 42 yields 42.
            val mmn: Mobile_MensagemNew = Mobile_MensagemNew(
                    if (parcel.readInt() ==0 ) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
            return mmn
        }

        override fun newArray(size: Int): Array<Mobile_MensagemNew?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Mobile_MensagemNew> = Creator()
    }



}
