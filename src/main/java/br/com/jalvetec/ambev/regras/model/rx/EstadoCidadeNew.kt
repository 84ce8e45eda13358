/*
 * Carries the codUf/desUf, codCidade/desCidade and codBandeira/desBandeira pairs that Moshi fills
 * from JSON, and moves them through an Android Parcel via CREATOR. Code and description fields
 * alternate. Each Int code is written as 0 when null, or as 1 followed by its value.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class EstadoCidadeNew(
    @Json(name = "codUf") var codUf: Int? = null,
    @Json(name = "desUf") var desUf: String? = null,
    @Json(name = "codCidade") var codCidade: Int? = null,
    @Json(name = "desCidade") var desCidade: String? = null,
    @Json(name = "codBandeira") var codBandeira: Int? = null,
    @Json(name = "desBandeira") var desBandeira: String? = null
) : Parcelable {
    /**
     * Reads in the same alternating order that writeToParcel writes. If any two reads were
     * swapped, every later field would be misaligned, for example a description would be read
     * where a code flag is expected.
     */
    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        source.readString(),
        if (source.readInt() == 0) null else source.readInt(),
        source.readString()
    )

    override fun describeContents() = 0

    /**
     * A null code writes one int and a present code writes two, so three present codes add six
     * ints besides the three strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (codUf == null) dest.writeInt(0) else {
            dest.writeInt(1)
            codUf!!.run { dest.writeInt(this) }
        }
        dest.writeString(desUf)
        if (codCidade == null) dest.writeInt(0) else {
            dest.writeInt(1)
            codCidade!!.run { dest.writeInt(this) }
        }
        dest.writeString(desCidade)
        if (codBandeira == null) dest.writeInt(0) else {
            dest.writeInt(1)
            codBandeira!!.run { dest.writeInt(this) }
        }
        dest.writeString(desBandeira)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EstadoCidadeNew> = object : Parcelable.Creator<EstadoCidadeNew> {
            override fun createFromParcel(source: Parcel): EstadoCidadeNew = EstadoCidadeNew(source)
            override fun newArray(size: Int): Array<EstadoCidadeNew?> = arrayOfNulls(size)
        }
    }
}
