/*
 * Holds the server addresses the app calls. The properties are plain strings assembled when the
 * object is first used, so a portal.url value set after that point does not change them. Most
 * paths point at sync scripts under mobile/m_retrofit_sinc or leader scripts under
 * mobile/m_retrofit_sinc_lider, and file transfers go to scripts under img and images.
 */
package br.com.jalvetec.ambev.util.webclient

/**
 * Every address builds on the host held in url; the system property portal.url points the app at another host.
 */
object EndPoint {

    val url = System.getProperty("portal.url") ?: "https://portal.example"

    /** An address from the string resources, moved to the host held in url. */
    fun portal(endereco: String) = endereco.replace("https://portal.example", url)
    val url_login = "$url/mobile/m_retrofit_sinc/dadosJsonLogin.php"
    val url_roteiro = "$url/mobile/m_retrofit_sinc/dadosJsonRoteiro.php"
    val url_pesquisar_lojas =
        "$url/mobile/m_retrofit_sinc/pesquisar_lojas.php"
    val url_adicionar_lojas =
        "$url/mobile/m_retrofit_sinc/adicionar_lojas.php"
    val url_configuracao =
        "$url/mobile/m_retrofit_sinc/salvaConfiguracao.php"
    val url_envia_chamado = "$url/mobile/m_retrofit_sinc/salva_chamado.php"
    val url_envia_check_in_out =
        "$url/mobile/m_retrofit_sinc/salva_check_in_out.php"
    val url_envia_chamado_lido =
        "$url/mobile/m_retrofit_sinc/salva_chamado_lido.php"
    val url_envia_chamado_notificacao =
        "$url/mobile/m_retrofit_sinc/dados_chamado_notificacao.php"
    val url_envia_biblioteca_lido =
        "$url/mobile/m_retrofit_sinc/salva_biblioteca_lido.php"
    /**
     * The _CODPESSOA and _IMAGEM segments stay literally in the string, and nothing in this object
     * substitutes them.
     */
    val url_download_foto_perfil =
        "$url/img/ImagensPromotor/_CODPESSOA/_IMAGEM"
    val url_enviar_arquivo =
        "$url/img/salvaArquivoPromotor.php"
    val url_enviar_arquivo_db =
        "$url/img/salvaArquivoDb.php"
    val url_enviar_foto_chamado =
        "$url/img/fileChamado.php"
    val url_download_arquivo =
        "$url/images/arquivos/biblioteca/download_arquivo.php"
    val url_enviar_fotos =
        "$url/img/salva_foto.php"
    val url_salva_dados =
        "$url/mobile/m_retrofit_sinc/salva_dados/salva_dados_json.php"
    val url_salva_dados_formulario_promotor =
        "$url/mobile/m_retrofit_sinc/salva_dados/salva_dados_json_formulario_promotor.php"
    val url_salva_tracker =
        "$url/mobile/m_retrofit_sinc/salva_tracker.php"
    val url_atualiza_atendimento_chamado =
        "$url/mobile/m_retrofit_sinc/atualiza_chamados.php"
    val url_atualiza_configuracao =
        "$url/mobile/m_retrofit_sinc/atualiza_configuracao.php"
    val url_download_nova_versao =
        "$url/mobile/app/download_nova_versao.php"
    val url_buscar_lojas_roteiro_promotor =
        "$url/mobile/m_retrofit_sinc_lider/dadosJsonBuscarLojasRoteiroPromotor.php"
    val url_adicionar_lojas_promotor =
        "$url/mobile/m_retrofit_sinc_lider/salvaAdicionarLojas.php"
    val url_atualiza_efetividade =
        "$url/mobile/m_retrofit_sinc_lider/dadosJsonEfetividade.php"
    val url_json_justificativa =
        "$url/mobile/m_retrofit_sinc_lider/salvaLojasJustificadas.php"
    val url_json_enviar_aprovacao =
        "$url/mobile/m_retrofit_sinc/salva_aprovacao_fotos.php"
    val url_json_atualizar_aprovacao =
        "$url/mobile/m_retrofit_sinc/atualizar_aprovacao_fotos.php"
    /**
     * The query carries the token _CODPESOA, spelled as written here, and this object does not
     * fill it in.
     */
    val URL_DASHBOARD =
        "$url/hubmobile/?codPessoa=_CODPESOA&token=YOUR_DASHBOARD_TOKEN"

}
