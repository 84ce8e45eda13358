/*
 * Holds one call record that Moshi fills from the JSON keys named in the @Json annotations and
 * that Android components pass to each other as a Parcelable. It carries nullable ids,
 * descriptions, counters and a nested list of AtendimentoChamadoDetalheNew. writeToParcel writes
 * each field in a fixed order, and createFromParcel reads the fields back in that order. Each list
 * element is handed to the detail class's own writeToParcel and CREATOR, so the layouts of both
 * classes must stay in step.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

/**
 * mLista is read from the JSON key LISTA_CHAMADO_DETALHE, not from a key that matches its own
 * name.
 */
class AtendimentoChamadoNew(
    @Json(name = "codAtendimento") var codAtendimento: Long? = null,
    @Json(name = "codPessoa") var codPessoa: Int? = null,
    @Json(name = "data") var data: String? = null,
    @Json(name = "codDepartamento") var codDepartamento: Int? = null,
    @Json(name = "desDepartamento") var desDepartamento: String? = null,
    @Json(name = "codTipoAtendimento") var codTipoAtendimento: Int? = null,
    @Json(name = "desTipoDepartamento") var desTipoDepartamento: String? = null,
    @Json(name = "codLoja") var codLoja: Int? = null,
    @Json(name = "nomeLoja") var nomeLoja: String? = null,
    @Json(name = "flStatus") var flStatus: Int? = null,
    @Json(name = "qtdFlNaoLida") var qtdFlNaoLida: Int? = null,
    @Json(name = "primeiroComentario") var primeiroComentario: String? = null,
    @Json(name = "LISTA_CHAMADO_DETALHE") var mLista: List<AtendimentoChamadoDetalheNew>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AtendimentoChamadoNew> = Creator()
    }

    class Creator : Parcelable.Creator<AtendimentoChamadoNew> {
        /**
         * The fields are read in exactly the order writeToParcel wrote them. Reading one field too
         * many or too few shifts every later value.
         */
        override fun createFromParcel(parcel: Parcel): AtendimentoChamadoNew {
            val ac = AtendimentoChamadoNew()

            ac.codAtendimento =
                if (parcel.readInt() == 0) null else parcel.readLong()

            ac.codPessoa = if (parcel.readInt() == 0) null else parcel.readInt()
            ac.data = parcel.readString()

            ac.codDepartamento = if (parcel.readInt() == 0) null else parcel.readInt()
            ac.desDepartamento = parcel.readString()

            ac.codTipoAtendimento = if (parcel.readInt() == 0) null else parcel.readInt()
            ac.desTipoDepartamento = parcel.readString()

            ac.codLoja = if (parcel.readInt() == 0) null else parcel.readInt()
            ac.nomeLoja = parcel.readString()
            ac.flStatus = if (parcel.readInt() == 0) null else parcel.readInt()

            ac.qtdFlNaoLida = if (parcel.readInt() == 0) null else parcel.readInt()

            ac.primeiroComentario = parcel.readString()

            // Any nonzero flag means a list follows. On 0, mLista stays null. An empty list comes
            // back as an empty list, because its flag is 1 and its size is 0.
            if(parcel.readInt()!=0) {
                val list = mutableListOf<AtendimentoChamadoDetalheNew>()

                // The range bound is evaluated once, so the size int is read a single time, before
                // the elements.
                for (i in 0 until parcel.readInt()) {
                    // Elements are stored back to back with no type marker, so each one is decoded
                    // by the detail class's CREATOR. That CREATOR consumes exactly what the
                    // detail's writeToParcel produced.
                    val valor = AtendimentoChamadoDetalheNew.CREATOR.createFromParcel(parcel)
                    list.add(valor)
                }

                ac.mLista = list
            }

            return ac
        }

        override fun newArray(size: Int): Array<AtendimentoChamadoNew?> =
            arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            if(codAtendimento==null) writeInt(0) else {
                writeInt(1)
                writeLong(codAtendimento!!)
            }

            if(codPessoa==null) writeInt(0) else {
                writeInt(1)
                writeInt(codPessoa!!)
            }

            writeString(data)

            if(codDepartamento==null) writeInt(0) else {
                writeInt(1)
                writeInt(codDepartamento!!)
            }

            writeString(desDepartamento)

            if(codTipoAtendimento==null) writeInt(0) else {
                writeInt(1)
                writeInt(codTipoAtendimento!!)
            }

            writeString(desTipoDepartamento)

            if(codLoja==null) writeInt(0) else {
                writeInt(1)
                writeInt(codLoja!!)
            }

            writeString(nomeLoja)

            if(flStatus==null) writeInt(0) else {
                writeInt(1)
                writeInt(flStatus!!)
            }

            if(qtdFlNaoLida==null) writeInt(0) else {
                writeInt(1)
                writeInt(qtdFlNaoLida!!)
            }

            writeString(primeiroComentario)

            // The list is written as a flag, then its size, then each element. Two details give 1,
            // 2, detail one, detail two, while null gives just 0.
            if(mLista==null) writeInt(0) else {
                writeInt(1)
                val tamLista = mLista?.size!!
                writeInt(tamLista)
                // The same flags are passed on to each detail's writeToParcel.
                mLista!!.forEach { atendimentoChamadoDetalheNew ->
                    atendimentoChamadoDetalheNew.writeToParcel(this, flags)
                }
            }
        }
    }
}
