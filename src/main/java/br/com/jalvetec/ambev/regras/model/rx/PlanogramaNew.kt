/*
 * Holds two nullable Int codes and two nullable strings, which Moshi fills from the JSON keys
 * named in @Json and which travel as a Parcelable. writeToParcel writes each Int as a presence
 * flag followed by its value and each string directly, and Creator reads the same sequence back.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class PlanogramaNew(
            @Json(name = "codLoja") var codLoja: Int? = null,
            @Json(name = "codPlanograma") var codPlanograma: Int? = null,
            @Json(name = "desPlanograma") var desPlanograma: String? = null,
            @Json(name = "textoPerguntaMobile") var textoPerguntaMobile: String? = null
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null code takes one int slot (0), while a value such as 12 takes two (1, then 12). The
        // reader uses the first int to tell the two cases apart.
        if (codLoja == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codLoja!!)
        }

        if (codPlanograma == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codPlanograma!!)
        }

        parcel.writeString(desPlanograma)
        parcel.writeString(textoPerguntaMobile)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PlanogramaNew> {
        override fun createFromParcel(parcel: Parcel): PlanogramaNew {
            // Arguments run left to right, matching the write order: codLoja's flag and value,
            // then codPlanograma's, then the two strings.
            return PlanogramaNew(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PlanogramaNew?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlanogramaNew> = Creator()
    }

}
