package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

/**
 * One code/description pair of the CODEDATA block (TB_CodeData).
 */
class CodeDataNew(
    @Json(name = "codigo") var codigo: Int? = null,
    @Json(name = "tipo") var tipo: String? = null,
    @Json(name = "descricao") var descricao: String? = null
) : Parcelable {

    // Nullable numbers go through writeValue/readValue, which keep null apart from 0. The
    // order here and in CREATOR must be the same.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(codigo)
        parcel.writeString(tipo)
        parcel.writeString(descricao)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CodeDataNew> {
            override fun createFromParcel(parcel: Parcel) = CodeDataNew(
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<CodeDataNew?> = arrayOfNulls(size)
        }
    }
}
