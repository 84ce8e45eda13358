/*
 * Holds one product record of eight nullable Int fields and six nullable String fields, including
 * precoSugerido, which is kept as text rather than parsed. Moshi fills it from the JSON keys given
 * in @Json. writeToParcel writes all fourteen fields in constructor order, each Int as a presence
 * flag plus its value and each String directly. Creator.createFromParcel reads them back in that
 * same order to rebuild the object, so the write sequence, the read sequence and the constructor
 * parameter order must stay aligned.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class ProdutoNew(
        @Json(name = "codSubBu") var codSubBu: Int? = null,
        @Json(name = "codMarca") var codMarca: Int? = null,
        @Json(name = "desMarca") var desMarca: String? = null,
        @Json(name = "codCategoria") var codCategoria: Int? = null,
        @Json(name = "desCategoria") var desCategoria: String? = null,
        @Json(name = "codSubCategoria") var codSubCategoria: Int? = null,
        @Json(name = "desSubCategoria") var desSubCategoria: String? = null,
        @Json(name = "codSku") var codSku: Int? = null,
        @Json(name = "desSku") var desSku: String? = null,
        @Json(name = "precoSugerido") var precoSugerido: String? = null,
        @Json(name = "flConcorrente") var flConcorrente: Int? = null,
        @Json(name = "urlProduto") var urlProduto: String? = null,
        @Json(name = "ordemShareCategoria") var ordemShareCategoria: Int? = null,
        @Json(name = "ordem") var ordem: Int? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {



        // The flag written before each Int is what lets createFromParcel restore null; a bare
        // value alone could not distinguish null from a real 0.
        if (codSubBu == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codSubBu!!)
        }
        if (codMarca == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codMarca!!)
        }
        // writeString handles null itself, so every String field uses a single entry with no flag.
        parcel.writeString(desMarca)
        if (codCategoria == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codCategoria!!)
        }
        parcel.writeString(desCategoria)
        if (codSubCategoria == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codSubCategoria!!)
        }
        parcel.writeString(desSubCategoria)
        if (codSku == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codSku!!)
        }
        parcel.writeString(desSku)
        parcel.writeString(precoSugerido)
        if (flConcorrente == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(flConcorrente!!)
        }
        parcel.writeString(urlProduto)
        if (ordemShareCategoria == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ordemShareCategoria!!)
        }
        // ordem is the last entry. With every field set, the parcel holds 8 flags, 8 ints and 6
        // strings, 22 entries in all; with every field null, it holds 8 zero flags and 6 null
        // strings, 14 entries.
        if (ordem == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ordem!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }



    class Creator : Parcelable.Creator<ProdutoNew> {
        override fun createFromParcel(parcel: Parcel): ProdutoNew {
            // Kotlin evaluates these arguments left to right, so each readInt or readString
            // consumes the entry that writeToParcel produced for the matching parameter. Adding,
            // removing or reordering a field on only one side shifts every later read onto the
            // wrong data.
            return ProdutoNew(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Android uses this to allocate arrays when unparceling arrays of this type; every slot
         * starts as null.
         */
        override fun newArray(size: Int): Array<ProdutoNew?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProdutoNew> = Creator()
    }
}
