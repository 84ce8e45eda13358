/*
 * Holds nine nullable fields that Moshi fills from JSON using the @Json key names, and that
 * Android can pass between components as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order and the same null encoding, because CREATOR rebuilds each
 * instance by reading the stream back in sequence.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

/**
 * Share New
 */
class ShareNew(
        @Json(name = "codLoja")
        var codLoja: Int? = null,

        @Json(name = "codCategoria")
        var codCategoria: Int? = null,

        @Json(name = "desCategoria")
        var desCategoria: String? = null,

        @Json(name = "codLocal")
        var codLocal: Int? = null,

        @Json(name = "desLocal")
        var desLocal: String? = null,

        @Json(name = "codMarca")
        var codMarca: Int? = null,

        @Json(name = "desMarca")
        var desMarca: String? = null,

        @Json(name = "nivel")
        var nivel: Int? = null,

        @Json(name = "status")
        var status: Int? = null

): Parcelable {
        /**
         * Reads the fields back in exactly the order writeToParcel wrote them. Each nullable Int
         * starts with a flag int. A flag of 0 yields null and uses up only that one int; any other
         * flag means the next int is the value. Strings use readString, which gives null back for
         * a null passed to writeString.
         */
        constructor(parcel: Parcel) : this(
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if(parcel.readInt() == 0) null else parcel.readInt(),
                if(parcel.readInt() == 0) null else parcel.readInt()
        )

        /**
         * Writes each Int as 1 followed by the value, or as a lone 0 when it is null: codLoja = 7
         * writes 1, 7, and a null codLoja writes 0. Reordering these lines without changing the
         * constructor shifts every later field.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                codLoja?.let { parcel.writeInt(1); parcel.writeInt(it) }?: parcel.writeInt(0)
                codCategoria?.let { parcel.writeInt(1); parcel.writeInt(it) }?: parcel.writeInt(0)
                parcel.writeString(desCategoria)
                codLocal?.let { parcel.writeInt(1); parcel.writeInt(it) }?: parcel.writeInt(0)
                parcel.writeString(desLocal)
                codMarca?.let { parcel.writeInt(1); parcel.writeInt(it) }?: parcel.writeInt(0)
                parcel.writeString(desMarca)
                nivel?.let { parcel.writeInt(1); parcel.writeInt(it) }?: parcel.writeInt(0)
                status?.let { parcel.writeInt(1); parcel.writeInt(it) }?: parcel.writeInt(0)
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Parcelable requires this object to be named CREATOR. Through it the framework rebuilds
         * instances from a Parcel and allocates typed arrays.
         */
        companion object CREATOR : Parcelable.Creator<ShareNew> {
                override fun createFromParcel(parcel: Parcel): ShareNew {
                        return ShareNew(parcel)
                }

                override fun newArray(size: Int): Array<ShareNew?> {
                        return arrayOfNulls(size)
                }
        }


}
