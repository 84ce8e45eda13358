/*
 * Holds one extra-point collection record: nullable integer codes and flags, a string key, and two
 * nested lists of photo and category records, mapped from JSON by Moshi and passed between Android
 * components as a Parcelable. writeToParcel writes the scalar fields first and then each list, and
 * Creator.createFromParcel reads the same sequence back. Each nested element is handed to its own
 * type's writeToParcel and CREATOR. Any field that is added, removed or reordered on one side must
 * be mirrored on the other, or every later read shifts.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class ColetaPontoExtraNew(
        @Json(name = "codPesquisa") var codPesquisa: Int? = null,
        @Json(name = "codPontoExtraSev") var codPontoExtraSev: Int? = null,
        @Json(name = "codLoja") var codLoja: Int? = null,
        @Json(name = "flPeExiste") var flPeExiste: Int? = null,
        @Json(name = "codTipoPontoExtra") var codTipoPontoExtra: Int? = null,
        @Json(name = "qtdFrentes") var qtdFrentes: Int? = null,
        @Json(name = "chavePeTi") var chavePeTi: String? = null,
        @Json(name = "flRetorno") var flRetorno: Int? = null,
        @Json(name = "codJustificativaPe") var codJustificativaPe: Int? = null,
        @Json(name = "flColetaRealizada") var flColetaRealizada: Int? = null,
        @Json(name = "RETORNO_PE_FOTOS") var mLRetornoPeFotos: List<ColetaPontoExtraFotosNew>? = null,
        @Json(name = "RETORNO_PE_CATEGORIAS") var mLRetornoPeCategorias: List<ColetaPontoExtraCategoriaNew>? = null
) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A nullable Int is written as a marker before the value: null writes 0 alone, while 3
        // writes 1 then 3.
        with(codPesquisa) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        with(codPontoExtraSev) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        with(codLoja) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        with(flPeExiste) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        with(codTipoPontoExtra) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        with(qtdFrentes) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        // The key string has no marker because writeString records null on its own.
        parcel.writeString(chavePeTi)

        with(flRetorno) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        with(codJustificativaPe) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        with(flColetaRealizada) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this)
            }
        }

        // A list is written as a marker, then the element count, then each element inline: a
        // two-photo list writes 1, 2, then both photos' fields, and null writes only 0. An empty
        // list writes 1 then 0, so it reads back as an empty list rather than null.
        with(mLRetornoPeFotos) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this.count())
                for (item in this) {
                    // Elements are written without a null check of their own, which matches the
                    // non-null element type of the list.
                    item.writeToParcel(parcel, flags)
                }
            }
        }

        with(mLRetornoPeCategorias) {
            if (this == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(this.count())
                for (item in this) {
                    // Each category element writes itself, and that layout must agree with
                    // ColetaPontoExtraCategoriaNew.CREATOR on the read side.
                    item.writeToParcel(parcel, flags)
                }
            }
        }
    }

    class Creator : Parcelable.Creator<ColetaPontoExtraNew> {
        /**
         * The arguments are evaluated in the written order, which is the wire order. For each
         * nullable Int, the marker read decides whether a second read takes the value.
         */
        override fun createFromParcel(parcel: Parcel) = ColetaPontoExtraNew(
                codPesquisa = if (parcel.readInt() == 0) null else parcel.readInt(),
                codPontoExtraSev = if (parcel.readInt() == 0) null else parcel.readInt(),
                codLoja = if (parcel.readInt() == 0) null else parcel.readInt(),
                flPeExiste = if (parcel.readInt() == 0) null else parcel.readInt(),
                codTipoPontoExtra = if (parcel.readInt() == 0) null else parcel.readInt(),
                qtdFrentes = if (parcel.readInt() == 0) null else parcel.readInt(),
                chavePeTi = parcel.readString(),
                flRetorno =
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                codJustificativaPe = if (parcel.readInt() == 0) null else parcel.readInt(),
                flColetaRealizada = if (parcel.readInt() == 0) null else parcel.readInt(),
                mLRetornoPeFotos =
                if (parcel.readInt() == 0) null else ArrayList<ColetaPontoExtraFotosNew>().apply {
                    // The count is read after the marker, and then that many photos are rebuilt in
                    // sequence through the photo type's CREATOR, each reading exactly the ints and
                    // string it wrote.
                    repeat(times = parcel.readInt()) {
                        add(ColetaPontoExtraFotosNew.CREATOR.createFromParcel(parcel))
                    }
                },
                mLRetornoPeCategorias = if (parcel.readInt() == 0) null
                else ArrayList<ColetaPontoExtraCategoriaNew>().apply {
                    // Categories follow the same pattern. Both lists come back as ArrayList,
                    // whatever list type was written.
                    repeat(times = parcel.readInt()) {
                        add(ColetaPontoExtraCategoriaNew.CREATOR.createFromParcel(parcel))
                    }
                }
        )

        override fun newArray(size: Int): Array<ColetaPontoExtraNew?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColetaPontoExtraNew> = Creator()
    }
}
