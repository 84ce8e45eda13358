/*
 * Holds one photo record, made of nullable integer codes and flags plus a photo string, which
 * Moshi maps from JSON keys through the @Json names and which Android components pass around as a
 * Parcelable. writeToParcel flattens the fields in a fixed order, and Creator.createFromParcel
 * reads them back in exactly that order, so both must change together. CREATOR exposes Creator to
 * the platform.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class ColetaPontoExtraFotosNew(
        @Json(name = "codPontoExtraSev") var codPontoExtraSev: Int? = null,
        @Json(name = "idColetaPontoExtra") var idColetaPontoExtra: Int? = null,
        @Json(name = "foto") var foto: String? = null,
        @Json(name = "tipo") var tipo: Int? = null,
        @Json(name = "flRetorno") var flRetorno: Int? = null,
        @Json(name = "flEnviada") var flEnviada: Int? = null
) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable Int is written as a presence marker followed by the value only when
        // present: null writes just 0, while 7 writes 1 then 7, so the reader takes one or two
        // ints accordingly.
        with(codPontoExtraSev) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        with(idColetaPontoExtra) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        // The photo string needs no marker because writeString records null itself and readString
        // returns it as null.
        parcel.writeString(foto)

        with(tipo) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        with(flRetorno) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        with(flEnviada) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }
    }

    class Creator : Parcelable.Creator<ColetaPontoExtraFotosNew> {
        /**
         * Kotlin evaluates named arguments in the order they are written, so this order is the
         * wire order, and each nonzero marker read is followed at once by its value read.
         */
        override fun createFromParcel(parcel: Parcel) = ColetaPontoExtraFotosNew(
                codPontoExtraSev = if (parcel.readInt() == 0) null else parcel.readInt(),
                idColetaPontoExtra = if (parcel.readInt() == 0) null else parcel.readInt(),
                foto = parcel.readString(),
                tipo =
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                flRetorno = if (parcel.readInt() == 0) null else parcel.readInt(),
                flEnviada = if (parcel.readInt() == 0) null else parcel.readInt()
        )

        override fun newArray(size: Int): Array<ColetaPontoExtraFotosNew?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColetaPontoExtraFotosNew> = Creator()
    }
}
