/*
 * Carries seven nullable fields that Moshi decodes from JSON by their @Json key names, and
 * flattens them into an Android Parcel so they can travel between components. The Parcel
 * constructor, which CREATOR calls, must read the fields in the order writeToParcel writes them.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class TipoFotoNew(
        @Json(name = "codTipoExecucao")
        var codTipoExecucao: Int? = null,

        @Json(name = "desTipoExecucao")
        var desTipoExecucao: String? = null,

        @Json(name = "qtdFotoMin")
        var qtdFotoMin: Int? = null,

        @Json(name = "qtdFotoMax")
        var qtdFotoMax: Int? = null,

        @Json(name = "codTipoFoto")
        var codTipoFoto: Int? = null,

        @Json(name = "desTipoFoto")
        var desTipoFoto: String? = null,

        @Json(name = "flObrigatorio")
        var flObrigatorio: Int? = null

): Parcelable {
    /**
     * Each nullable Int begins with a flag int. A 0 means null and no value follows; anything else
     * means the next int is the value. Reading one flag out of order would misalign every field
     * after it.
     */
    constructor(parcel: Parcel) : this(
            if(parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if(parcel.readInt() == 0) null else parcel.readInt(),
            if(parcel.readInt() == 0) null else parcel.readInt(),
            if(parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if(parcel.readInt() == 0) null else parcel.readInt()
    )

    /**
     * For example, qtdFotoMin = 2 and qtdFotoMax = null write 1, 2, 0 in this stretch of the
     * stream. Strings go through writeString, which encodes null itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        codTipoExecucao?.let { parcel.writeInt(1); parcel.writeInt(it) }?: parcel.writeInt(0)
        parcel.writeString(desTipoExecucao)
        qtdFotoMin?.let { parcel.writeInt(1); parcel.writeInt(it) }?: parcel.writeInt(0)
        qtdFotoMax?.let { parcel.writeInt(1); parcel.writeInt(it) }?: parcel.writeInt(0)
        codTipoFoto?.let { parcel.writeInt(1); parcel.writeInt(it) }?: parcel.writeInt(0)
        parcel.writeString(desTipoFoto)
        flObrigatorio?.let { parcel.writeInt(1); parcel.writeInt(it) }?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework uses CREATOR to rebuild single instances through the Parcel constructor and to
     * allocate arrays of the right type.
     */
    companion object CREATOR : Parcelable.Creator<TipoFotoNew> {
        override fun createFromParcel(parcel: Parcel): TipoFotoNew {
            return TipoFotoNew(parcel)
        }

        override fun newArray(size: Int): Array<TipoFotoNew?> {
            return arrayOfNulls(size)
        }
    }
}
