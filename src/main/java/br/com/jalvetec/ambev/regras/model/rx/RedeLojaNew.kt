/*
 * Holds six nullable fields, codRede, desRede, codLoja, nomLoja, endereco and cidade, which Moshi
 * fills from JSON and Android passes between components as a Parcelable. writeToParcel and
 * Creator.createFromParcel share one fixed field order, with each Int preceded by a 0 or 1
 * presence flag and each string written directly.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class RedeLojaNew(
        @Json(name = "codRede") var codRede: Int? = null,
        @Json(name = "desRede") var desRede: String? = null,
        @Json(name = "codLoja") var codLoja: Int? = null,
        @Json(name = "nomeLoja") var nomLoja: String? = null,
        @Json(name = "endereco") var endereco: String? = null,
        @Json(name = "cidade") var cidade: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // As an example, with codRede = 3 and codLoja null, the parcel begins 1, 3, desRede, 0,
        // followed by the four remaining strings.
        if (codRede == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codRede!!)
        }
        parcel.writeString(desRede)
        if (codLoja == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codLoja!!)
        }
        // The property is named nomLoja while its JSON key is nomeLoja; the @Json annotation maps
        // one to the other, and the parcel works only with the property.
        parcel.writeString(nomLoja)
        parcel.writeString(endereco)
        parcel.writeString(cidade)
    }

    class Creator : Parcelable.Creator<RedeLojaNew> {
        override fun createFromParcel(parcel: Parcel): RedeLojaNew {
            // The reads run left to right in the written order, so each flag is consumed just
            // before its optional value.
            val rln: RedeLojaNew = RedeLojaNew(
                    if (parcel.readInt() ==0 ) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() ==0 ) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
            return rln
        }

        override fun newArray(size: Int): Array<RedeLojaNew?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RedeLojaNew> = Creator()
    }
}
