/*
 * Maps one JSON record to categoria and marca codes, their descriptions and an ordem value, and
 * parcels it for Android. The constructor has no defaults, so every argument must be supplied.
 * writeToParcel and Creator share one fixed field order.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class VinculoShare(
    @Json(name = "codCategoria") var codCategoria: Int?,
    @Json(name = "desCategoria") var desCategoria: String?,
    @Json(name = "codMarca") var codMarca: Int?,
    @Json(name = "desMarca") var desMarca: String?,
    @Json(name = "ordem") var ordem: Int?
) : android.os.Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Ints and strings are interleaved in declaration order. Each Int gets a 0/1 presence flag and
     * strings go out as-is, so codCategoria = 2, desCategoria = "x", codMarca = null writes 1, 2,
     * "x", 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (codCategoria == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(codCategoria!!)
        }
        out.writeString(desCategoria)

        if (codMarca == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(codMarca!!)
        }
        out.writeString(desMarca)

        if (ordem == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(ordem!!)
        }
    }

    class Creator : Parcelable.Creator<VinculoShare> {
        override fun createFromParcel(parcel: Parcel): VinculoShare {
            // Flags and values are read in exactly the written sequence; a wrong order would shift
            // every later field.
            return VinculoShare(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<VinculoShare?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Static so Android can find the creator when rebuilding the object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VinculoShare> = Creator()
    }
}
