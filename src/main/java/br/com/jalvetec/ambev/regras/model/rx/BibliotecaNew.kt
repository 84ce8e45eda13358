/*
 * Carries nine nullable fields, five Ints and four Strings, which Moshi fills from the JSON keys
 * named in each @Json annotation, and copies them across Android Parcels. writeToParcel emits the
 * fields in constructor order, and Creator.createFromParcel reads them back in that same order.
 * The two must be changed together whenever a property is added, removed or reordered.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class BibliotecaNew(
    @Json(name = "codBiblioteca") var codBiblioteca: Int? = null,
    @Json(name = "desBiblioteca") var desBiblioteca: String? = null,
    @Json(name = "codBibliotecaCategoria") var codBibliotecaCategoria: Int? = null,
    @Json(name = "desBibliotecaCategoria") var desBibliotecaCategoria: String? = null,
    @Json(name = "descricao") var descricao: String? = null,
    @Json(name = "nomeArquivo") var nomeArquivo: String? = null,
    @Json(name = "codSubBu") var codSubBu: Int? = null,
    @Json(name = "codPessoa") var codPessoa: Int? = null,
    @Json(name = "flLido") var flLido: Int? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable Int goes out as a presence flag followed by the value: codBiblioteca = 7
     * writes 1 then 7, while null writes a single 0 and nothing else. Strings go straight to
     * writeString, which accepts null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        if (codBiblioteca == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codBiblioteca!!)
        }

        parcel.writeString(desBiblioteca)

        if (codBibliotecaCategoria == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codBibliotecaCategoria!!)
        }

        parcel.writeString(desBibliotecaCategoria)
        parcel.writeString(descricao)
        parcel.writeString(nomeArquivo)

        if (codSubBu == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codSubBu!!)
        }

        if (codPessoa == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codPessoa!!)
        }

        if (flLido == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(flLido!!)
        }
    }

    class Creator : Parcelable.Creator<BibliotecaNew> {

        override fun createFromParcel(parcel: Parcel): BibliotecaNew {

            // Kotlin evaluates these arguments left to right, so each flag readInt runs before the
            // value readInt it guards. A 0 flag yields null without consuming a value, matching
            // the lone 0 written for a null field.
            return BibliotecaNew(
                if (parcel.readInt() == 0) null else  parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else  parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else  parcel.readInt(),
                if (parcel.readInt() == 0) null else  parcel.readInt(),
                if (parcel.readInt() == 0) null else  parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<BibliotecaNew?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BibliotecaNew> = Creator()
    }
}
