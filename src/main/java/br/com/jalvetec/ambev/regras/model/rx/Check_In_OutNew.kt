/*
 * Models one check-in or check-out record (route, person, store, position, battery, photo and send
 * flags) that Moshi maps from JSON keys of the same names, and that can be passed through an
 * Android Parcel. writeToParcel emits the fields in declaration order, and the private Parcel
 * constructor reads them back in exactly that order, so the two must change together. Nullable Int
 * fields travel as a 0/1 presence flag followed by the value, while String fields go through
 * writeString/readString, which carry null themselves.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class Check_In_OutNew(
    @Json(name = "codRoteiro")
   var codRoteiro : Int? = null,
    @Json(name = "codPessoa")
   var codPessoa : Int? = null,
    @Json(name = "codLoja")
   var codLoja : Int? = null,
    @Json(name = "codRota")
   var codRota : Int? = null,
    @Json(name = "data")
   var data : String? = null,
    @Json(name = "latitude")
    var latitude : String? = null,
    @Json(name = "longitude")
    var longitude : String? = null,
    @Json(name = "tipo")
   var tipo : Int? = null,
    @Json(name = "bateria")
   var bateria : String? = null,
    @Json(name = "foto")
   var foto : String? = null,
    @Json(name = "flFotoEnviada")
   var flFotoEnviada : Int? = null,
    @Json(name = "flEnviado")
   var flEnviado : Int? = null,
    @Json(name = "erroEnvioOnline")
   var erroEnvioOnline : String? = null

) : Parcelable {

   // Nullable ints are stored as a presence flag followed by the value
   private constructor(parcel: Parcel) : this(
      if (parcel.readInt() == 0) null else parcel.readInt(),
      if (parcel.readInt() == 0) null else parcel.readInt(),
      if (parcel.readInt() == 0) null else parcel.readInt(),
      if (parcel.readInt() == 0) null else parcel.readInt(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      if (parcel.readInt() == 0) null else parcel.readInt(),
      parcel.readString(),
      parcel.readString(),
      if (parcel.readInt() == 0) null else parcel.readInt(),
      if (parcel.readInt() == 0) null else parcel.readInt(),
      parcel.readString()) {
   }

   /**
    * Field order here must match the private constructor; for example codRoteiro = null and
    * codPessoa = 5 write 0, 1, 5, and the reader takes the 0 as null, then the 1 as present and
    * reads 5.
    */
   override fun writeToParcel(parcel: Parcel, flags: Int) {
      if (codRoteiro == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(codRoteiro!!)
      }
      if (codPessoa == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(codPessoa!!)
      }
      if (codLoja == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(codLoja!!)
      }
      if (codRota == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(codRota!!)
      }
      // Strings need no presence flag, because writeString records a null itself and readString
      // returns it.
      parcel.writeString(data)
      parcel.writeString(latitude)
      parcel.writeString(longitude)
      if (tipo == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(tipo!!)
      }
      parcel.writeString(bateria)
      parcel.writeString(foto)
      if (flFotoEnviada == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(flFotoEnviada!!)
      }
      if (flEnviado == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(flEnviado!!)
      }
      parcel.writeString(erroEnvioOnline)
   }

   /**
    * Zero means no file descriptors are written into the parcel.
    */
   override fun describeContents(): Int {
      return 0
   }

   /**
    * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
    * to rebuild instances.
    */
   companion object CREATOR : Parcelable.Creator<Check_In_OutNew> {
      override fun createFromParcel(parcel: Parcel): Check_In_OutNew {
         return Check_In_OutNew(parcel)
      }

      /**
       * Returns an array of the requested size filled with nulls.
       */
      override fun newArray(size: Int): Array<Check_In_OutNew?> {
         return arrayOfNulls(size)
      }
   }


}
