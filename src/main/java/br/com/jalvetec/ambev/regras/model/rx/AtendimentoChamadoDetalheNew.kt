/*
 * Holds one call detail record that Moshi fills from the JSON keys named in the @Json annotations
 * and that Android components pass to each other as a Parcelable. writeToParcel writes the ten
 * fields in a fixed order, and Creator.createFromParcel reads them back in that same order, so the
 * two must be changed together. A nullable number goes as an int presence flag followed by its
 * value, and a string goes as is.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class AtendimentoChamadoDetalheNew(
    @Json(name = "codAtendimentoDetalhe") var codAtendimentoDetalhe: Long? = null,
    @Json(name = "codAtendimento") var codAtendimento: Long? = null,
    @Json(name = "data") var data: String? = null,
    @Json(name = "descricao") var descricao: String? = null,
    @Json(name = "anexo") var anexo: String? = null,
    @Json(name = "tipoAnexo") var tipoAnexo: String? = null,
    @Json(name = "dataAnexo") var dataAnexo: String? = null,
    @Json(name = "codPessoa") var codPessoa: Int? = null,
    @Json(name = "nomPessoa") var nomPessoa: String? = null,
    @Json(name = "flLido") var flLido: Int? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AtendimentoChamadoDetalheNew> = Creator()
    }

    class Creator : Parcelable.Creator<AtendimentoChamadoDetalheNew> {
        override fun createFromParcel(parcel: Parcel): AtendimentoChamadoDetalheNew {
            val acdn = AtendimentoChamadoDetalheNew()

            // A flag of 0 means the writer stored null and no value follows. Any other flag means
            // a Long follows: for example, flag 1 and then 57 gives 57.
            acdn.codAtendimentoDetalhe = if (parcel.readInt() == 0) null else parcel.readLong()
            acdn.codAtendimento =
                if (parcel.readInt() == 0) null else parcel.readLong()
            acdn.data = parcel.readString()
            acdn.descricao = parcel.readString()
            acdn.anexo = parcel.readString()
            acdn.tipoAnexo = parcel.readString()
            acdn.dataAnexo = parcel.readString()
            acdn.codPessoa = if (parcel.readInt() == 0) null else parcel.readInt()
            acdn.nomPessoa = parcel.readString()
            acdn.flLido = if (parcel.readInt() == 0) null else parcel.readInt()

            return acdn
        }

        override fun newArray(size: Int): Array<AtendimentoChamadoDetalheNew?> =
            arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // A present number is written as 1 followed by its value, and null is written as 0
            // alone. This is the layout that createFromParcel expects.
            if(codAtendimentoDetalhe==null) writeInt(0) else {
                writeInt(1)
                writeLong(codAtendimentoDetalhe!!)
            }

            if(codAtendimento==null) writeInt(0) else {
                writeInt(1)
                writeLong(codAtendimento!!)
            }

            // Parcel.writeString records null itself, so strings need no separate presence flag.
            writeString(data)
            writeString(descricao)
            writeString(anexo)
            writeString(tipoAnexo)
            writeString(dataAnexo)

            if(codPessoa==null) writeInt(0) else {
                writeInt(1)
                writeInt(codPessoa!!)
            }

            writeString(nomPessoa)

            if(flLido==null) writeInt(0) else {
                writeInt(1)
                writeInt(flLido!!)
            }

        }
    }
}
