package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

/**
 * One line of the perfect-store score (LOJA_PERFEITA block, TB_Loja_Perfeita), with the JSON
 * keys of LojaPerfeita. Every field may be null.
 */
class LojaPerfeitaNew(
    @Json(name = "codPesquisa") var codPesquisa: Int? = null,
    @Json(name = "ano") var ano: Int? = null,
    @Json(name = "mes") var mes: Int? = null,
    @Json(name = "data") var data: String? = null,
    @Json(name = "codPessoa") var codPessoa: Int? = null,
    @Json(name = "nomPessoa") var nomPessoa: String? = null,
    @Json(name = "codSuperior") var codSuperior: Int? = null,
    @Json(name = "nomSupervisor") var nomSupervisor: String? = null,
    @Json(name = "codLoja") var codLoja: Int? = null,
    @Json(name = "nomLoja") var nomLoja: String? = null,
    @Json(name = "codCanal") var codCanal: Int? = null,
    @Json(name = "desCanal") var desCanal: String? = null,
    @Json(name = "codGrupoLP") var codGrupoLP: Int? = null,
    @Json(name = "desGrupoLP") var desGrupoLP: String? = null,
    @Json(name = "ordemLP") var ordemLP: Int? = null,
    @Json(name = "tilColuna1") var tilColuna1: String? = null,
    @Json(name = "valColuna2") var valColuna2: Double? = null,
    @Json(name = "tilColuna2") var tilColuna2: String? = null,
    @Json(name = "tilColuna2Nota") var tilColuna2Nota: Double? = null,
    @Json(name = "valColuna3") var valColuna3: Double? = null,
    @Json(name = "tilColuna3") var tilColuna3: String? = null,
    @Json(name = "tilColuna3Nota") var tilColuna3Nota: Double? = null,
    @Json(name = "valColuna4") var valColuna4: Double? = null,
    @Json(name = "tilColuna4") var tilColuna4: String? = null,
    @Json(name = "tilColuna4Nota") var tilColuna4Nota: Double? = null,
    @Json(name = "valColuna5") var valColuna5: Double? = null,
    @Json(name = "tilColuna5") var tilColuna5: String? = null,
    @Json(name = "tilColuna5Nota") var tilColuna5Nota: Double? = null,
    @Json(name = "flIntDoubleValCol2") var flIntDoubleValCol2: Int? = null,
    @Json(name = "flIntDoubleValCol3") var flIntDoubleValCol3: Int? = null,
    @Json(name = "flIntDoubleValCol4") var flIntDoubleValCol4: Int? = null,
    @Json(name = "flIntDoubleValCol5") var flIntDoubleValCol5: Int? = null
) : Parcelable {

    // Nullable numbers go through writeValue/readValue, which keep null apart from 0. The
    // order here and in CREATOR must be the same.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(codPesquisa)
        parcel.writeValue(ano)
        parcel.writeValue(mes)
        parcel.writeString(data)
        parcel.writeValue(codPessoa)
        parcel.writeString(nomPessoa)
        parcel.writeValue(codSuperior)
        parcel.writeString(nomSupervisor)
        parcel.writeValue(codLoja)
        parcel.writeString(nomLoja)
        parcel.writeValue(codCanal)
        parcel.writeString(desCanal)
        parcel.writeValue(codGrupoLP)
        parcel.writeString(desGrupoLP)
        parcel.writeValue(ordemLP)
        parcel.writeString(tilColuna1)
        parcel.writeValue(valColuna2)
        parcel.writeString(tilColuna2)
        parcel.writeValue(tilColuna2Nota)
        parcel.writeValue(valColuna3)
        parcel.writeString(tilColuna3)
        parcel.writeValue(tilColuna3Nota)
        parcel.writeValue(valColuna4)
        parcel.writeString(tilColuna4)
        parcel.writeValue(tilColuna4Nota)
        parcel.writeValue(valColuna5)
        parcel.writeString(tilColuna5)
        parcel.writeValue(tilColuna5Nota)
        parcel.writeValue(flIntDoubleValCol2)
        parcel.writeValue(flIntDoubleValCol3)
        parcel.writeValue(flIntDoubleValCol4)
        parcel.writeValue(flIntDoubleValCol5)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LojaPerfeitaNew> {
            override fun createFromParcel(parcel: Parcel) = LojaPerfeitaNew(
                parcel.readValue(Int::class.java.classLoader) as Int?,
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
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Double::class.java.classLoader) as Double?,
                parcel.readString(),
                parcel.readValue(Double::class.java.classLoader) as Double?,
                parcel.readValue(Double::class.java.classLoader) as Double?,
                parcel.readString(),
                parcel.readValue(Double::class.java.classLoader) as Double?,
                parcel.readValue(Double::class.java.classLoader) as Double?,
                parcel.readString(),
                parcel.readValue(Double::class.java.classLoader) as Double?,
                parcel.readValue(Double::class.java.classLoader) as Double?,
                parcel.readString(),
                parcel.readValue(Double::class.java.classLoader) as Double?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?
            )

            override fun newArray(size: Int): Array<LojaPerfeitaNew?> = arrayOfNulls(size)
        }
    }
}
