/*
 * Holds one approval record received as JSON through Moshi, with its photos nested as
 * AprovacaoFotosNew, and renders it as HTML-formatted text whose content depends on nivel. The
 * object travels as a Parcelable or a Serializable. createFromParcel reads fields in exactly the
 * order writeToParcel writes them. Each nullable Int is preceded by a 0/1 presence flag, and the
 * photo list by a flag and a count. Any field added or moved must change both methods together.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import br.com.jalvetec.ambev.util.FormataData

import com.squareup.moshi.Json

import java.io.Serializable
import java.text.SimpleDateFormat

class AprovacaoNew constructor(
    @Json(name = "codPesquisaServ")
    var codPesquisaServ: Int? = null,
    @Json(name = "codPesquisaServColeta")
    var codPesquisaServColeta: Int? = null,
    @Json(name = "data")
    var data: String? = null,
    @Json(name = "desBandeira")
    var desBandeira: String? = null,
    @Json(name = "codLoja")
    var codLoja: Int? = null,
    @Json(name = "nomLoja")
    var nomLoja: String? = null,
    @Json(name = "endereco")
    var endereco: String? = null,
    @Json(name = "codPessoa")
    var codPessoa: Int? = null,
    @Json(name = "nomPessoa")
    var nomPessoa: String? = null,
    @Json(name = "codIndicadorColeta")
    var codIndicadorColeta: Int? = null,
    @Json(name = "desIndicadorColeta")
    var desIndicadorColeta: String? = null,
    @Json(name = "descricao")
    var descricao: String? = null,
    @Json(name = "resposta")
    var resposta: String? = null,
    @Json(name = "codMotivo")
    var codMotivo: Int? = null,
    @Json(name = "desMotivo")
    var desMotivo: String? = null,
    @Json(name = "flAprovado")
    var flAprovado: Int? = null,
    @Json(name = "COLETA_FOTOS_APROVACAO")
    var fotos: List<AprovacaoFotosNew>? = null,

    ) : Parcelable, Serializable {

    /**
     * nivel and status are not written to or read from the parcel, so a parceled copy starts with
     * both at 0.
     */
    var nivel: Int = 0
    var status: Int = 0

    /**
     * Built anew on each read. nivel 0 gives only nomPessoa, which String.format turns into the
     * text "null" when absent. nivel 1 gives the full card, and any other nivel yields an empty
     * builder.
     */
    val text: StringBuilder
        @Throws(Exception::class) get() {
        val texto = StringBuilder()
        when (nivel) {
            0 -> {
                texto.append(String.format("%s", nomPessoa))
            }
            1 -> {
                val formatador = SimpleDateFormat("yyyy-MM-dd")
                // parse throws when data does not match yyyy-MM-dd. The result is formatted back
                // with the same pattern before FormataData converts it from SQLData to DiaMesAno
                // form.
                val data = formatador.parse(this.data)
                val dataFormatada = formatador.format(data)
                val dataFormataView = FormataData.get(
                    FormataData.getCalendar(dataFormatada, FormataData.SQLData),
                    FormataData.DiaMesAno
                )
                // Only flag values of 0 or more, or an absent flag, get a label. 0 shows Reprovado,
                // any other of these values shows Aprovado, and negative values show no label.
                if (flAprovado == null || flAprovado!! > -1) {
                    texto.append(
                        String.format(
                            "%s<br>",
                            if (flAprovado == null || flAprovado != 0) "<small><font color='red'>(Aprovado)</font></small>" else "<small><font color='red'>(Reprovado)</font></small>"
                        )
                    )
                }
                texto.append(String.format("<b>%s</b>", dataFormataView))
                texto.append(String.format("<br><b>%s</b>", desBandeira))
                texto.append(String.format("<br><b>%s</b>", nomLoja))
                texto.append(String.format("<br><b><small>%s</small></b>", endereco))
                // descricao is cut to its first 50 characters, so a 120-character description
                // shows only characters 0 to 49; a null descricao throws here.
                texto.append(
                    String.format(
                        "<br><br><font color='red'>Descrição: </font> %s",
                        if (descricao!!.length > 50) descricao!!.substring(0, 50) else descricao
                    )
                )
                if (!resposta.isNullOrEmpty()) {
                    texto.append(String.format("<br/><font color='red'>Resposta: </font> %s", resposta))
                }
            }
        }
        return texto
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AprovacaoNew> {
            override fun createFromParcel(parcel: Parcel): AprovacaoNew {
                // Kotlin evaluates these arguments left to right, so the parcel reads happen in
                // constructor order, and that order must match the order of writeToParcel.
                return AprovacaoNew(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else arrayListOf<AprovacaoFotosNew>().apply {
                        // After a nonzero flag, the next int is the photo count, and each photo is
                        // read by AprovacaoFotosNew.createFromParcel from the current parcel
                        // position. A null list therefore reads back as null, while an empty list
                        // comes back as an empty ArrayList.
                        repeat(parcel.readInt()) {
                            add(AprovacaoFotosNew.createFromParcel(parcel))
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<AprovacaoNew?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (codPesquisaServ == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codPesquisaServ!!)
        }
        if (codPesquisaServColeta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codPesquisaServColeta!!)
        }
        parcel.writeString(data)
        parcel.writeString(desBandeira)
        if (codLoja == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codLoja!!)
        }
        parcel.writeString(nomLoja)
        parcel.writeString(endereco)
        if (codPessoa == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codPessoa!!)
        }
        parcel.writeString(nomPessoa)
        if (codIndicadorColeta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codIndicadorColeta!!)
        }
        parcel.writeString(desIndicadorColeta)
        parcel.writeString(descricao)
        parcel.writeString(resposta)
        if (codMotivo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codMotivo!!)
        }
        parcel.writeString(desMotivo)
        if (flAprovado == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(flAprovado!!)
        }
        if (fotos == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // fotos is non-null in this branch. The count written must equal the number of photos
            // written after it, because the reader loops exactly that many times.
            val fotosCount = fotos?.size ?: 0
            parcel.writeInt(fotosCount)
            fotos?.forEach { fotoItem ->
                fotoItem.writeToParcel(parcel, flags)
            }
        }
    }
}
