/*
 * Holds three nullable code and description pairs that Moshi fills from the JSON keys named in the
 * @Json annotations and that Android components pass to each other as a Parcelable. writeToParcel
 * and Creator.createFromParcel share one fixed order. Each pair is written as an int presence
 * flag, then the code when present, then the description string.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class BandeiraUfCidadeNew(
    @Json(name = "codBandeira") var codBandeira: Int? = null,
    @Json(name = "desBandeira") var desBandeira: String? = null,
    @Json(name = "codUf") var codUf: Int? = null,
    @Json(name = "desUf") var desUf: String? = null,
    @Json(name = "codCidade") var codCidade: Int? = null,
    @Json(name = "desCidade") var desCidade: String? = null

) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BandeiraUfCidadeNew> = Creator()
    }

    class Creator : Parcelable.Creator<BandeiraUfCidadeNew> {
        /**
         * Each pair is read as code then description, mirroring the write order. A 0 flag leaves
         * the code null and reads no value for it.
         */
        override fun createFromParcel(parcel: Parcel): BandeiraUfCidadeNew {
            val buc = BandeiraUfCidadeNew()

            buc.codBandeira = if (parcel.readInt() == 0) null else parcel.readInt()
            buc.desBandeira = parcel.readString()

            buc.codUf = if (parcel.readInt() == 0) null else parcel.readInt()
            buc.desUf = parcel.readString()

            buc.codCidade =  if (parcel.readInt() == 0) null else parcel.readInt()
            buc.desCidade = parcel.readString()

            return buc
        }

        override fun newArray(size: Int): Array<BandeiraUfCidadeNew?> =
            arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // A present code writes 1 and then its value, for example 1 and 35. A null code writes
            // only 0, which is why the reader checks the flag first.
            if(codBandeira==null) writeInt(0) else {
                writeInt(1)
                writeInt(codBandeira!!)
            }
            writeString(desBandeira)

            if(codUf==null) writeInt(0) else {
                writeInt(1)
                writeInt(codUf!!)
            }
            writeString(desUf)

            if(codCidade==null) writeInt(0) else {
                writeInt(1)
                writeInt(codCidade!!)
            }
            writeString(desCidade)
        }
    }
}
