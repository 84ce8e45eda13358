/*
 * Models a record that Moshi reads from JSON, with each @Json name binding a property to its JSON
 * key, and lets it travel between Android components as a Parcelable. writeToParcel lays the four
 * properties out in a fixed order, and CREATOR.createFromParcel reads them back in that same
 * order, so the two must always change together. Each nullable Int is written as a presence
 * marker: 0 alone for null, or 1 followed by the value. The string is written directly as a
 * nullable string.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class JustificativaNew (
    @Json(name = "codJustificativa") var codJustificativa: Int? = null,
    @Json(name = "desJustificativa") var desJustificativa: String? = null,
    @Json(name = "flPesquisaPendente") var flPesquisaPendente: Int? = null,
    @Json(name = "flFoto") var flFoto: Int? = null
    ) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Example: codJustificativa = 7 writes 1 then 7, while null writes a single 0, which the
        // reader turns back into null.
        if (codJustificativa == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // A var property cannot be smart-cast after the null check, so !! asserts the value
            // that was just checked.
            writeInt(codJustificativa!!)
        }
        writeString(desJustificativa)
        if (flPesquisaPendente == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(flPesquisaPendente!!)
        }
        if (flFoto == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(flFoto!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JustificativaNew> {
            override fun createFromParcel(parcel: Parcel): JustificativaNew {
                val codJustificativa: Int?
                if (parcel.readInt() == 0) {
                    codJustificativa = null
                } else {
                    codJustificativa = parcel.readInt()
                }
                val desJustificativa: String?
                desJustificativa = parcel.readString()
                val flPesquisaPendente: Int?
                if (parcel.readInt() == 0) {
                    flPesquisaPendente = null
                } else {
                    flPesquisaPendente = parcel.readInt()
                }
                val flFoto: Int?
                if (parcel.readInt() == 0) {
                    flFoto = null
                } else {
                    flFoto = parcel.readInt()
                }
                return JustificativaNew(codJustificativa, desJustificativa, flPesquisaPendente, flFoto)
            }

            override fun newArray(size: Int): Array<JustificativaNew?> = arrayOfNulls(size)
        }
    }

}
