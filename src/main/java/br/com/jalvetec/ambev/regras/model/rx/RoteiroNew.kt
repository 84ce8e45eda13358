package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

/**
 * One store visit of the ROTEIRO block (TB_Roteiro), with the JSON keys of Roteiro. Every
 * field may be null.
 */
class RoteiroNew(
    @Json(name = "codRoteiro") var codRoteiro: Int? = null,
    @Json(name = "dataVisita") var dataVisita: String? = null,
    @Json(name = "nomGerente") var nomGerente: String? = null,
    @Json(name = "nomCoordenador") var nomCoordenador: String? = null,
    @Json(name = "codSuperior") var codSuperior: Int? = null,
    @Json(name = "nomSuperior") var nomSuperior: String? = null,
    @Json(name = "codPessoa") var codPessoa: Int? = null,
    @Json(name = "nomPessoa") var nomPessoa: String? = null,
    @Json(name = "codRota") var codRota: Int? = null,
    @Json(name = "codBU") var codBU: Int? = null,
    @Json(name = "desBU") var desBU: String? = null,
    @Json(name = "codSubBU") var codSubBU: Int? = null,
    @Json(name = "desSubBU") var desSubBU: String? = null,
    @Json(name = "codRede") var codRede: Int? = null,
    @Json(name = "desRede") var desRede: String? = null,
    @Json(name = "codBandeira") var codBandeira: Int? = null,
    @Json(name = "desBandeira") var desBandeira: String? = null,
    @Json(name = "codLoja") var codLoja: Int? = null,
    @Json(name = "nomeLoja") var nomLoja: String? = null,
    @Json(name = "endLoja") var endLoja: String? = null,
    @Json(name = "numLoja") var numLoja: String? = null,
    @Json(name = "codCidade") var codCidade: Int? = null,
    @Json(name = "cidade") var desCidade: String? = null,
    @Json(name = "latitude") var latitude: String? = null,
    @Json(name = "longitude") var longitude: String? = null,
    @Json(name = "ordemVisita") var ordemVisita: Int? = null,
    @Json(name = "horaInicio") var horaInicio: String? = null,
    @Json(name = "horaFim") var horaFim: String? = null,
    @Json(name = "codJustificativa") var codJustificativa: Int? = null,
    @Json(name = "desJustificativa") var desJustificativa: String? = null,
    @Json(name = "distCheckin") var distCheckIn: String? = null,
    @Json(name = "distCheckout") var distCheckOut: String? = null,
    @Json(name = "flProduto") var flProduto: Int? = null,
    @Json(name = "flFloorShare") var flFloorShare: Int? = null,
    @Json(name = "flPontoExtra") var flPontoExtra: Int? = null,
    @Json(name = "flQuestionario") var flQuestionario: Int? = null,
    @Json(name = "flFotoExecucao") var flFotoExecucao: Int? = null,
    @Json(name = "flOcorrencia") var flOcorrencia: Int? = null,
    @Json(name = "flDesafio") var flDesafio: Int? = null,
    @Json(name = "flDistanciaLoja") var flDistanciaLoja: Int? = null,
    @Json(name = "flColeta") var flColeta: Int? = null
) : Parcelable {

    // Nullable numbers go through writeValue/readValue, which keep null apart from 0. The
    // order here and in CREATOR must be the same.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(codRoteiro)
        parcel.writeString(dataVisita)
        parcel.writeString(nomGerente)
        parcel.writeString(nomCoordenador)
        parcel.writeValue(codSuperior)
        parcel.writeString(nomSuperior)
        parcel.writeValue(codPessoa)
        parcel.writeString(nomPessoa)
        parcel.writeValue(codRota)
        parcel.writeValue(codBU)
        parcel.writeString(desBU)
        parcel.writeValue(codSubBU)
        parcel.writeString(desSubBU)
        parcel.writeValue(codRede)
        parcel.writeString(desRede)
        parcel.writeValue(codBandeira)
        parcel.writeString(desBandeira)
        parcel.writeValue(codLoja)
        parcel.writeString(nomLoja)
        parcel.writeString(endLoja)
        parcel.writeString(numLoja)
        parcel.writeValue(codCidade)
        parcel.writeString(desCidade)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeValue(ordemVisita)
        parcel.writeString(horaInicio)
        parcel.writeString(horaFim)
        parcel.writeValue(codJustificativa)
        parcel.writeString(desJustificativa)
        parcel.writeString(distCheckIn)
        parcel.writeString(distCheckOut)
        parcel.writeValue(flProduto)
        parcel.writeValue(flFloorShare)
        parcel.writeValue(flPontoExtra)
        parcel.writeValue(flQuestionario)
        parcel.writeValue(flFotoExecucao)
        parcel.writeValue(flOcorrencia)
        parcel.writeValue(flDesafio)
        parcel.writeValue(flDistanciaLoja)
        parcel.writeValue(flColeta)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RoteiroNew> {
            override fun createFromParcel(parcel: Parcel) = RoteiroNew(
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?
            )

            override fun newArray(size: Int): Array<RoteiroNew?> = arrayOfNulls(size)
        }
    }
}
