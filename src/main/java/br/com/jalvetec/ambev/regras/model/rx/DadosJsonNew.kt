/*
 * Holds one JSON payload whose top-level keys map to forty nullable properties, and lets that
 * payload travel between Android components as a Parcelable. Moshi fills the constructor
 * properties from upper-case JSON keys. Each key holds either a single object or a list of model
 * objects. writeToParcel flattens all forty properties in declaration order, and the nested
 * Creator rebuilds them by reading the same sequence back, so the two methods define one wire
 * format and must be changed together. The static CREATOR field hands that Creator to the Android
 * framework. No state is kept between calls besides the Parcel being read or written.
 */
package br.com.jalvetec.ambev.regras.model.rx

import android.os.Parcel
import android.os.Parcelable

import br.com.jalvetec.ambev.regras.model.Desafio
import br.com.jalvetec.ambev.regras.model.MotivoDesafio

import com.squareup.moshi.Json

/**
 * Every property is a nullable var with a null default, so an instance can be built with no
 * arguments, or with only the parts a caller has. A null property and an empty list stay distinct
 * both in memory and after a Parcel round trip: null is written as a single 0 flag, while an empty
 * list is written as flag 1 followed by size 0.
 */
class DadosJsonNew constructor(
    @Json(name = "MENSAGEM") var mMensagem: MensagemJsonNew? = null,
    @Json(name = "LOGIN") var mLogin: LoginNew? = null,
    @Json(name = "VERSAOAPP") var mVersaoApp: VersaoAppNew? = null,
    @Json(name = "CONFIGURACAO") var mLConfiguracao: List<ConfiguracaoNew>? = null,
    @Json(name = "BLACKLIST") var mLBlackList: List<BlackListAppNew>? = null,
    @Json(name = "CODEDATA") var mLCodeData: List<CodeDataNew>? = null,
    @Json(name = "TIPO_FOTO") var mLTipoFoto: List<TipoFotoNew>? = null,
    @Json(name = "JUSTIFICATIVA") var mLJustificativa: List<JustificativaNew>? = null,
    @Json(name = "BANDEIRA_CIDADE_UF") var mLBandeiraUfCidade: List<BandeiraUfCidadeNew>? = null,
    @Json(name = "REDE_LOJA") var mLRedeLoja: List<RedeLojaNew>? = null,
    @Json(name = "DEPARTAMENTO") var mLDepartamento: List<DepartamentoNew>? = null,
    @Json(name = "ATENDIMENTO") var mLAtendimentoChamado: List<AtendimentoChamadoNew>? = null,
    @Json(name = "ATENDIMENTO_DETALHE") var mLAtendimentoChamadoDetalhe: List<AtendimentoChamadoDetalheNew>? = null,
    @Json(name = "ROTEIRO") var mLRoteiro: List<RoteiroNew>? = null,
    @Json(name = "PRODUTO") var mLProduto: List<ProdutoNew>? = null,
    @Json(name = "DESAFIOS") var mLDesafio: List<Desafio>? = null,
    @Json(name = "MOTIVO_DESAFIOS") var mLMotivoDesafio: List<MotivoDesafio>? = null,
    @Json(name = "PRODUTO_VINCULO") var mLVinculoProduto: List<Vinculo_ProdutoNew>? = null,
    @Json(name = "CALENDARIO") var mLCalendario: List<CalendarioSemanaNew>? = null,
    @Json(name = "MOBILE_MENSAGEM") var mLMobileMensagem: List<Mobile_MensagemNew>? = null,
    @Json(name = "MOBILE_MENSAGEM_LOJA") var mLMobileMensagemLoja: List<Mobile_MensagemLoja>? = null,
    @Json(name = "BIBLIOTECA") var mLBiblioteca: List<BibliotecaNew>? = null,
    @Json(name = "FORMULARIO") var mLFormulario: List<FormularioNew>? = null,
    @Json(name = "FORMULARIO_PERGUNTAS") var mLFormularioPerguntas: List<Formulario_PerguntasNew>? = null,
    @Json(name = "FORMULARIO_SKU") var mLFormularioSku: List<FormularioSkuNew>? = null,
    @Json(name = "CHECKINOUT") var mLCheckInOut: List<Check_In_OutNew>? = null,
    @Json(name = "MATERIAL_MPDV") var mLMaterialMpdv: List<MaterialMpdv>? = null,
    @Json(name = "MOB_INDICADOR_COLETA") var mMobIndicadorColeta: List<MobileIndicadorColeta>? = null,
    @Json(name = "TIPO_PONTO_EXTRA") var mLTipoPontoExtra: List<TipoPontoExtra>? = null,
    @Json(name = "RETORNO_PE") var mLRetornoPE: List<ColetaPontoExtraNew>? = null,
    @Json(name = "PLANOGRAMA") var mLPlanograma: List<PlanogramaNew>? = null,
    @Json(name = "VINCULO_SHARE") var mLVinculoShare: List<VinculoShare>? = null,
    @Json(name = "SHARE") var mLShare: List<ShareNew>? = null,
    @Json(name = "LOJA_PERFEITA") var mLLojaPerfeita: List<LojaPerfeitaNew>? = null,
    @Json(name = "CAMPANHA_MPDV") var mLCampanhaMpdv: List<CampanhaMpdv>? = null,
    @Json(name = "CONTATOS") var mLContatos: List<ContatoNew>? = null,
    @Json(name = "EFETIVIDADE") var mLEfetividade: List<EfetividadeNew>? = null,
    @Json(name = "ESTADOCIDADE") var mLEstadoCidade: List<EstadoCidadeNew>? = null,
    @Json(name = "TIPO_OCORRENCIAS") var mLTipoOcorrencias: List<TipoOcorrenciasNew>? = null,
    @Json(name = "APROVACAO") var mLAprovacao: List<AprovacaoNew>? = null
) : Parcelable {

    // Returns 0, the Parcelable bitmask value that declares no special contents such as file
    // descriptors. None of the properties is written as a file descriptor here.
    override fun describeContents(): Int {
        return 0
    }

    // Every field is preceded by a 0/1 presence flag; lists are followed by their size and items.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The three single-object properties delegate to each object's own writeToParcel after the
        // presence flag. Reading them back depends on that object's CREATOR consuming exactly the
        // bytes its writeToParcel produced; otherwise every later field would be read from the
        // wrong offset.
        if (this.mMensagem == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! cannot throw here because the else branch runs only after the null check on
            // the same property. It is still needed because a mutable var cannot be smart-cast by
            // the compiler.
            this.mMensagem!!.writeToParcel(parcel, flags)
        }
        if (this.mLogin == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.mLogin!!.writeToParcel(parcel, flags)
        }
        if (this.mVersaoApp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.mVersaoApp!!.writeToParcel(parcel, flags)
        }
        // List pattern used for every remaining property. It writes flag 1, then the element
        // count, then each element in iteration order. Example: a list of 3 entries writes 1, 3
        // and then three element payloads; a null list writes only 0. An empty list writes 1 and
        // 0, with no elements.
        if (this.mLConfiguracao == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLConfiguracao!!.size)
            // Elements are written in list order, and createFromParcel appends them in the same
            // order, so list order survives the round trip. The count written just above must
            // equal the number of elements written here, or the reader will mistake the next
            // field's flag for element data.
            for (configuracao in mLConfiguracao!!) {
                configuracao.writeToParcel(parcel, flags)
            }
        }
        if (this.mLBlackList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLBlackList!!.size)
            for (blackList in mLBlackList!!) {
                blackList.writeToParcel(parcel, flags)
            }
        }
        if (this.mLCodeData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLCodeData!!.size)
            for (codeData in mLCodeData!!) {
                codeData.writeToParcel(parcel, flags)
            }
        }
        if (this.mLTipoFoto == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLTipoFoto!!.size)
            for (tipoFoto in mLTipoFoto!!) {
                tipoFoto.writeToParcel(parcel, flags)
            }
        }
        if (this.mLJustificativa == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLJustificativa!!.size)
            for (justificativa in mLJustificativa!!) {
                justificativa.writeToParcel(parcel, flags)
            }
        }
        if (this.mLBandeiraUfCidade == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLBandeiraUfCidade!!.size)
            for (bandeiraUfCidade in mLBandeiraUfCidade!!) {
                bandeiraUfCidade.writeToParcel(parcel, flags)
            }
        }
        if (this.mLRedeLoja == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLRedeLoja!!.size)
            for (redeLoja in mLRedeLoja!!) {
                redeLoja.writeToParcel(parcel, flags)
            }
        }
        if (this.mLDepartamento == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLDepartamento!!.size)
            for (departamento in mLDepartamento!!) {
                departamento.writeToParcel(parcel, flags)
            }
        }
        // The chamado list and its detail list are written as two independent blocks. Nothing here
        // links detail entries to their parent entries; each block simply keeps its own order.
        if (this.mLAtendimentoChamado == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLAtendimentoChamado!!.size)
            for (atendimento in mLAtendimentoChamado!!) {
                atendimento.writeToParcel(parcel, flags)
            }
        }
        if (this.mLAtendimentoChamadoDetalhe == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLAtendimentoChamadoDetalhe!!.size)
            for (detalhe in mLAtendimentoChamadoDetalhe!!) {
                detalhe.writeToParcel(parcel, flags)
            }
        }
        if (this.mLRoteiro == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLRoteiro!!.size)
            for (roteiro in mLRoteiro!!) {
                roteiro.writeToParcel(parcel, flags)
            }
        }
        if (this.mLProduto == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLProduto!!.size)
            for (produto in mLProduto!!) {
                produto.writeToParcel(parcel, flags)
            }
        }
        // Desafio elements use the writeToParcel of the imported model class. The matching read
        // further down uses Desafio.CREATOR, so both sides rely on that class keeping its own
        // format consistent.
        if (this.mLDesafio == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLDesafio!!.size)
            for (desafio in mLDesafio!!) {
                desafio.writeToParcel(parcel, flags)
            }
        }
        if (this.mLMotivoDesafio == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLMotivoDesafio!!.size)
            for (desafio in mLMotivoDesafio!!) {
                desafio.writeToParcel(parcel, flags)
            }
        }
        if (this.mLVinculoProduto == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLVinculoProduto!!.size)
            for (vinculoProduto in mLVinculoProduto!!) {
                vinculoProduto.writeToParcel(parcel, flags)
            }
        }
        if (this.mLCalendario == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLCalendario!!.size)
            for (calendario in mLCalendario!!) {
                calendario.writeToParcel(parcel, flags)
            }
        }
        if (this.mLMobileMensagem == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLMobileMensagem!!.size)
            for (mensagem in mLMobileMensagem!!) {
                mensagem.writeToParcel(parcel, flags)
            }
        }
        if (this.mLMobileMensagemLoja == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLMobileMensagemLoja!!.size)
            for (loja in mLMobileMensagemLoja!!) {
                loja.writeToParcel(parcel, flags)
            }
        }
        if (this.mLBiblioteca == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLBiblioteca!!.size)
            for (biblioteca in mLBiblioteca!!) {
                biblioteca.writeToParcel(parcel, flags)
            }
        }
        if (this.mLFormulario == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLFormulario!!.size)
            for (formulario in mLFormulario!!) {
                formulario.writeToParcel(parcel, flags)
            }
        }
        if (this.mLFormularioPerguntas == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLFormularioPerguntas!!.size)
            for (pergunta in mLFormularioPerguntas!!) {
                pergunta.writeToParcel(parcel, flags)
            }
        }
        if (this.mLFormularioSku == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLFormularioSku!!.size)
            for (sku in mLFormularioSku!!) {
                sku.writeToParcel(parcel, flags)
            }
        }
        if (this.mLCheckInOut == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLCheckInOut!!.size)
            for (checkInOut in mLCheckInOut!!) {
                checkInOut.writeToParcel(parcel, flags)
            }
        }
        if (this.mLMaterialMpdv == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLMaterialMpdv!!.size)
            for (mpdv in mLMaterialMpdv!!) {
                mpdv.writeToParcel(parcel, flags)
            }
        }
        // Same flag, size and elements layout as its neighbours, despite the property name lacking
        // the L prefix. The read side stores this block in mobIndicadorColeta.
        if (this.mMobIndicadorColeta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mMobIndicadorColeta!!.size)
            for (indicadorColeta in mMobIndicadorColeta!!) {
                indicadorColeta.writeToParcel(parcel, flags)
            }
        }
        if (this.mLTipoPontoExtra == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLTipoPontoExtra!!.size)
            for (tipoPontoExtra in mLTipoPontoExtra!!) {
                tipoPontoExtra.writeToParcel(parcel, flags)
            }
        }
        if (this.mLRetornoPE == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLRetornoPE!!.size)
            // The loop variable names here and in the mLLojaPerfeita loop are local only; they
            // have no effect on the bytes written.
            for (cpen in mLRetornoPE!!) {
                cpen.writeToParcel(parcel, flags)
            }
        }
        if (this.mLPlanograma == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLPlanograma!!.size)
            for (planograma in mLPlanograma!!) {
                planograma.writeToParcel(parcel, flags)
            }
        }
        if (this.mLVinculoShare == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLVinculoShare!!.size)
            for (share in mLVinculoShare!!) {
                share.writeToParcel(parcel, flags)
            }
        }
        if (this.mLShare == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLShare!!.size)
            for (share in mLShare!!) {
                share.writeToParcel(parcel, flags)
            }
        }
        if (this.mLLojaPerfeita == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLLojaPerfeita!!.size)
            for (lpn in mLLojaPerfeita!!) {
                lpn.writeToParcel(parcel, flags)
            }
        }
        if (this.mLCampanhaMpdv == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLCampanhaMpdv!!.size)
            for (mpdv in mLCampanhaMpdv!!) {
                mpdv.writeToParcel(parcel, flags)
            }
        }
        if (this.mLContatos == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLContatos!!.size)
            for (contato in mLContatos!!) {
                contato.writeToParcel(parcel, flags)
            }
        }
        if (this.mLEfetividade == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLEfetividade!!.size)
            for (efetividade in mLEfetividade!!) {
                efetividade.writeToParcel(parcel, flags)
            }
        }
        if (this.mLEstadoCidade == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLEstadoCidade!!.size)
            for (estadoCidade in mLEstadoCidade!!) {
                estadoCidade.writeToParcel(parcel, flags)
            }
        }
        if (this.mLTipoOcorrencias == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mLTipoOcorrencias!!.size)
            for (tipoOcorrencia in mLTipoOcorrencias!!) {
                tipoOcorrencia.writeToParcel(parcel, flags)
            }
        }
        // The last property ends the method. When it is null, a single 0 is written and the method
        // returns, because no field follows. When it is present, execution falls through to the
        // same flag, size and elements sequence that the other lists use inline.
        if (this.mLAprovacao == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        // Copies the property into a local val of the same name. After the !! on the next line
        // succeeds, the compiler can smart-cast this local to non-null, so the for loop iterates
        // over it without another !!. Loop and size also refer to one captured list reference.
        val mLAprovacao = mLAprovacao
        parcel.writeInt(
            mLAprovacao!!.size
        )
        // Example of a full payload: an instance where only mLProduto is set, with 2 products,
        // writes 40 presence ints (thirty-nine 0s and one 1), plus one size int of 2, plus the two
        // product payloads in the Produto slot, twelfth of the list blocks.
        for (aprovacao in mLAprovacao) {
            aprovacao.writeToParcel(parcel, flags)
        }
    }

    // Rebuilds a DadosJsonNew from a Parcel. It is reached through the companion's CREATOR field,
    // and it must read fields in exactly the order writeToParcel wrote them.
    class Creator : Parcelable.Creator<DadosJsonNew> {
        /**
         * Reads the forty blocks into locals and only then calls the constructor, so the instance
         * is created once with every property already set. If the Parcel was written by a
         * different layout, reads go out of step and later blocks receive wrong values or fail
         * inside element creators.
         */
        override fun createFromParcel(parcel: Parcel): DadosJsonNew {
            // A flag of 0 yields null without consuming more bytes. Any other value makes the
            // nested CREATOR read the object that writeToParcel placed directly after the flag.
            val mjn = if (parcel.readInt() == 0) null else MensagemJsonNew.CREATOR.createFromParcel(
                parcel
            )
            val ln = if (parcel.readInt() == 0) null else LoginNew.CREATOR.createFromParcel(parcel)
            val van = if (parcel.readInt() == 0) null else VersaoAppNew.CREATOR.createFromParcel(parcel)
            // Starts the list-reading pattern that repeats for every list property down to
            // aprovacao. Each block reads a flag; when the flag is non-zero, it reads a size and
            // then that many elements, appending them to a new ArrayList.
            var configuracoes: ArrayList<ConfiguracaoNew>? = null
            // Any non-zero flag counts as present, although the writer only ever writes 1. A 0
            // means the property was null, and in that case no size int follows.
            if (parcel.readInt() != 0) {
                // This count comes straight from the Parcel. A count of 0 yields an empty list,
                // not null. A negative count makes the ArrayList constructor on the next line
                // throw IllegalArgumentException.
                val size: Int = parcel.readInt()
                // The initial capacity is set to the known count, so appending the elements does
                // not trigger any resizing.
                configuracoes = ArrayList(size)
                for (i in 0 until size) {
                    configuracoes.add(ConfiguracaoNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                configuracoes = null
            }
            var blackList: ArrayList<BlackListAppNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                blackList = ArrayList(size)
                for (i in 0 until size) {
                    blackList.add(BlackListAppNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                blackList = null
            }
            var codeData: ArrayList<CodeDataNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                codeData = ArrayList(size)
                for (i in 0 until size) {
                    codeData.add(CodeDataNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                codeData = null
            }
            var tipoFoto: ArrayList<TipoFotoNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                tipoFoto = ArrayList(size)
                for (i in 0 until size) {
                    tipoFoto.add(TipoFotoNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                tipoFoto = null
            }
            var justificativa: ArrayList<JustificativaNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                justificativa = ArrayList(size)
                for (i in 0 until size) {
                    justificativa.add(JustificativaNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                justificativa = null
            }
            // Same pattern as configuracoes; the constructor call is simply wrapped across lines.
            // The resulting list goes into mLBandeiraUfCidade.
            var bandeiraUfCidade: ArrayList<BandeiraUfCidadeNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                bandeiraUfCidade = ArrayList(
                    size
                )
                for (i in 0 until size) {
                    bandeiraUfCidade.add(BandeiraUfCidadeNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                bandeiraUfCidade = null
            }
            var redeLoja: ArrayList<RedeLojaNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                redeLoja = ArrayList(size)
                for (i in 0 until size) {
                    redeLoja.add(RedeLojaNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                redeLoja = null
            }
            var departamento: ArrayList<DepartamentoNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                departamento = ArrayList(size)
                for (i in 0 until size) {
                    departamento.add(DepartamentoNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                departamento = null
            }
            var atendimentoChamado: ArrayList<AtendimentoChamadoNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                atendimentoChamado = ArrayList(
                    size
                )
                for (i in 0 until size) {
                    atendimentoChamado.add(AtendimentoChamadoNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                atendimentoChamado = null
            }
            var atendimentoChamadoDetalhe: ArrayList<AtendimentoChamadoDetalheNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                atendimentoChamadoDetalhe = ArrayList(
                    size
                )
                for (i in 0 until size) {
                    atendimentoChamadoDetalhe.add(AtendimentoChamadoDetalheNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                atendimentoChamadoDetalhe = null
            }
            var roteiro: ArrayList<RoteiroNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                roteiro = ArrayList(size)
                for (i in 0 until size) {
                    roteiro.add(RoteiroNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                roteiro = null
            }
            var produto: ArrayList<ProdutoNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                produto = ArrayList(size)
                for (i in 0 until size) {
                    produto.add(ProdutoNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                produto = null
            }
            // Uses the CREATOR of the imported Desafio model class, which matches the
            // writeToParcel call made for mLDesafio in the writer.
            var desafio: ArrayList<Desafio>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                desafio = ArrayList(size)
                for (i in 0 until size) {
                    desafio.add(Desafio.CREATOR.createFromParcel(parcel))
                }
            } else {
                desafio = null
            }
            // Reads MotivoDesafio elements immediately after the Desafio block, which mirrors the
            // writer's order. Swapping the two blocks on only one side would make each block be
            // read with the other's creator.
            var motivoDesafio: ArrayList<MotivoDesafio>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                motivoDesafio = ArrayList(size)
                for (i in 0 until size) {
                    motivoDesafio.add(MotivoDesafio.CREATOR.createFromParcel(parcel))
                }
            } else {
                motivoDesafio = null
            }
            var vinculoProduto: ArrayList<Vinculo_ProdutoNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                vinculoProduto = ArrayList(
                    size
                )
                for (i in 0 until size) {
                    vinculoProduto.add(Vinculo_ProdutoNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                vinculoProduto = null
            }
            var calendario: ArrayList<CalendarioSemanaNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                calendario = ArrayList(size)
                for (i in 0 until size) {
                    calendario.add(CalendarioSemanaNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                calendario = null
            }
            var mobileMensagem: ArrayList<Mobile_MensagemNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                mobileMensagem = ArrayList(size)
                for (i in 0 until size) {
                    mobileMensagem.add(Mobile_MensagemNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                mobileMensagem = null
            }
            var mobileMensagemLoja: ArrayList<Mobile_MensagemLoja>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                mobileMensagemLoja = ArrayList(
                    size
                )
                for (i in 0 until size) {
                    mobileMensagemLoja.add(Mobile_MensagemLoja.CREATOR.createFromParcel(parcel))
                }
            } else {
                mobileMensagemLoja = null
            }
            var biblioteca: ArrayList<BibliotecaNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                biblioteca = ArrayList(size)
                for (i in 0 until size) {
                    biblioteca.add(BibliotecaNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                biblioteca = null
            }
            var formulario: ArrayList<FormularioNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                formulario = ArrayList(size)
                for (i in 0 until size) {
                    formulario.add(FormularioNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                formulario = null
            }
            var formularioPerguntas: ArrayList<Formulario_PerguntasNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                formularioPerguntas = ArrayList(
                    size
                )
                for (i in 0 until size) {
                    formularioPerguntas.add(Formulario_PerguntasNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                formularioPerguntas = null
            }
            var formularioSku: ArrayList<FormularioSkuNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                formularioSku = ArrayList(
                    size
                )
                for (i in 0 until size) {
                    formularioSku.add(FormularioSkuNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                formularioSku = null
            }
            var checkInOut: ArrayList<Check_In_OutNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                checkInOut = ArrayList(size)
                for (i in 0 until size) {
                    checkInOut.add(Check_In_OutNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                checkInOut = null
            }
            var materialMpdv: ArrayList<MaterialMpdv>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                materialMpdv = ArrayList(size)
                for (i in 0 until size) {
                    materialMpdv.add(MaterialMpdv.CREATOR.createFromParcel(parcel))
                }
            } else {
                materialMpdv = null
            }
            // The fully qualified kotlin.collections.ArrayList is the same type as the plain
            // ArrayList used in the other blocks. The value is passed to the mMobIndicadorColeta
            // property.
            var mobIndicadorColeta: kotlin.collections.ArrayList<MobileIndicadorColeta>? =
                null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                mobIndicadorColeta = ArrayList(
                    size
                )
                for (i in 0 until size) {
                    mobIndicadorColeta.add(MobileIndicadorColeta.CREATOR.createFromParcel(parcel))
                }
            } else {
                mobIndicadorColeta = null
            }
            var tipoPontoExtra: ArrayList<TipoPontoExtra>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                tipoPontoExtra = ArrayList(size)
                for (i in 0 until size) {
                    tipoPontoExtra.add(TipoPontoExtra.CREATOR.createFromParcel(parcel))
                }
            } else {
                tipoPontoExtra = null
            }
            // Fills mLRetornoPE with ColetaPontoExtraNew elements. The Kotlin property name and
            // the element type differ, but the slot position is what ties this block to the
            // writer.
            var retornoPE: ArrayList<ColetaPontoExtraNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                retornoPE = ArrayList(size)
                for (i in 0 until size) {
                    retornoPE.add(ColetaPontoExtraNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                retornoPE = null
            }
            var planograma: ArrayList<PlanogramaNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                planograma = ArrayList(size)
                for (i in 0 until size) {
                    planograma.add(PlanogramaNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                planograma = null
            }
            var vinculoShare: ArrayList<VinculoShare>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                vinculoShare = ArrayList(size)
                for (i in 0 until size) {
                    vinculoShare.add(VinculoShare.CREATOR.createFromParcel(parcel))
                }
            } else {
                vinculoShare = null
            }
            var share: ArrayList<ShareNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                share = ArrayList(size)
                for (i in 0 until size) {
                    share.add(ShareNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                share = null
            }
            var lojaPerfeita: ArrayList<LojaPerfeitaNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                lojaPerfeita = ArrayList(size)
                for (i in 0 until size) {
                    lojaPerfeita.add(LojaPerfeitaNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                lojaPerfeita = null
            }
            var campanhaMpdv: ArrayList<CampanhaMpdv>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                campanhaMpdv = ArrayList(size)
                for (i in 0 until size) {
                    campanhaMpdv.add(CampanhaMpdv.CREATOR.createFromParcel(parcel))
                }
            } else {
                campanhaMpdv = null
            }
            var contatos: ArrayList<ContatoNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                contatos = ArrayList(size)
                for (i in 0 until size) {
                    contatos.add(ContatoNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                contatos = null
            }
            var efetividade: ArrayList<EfetividadeNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                efetividade = ArrayList(size)
                for (i in 0 until size) {
                    efetividade.add(EfetividadeNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                efetividade = null
            }
            var estadoCidade: ArrayList<EstadoCidadeNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                estadoCidade = ArrayList(size)
                for (i in 0 until size) {
                    estadoCidade.add(EstadoCidadeNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                estadoCidade = null
            }
            var tipoOcorrencias: ArrayList<TipoOcorrenciasNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                tipoOcorrencias = ArrayList(size)
                for (i in 0 until size) {
                    tipoOcorrencias.add(TipoOcorrenciasNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                tipoOcorrencias = null
            }
            // Last block read, mirroring the early-return branch in writeToParcel. After it, the
            // Parcel position sits just past this DadosJsonNew, so any data that follows belongs
            // to the caller.
            var aprovacao: ArrayList<AprovacaoNew>? = null
            if (parcel.readInt() != 0) {
                val size: Int = parcel.readInt()
                aprovacao = ArrayList(size)
                for (i in 0 until size) {
                    aprovacao.add(AprovacaoNew.CREATOR.createFromParcel(parcel))
                }
            } else {
                aprovacao = null
            }
            // Named arguments bind each local to its property, so the order of constructor
            // parameters does not matter here. The order of the reads above it is what must match
            // writeToParcel.
            return DadosJsonNew(
                mMensagem = mjn,
                mLogin = ln,
                mVersaoApp = van,
                mLConfiguracao = configuracoes,
                mLBlackList = blackList,
                mLCodeData = codeData,
                mLTipoFoto = tipoFoto,
                mLJustificativa = justificativa,
                mLBandeiraUfCidade = bandeiraUfCidade,
                mLRedeLoja = redeLoja,
                mLDepartamento = departamento,
                mLAtendimentoChamado = atendimentoChamado,
                mLAtendimentoChamadoDetalhe = atendimentoChamadoDetalhe,
                mLRoteiro = roteiro,
                mLProduto = produto,
                mLDesafio = desafio,
                mLMotivoDesafio = motivoDesafio,
                mLVinculoProduto = vinculoProduto,
                mLCalendario = calendario,
                mLMobileMensagem = mobileMensagem,
                mLMobileMensagemLoja = mobileMensagemLoja,
                mLBiblioteca = biblioteca,
                mLFormulario = formulario,
                mLFormularioPerguntas = formularioPerguntas,
                mLFormularioSku = formularioSku,
                mLCheckInOut = checkInOut,
                mLMaterialMpdv = materialMpdv,
                mMobIndicadorColeta = mobIndicadorColeta,
                mLTipoPontoExtra = tipoPontoExtra,
                mLRetornoPE = retornoPE,
                mLPlanograma = planograma,
                mLVinculoShare = vinculoShare,
                mLShare = share,
                mLLojaPerfeita = lojaPerfeita,
                mLCampanhaMpdv = campanhaMpdv,
                mLContatos = contatos,
                mLEfetividade = efetividade,
                mLEstadoCidade = estadoCidade,
                mLTipoOcorrencias = tipoOcorrencias,
                mLAprovacao = aprovacao
            )
        }

        /**
         * Creates an array of the requested length filled with nulls, as the Parcelable.Creator
         * contract expects for typed arrays of this class.
         */
        override fun newArray(i: Int): Array<DadosJsonNew?> {
            return arrayOfNulls(i)
        }
    }

    // Android looks up a static field named CREATOR to unparcel a Parcelable, and @JvmField
    // exposes this companion property as that static field, not as a getter.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DadosJsonNew> = Creator()
    }
}
