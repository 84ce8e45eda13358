/*
 * Holds one record decoded by Moshi from JSON, each property bound to the key in its @Json
 * annotation, and lets Android pass it between components as a Parcelable. writeToParcel flattens
 * the five properties in declaration order and Creator reads them back in that same order, so the
 * two must always change together.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class TipoPontoExtra(
    @Json(name = "codTipoPontoExtra") var codTipoPontoExtra: Int? = null,
    @Json(name = "desTipoPontoExtra") var desTipoPontoExtra: String? = null,
    @Json(name = "qtdFotoMin") var qtdFotoMin: Int? = null,
    @Json(name = "qtdFotoMax") var qtdFotoMax: Int? = null,
    @Json(name = "flFrentes") var flFrentes: Int? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable Int is written as a presence flag, then its value only when present:
     * codTipoPontoExtra = 7 writes 1 then 7, while null writes a lone 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (codTipoPontoExtra == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(codTipoPontoExtra!!)
        }
        // writeString accepts null, so the description needs no flag.
        out.writeString(desTipoPontoExtra)

        if (qtdFotoMin == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(qtdFotoMin!!)
        }

        if (qtdFotoMax == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(qtdFotoMax!!)
        }

        if (flFrentes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(flFrentes!!)
        }
    }

    class Creator : Parcelable.Creator<TipoPontoExtra> {
        override fun createFromParcel(parcel: Parcel): TipoPontoExtra {
            // Arguments are evaluated left to right, so the reads follow the written order, and
            // each value is read only after a nonzero flag.
            return TipoPontoExtra(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TipoPontoExtra?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TipoPontoExtra> = TipoPontoExtra.Creator()
    }

}
