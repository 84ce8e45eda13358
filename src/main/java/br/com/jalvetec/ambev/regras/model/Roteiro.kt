/*
 * Models one store visit on a route, with Gson key names set by @SerializedName, and keeps the
 * visit in progress as JSON in a private SharedPreferences file. iniciar writes a Roteiro there
 * and can hand navigation to SendIntent. retornar reads it back, and deslogar wipes the file, so
 * retornar gives null before the first iniciar and after deslogar. menuroteiro combines the
 * visit's flags, the survey's justification and the mobile indicator table into an ordered list of
 * collection tiles. It marks each tile done and mandatory by querying SQLite through the DAO
 * helpers.
 */
package br.com.jalvetec.ambev.regras.model

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle

import androidx.core.content.ContextCompat

import br.com.jalvetec.ambev.R
import br.com.jalvetec.ambev.coleta.campanha.ActivityListaCampanhaMpdv
import br.com.jalvetec.ambev.coleta.desafio.ActivityListaDesafio
import br.com.jalvetec.ambev.coleta.estoque.ActivityListaEstoque
import br.com.jalvetec.ambev.coleta.formulario.ActivityListaFormulario
import br.com.jalvetec.ambev.coleta.foto_execucao.ActivityListaFotoExecucao
import br.com.jalvetec.ambev.coleta.manutencao.ActivityListaManutencao
import br.com.jalvetec.ambev.coleta.material.view.ActivityListaMaterial
import br.com.jalvetec.ambev.coleta.ocorrencias.ActivityListaOcorrencia
import br.com.jalvetec.ambev.coleta.planograma.ActivityListaPlanograma
import br.com.jalvetec.ambev.coleta.pontoextra.ActivityListaPontoExtra
import br.com.jalvetec.ambev.coleta.precificado.ActivityListaPrecificado
import br.com.jalvetec.ambev.coleta.produto.ActivityListaProduto
import br.com.jalvetec.ambev.coleta.share.ActivityListaShare
import br.com.jalvetec.ambev.coleta.solicitacaompdv.ActivityListaSolicitacaoMpdv
import br.com.jalvetec.ambev.util.SendIntent
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaCampanhaMpdvDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaFormularioDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaFotoExecucaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaManutencaoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaMaterialDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaPlanogramaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaPontoExtraDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaProdutoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ColetaShareDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.DesafioDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.EstoqueDAO
import br.com.jalvetec.ambev.util.sqlite.dao.MaterialMpdvDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.MobileIndicadorColetaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.OcorrenciaDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.ProdutoDAOHelper
import br.com.jalvetec.ambev.util.sqlite.dao.TipoFotoDAOHelper

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The persistence methods read and write a JSON copy, not this instance's own state. retornar
 * returns a new object, and changes to this one are not stored until it is passed to iniciar.
 */
class Roteiro : Serializable {
    /**
     * Name of the SharedPreferences file. Being an instance val, it is also a plain field, so Gson
     * writes it into every serialized Roteiro along with the visit data.
     */
    val PREFS_ROTEIRO = "prefs_roteiro"
    /**
     * Single key in that file holding the JSON of the current visit; iniciar, retornar and the
     * existence check in iniciar all rely on it.
     */
    val PREFS_ROTEIRO_DADOS = "prefs_roteiro_dados"


    @SerializedName("codBandeira")
    var codBandeira: Int? = null

    @SerializedName("codBU")
    var codBU: Int? = null

    @SerializedName("codCidade")
    var codCidade: Int? = null

    @SerializedName("codJustificativa")
    var codJustificativa: Int? = null

    @SerializedName("codLoja")
    var codLoja: Int? = null

    @SerializedName("codPessoa")
    var codPessoa: Int? = null

    @SerializedName("codRede")
    var codRede: Int? = null

    @SerializedName("codRota")
    var codRota: Int? = null

    @SerializedName("codRoteiro")
    var codRoteiro: Int? = null

    @SerializedName("codSubBU")
    var codSubBU: Int? = null

    @SerializedName("codSuperior")
    var codSuperior: Int? = null

    @SerializedName("dataVisita")
    var dataVisita: String? = null

    @SerializedName("desBandeira")
    var desBandeira: String? = null

    @SerializedName("desBU")
    var desBU: String? = null

    /**
     * The JSON key is "cidade", not "desCidade", so the annotation value must keep matching the
     * payload even if the property is renamed.
     */
    @SerializedName("cidade")
    var desCidade: String? = null

    @SerializedName("desJustificativa")
    var desJustificativa: String? = null

    @SerializedName("desRede")
    var desRede: String? = null

    @SerializedName("desSubBU")
    var desSubBU: String? = null

    /**
     * The key differs from the property in case ("distCheckin"); Gson matches names
     * case-sensitively, so the annotation value must keep this spelling.
     */
    @SerializedName("distCheckin")
    var distCheckIn: String? = null

    @SerializedName("distCheckout")
    var distCheckOut: String? = null

    @SerializedName("endLoja")
    var endLoja: String? = null

    @SerializedName("flColeta")
    var flColeta: Int? = null

    @SerializedName("flDesafio")
    var flDesafio: Int? = null

    @SerializedName("flDistanciaLoja")
    var flDistanciaLoja: Int? = null

    /**
     * Gates the Share tile in menuroteiro, which tests it with == 1; the flag name differs from
     * that tile's label.
     */
    @SerializedName("flFloorShare")
    var flFloorShare: Int? = null

    @SerializedName("flFotoExecucao")
    var flFotoExecucao: Int? = null

    @SerializedName("flOcorrencia")
    var flOcorrencia: Int? = null

    @SerializedName("flPontoExtra")
    var flPontoExtra: Int? = null

    @SerializedName("flProduto")
    var flProduto: Int? = null

    /**
     * Gates the Formulário tile in menuroteiro; no tile is labelled Questionário.
     */
    @SerializedName("flQuestionario")
    var flQuestionario: Int? = null

    @SerializedName("horaFim")
    var horaFim: String? = null

    @SerializedName("horaInicio")
    var horaInicio: String? = null

    var isSelected: Boolean = false

    @SerializedName("latitude")
    var latitude: String? = null

    @SerializedName("longitude")
    var longitude: String? = null

    @SerializedName("nomCoordenador")
    var nomCoordenador: String? = null

    @SerializedName("nomGerente")
    var nomGerente: String? = null

    @SerializedName("nomPessoa")
    var nomPessoa: String? = null

    @SerializedName("nomSuperior")
    var nomSuperior: String? = null

    @SerializedName("numLoja")
    var numLoja: String? = null

    /**
     * The property is nomLoja but the JSON key is "nomeLoja".
     */
    @SerializedName("nomeLoja")
    var nomLoja: String? = null

    @SerializedName("ordemVisita")
    var ordemVisita: Int? = null

    /**
     * Reads the stored JSON with an empty-string default. Gson returns null for empty input, so
     * this yields null when no visit was stored or after deslogar. Each call builds a fresh
     * object, so mutating the result does not change what is stored.
     */
    fun retornar(context: Context): Roteiro? {
        val prefs = context.getSharedPreferences(PREFS_ROTEIRO, Context.MODE_PRIVATE)
        val json = prefs.getString(PREFS_ROTEIRO_DADOS, "")
        return Gson().fromJson(json, Roteiro::class.java)
    }

    /**
     * Stores roteiro (the argument, not this) as the current visit. When direcionar is true it
     * also navigates, and context must then be an Activity or the cast throws ClassCastException
     * after the visit is already saved. classe and bundle are used only on that navigation path.
     */
    @Throws(Exception::class)
    fun iniciar(context: Context, roteiro: Roteiro, direcionar: Boolean, classe: Class<*>, bundle: Bundle) {
        val prefs = context.getSharedPreferences(PREFS_ROTEIRO, Context.MODE_PRIVATE)

        // Limpa o roteiro salvo anteriormente
        val json_obj = prefs.getString(PREFS_ROTEIRO_DADOS, "")
        // Parses the existing value only to learn whether one exists; an empty or missing value
        // gives null and skips the clear.
        var roteiroSalvo = Gson().fromJson(json_obj, Roteiro::class.java)
        if (roteiroSalvo != null) {
            // clear() drops every key in this preferences file, not only the visit key. It is
            // applied before the write below, so the file ends up holding just the new visit.
            prefs.edit().clear().apply()
        }

        val editor = prefs.edit()
        // The whole object, including isSelected and the two file-name fields, becomes the stored
        // JSON.
        val json_obj_to_save = Gson().toJson(roteiro)
        editor.putString(PREFS_ROTEIRO_DADOS, json_obj_to_save)
        editor.apply()

        // apply() has already updated the in-memory preferences, so a screen opened here that
        // calls retornar sees the new visit. The transition type passed to SendIntent is
        // R.integer.slide_from_right.
        if (direcionar) SendIntent
            .with()
            .mClassFrom((context as Activity))
            .mClassTo(classe)
            .mType(R.integer.slide_from_right)
            .mBundle(bundle)
            .go()
    }

    /**
     * Empties the whole preferences file; retornar returns null afterwards until iniciar stores
     * another visit.
     */
    @Throws(Exception::class)
    fun deslogar(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_ROTEIRO, Context.MODE_PRIVATE)
        prefs.edit().clear().apply()
    }

    /**
     * Builds the menu in a fixed order: Produto, Share, Foto Execução, Ocorrência, Desafios,
     * Formulário, Planograma, Manutenção, Estoque, Solicitação MPDV, Precificado, Campanha MPDV,
     * Ponto Extra, Material. An entry appears only when the survey has no justification
     * (codJustificativa == 0) and its flag is exactly 1 (a null flag hides it); the route has no
     * flag for Planograma, Manutenção, Estoque, Solicitação MPDV, Precificado, Campanha MPDV and
     * Material, which appear when TB_Mobile_Indicador_Coleta holds their COLETA_* flag. A
     * justified visit gets an empty list.
     */
    @Throws(Exception::class)
    fun menuroteiro(roteiro: Roteiro, pesquisa: Pesquisa, db: SQLiteDatabase, context: Context): ArrayList<MenuColeta> {

        // Every block below builds one tile the same way. coleta_ok comes from a DAO check, and
        // idPai names its group (menu_pre_mix, menu_pre_dominancia or menu_pre_diversos). The
        // tiles are square because width and height read the same dimension.
        val menu_coletas = ArrayList<MenuColeta>()

        // codJustificativa is nullable, and null == 0 is false in Kotlin. So a survey with no
        // justification code set also hides every tile, not only one with a nonzero code.
        if (pesquisa.codJustificativa == 0 && roteiro.flProduto == 1) {
            val obj = MenuColeta()
            // pesquisa.id, codLoja and codSubBu are force-unwrapped, so a null there throws
            // NullPointerException, but only when this tile is included.
            obj.coleta_ok = ProdutoDAOHelper(db).valida(pesquisa.id!!, pesquisa.codLoja!!, pesquisa.codSubBu!!)
            obj.idPai = R.id.menu_pre_mix
            obj.id = R.id.menu_produto
            obj.indicador = "Produto"
            // A new helper is created for each lookup here and in the blocks below. The COLETA_*
            // string is the key into the indicator table, so a typo silently changes the mandatory
            // status.
            obj.obrigatorio = MobileIndicadorColetaDAOHelper(db).valida_obrigatorio("COLETA_PRODUTO")
            obj.width = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.height = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.cor_normal = context.getResources().getColor(R.color.projeto)
            obj.img_normal = R.drawable.menu_produto
            obj.img_ok = R.drawable.menu_produto_ok
            obj.class_to = ActivityListaProduto::class.java
            menu_coletas.add(obj)
        }

        if (pesquisa.codJustificativa == 0 && roteiro.flFloorShare == 1) {
            val obj = MenuColeta()
            // Share uses validaColetaCompleta with the survey and store, not the plain valida used
            // by most tiles.
            obj.coleta_ok = ColetaShareDAOHelper(db).validaColetaCompleta(pesquisa.id!!, pesquisa.codLoja!!)
            obj.idPai = R.id.menu_pre_dominancia
            obj.id = R.id.menu_share
            obj.indicador = "Share"
            obj.obrigatorio = MobileIndicadorColetaDAOHelper(db).valida_obrigatorio("COLETA_SHARE")
            obj.width = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.height = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.cor_normal = ContextCompat.getColor(context,R.color.projeto)
            obj.img_normal = R.drawable.menu_share
            obj.img_ok = R.drawable.menu_share_ok
            obj.class_to = ActivityListaShare::class.java
            menu_coletas.add(obj)
        }

        if (pesquisa.codJustificativa == 0 && roteiro.flFotoExecucao == 1) {
            // Loads every photo type; the mandatory ones are picked out below and checked against
            // this survey's photos.
            val lista_fotos = TipoFotoDAOHelper(db).select()

            // Filtra fotos OBRIGATORIAS pelo flObrigatorio e codTipoExecucao
            val lista_fotos_obrigatorio_filtro = lista_fotos.filter { obj ->
                var foto = false

                // codTipoExecucao is force-unwrapped only after flObrigatorio == 1 passes, so a
                // mandatory type with a null code throws. Types with code 0 or below are never
                // treated as mandatory.
                if (obj.flObrigatorio != null && obj.flObrigatorio!! == 1 && obj.codTipoExecucao!! > 0) {
                    foto = true
                }

                foto
            }.toList()

            // Lista as fotos obrigatorias que ainda nao existem na tabela de FOTO_EXECUCAO
            var fotos_pendentes = ""
            // fotos_pendentes stays empty when no type is mandatory or every mandatory type has a
            // photo. That emptiness is what the label, done and mandatory decisions below test.
            if (lista_fotos_obrigatorio_filtro.isNotEmpty()) {
                var conta_obrigatorio = 0
                for(iFoto in lista_fotos_obrigatorio_filtro.indices) {
                    // One query per mandatory type. select_tipo_foto is false when this survey
                    // lacks a photo of that type, and only those types are listed.
                    if (!ColetaFotoExecucaoDAOHelper(db).select_tipo_foto(pesquisa.id!!, lista_fotos_obrigatorio_filtro[iFoto].codTipoExecucao!!)) {
                        // conta_obrigatorio counts the missing types found so far, so only the
                        // first name has no separator. For example, mandatory A, B and C with only
                        // A photographed gives "B - C".
                        fotos_pendentes = if (conta_obrigatorio > 0) {
                            "${fotos_pendentes} - ${lista_fotos_obrigatorio_filtro[iFoto].desTipoExecucao}"
                        } else {
                            "${lista_fotos_obrigatorio_filtro[iFoto].desTipoExecucao}"
                        }
                        conta_obrigatorio++
                    }
                }
            }

            val obj = MenuColeta()

            // Se tiver foto pendente, coloca como pendente
            val coleta_ok = if (fotos_pendentes.length > 0) {
                false
            } else {
                // With nothing pending, the tile is done only if valida passes and at least one
                // photo row exists. A survey with no photos is therefore never done, even when no
                // type is mandatory.
                if (ColetaFotoExecucaoDAOHelper(db).valida(pesquisa.id!!) && ColetaFotoExecucaoDAOHelper(db).select(pesquisa.id!!).size > 0) {
                    true
                } else {
                    false
                }
            }

            obj.coleta_ok = coleta_ok
            obj.idPai = R.id.menu_pre_diversos
            obj.id = R.id.menu_foto_execucao
            // Pending names go into the label, for example "Foto Execução (B - C)", so the tile
            // shows which photos are still missing.
            obj.indicador = if (fotos_pendentes.length > 0) {
                "Foto Execução (" + fotos_pendentes + ")"
            } else {
                "Foto Execução"
            }

            // Unlike the other tiles, this one does not use valida_obrigatorio. It is mandatory
            // whenever a required photo is missing, and otherwise whenever valida fails for the
            // survey.
            obj.obrigatorio = if (fotos_pendentes.length > 0) {
                true
            } else {
                !ColetaFotoExecucaoDAOHelper(db).valida(pesquisa.id!!)
            }

            obj.width = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.height =  context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.cor_normal = ContextCompat.getColor(context, R.color.projeto)
            obj.img_normal = R.drawable.menu_foto_execucao
            obj.img_ok = R.drawable.menu_foto_execucao_ok
            obj.class_to = ActivityListaFotoExecucao::class.java
            menu_coletas.add(obj)
        }

        if (pesquisa.codJustificativa == 0 && roteiro.flOcorrencia == 1) {
            val obj = MenuColeta()
            // Only the survey id is passed here; the store code is not part of this check.
            obj.coleta_ok = OcorrenciaDAOHelper(db).validaPesquisa(pesquisa.id!!)
            obj.idPai = R.id.menu_pre_dominancia
            obj.id = R.id.menu_ocorrencia
            obj.indicador = "Ocorrência"
            obj.obrigatorio = MobileIndicadorColetaDAOHelper(db).valida_obrigatorio("COLETA_OCORRENCIA")
            obj.width = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.height = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.cor_normal = ContextCompat.getColor(context,R.color.projeto)
            obj.img_normal = R.drawable.menu_ocorrencia
            obj.img_ok = R.drawable.menu_ocorrencia_ok
            obj.class_to = ActivityListaOcorrencia::class.java
            menu_coletas.add(obj)
        }

        if (pesquisa.codJustificativa == 0 && roteiro.flDesafio == 1) {
            val obj = MenuColeta()
            obj.coleta_ok = DesafioDAOHelper(db).valida(pesquisa.id!!, pesquisa.codLoja!!)
            obj.idPai = R.id.menu_pre_dominancia
            obj.id = R.id.menu_ocorrencia
            obj.indicador = "Desafios"
            obj.obrigatorio = MobileIndicadorColetaDAOHelper(db).valida_obrigatorio("COLETA_DESAFIOS")
            obj.width = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.height = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.cor_normal = ContextCompat.getColor(context,R.color.projeto)
            obj.img_normal = R.drawable.menu_desafio
            obj.img_ok = R.drawable.menu_desafio_ok
            obj.class_to = ActivityListaDesafio::class.java
            menu_coletas.add(obj)
        }

        if (pesquisa.codJustificativa == 0 && roteiro.flQuestionario == 1) {
            val obj = MenuColeta()
            // Both form checks must pass; && short-circuits, so validaMultiplos runs only when
            // valida is true.
            obj.coleta_ok = ColetaFormularioDAOHelper(db).valida(pesquisa.id!!, pesquisa.codLoja!!) && ColetaFormularioDAOHelper(db).validaMultiplos(pesquisa.id!!, pesquisa.codLoja!!)
            obj.idPai = R.id.menu_pre_diversos
            obj.id = R.id.menu_formulario
            obj.indicador = "Formulário"
            obj.obrigatorio = MobileIndicadorColetaDAOHelper(db).valida_obrigatorio("COLETA_FORMULARIO")
            obj.width = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.height = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.cor_normal = ContextCompat.getColor(context,R.color.projeto)
            obj.img_normal = R.drawable.menu_formulario
            obj.img_ok = R.drawable.menu_formulario_ok
            obj.class_to = ActivityListaFormulario::class.java
            menu_coletas.add(obj)
        }

        // The gate only tests that select finds something for the key; the returned value is not
        // inspected further. Mandatory status is a separate query on the same key.
        if (pesquisa.codJustificativa == 0 && MobileIndicadorColetaDAOHelper(db).select("COLETA_PLANOGRAMA") != null) {
            val obj = MenuColeta()
            obj.coleta_ok = ColetaPlanogramaDAOHelper(db).valida(pesquisa.id!!, pesquisa.codLoja!!)
            obj.idPai = R.id.menu_pre_mix
            obj.id = R.id.menu_planograma
            obj.indicador = "Planograma"
            obj.obrigatorio = MobileIndicadorColetaDAOHelper(db).valida_obrigatorio("COLETA_PLANOGRAMA")
            obj.width = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.height = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.cor_normal = ContextCompat.getColor(context,R.color.projeto)
            obj.img_normal = R.drawable.menu_planograma
            obj.img_ok = R.drawable.menu_planograma_ok
            obj.class_to = ActivityListaPlanograma::class.java
            menu_coletas.add(obj)
        }

        if (pesquisa.codJustificativa == 0 && MobileIndicadorColetaDAOHelper(db).select("COLETA_MANUTENCAO") != null) {
            val obj = MenuColeta()
            // The done state depends only on the survey id, through valida_manutencao_ornigazado.
            obj.coleta_ok = ColetaManutencaoDAOHelper(db).valida_manutencao_ornigazado(pesquisa.id!!)
            obj.idPai = R.id.menu_pre_diversos
            obj.id = R.id.menu_manutencao
            obj.indicador = "Manutenção"
            obj.obrigatorio = MobileIndicadorColetaDAOHelper(db).valida_obrigatorio("COLETA_MANUTENCAO")
            obj.width = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.height = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.cor_normal = ContextCompat.getColor(context,R.color.projeto)
            obj.img_normal = R.drawable.menu_manutencao
            obj.img_ok = R.drawable.menu_manutencao_ok
            obj.class_to = ActivityListaManutencao::class.java
            menu_coletas.add(obj)
        }

        if (pesquisa.codJustificativa == 0 && MobileIndicadorColetaDAOHelper(db).select("COLETA_ESTOQUE") != null) {
            val obj = MenuColeta()
            // EstoqueDAO is built directly rather than as a *Helper like the others; its valida
            // takes only the survey id.
            obj.coleta_ok = EstoqueDAO(db).valida(pesquisa.id!!)
            obj.idPai = R.id.menu_pre_mix
            obj.id = R.id.menu_estoque
            obj.indicador = "Estoque"
            obj.obrigatorio = MobileIndicadorColetaDAOHelper(db).valida_obrigatorio("COLETA_ESTOQUE")
            obj.width = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.height = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.cor_normal = ContextCompat.getColor(context,R.color.projeto)
            obj.img_normal = R.drawable.menu_estoque
            obj.img_ok = R.drawable.menu_estoque_ok
            obj.class_to = ActivityListaEstoque::class.java
            menu_coletas.add(obj)
        }

        if (pesquisa.codJustificativa == 0 && MobileIndicadorColetaDAOHelper(db).select("COLETA_SOLICITACAO_MPDV") != null) {
            val obj = MenuColeta()
            // The tile is done as soon as validaColeta returns any rows for this survey; an empty
            // result leaves it pending.
            obj.coleta_ok = MaterialMpdvDAOHelper(db).validaColeta(pesquisa.id!!).isNotEmpty()
            obj.idPai = R.id.menu_pre_diversos
            obj.id = R.id.menu_solicitacao_mpdv
            obj.indicador = "Solicitação MPDV"
            obj.obrigatorio = MobileIndicadorColetaDAOHelper(db).valida_obrigatorio("COLETA_SOLICITACAO_MPDV")
            obj.width = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.height = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.cor_normal = ContextCompat.getColor(context,R.color.projeto)
            obj.img_normal = R.drawable.menu_solicitacao_mpdv
            obj.img_ok = R.drawable.menu_solicitacao_mpdv_ok
            obj.class_to = ActivityListaSolicitacaoMpdv::class.java
            menu_coletas.add(obj)
        }

        if (pesquisa.codJustificativa == 0 && MobileIndicadorColetaDAOHelper(db).select("COLETA_PRODUTO_PRECIFICADO") != null) {
            val obj = MenuColeta()
            // Precificado is checked through ColetaProdutoDAOHelper.valida_precificado, a separate
            // check from the Produto tile's ProdutoDAOHelper.valida.
            obj.coleta_ok = ColetaProdutoDAOHelper(db).valida_precificado(pesquisa.id!!)
            obj.idPai = R.id.menu_pre_mix
            obj.id = R.id.menu_precificado
            obj.indicador = "Precificado"
            obj.obrigatorio = MobileIndicadorColetaDAOHelper(db).valida_obrigatorio("COLETA_PRODUTO_PRECIFICADO")
            obj.width = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.height = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.cor_normal = ContextCompat.getColor(context,R.color.projeto)
            obj.img_normal = R.drawable.menu_precificado
            obj.img_ok = R.drawable.menu_precificado_ok
            obj.class_to = ActivityListaPrecificado::class.java
            menu_coletas.add(obj)
        }

        if (pesquisa.codJustificativa == 0 && MobileIndicadorColetaDAOHelper(db).select("COLETA_CAMPANHA_MPDV") != null) {
            val obj = MenuColeta()
            obj.coleta_ok = ColetaCampanhaMpdvDAOHelper(db).valida(pesquisa.id!!)
            obj.idPai = R.id.menu_pre_diversos
            obj.id = R.id.menu_campanha_mpdv
            obj.indicador = "Campanha MPDV"
            obj.obrigatorio = MobileIndicadorColetaDAOHelper(db).valida_obrigatorio("COLETA_CAMPANHA_MPDV")
            obj.width = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.height = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.cor_normal = ContextCompat.getColor(context,R.color.projeto)
            obj.img_normal = R.drawable.menu_campanha_mpdv
            obj.img_ok = R.drawable.menu_campanha_mpdv_ok
            obj.class_to = ActivityListaCampanhaMpdv::class.java
            menu_coletas.add(obj)
        }

        // Ponto Extra is gated by a route flag again, after the indicator-gated tiles, so it sits
        // between Campanha MPDV and Material in the list.
        if (pesquisa.codJustificativa == 0 && roteiro.flPontoExtra == 1) {
            val obj = MenuColeta()
            obj.coleta_ok = ColetaPontoExtraDAOHelper(db).valida(pesquisa.id!!)
            obj.idPai = R.id.menu_pre_dominancia
            obj.id = R.id.menu_ponto_extra
            obj.indicador = "Ponto Extra"
            obj.obrigatorio = MobileIndicadorColetaDAOHelper(db).valida_obrigatorio("COLETA_PONTO_EXTRA")
            obj.width = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.height = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.cor_normal = ContextCompat.getColor(context,R.color.projeto)
            obj.img_normal = R.drawable.menu_ponto_extra
            obj.img_ok = R.drawable.menu_ponto_extra_ok
            obj.class_to = ActivityListaPontoExtra::class.java
            menu_coletas.add(obj)
        }

        if (pesquisa.codJustificativa == 0 && MobileIndicadorColetaDAOHelper(db).select("COLETA_MATERIAL") != null) {
            val obj = MenuColeta()
            // Material is the only indicator-gated tile whose done check also takes the store
            // code.
            obj.coleta_ok = ColetaMaterialDAOHelper(db).validateColeta(pesquisa.id!!, pesquisa.codLoja!!)
            obj.idPai = R.id.menu_pre_diversos
            obj.id = R.id.menu_material
            obj.indicador = "Material"
            obj.obrigatorio = MobileIndicadorColetaDAOHelper(db).valida_obrigatorio("COLETA_MATERIAL")
            obj.width = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.height = context.getResources().getDimension(R.dimen.menu_coleta_roteiro_2).toInt()
            obj.cor_normal = ContextCompat.getColor(context,R.color.projeto)
            obj.img_normal = R.drawable.menu_material
            obj.img_ok = R.drawable.menu_material_ok
            obj.class_to = ActivityListaMaterial::class.java
            menu_coletas.add(obj)
        }

        // The list is empty when the visit has a justification or nothing is enabled. Each call
        // rebuilds it from the database, so done and mandatory states reflect the current rows.
        return menu_coletas

    }

}
