/*
 * Holds five nullable fields that Moshi maps from JSON keys and that are written to Android
 * Parcels to pass between components. writeToParcel and the Parcel constructor share one field
 * order and a flag-then-value encoding for each nullable Int.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

/**
 * Tipo Ocorrencia New
 */
class TipoOcorrenciasNew(
        @Json(name = "codOcorrencia")
        var codOcorrencia: Int? = null,

        @Json(name = "desOcorrencia")
        var desOcorrencia: String? = null,

        @Json(name = "flFoto")
        var flFoto: Int? = null,

        @Json(name = "qtdMinFoto")
        var qtdMinFoto: Int? = null,

        @Json(name = "qtdMaxFoto")
        var qtdMaxFoto: Int? = null

): Parcelable {
    /**
     * Mirrors writeToParcel: it reads one flag per Int and reads the value only when that flag is
     * nonzero, so a null field takes up a single int in the stream.
     */
    constructor(parcel: Parcel) : this(
            if(parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if(parcel.readInt() == 0) null else parcel.readInt(),
            if(parcel.readInt() == 0) null else parcel.readInt(),
            if(parcel.readInt() == 0) null else parcel.readInt()
    )

    /**
     * flFoto = 0 writes 1, 0, which keeps it distinct from a null flFoto, which writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        codOcorrencia?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(desOcorrencia)
        flFoto?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        qtdMinFoto?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        qtdMaxFoto?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TipoOcorrenciasNew> {
        override fun createFromParcel(parcel: Parcel): TipoOcorrenciasNew {
            return TipoOcorrenciasNew(parcel)
        }

        override fun newArray(size: Int): Array<TipoOcorrenciasNew?> {
            return arrayOfNulls(size)
        }
    }
}
