/*
 * Carries five nullable Int codes, mapped by Moshi from JSON keys of the same names, and can
 * travel in an Android Parcel. Every field is an Int, so the parcel layout is five pairs of
 * presence flag and value. writeToParcel writes these pairs and the private Parcel constructor
 * reads them back in the same order.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class ColetaPontoExtraCategoriaNew(
    @Json(name = "codPontoExtraSev")
    var codPontoExtraSev: Int? = null,

    @Json(name = "idColetaPontoExtra")
     var idColetaPontoExtra: Int? = null,

    @Json(name = "codMarca")
     var codMarca: Int? = null,

    @Json(name = "codCategoria")
     var codCategoria: Int? = null,

    @Json(name = "flRetorno")
     var flRetorno: Int? = null

) : Parcelable {
    // Nullable ints are stored as a presence flag followed by the value
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    /**
     * A null field writes a single 0 and a set field writes 1 followed by the value, so an
     * all-null object takes five ints and an all-set object takes ten.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (codPontoExtraSev == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codPontoExtraSev!!)
        }
        if (idColetaPontoExtra == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(idColetaPontoExtra!!)
        }
        if (codMarca == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codMarca!!)
        }
        if (codCategoria == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codCategoria!!)
        }
        if (flRetorno == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(flRetorno!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Exposed as the static CREATOR field so that Android can rebuild instances through the
     * private constructor.
     */
    companion object CREATOR : Parcelable.Creator<ColetaPontoExtraCategoriaNew> {
        override fun createFromParcel(parcel: Parcel): ColetaPontoExtraCategoriaNew {
            return ColetaPontoExtraCategoriaNew(parcel)
        }

        override fun newArray(size: Int): Array<ColetaPontoExtraCategoriaNew?> {
            return arrayOfNulls(size)
        }
    }
}
