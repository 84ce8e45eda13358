/*
 * Describes one campaign collection with its id, survey and campaign codes, a description, and two
 * nested lists of materials and photos. Gson maps the two lists from the keys given in
 * SerializedName, while the other fields keep their own names. The class can also go through Java
 * serialization or an Android Parcel. writeToParcel and the private Parcel constructor walk the
 * fields in the same order, with each nullable Int as a presence flag plus value and each list as
 * a flag, a size and the items.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ColetaCampanhaMpdv  (

    var id: Int? = null,
    var codPesquisa: Int? = null,
    var codCampanha: Int? = null,
    var desCampanha: String? = null,

    @SerializedName("COLETA_CAMPANHA_MPDV_MATERIAL")
    var listamateriais: List<ColetaCampanhaMpdvMateriais>? = null,

    @SerializedName("COLETA_CAMPANHA_MPDV_FOTOS")
    var listafotos: List<ColetaCampanhaMpdvFotos>? = null

): Parcelable,Serializable {
    // Lists are stored as a presence flag, then the size, then the items
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let {
            // Only reached when the flag was non-zero; the size then says how many items follow,
            // and each item is rebuilt by ColetaCampanhaMpdvMateriais.CREATOR.
            val size = parcel.readInt()
            val list = mutableListOf<ColetaCampanhaMpdvMateriais>()
            repeat(size) {
                list.add(ColetaCampanhaMpdvMateriais.CREATOR.createFromParcel(parcel))
            }
            list
        },
        parcel.readInt().takeIf { it != 0 }?.let {
            val size = parcel.readInt()
            val list = mutableListOf<ColetaCampanhaMpdvFotos>()
            repeat(size) {
                list.add(ColetaCampanhaMpdvFotos.CREATOR.createFromParcel(parcel))
            }
            list
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        }

        if (codPesquisa == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codPesquisa!!)
        }

        if (codCampanha == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codCampanha!!)
        }

        parcel.writeString(desCampanha)

        // A null list writes only 0, while an empty list writes 1 and then 0, so the reader gets
        // back an empty list rather than null.
        if (listamateriais == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(listamateriais!!.size)
            // Each item writes itself inline, so its layout must match what its CREATOR reads, or
            // the photo list that follows is misread.
            listamateriais!!.forEach { it.writeToParcel(parcel, flags) }
        }

        if (listafotos == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(listafotos!!.size)
            listafotos!!.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ColetaCampanhaMpdv> {
        override fun createFromParcel(parcel: Parcel): ColetaCampanhaMpdv {
            return ColetaCampanhaMpdv(parcel)
        }

        override fun newArray(size: Int): Array<ColetaCampanhaMpdv?> {
            return arrayOfNulls(size)
        }
    }

}
