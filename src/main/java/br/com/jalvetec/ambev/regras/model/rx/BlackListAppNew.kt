/*
 * Carries two nullable strings, filled by Moshi from the JSON keys nomeApp and packge, and passes
 * them through a Parcel with nome written and read first, then packages.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class BlackListAppNew(
    @Json(name = "nomeApp") var nome: String? = null,
    @Json(name = "packge") var packages: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Either string may be null, since writeString and readString carry null through unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.nome)
        parcel.writeString(this.packages)
    }

    class Creator : Parcelable.Creator<BlackListAppNew> {

        override fun createFromParcel(parcel: Parcel): BlackListAppNew {

            return BlackListAppNew(
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<BlackListAppNew?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BlackListAppNew> = Creator()
    }
}
