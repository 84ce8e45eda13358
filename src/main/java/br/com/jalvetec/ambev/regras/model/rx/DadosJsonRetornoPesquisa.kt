/*
 * Holds the two parts of a JSON reply, keyed MENSAGEM and LOJA_PERFEITA through Moshi's @Json
 * names, and copies them into an Android Parcel and back. writeToParcel puts a 0/1 presence flag
 * before each part. The Parcel constructor, reached through CREATOR, must read the same values in
 * the same order.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

class DadosJsonRetornoPesquisa(
    @Json(name = "MENSAGEM")
    var mMensagem: MensagemJsonNew? = null,
    @Json(name = "LOJA_PERFEITA")
    var mLLojaPerfeita: List<LojaPerfeitaNew>? = null
) : Parcelable {
    /**
     * Mirrors writeToParcel. A 0 flag gives null. For the list, a 1 flag is followed by a count
     * and then that many entries, so the ints 1, 2 followed by two entries rebuild a two-element
     * ArrayList.
     */
    constructor(source: Parcel) : this(
        source.readInt().let { if (it == 0) null else MensagemJsonNew.CREATOR.createFromParcel(source) },
        if (source.readInt() == 0) null else ArrayList<LojaPerfeitaNew>().apply {
            source.readInt().also {
                for (i in 0 until it) {
                    add(LojaPerfeitaNew.CREATOR.createFromParcel(source))
                }
            }
        }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (mMensagem == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            mMensagem!!.writeToParcel(dest, flags)
        }
        if (mLLojaPerfeita == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            mLLojaPerfeita!!.also {
                dest.writeInt(it.size)
                for (loja in it) {
                    loja.writeToParcel(dest, flags)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DadosJsonRetornoPesquisa> =
            object : Parcelable.Creator<DadosJsonRetornoPesquisa> {
                override fun createFromParcel(source: Parcel): DadosJsonRetornoPesquisa =
                    DadosJsonRetornoPesquisa(source)

                override fun newArray(size: Int): Array<DadosJsonRetornoPesquisa?> = arrayOfNulls(size)
            }
    }
}
