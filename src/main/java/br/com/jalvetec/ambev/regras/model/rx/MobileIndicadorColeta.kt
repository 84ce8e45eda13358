/*
 * Models an indicator item that Moshi fills from JSON via the @Json key names and makes it
 * Parcelable for passing between Android components. writeToParcel writes a flagged Int, two
 * nullable strings and another flagged Int, and CREATOR.createFromParcel reads them back in
 * exactly that sequence before calling the constructor. A flagged Int is 0 alone for null, or 1
 * followed by the value.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class MobileIndicadorColeta(
        @Json(name = "codMobileIndicadorColeta") var codMobileIndicadorColeta: Int? = null,
        @Json(name = "desMobileIndicadorColeta") var desMobileIndicadorColeta: String? = null,
        @Json(name = "desMobileIndicadorColetaFlag") var desMobileIndicadorColetaFlag: String? = null,
        @Json(name = "flObrigatorio") var flObrigatorio: Int? = null
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Example: codMobileIndicadorColeta = 12 writes 1, 12, while null writes just 0, and the
        // reader maps that 0 back to null.
        if (codMobileIndicadorColeta == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(codMobileIndicadorColeta!!)
        }
        writeString(desMobileIndicadorColeta)
        // The two strings are written back to back, so createFromParcel must read
        // desMobileIndicadorColeta before desMobileIndicadorColetaFlag, or their values swap
        // without any error.
        writeString(desMobileIndicadorColetaFlag)
        if (flObrigatorio == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(flObrigatorio!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MobileIndicadorColeta> {
            override fun createFromParcel(parcel: Parcel): MobileIndicadorColeta {
                val codMobileIndicadorColeta: Int?
                if (parcel.readInt() == 0) {
                    codMobileIndicadorColeta = null
                } else {
                    codMobileIndicadorColeta = parcel.readInt()
                }
                val desMobileIndicadorColeta: String?
                desMobileIndicadorColeta = parcel.readString()
                val desMobileIndicadorColetaFlag: String?
                desMobileIndicadorColetaFlag = parcel.readString()
                val flObrigatorio: Int?
                if (parcel.readInt() == 0) {
                    flObrigatorio = null
                } else {
                    flObrigatorio = parcel.readInt()
                }
                // Arguments go in the primary constructor's positional order.
                return MobileIndicadorColeta(codMobileIndicadorColeta, desMobileIndicadorColeta, desMobileIndicadorColetaFlag, flObrigatorio)
            }

            override fun newArray(size: Int): Array<MobileIndicadorColeta?> = arrayOfNulls(size)
        }
    }
}
