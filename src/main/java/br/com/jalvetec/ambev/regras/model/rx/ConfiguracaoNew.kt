/*
 * Holds one configuration entry: an optional code plus type and description strings, which Moshi
 * reads from JSON keys that differ from the property names. Creator reads the fields back in the
 * order they were written.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class ConfiguracaoNew(
        @Json(name = "codConfiguracao") var codConfiguracao: Int? = null,
        @Json(name = "tipoConfiguracao") var tipo: String? = null,
        @Json(name = "descricaoConfiguracao") var descricao: String? = null
) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The let block runs before the outer writeInt, so a code of 4 writes 1 then 4. For null
        // the block is skipped and only 0 is written, which matches the marker read in
        // createFromParcel.
        parcel.writeInt(
                codConfiguracao?.let {
                    parcel.writeInt(1)
                    it
                } ?: 0
        )
        parcel.writeString(tipo)
        parcel.writeString(descricao)
    }

    class Creator : Parcelable.Creator<ConfiguracaoNew> {
        override fun createFromParcel(parcel: Parcel) = ConfiguracaoNew(
                codConfiguracao = if (parcel.readInt() == 0) null else parcel.readInt(),
                tipo = parcel.readString(),
                descricao = parcel.readString()
        )

        override fun newArray(size: Int): Array<ConfiguracaoNew?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfiguracaoNew> = Creator()
    }
}
