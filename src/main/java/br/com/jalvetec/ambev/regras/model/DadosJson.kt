/*
 * Holds one server payload as a Gson-mapped object whose fields each bind to an upper-case
 * top-level JSON key through @SerializedName. Login, VersaoApp, MensagemJson and the Aprovacao
 * list start as null, while every other list starts empty, so callers can iterate those without
 * null checks when the key is absent. Being Serializable, the whole object can be passed or stored
 * with Java serialization as one unit.
 */
package br.com.jalvetec.ambev.regras.model

import br.com.jalvetec.ambev.regras.model.rx.CampanhaMpdv
import br.com.jalvetec.ambev.regras.model.rx.MaterialMpdv

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Every property has an initializer, so Kotlin generates a no-argument constructor and Gson runs
 * it, keeping the empty-list defaults for keys missing from the JSON; a key sent as explicit null
 * still overwrites the default with null.
 */
class DadosJson : Serializable {
    @SerializedName("LOGIN")
    var mLogin: Login? = null

    @SerializedName("VERSAOAPP")
    var mVersaoApp: VersaoApp? = null

    /**
     * Unlike the lists below, this one has no default, so a payload without APROVACAO leaves it
     * null and readers must check before iterating.
     */
    @SerializedName("APROVACAO")
    var mLAprovacao: ArrayList<Aprovacao>? = null

    @SerializedName("MENSAGEM")
    var mMensagem: MensagemJson? = null

    @SerializedName("CONFIGURACAO")
    var mLConfiguracao = ArrayList<Configuracao>()

    @SerializedName("BLACKLIST")
    var mLBlackList = ArrayList<BlackListApp>()

    @SerializedName("CODEDATA")
    var mLCodeData = ArrayList<CodeData>()

    @SerializedName("TIPO_FOTO")
    var mLTipoFoto = ArrayList<TipoFoto>()

    @SerializedName("JUSTIFICATIVA")
    var mLJustificativa = ArrayList<Justificativa>()

    @SerializedName("BANDEIRA_CIDADE_UF")
    var mLBandeiraUfCidade = ArrayList<BandeiraUfCidade>()

    @SerializedName("REDE_LOJA")
    var mLRedeLoja = ArrayList<RedeLoja>()

    @SerializedName("DEPARTAMENTO")
    var mLDepartamento = ArrayList<Departamento>()

    @SerializedName("ATENDIMENTO")
    var mLAtendimentoChamado = ArrayList<AtendimentoChamado>()

    @SerializedName("ATENDIMENTO_DETALHE")
    var mLAtendimentoChamadoDetalhe = ArrayList<AtendimentoChamadoDetalhe>()

    @SerializedName("ROTEIRO")
    var mLRoteiro = ArrayList<Roteiro>()

    @SerializedName("PRODUTO")
    var mLProduto = ArrayList<Produto>()

    @SerializedName("PRODUTO_VINCULO")
    var mLVinculoProduto = ArrayList<Vinculo_Produto>()

    @SerializedName("CALENDARIO")
    var mLCalendario = ArrayList<CalendarioSemana>()

    @SerializedName("MOBILE_MENSAGEM")
    var mLMobileMensagem = ArrayList<Mobile_Mensagem>()

    @SerializedName("BIBLIOTECA")
    var mLBiblioteca = ArrayList<Biblioteca>()

    @SerializedName("SHARE")
    var mLShare = ArrayList<Share>()

    @SerializedName("PLANOGRAMA")
    var mLPlanograma = ArrayList<Planograma>()

    @SerializedName("FORMULARIO")
    var mLFormulario = ArrayList<Formulario>()

    @SerializedName("FORMULARIO_PERGUNTAS")
    var mLFormularioPerguntas = ArrayList<Formulario_Perguntas>()

    @SerializedName("FORMULARIO_SKU")
    var mLFormularioSku = ArrayList<FormularioSku>()

    @SerializedName("CHECKINOUT")
    var mLCheckInOut = ArrayList<Check_In_Out>()

    @SerializedName("RETORNO_PE")
    var mLPeRetorno = ArrayList<ColetaPontoExtra>()

    /**
     * MaterialMpdv and CampanhaMpdv come from the rx subpackage, the only element types here
     * imported from outside this package.
     */
    @SerializedName("MATERIAL_MPDV")
    var mLMaterialMpdv = ArrayList<MaterialMpdv>()

    @SerializedName("LOJA_PERFEITA")
    var mLLojaPerfeita = ArrayList<LojaPerfeita>()

    @SerializedName("CAMPANHA_MPDV")
    var mLCampanhaMpdv = ArrayList<CampanhaMpdv>()

    @SerializedName("EFETIVIDADE")
    var mLEfetividade = ArrayList<Efetividade>()

    @SerializedName("ESTADOCIDADE")
    var mLEstadoCidade = ArrayList<EstadoCidade>()

    @SerializedName("TIPO_OCORRENCIAS")
    var mLTipoOcorrencias = ArrayList<TipoOcorrencias>()
}
