/*
 * Holds one contact: an optional person code, a name, a route, a photo string and an optional read
 * flag, mapped from JSON by Moshi and passed as a Parcelable. writeToParcel and
 * Creator.createFromParcel use the same order: code, the three strings, then the flag.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class ContatoNew(
        @Json(name = "codPessoa") var codPessoa: Int? = null,
        @Json(name = "nomePessoa") var nome: String? = null,
        @Json(name = "desRota") var rota: String? = null,
        @Json(name = "foto") var foto: String? = null,
        @Json(name = "lido") var lido: Int? = null
) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The code writes a 0 marker when null, or 1 followed by the value, so 12 becomes 1, 12.
        with(codPessoa) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        // The strings are written in the order name, route, photo, and must be read back in that
        // order because nothing labels them.
        parcel.writeString(nome)
        parcel.writeString(rota)
        parcel.writeString(foto)

        with(lido) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }
    }

    class Creator : Parcelable.Creator<ContatoNew> {
        override fun createFromParcel(parcel: Parcel) = ContatoNew(
                codPessoa = if (parcel.readInt() == 0) null else parcel.readInt(),
                nome = parcel.readString(),
                rota = parcel.readString(),
                foto = parcel.readString(),
                lido = if (parcel.readInt() == 0) null else parcel.readInt()
        )

        override fun newArray(size: Int): Array<ContatoNew?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContatoNew> = Creator()
    }
}
