package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

/**
 * One visit of the EFETIVIDADE block (TB_Efetividade), with the JSON keys of Efetividade.
 * Every field may be null.
 */
class EfetividadeNew(
    @Json(name = "codVisita") var codVisita: Int? = null,
    @Json(name = "codLoja") var codLoja: Int? = null,
    @Json(name = "codLocationId") var codLocationId: Int? = null,
    @Json(name = "desLocationId") var desLocationId: String? = null,
    @Json(name = "desRede") var desRede: String? = null,
    @Json(name = "nomFantasia") var nomFantasia: String? = null,
    @Json(name = "endereco") var endereco: String? = null,
    @Json(name = "desCidade") var desCidade: String? = null,
    @Json(name = "codCoordenador") var codCoordenador: Int? = null,
    @Json(name = "nomCoordenador") var nomCoordenador: String? = null,
    @Json(name = "codSupervisor") var codSupervisor: Int? = null,
    @Json(name = "nomSupervisor") var nomSupervisor: String? = null,
    @Json(name = "codPessoa") var codPromotor: Int? = null,
    @Json(name = "nomPessoa") var nomPromotor: String? = null,
    @Json(name = "telefone") var telefone: String? = null,
    @Json(name = "dataTransmissao") var dataTransmissao: String? = null,
    @Json(name = "dataVisita") var dataVisita: String? = null,
    @Json(name = "versao") var versao: String? = null,
    @Json(name = "codJustificativa") var codJustificativa: Int? = null,
    @Json(name = "justificativa") var justificativa: String? = null,
    @Json(name = "flStatus") var flStatus: Int? = null,
    @Json(name = "flJustificar") var flJustificar: Int? = null,
    @Json(name = "codBu") var codBu: Int? = null,
    @Json(name = "codRoteiro") var codRoteiro: Int? = null,
    @Json(name = "horaCheckin") var horaCheckin: String? = null,
    @Json(name = "horaCheckout") var horaCheckout: String? = null
) : Parcelable {

    // Nullable numbers go through writeValue/readValue, which keep null apart from 0. The
    // order here and in CREATOR must be the same.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(codVisita)
        parcel.writeValue(codLoja)
        parcel.writeValue(codLocationId)
        parcel.writeString(desLocationId)
        parcel.writeString(desRede)
        parcel.writeString(nomFantasia)
        parcel.writeString(endereco)
        parcel.writeString(desCidade)
        parcel.writeValue(codCoordenador)
        parcel.writeString(nomCoordenador)
        parcel.writeValue(codSupervisor)
        parcel.writeString(nomSupervisor)
        parcel.writeValue(codPromotor)
        parcel.writeString(nomPromotor)
        parcel.writeString(telefone)
        parcel.writeString(dataTransmissao)
        parcel.writeString(dataVisita)
        parcel.writeString(versao)
        parcel.writeValue(codJustificativa)
        parcel.writeString(justificativa)
        parcel.writeValue(flStatus)
        parcel.writeValue(flJustificar)
        parcel.writeValue(codBu)
        parcel.writeValue(codRoteiro)
        parcel.writeString(horaCheckin)
        parcel.writeString(horaCheckout)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EfetividadeNew> {
            override fun createFromParcel(parcel: Parcel) = EfetividadeNew(
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<EfetividadeNew?> = arrayOfNulls(size)
        }
    }
}
