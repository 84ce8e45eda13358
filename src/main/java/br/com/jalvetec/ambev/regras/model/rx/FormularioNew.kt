/*
 * Describes a form entry that Moshi fills from JSON: store and form codes, descriptions, a type,
 * and two Int flags. It moves the entry through an Android Parcel via CREATOR. Every Int field is
 * nullable and is written as a 0/1 presence flag plus its value. The two description strings rely
 * on writeString to carry null. writeToParcel and the Parcel constructor must stay in lockstep,
 * because the Parcel carries no field names and only position identifies each value.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class FormularioNew(
    @Json(name = "codLoja") var codLoja: Int? = null,
    @Json(name = "codFormulario") var codFormulario: Int? = null,
    @Json(name = "desFormulario") var desFormulario: String? = null,
    @Json(name = "codTipoFormulario") var codTipoFormulario: Int? = null,
    @Json(name = "desTipoFormulario") var desTipoFormulario: String? = null,
    @Json(name = "flMultiplasRespostas") var flMultiplasRespostas: Int? = null,
    @Json(name = "flObrigatorio") var flObrigatorio: Int? = null
) : Parcelable {
    /**
     * Two flagged Ints come first (codLoja, codFormulario), then desFormulario, codTipoFormulario,
     * desTipoFormulario and the two trailing flagged Ints. This order must match writeToParcel
     * field for field.
     */
    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else source.readInt(),
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        if (source.readInt() == 0) null else source.readInt()
    )

    override fun describeContents() = 0

    /**
     * With codLoja = 3 and every other field null, the parcel receives 1, 3, then 0,
     * desFormulario, 0, desTipoFormulario, 0, 0. Each absent Int still writes its 0, so the reader
     * stays aligned.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (codLoja == null) dest.writeInt(0) else {
            dest.writeInt(1)
            codLoja!!.run { dest.writeInt(this) }
        }
        if (codFormulario == null) dest.writeInt(0) else {
            dest.writeInt(1)
            codFormulario!!.run { dest.writeInt(this) }
        }
        dest.writeString(desFormulario)
        if (codTipoFormulario == null) dest.writeInt(0) else {
            dest.writeInt(1)
            codTipoFormulario!!.run { dest.writeInt(this) }
        }
        dest.writeString(desTipoFormulario)
        if (flMultiplasRespostas == null) dest.writeInt(0) else {
            dest.writeInt(1)
            flMultiplasRespostas!!.run { dest.writeInt(this) }
        }
        if (flObrigatorio == null) dest.writeInt(0) else {
            dest.writeInt(1)
            flObrigatorio!!.run { dest.writeInt(this) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FormularioNew> = object : Parcelable.Creator<FormularioNew> {
            override fun createFromParcel(source: Parcel): FormularioNew = FormularioNew(source)
            override fun newArray(size: Int): Array<FormularioNew?> = arrayOfNulls(size)
        }
    }
}
