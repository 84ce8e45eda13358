/*
 * Carries the state of a file download between Android components as a Parcelable: progress,
 * current and total size, success flag, error text, position, start flag, file Uri and MIME type.
 * The CREATOR rebuilds an instance through the Parcel constructor, which must read the fields in
 * the same order and encoding that writeToParcel writes them.
 */
package br.com.jalvetec.ambev.regras.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class DownloadArquivo : Parcelable {


    /* Menssagens Recebidas no Download do Arquivo */
    var progress: Int = 0
    var currentFileSize: Int = 0
    var totalFileSize: Int = 0
    var onSuccess: Boolean = false
    var msgError: String? = null
    var posicao: Int? = null


    /*Processamento de Download*/
    var onStarted: Boolean = false
    var uriFile: Uri? = null
    var mimeType: String? = ""

    constructor()

    /**
     * Reads in exactly the order writeToParcel writes, so reordering either side shifts every
     * later field; any nonzero byte comes back as true.
     */
    constructor(parcel: Parcel) : this() {
        progress = parcel.readInt()
        currentFileSize = parcel.readInt()
        totalFileSize = parcel.readInt()
        onSuccess = parcel.readByte() != 0.toByte()
        msgError = parcel.readString()
        posicao = parcel.readValue(Int::class.java.classLoader) as? Int
        onStarted = parcel.readByte() != 0.toByte()
        uriFile = parcel.readParcelable<Parcelable>(Uri::class.java.classLoader) as? Uri
        mimeType = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(progress)
        dest.writeInt(currentFileSize)
        dest.writeInt(totalFileSize)
        dest.writeByte(if (onSuccess) 1 else 0)
        dest.writeString(msgError)
        // writeValue keeps a null posicao apart from a number, which writeInt could not.
        dest.writeValue(posicao)
        dest.writeByte(if (onStarted) 1 else 0)
        dest.writeParcelable(uriFile, flags)
        dest.writeString(mimeType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DownloadArquivo> {
        override fun createFromParcel(parcel: Parcel): DownloadArquivo {
            return DownloadArquivo(parcel)
        }

        override fun newArray(size: Int): Array<DownloadArquivo?> {
            return arrayOfNulls(size)
        }
    }
}
