/*
 * Carries twelve nullable fields that Moshi fills from JSON, and copies them through a Parcel.
 * Some JSON keys differ from the property names, such as nomeLoja feeding nomLoja and cidade
 * feeding desCidade. writeToParcel and Creator.createFromParcel share one fixed field order, the
 * constructor's. Reordering either side without the other shifts every later field.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

class CalendarioSemanaNew(
    @Json(name = "dataVisita") var dataVisita: String? = null,
    @Json(name = "desRede") var desRede: String? = null,
    @Json(name = "nomeLoja") var nomLoja: String? = null,
    @Json(name = "endLoja") var endLoja: String? = null,
    @Json(name = "numLoja") var numLoja: String? = null,
    @Json(name = "cidade") var desCidade: String? = null,
    @Json(name = "ordemVisita") var ordemVisita: Int? = null,
    @Json(name = "horaInicio") var horaInicio: String? = null,
    @Json(name = "horaFim") var horaFim: String? = null,
    @Json(name = "codSemana") var codSemana: Int? = null,
    @Json(name = "diaSemana") var diaSemana: String? = null,
    @Json(name = "nivel") var nivel: Int? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings are written directly. Each of the three Ints, ordemVisita, codSemana and nivel, gets
     * a 0 or 1 presence flag first, so ordemVisita = 3 writes 1, 3 and a null nivel writes just 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dataVisita)
        parcel.writeString(desRede)
        parcel.writeString(nomLoja)
        parcel.writeString(endLoja)
        parcel.writeString(numLoja)
        parcel.writeString(desCidade)

        if (ordemVisita == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ordemVisita!!)
        }

        parcel.writeString(horaInicio)
        parcel.writeString(horaFim)

        if (codSemana == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(codSemana!!)
        }

        parcel.writeString(diaSemana)

        if (nivel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(nivel!!)
        }

    }

    class Creator : Parcelable.Creator<CalendarioSemanaNew> {

        override fun createFromParcel(parcel: Parcel): CalendarioSemanaNew {
            // Arguments are evaluated left to right, so the flag read for ordemVisita happens
            // after the six string reads. That matches where writeToParcel placed it.
            return CalendarioSemanaNew(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )

        }

        override fun newArray(size: Int): Array<CalendarioSemanaNew?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CalendarioSemanaNew> = Creator()
    }
}
