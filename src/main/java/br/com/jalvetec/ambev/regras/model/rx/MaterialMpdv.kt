/*
 * Models a material entry that Moshi fills from JSON, with each @Json name mapping a property to
 * its JSON key, and makes it a Parcelable so instances can move between Android components.
 * writeToParcel writes eleven properties in declaration order, and CREATOR.createFromParcel reads
 * them back in exactly that order to call the constructor. Each nullable Int is preceded by a
 * presence marker, 0 for null or 1 followed by the value. The three strings are written with no
 * marker, because writeString and readString carry null themselves.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class MaterialMpdv(
        @Json(name = "codTipoMaterial") var codTipoMaterial: Int? = null,
        @Json(name = "desTipoMaterial") var desTipoMaterial: String? = null,
        @Json(name = "codMaterial") var codMaterial: Int? = null,
        @Json(name = "desMaterial") var desMaterial: String? = null,
        @Json(name = "foto") var foto: String? = null,
        @Json(name = "codLoja") var codLoja: Int? = null,
        @Json(name = "qtdColetada") var qtdColetada: Int? = null,
        @Json(name = "status") var status: Int? = null,
        @Json(name = "nivel") var nivel: Int? = null,
        @Json(name = "flSolicitacaoMpdv") var flSolicitacaoMpdv: Int? = null,
        @Json(name = "flMaterialMpdv") var flMaterialMpdv: Int? = null
    ) : Parcelable {
    override fun describeContents() = 0
    /**
     * This field order is the layout of the data: type code, type text, material code, material
     * text, foto, codLoja, then four more flagged Ints. Any reorder, insertion or removal here
     * must be matched in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Example: codTipoMaterial = 3 writes 1 then 3 (two ints), while null writes only 0 (one
        // int). The reader decides from that first int whether to read a second.
        if (codTipoMaterial == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // A var property cannot be smart-cast after the null check, so !! asserts the value
            // that was just checked.
            writeInt(codTipoMaterial!!)
        }
        writeString(desTipoMaterial)
        if (codMaterial == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(codMaterial!!)
        }
        writeString(desMaterial)
        // foto goes out as a plain nullable string right after desMaterial, with no presence
        // marker before it.
        writeString(foto)
        if (codLoja == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(codLoja!!)
        }
        if (qtdColetada == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(qtdColetada!!)
        }
        if (status == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(status!!)
        }
        if (nivel == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(nivel!!)
        }
        if (flSolicitacaoMpdv == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(flSolicitacaoMpdv!!)
        }
        if (flMaterialMpdv == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(flMaterialMpdv!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MaterialMpdv> {
            // Reads mirror writeToParcel step for step; one missing or extra read would shift
            // every later field into the wrong slot.
            override fun createFromParcel(parcel: Parcel): MaterialMpdv {
                val codTipoMaterial: Int?
                if (parcel.readInt() == 0) {
                    codTipoMaterial = null
                } else {
                    codTipoMaterial = parcel.readInt()
                }
                val desTipoMaterial: String?
                desTipoMaterial = parcel.readString()
                val codMaterial: Int?
                if (parcel.readInt() == 0) {
                    codMaterial = null
                } else {
                    codMaterial = parcel.readInt()
                }
                val desMaterial: String?
                desMaterial = parcel.readString()
                val foto: String?
                foto = parcel.readString()
                val codLoja: Int?
                if (parcel.readInt() == 0) {
                    codLoja = null
                } else {
                    codLoja = parcel.readInt()
                }
                val qtdColetada: Int?
                if (parcel.readInt() == 0) {
                    qtdColetada = null
                } else {
                    qtdColetada = parcel.readInt()
                }
                val status: Int?
                if (parcel.readInt() == 0) {
                    status = null
                } else {
                    status = parcel.readInt()
                }
                val nivel: Int?
                if (parcel.readInt() == 0) {
                    nivel = null
                } else {
                    nivel = parcel.readInt()
                }
                val flSolicitacaoMpdv: Int?
                if (parcel.readInt() == 0) {
                    flSolicitacaoMpdv = null
                } else {
                    flSolicitacaoMpdv = parcel.readInt()
                }
                val flMaterialMpdv: Int?
                if (parcel.readInt() == 0) {
                    flMaterialMpdv = null
                } else {
                    flMaterialMpdv = parcel.readInt()
                }
                // Arguments are passed positionally, so they must stay in the primary
                // constructor's parameter order.
                return MaterialMpdv(codTipoMaterial, desTipoMaterial, codMaterial, desMaterial, foto, codLoja, qtdColetada, status, nivel, flSolicitacaoMpdv, flMaterialMpdv)
            }

            // Returns a null-filled array of the requested size, as Parcelable.Creator requires
            // for building typed arrays.
            override fun newArray(size: Int): Array<MaterialMpdv?> = arrayOfNulls(size)
        }
    }
}
