package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

/**
 * The LOGIN block of the route download (same data as Login). Every field may be null.
 */
class LoginNew(
    @Json(name = "codPessoa") var codPessoa: Int? = null,
    @Json(name = "nomPessoa") var nomPessoa: String? = null,
    @Json(name = "codRota") var codRota: Int? = null,
    @Json(name = "desRota") var desRota: String? = null,
    @Json(name = "codBU") var codBU: Int? = null,
    @Json(name = "desBU") var desBU: String? = null,
    @Json(name = "codSubBU") var codSubBU: Int? = null,
    @Json(name = "desSubBU") var desSubBU: String? = null,
    @Json(name = "codPerfil") var codPerfil: Int? = null,
    @Json(name = "desPerfil") var desPerfil: String? = null,
    @Json(name = "telefone") var telefone: String? = null,
    @Json(name = "email") var email: String? = null,
    @Json(name = "fotoPerfil") var fotoPerfil: String? = null,
    @Json(name = "endereco") var endereco: String? = null,
    @Json(name = "cidade") var cidade: String? = null,
    @Json(name = "usuario") var usuario: String? = null,
    @Json(name = "senha") var senha: String? = null,
    @Json(name = "nivel") var nivel: Int? = null
) : Parcelable {

    // Nullable numbers go through writeValue/readValue, which keep null apart from 0. The
    // order here and in CREATOR must be the same.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(codPessoa)
        parcel.writeString(nomPessoa)
        parcel.writeValue(codRota)
        parcel.writeString(desRota)
        parcel.writeValue(codBU)
        parcel.writeString(desBU)
        parcel.writeValue(codSubBU)
        parcel.writeString(desSubBU)
        parcel.writeValue(codPerfil)
        parcel.writeString(desPerfil)
        parcel.writeString(telefone)
        parcel.writeString(email)
        parcel.writeString(fotoPerfil)
        parcel.writeString(endereco)
        parcel.writeString(cidade)
        parcel.writeString(usuario)
        parcel.writeString(senha)
        parcel.writeValue(nivel)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoginNew> {
            override fun createFromParcel(parcel: Parcel) = LoginNew(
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
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?
            )

            override fun newArray(size: Int): Array<LoginNew?> = arrayOfNulls(size)
        }
    }
}
