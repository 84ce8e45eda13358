/*
 * Holds one approval photo, mapped from JSON by Moshi through the annotated names, and carries it
 * across Android components as a Parcelable whose write order and read order must match: a
 * presence flag then the nullable Int, then two strings.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class AprovacaoFotosNew constructor(
    @Json(name = "codPesquisaServColeta")
    var codPesquisaServColeta: Int? = null,
    @Json(name = "codPesquisaServColetaFotos")
    var codPesquisaServColetaFotos: String? = null,
    @Json(name = "foto")
    var foto: String? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<AprovacaoFotosNew> {
        override fun createFromParcel(parcel: Parcel): AprovacaoFotosNew {
            // The first readInt is the presence flag from writeToParcel; only when it is nonzero
            // is the next int read as codPesquisaServColeta.
            return AprovacaoFotosNew(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AprovacaoFotosNew?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (codPesquisaServColeta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codPesquisaServColeta!!)
        }
        parcel.writeString(codPesquisaServColetaFotos)
        parcel.writeString(foto)
    }
}
