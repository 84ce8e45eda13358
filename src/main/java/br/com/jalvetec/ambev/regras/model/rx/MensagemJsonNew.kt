/*
 * Holds a status code and a message text that Moshi parses from JSON, where the mensagem property
 * is filled from the key descricao, not mensagem, and carries them as a Parcelable. status is
 * written as 0 when null, or as 1 followed by its value, and the message follows as a nullable
 * string. createFromParcel reads the two back in that order.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class MensagemJsonNew(
        @Json(name = "status") var status: Int? = null,
        @Json(name = "descricao") var mensagem: String? = null
    ) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (status == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(status!!)
        }
        writeString(mensagem)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MensagemJsonNew> {
            override fun createFromParcel(parcel: Parcel): MensagemJsonNew {
                val status: Int?
                if (parcel.readInt() == 0) {
                    status = null
                } else {
                    status = parcel.readInt()
                }
                val mensagem: String?
                mensagem = parcel.readString()
                return MensagemJsonNew(status, mensagem)
            }

            override fun newArray(size: Int): Array<MensagemJsonNew?> = arrayOfNulls(size)
        }
    }
}
