/*
 * Carries six nullable fields that Moshi fills from JSON and that pass between Android components
 * as a Parcel. Four of them are Ints, written as a flag plus a value, and two are Strings. Both
 * the write and the read follow constructor order.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class CampanhaMpdv(
    @Json(name = "codLoja") var codLoja: Int? = null,
    @Json(name = "codCampanha") var codCampanha: Int? = null,
    @Json(name = "desCampanha") var desCampanha: String? = null,
    @Json(name = "codMaterial") var codMaterial: Int? = null,
    @Json(name = "desMaterial") var desMaterial: String? = null,
    @Json(name = "qtdFotos") var qtdFotos: Int? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * With codLoja = 12 and codCampanha null, the Parcel starts 1, 12, 0, then desCampanha. A
     * reader that skipped a flag would misalign every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (codLoja == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codLoja!!)
        }

        if (codCampanha == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codCampanha!!)
        }

        parcel.writeString(desCampanha)

        if (codMaterial == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codMaterial!!)
        }

        parcel.writeString(desMaterial)

        if (qtdFotos == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(qtdFotos!!)
        }
    }

    class Creator : Parcelable.Creator<CampanhaMpdv> {

        override fun createFromParcel(parcel: Parcel): CampanhaMpdv {
            return CampanhaMpdv(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt())

        }

        /**
         * Allocates an array of the requested size for the framework, with each slot starting as
         * null.
         */
        override fun newArray(size: Int): Array<CampanhaMpdv?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CampanhaMpdv> = Creator()
    }
}
