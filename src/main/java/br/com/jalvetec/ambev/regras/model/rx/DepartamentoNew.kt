/*
 * Maps a department JSON object onto five nullable fields and copies them through an Android
 * Parcel via CREATOR. Each Int is written as a 0/1 presence flag, followed by the value when the
 * flag is 1. Strings go through writeString, which carries null by itself. The Parcel constructor
 * reads the fields back in exactly the order writeToParcel writes them.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class DepartamentoNew(
    @Json(name = "codDepartamento") var codDepartamento: Int? = null,
    @Json(name = "desDepartamento") var desDepartamento: String? = null,
    @Json(name = "codTipoAtendimento") var codTipoAtendimento: Int? = null,
    @Json(name = "desTipoDepartamento") var desTipoDepartamento: String? = null,
    @Json(name = "flLoja") var flLoja: Int? = null
) : Parcelable {
    /**
     * Each ternary reads a flag first and reads the value only when the flag is 1. So
     * codDepartamento = 7 consumes the ints 1, 7, while null consumes the single int 0.
     */
    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (codDepartamento == null) dest.writeInt(0) else {
            dest.writeInt(1)
            codDepartamento!!.run { dest.writeInt(this) }
        }
        dest.writeString(desDepartamento)
        if (codTipoAtendimento == null) dest.writeInt(0) else {
            dest.writeInt(1)
            codTipoAtendimento!!.run { dest.writeInt(this) }
        }
        dest.writeString(desTipoDepartamento)
        if (flLoja == null) dest.writeInt(0) else {
            dest.writeInt(1)
            flLoja!!.run { dest.writeInt(this) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DepartamentoNew> = object : Parcelable.Creator<DepartamentoNew> {
            override fun createFromParcel(source: Parcel): DepartamentoNew = DepartamentoNew(source)
            override fun newArray(size: Int): Array<DepartamentoNew?> = arrayOfNulls(size)
        }
    }
}
