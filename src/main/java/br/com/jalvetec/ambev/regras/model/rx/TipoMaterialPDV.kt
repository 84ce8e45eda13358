/*
 * Pairs a nullable code with its description, which Moshi reads from JSON and which travels
 * through Android Parcels.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

/**
 * Models Tipo Material PDV
 */
class TipoMaterialPDV(
        @Json(name = "codTipoMaterial")
        val codTipoMaterial: Int?,
        @Json(name = "desTipoMaterial")
        val desTipoMaterial: String?

): Parcelable {
        constructor(parcel: Parcel) : this(
                if(parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                // For a non-null code, also() writes the flag 1 before the outer call writes the
                // code itself, so 5 becomes 1, 5. A null code falls through to the elvis and
                // writes a lone 0, which is the layout the Parcel constructor expects.
                parcel.writeInt(codTipoMaterial?.also { parcel.writeInt(1) } ?: 0)
                parcel.writeString(desTipoMaterial)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<TipoMaterialPDV> {
                override fun createFromParcel(parcel: Parcel): TipoMaterialPDV {
                        return TipoMaterialPDV(parcel)
                }

                override fun newArray(size: Int): Array<TipoMaterialPDV?> {
                        return arrayOfNulls(size)
                }
        }


}
