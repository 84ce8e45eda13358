/*
 * Models a per-store message that Moshi builds from JSON via the @Json key names and makes
 * Parcelable so it can be passed between Android components. writeToParcel emits a flagged message
 * code, four nullable strings (title, description, photo, link) and a flagged codLoja.
 * CREATOR.createFromParcel consumes them in the same sequence. A flagged Int is written as 0 for
 * null, or as 1 followed by the value, so the reader knows whether a value int follows.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class Mobile_MensagemLoja(
        @Json(name = "codMobileMensagem") var codMobileMensagem: Int? = null,
        @Json(name = "tituloMobileMensagem") var tituloMobileMensagem: String? = null,
        @Json(name = "desMobileMensagem") var desMobileMensagem: String? = null,
        @Json(name = "fotoMobileMensagem") var fotoMobileMensagem: String? = null,
        @Json(name = "linkMobileMensagem") var linkMobileMensagem: String? = null,
        @Json(name = "codLoja") var codLoja: Int? = null
    ) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Example: codMobileMensagem = 4 writes 1 then 4, while null writes a single 0.
        if (codMobileMensagem == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // A var property cannot be smart-cast after the null check, so !! asserts the checked
            // value.
            writeInt(codMobileMensagem!!)
        }
        // The four strings are written consecutively without markers, and their order here fixes
        // the order in which createFromParcel must read them.
        writeString(tituloMobileMensagem)
        writeString(desMobileMensagem)
        writeString(fotoMobileMensagem)
        writeString(linkMobileMensagem)
        // codLoja comes last, so the reader handles its marker only after all four strings.
        if (codLoja == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(codLoja!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Mobile_MensagemLoja> {
            // Each read mirrors a write in writeToParcel, so a change on either side must be made
            // on both.
            override fun createFromParcel(parcel: Parcel): Mobile_MensagemLoja {
                val codMobileMensagem: Int?
                if (parcel.readInt() == 0) {
                    codMobileMensagem = null
                } else {
                    codMobileMensagem = parcel.readInt()
                }
                val tituloMobileMensagem: String?
                tituloMobileMensagem = parcel.readString()
                val desMobileMensagem: String?
                desMobileMensagem = parcel.readString()
                val fotoMobileMensagem: String?
                fotoMobileMensagem = parcel.readString()
                val linkMobileMensagem: String?
                linkMobileMensagem = parcel.readString()
                val codLoja: Int?
                if (parcel.readInt() == 0) {
                    codLoja = null
                } else {
                    codLoja = parcel.readInt()
                }
                return Mobile_MensagemLoja(codMobileMensagem, tituloMobileMensagem, desMobileMensagem, fotoMobileMensagem, linkMobileMensagem, codLoja)
            }

            // Returns a null-filled array of the requested size, as Parcelable.Creator requires.
            override fun newArray(size: Int): Array<Mobile_MensagemLoja?> = arrayOfNulls(size)
        }
    }

}
