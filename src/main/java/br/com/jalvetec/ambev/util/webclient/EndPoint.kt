package br.com.jalvetec.ambev.util.webclient

/**
 * Every address repeats the host held in url instead of building on it, so a host change means
 * editing each entry.
 */
object EndPoint {

    val url = "https://portal.example"
    val url_login = "https://portal.example/mobile/m_retrofit_sinc/dadosJsonLogin.php"
    val url_roteiro = "https://portal.example/mobile/m_retrofit_sinc/dadosJsonRoteiro.php"
    val url_pesquisar_lojas =
        "https://portal.example/mobile/m_retrofit_sinc/pesquisar_lojas.php"
    val url_adicionar_lojas =
        "https://portal.example/mobile/m_retrofit_sinc/adicionar_lojas.php"
    val url_configuracao =
        "https://portal.example/mobile/m_retrofit_sinc/salvaConfiguracao.php"
    val url_envia_chamado = "https://portal.example/mobile/m_retrofit_sinc/salva_chamado.php"
    val url_envia_check_in_out =
        "https://portal.example/mobile/m_retrofit_sinc/salva_check_in_out.php"
    val url_envia_chamado_lido =
        "https://portal.example/mobile/m_retrofit_sinc/salva_chamado_lido.php"
    val url_envia_chamado_notificacao =
        "https://portal.example/mobile/m_retrofit_sinc/dados_chamado_notificacao.php"
    val url_envia_biblioteca_lido =
        "https://portal.example/mobile/m_retrofit_sinc/salva_biblioteca_lido.php"
    /**
     * The path holds _CODPESSOA and _IMAGEM as plain text. Nothing here substitutes them.
     */
    val url_download_foto_perfil =
        "https://portal.example/img/ImagensPromotor/_CODPESSOA/_IMAGEM"
    /**
     * Upload addresses live under /img, not under /mobile like the sync calls.
     */
    val url_enviar_arquivo =
        "https://portal.example/img/salvaArquivoPromotor.php"
    val url_enviar_arquivo_db =
        "https://portal.example/img/salvaArquivoDb.php"
    val url_enviar_foto_chamado =
        "https://portal.example/img/fileChamado.php"
    val url_download_arquivo =
        "https://portal.example/images/arquivos/biblioteca/download_arquivo.php"
    val url_enviar_fotos =
        "https://portal.example/img/salva_foto.php"
    /**
     * These two sit one folder deeper, under m_retrofit_sinc/salva_dados.
     */
    val url_salva_dados =
        "https://portal.example/mobile/m_retrofit_sinc/salva_dados/salva_dados_json.php"
    val url_salva_dados_formulario_promotor =
        "https://portal.example/mobile/m_retrofit_sinc/salva_dados/salva_dados_json_formulario_promotor.php"
    val url_salva_tracker =
        "https://portal.example/mobile/m_retrofit_sinc/salva_tracker.php"
    val url_atualiza_atendimento_chamado =
        "https://portal.example/mobile/m_retrofit_sinc/atualiza_chamados.php"
    val url_atualiza_configuracao =
        "https://portal.example/mobile/m_retrofit_sinc/atualiza_configuracao.php"
    val url_download_nova_versao =
        "https://portal.example/mobile/app/download_nova_versao.php"
    /**
     * These four use the m_retrofit_sinc_lider folder, not m_retrofit_sinc.
     */
    val url_buscar_lojas_roteiro_promotor =
        "https://portal.example/mobile/m_retrofit_sinc_lider/dadosJsonBuscarLojasRoteiroPromotor.php"
    val url_adicionar_lojas_promotor =
        "https://portal.example/mobile/m_retrofit_sinc_lider/salvaAdicionarLojas.php"
    val url_atualiza_efetividade =
        "https://portal.example/mobile/m_retrofit_sinc_lider/dadosJsonEfetividade.php"
    val url_json_justificativa =
        "https://portal.example/mobile/m_retrofit_sinc_lider/salvaLojasJustificadas.php"
    val url_json_enviar_aprovacao =
        "https://portal.example/mobile/m_retrofit_sinc/salva_aprovacao_fotos.php"
    val url_json_atualizar_aprovacao =
        "https://portal.example/mobile/m_retrofit_sinc/atualizar_aprovacao_fotos.php"
    /**
     * The marker here is spelled _CODPESOA, so a replacement keyed on _CODPESSOA leaves it
     * untouched. The token travels in the query string.
     */
    val URL_DASHBOARD =
        "https://portal.example/hubmobile/?codPessoa=_CODPESOA&token=YOUR_DASHBOARD_TOKEN"

}
