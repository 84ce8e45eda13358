/*
 * Maps one JSON record holding a codLoja/codSku pair, minimum and maximum prices and three integer
 * flags, and parcels it for Android. Every property is nullable with a null default. writeToParcel
 * fixes the byte layout that Creator reads back, so adding or reordering a field means editing
 * both in step.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class Vinculo_ProdutoNew(
    @Json(name = "codLoja") var codLoja: Int? = null,
    @Json(name = "codSku") var codSku: Int? = null,
    @Json(name = "precoMinimo") var precoMinimo: String? = null,
    @Json(name = "precoMaximo") var precoMaximo: String? = null,
    @Json(name = "flPreco") var flPreco: Int? = null,
    @Json(name = "flEstoque") var flEstoque: Int? = null,
    @Json(name = "flBaixoVolume") var flBaixoVolume: Int? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Layout: flagged codLoja, flagged codSku, two strings, then three flagged Ints. For example
     * codLoja = 3 and codSku = null start the parcel with 1, 3, 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (codLoja == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(codLoja!!)
        }

        if (codSku == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(codSku!!)
        }
        // Prices are kept as String, so no number parsing happens here, and writeString handles
        // null without a flag.
        out.writeString(precoMinimo)
        out.writeString(precoMaximo)
        if (flPreco == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(flPreco!!)
        }

        if (flEstoque == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(flEstoque!!)
        }

        if (flBaixoVolume == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(flBaixoVolume!!)
        }
    }

    class Creator : Parcelable.Creator<Vinculo_ProdutoNew> {
        override fun createFromParcel(parcel: Parcel): Vinculo_ProdutoNew {
            // Each ternary reads a flag and then reads a value only if the flag is nonzero,
            // matching the write side.
            return Vinculo_ProdutoNew(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Vinculo_ProdutoNew?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Vinculo_ProdutoNew> = Creator()
    }

}
