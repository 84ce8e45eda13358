/*
 * Holds three optional Int codes, codFormulario, codSku and codLoja, parsed from JSON by Moshi and
 * sent through an Android Parcel via CREATOR. Every field is written as a 0/1 presence flag plus
 * its value when present. The Parcel constructor reads the fields back in the same order.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class FormularioSkuNew(
    @Json(name = "codFormulario") var codFormulario: Int? = null,
    @Json(name = "codSku") var codSku: Int? = null,
    @Json(name = "codLoja") var codLoja: Int? = null
) : Parcelable {
    /**
     * A record takes between three ints, when all fields are null, and six, when all are set. Each
     * value is read only after a flag of 1.
     */
    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else source.readInt(),
        if (source.readInt() == 0) null else source.readInt(),
        if (source.readInt() == 0) null else source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (codFormulario == null) dest.writeInt(0) else {
            dest.writeInt(1)
            codFormulario!!.run { dest.writeInt(this) }
        }
        if (codSku == null) dest.writeInt(0) else {
            dest.writeInt(1)
            codSku!!.run { dest.writeInt(this) }
        }
        if (codLoja == null) dest.writeInt(0) else {
            dest.writeInt(1)
            codLoja!!.run { dest.writeInt(this) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FormularioSkuNew> = object : Parcelable.Creator<FormularioSkuNew> {
            override fun createFromParcel(source: Parcel): FormularioSkuNew = FormularioSkuNew(source)

            override fun newArray(size: Int): Array<FormularioSkuNew?> = arrayOfNulls(size)
        }
    }
}
