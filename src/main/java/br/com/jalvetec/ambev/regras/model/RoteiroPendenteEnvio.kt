/*
 * Carries one store visit as Gson reads it from JSON: the store, its chain, banner and business
 * units, the people above it, visit date and times, check-in and check-out distances, a
 * justification, and a set of integer fl flags. Two unannotated fields, check_in_out and pesquisa,
 * hold the visit's nested records. Because the class is Serializable, whole instances can pass
 * through Java serialization along with those nested objects.
 */
package br.com.jalvetec.ambev.regras.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class RoteiroPendenteEnvio : Serializable{

    @SerializedName("codBandeira"        ) var  codBandeira        : Int?    = null
    @SerializedName("codPessoa"          ) var  codPessoa          : Int?    = null
    @SerializedName("codSuperior"        ) var  codSuperior        : Int?    = null
    @SerializedName("nomSuperior"        ) var  nomSuperior        : String? = null
    @SerializedName("codLoja"            ) var  codLoja            : Int?    = null
    /**
     * Latitude and longitude stay strings as received, so callers must parse them and handle null
     * or malformed text themselves.
     */
    @SerializedName("latitude"           ) var  latitude           : String? = null
    @SerializedName("longitude"          ) var  longitude          : String? = null
    /**
     * The JSON key nomeLoja fills nomLoja, as in RedeLoja; the annotation keeps that mapping even
     * if the property is renamed.
     */
    @SerializedName("nomeLoja"           ) var  nomLoja            : String? = null
    @SerializedName("endLoja"            ) var  endLoja            : String? = null
    @SerializedName("ordemVisita"        ) var  ordemVisita        : Int?    = null
    @SerializedName("codRoteiro"         ) var  codRoteiro         : Int?    = null
    @SerializedName("nomPessoa"          ) var  nomPessoa          : String? = null
    @SerializedName("codCidade"          ) var  codCidade          : Int?    = null
    /**
     * The JSON key cidade fills desCidade, while codCidade holds the matching numeric code.
     */
    @SerializedName("cidade"             ) var  desCidade          : String? = null
    @SerializedName("numLoja"            ) var  numLoja            : String? = null
    @SerializedName("codRede"            ) var  codRede            : Int?    = null
    @SerializedName("desRede"            ) var  desRede            : String? = null
    @SerializedName("nomGerente"         ) var  nomGerente         : String? = null
    @SerializedName("nomCoordenador"     ) var  nomCoordenador     : String? = null
    @SerializedName("desBandeira"        ) var  desBandeira        : String? = null
    @SerializedName("desSubBU"           ) var  desSubBU           : String? = null
    @SerializedName("desBU"              ) var  desBU              : String? = null
    @SerializedName("codBU"              ) var  codBU              : Int?    = null
    @SerializedName("codSubBU"           ) var  codSubBU           : Int?    = null
    @SerializedName("codJustificativa"   ) var  codJustificativa   : Int?    = null
    @SerializedName("desJustificativa"   ) var  desJustificativa   : String? = null
    @SerializedName("dataVisita"         ) var  dataVisita         : String? = null
    @SerializedName("horaInicio"         ) var  horaInicio         : String? = null
    @SerializedName("horaFim"            ) var  horaFim            : String? = null
    /**
     * The fl fields are nullable Int values, so a key missing from the JSON leaves the field null
     * rather than 0.
     */
    @SerializedName("flPlanograma"       ) var  flPlanograma       : Int?    = null
    @SerializedName("flMaterial"         ) var  flMaterial         : Int?    = null
    @SerializedName("flPreco"            ) var  flPreco            : Int?    = null
    @SerializedName("flProduto"          ) var  flProduto          : Int?    = null
    @SerializedName("flCampanha"         ) var  flCampanha         : Int?    = null
    @SerializedName("flQuestionario"     ) var  flQuestionario     : Int?    = null
    /**
     * The keys distCheckin and distCheckout differ in case from the properties, so only these
     * annotations make Gson find them.
     */
    @SerializedName("distCheckin"        ) var  distCheckIn        : String? = null
    @SerializedName("distCheckout"       ) var  distCheckOut       : String? = null
    @SerializedName("codRota"            ) var  codRota            : Int?    = null
    @SerializedName("flPontoExtra"       ) var  flPontoExtra       : Int?    = null
    @SerializedName("flDistanciaLoja"    ) var  flDistanciaLoja    : Int?    = null
    @SerializedName("flColeta"           ) var  flColeta           : Int?    = null
    @SerializedName("flFloorShare"       ) var  flFloorShare       : Int?    = null
    @SerializedName("flManutencao"       ) var  flManutencao       : Int?    = null
    @SerializedName("flDesafio"          ) var  flDesafio          : Int?    = null
    @SerializedName("flEstoque"          ) var  flEstoque          : Int?    = null
    @SerializedName("flSolicitacaoMpdv"  ) var  flSolicitacaoMpdv  : Int?    = null
    @SerializedName("flFotoExecucao"     ) var  flFotoExecucao     : Int?    = null

    /**
     * Without annotations Gson matches these by field name. Java serialization also writes them,
     * so Check_In_Out and Pesquisa must be Serializable.
     */
    var  check_in_out      : ArrayList<Check_In_Out>? = null
    var pesquisa : Pesquisa? = null

}
