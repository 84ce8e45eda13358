/*
 * Carries one challenge record read from JSON through Moshi and passed between Android components
 * as a Parcelable. writeToParcel flattens the constructor fields and CREATOR rebuilds them in the
 * same order, so any field added or moved must change both together.
 */
package br.com.jalvetec.ambev.regras.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

// Parcelable is written by hand: DadosJsonNew reads the list back through Desafio.CREATOR, which
// a @Parcelize class does not expose to Kotlin code.
class Desafio(
        @Json(name = "codLoja") var codLoja: Int? = null,
        @Json(name = "codTipoDesafio") var codTipoDesafio: Int? = null,
        @Json(name = "desTipoDesafio") var desTipoDesafio: String? = null,
        @Json(name = "codDesafio") var codDesafio: Int? = null,
        @Json(name = "comentario") var comentario: String? = null,
        @Json(name = "qtdMinFoto") var qtdMinFoto: Int? = null,
        @Json(name = "qtdMaxFoto") var qtdMaxFoto: Int? = null,
        var status: Int? = null
):Parcelable {

    /**
     * Nullable Ints go through writeValue, which tags each value with its type and also handles
     * null, so null counts survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(codLoja)
        parcel.writeValue(codTipoDesafio)
        parcel.writeString(desTipoDesafio)
        parcel.writeValue(codDesafio)
        parcel.writeString(comentario)
        parcel.writeValue(qtdMinFoto)
        parcel.writeValue(qtdMaxFoto)
        parcel.writeValue(status)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Desafio> {
            // Reads back in write order; each readValue yields a boxed Integer or null, hence the
            // cast to Int?.
            override fun createFromParcel(parcel: Parcel) = Desafio(
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?
            )

            override fun newArray(size: Int): Array<Desafio?> = arrayOfNulls(size)
        }
    }
}
