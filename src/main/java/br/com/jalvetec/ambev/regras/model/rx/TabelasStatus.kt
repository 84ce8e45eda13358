package br.com.jalvetec.ambev.regras.model.rx

/**
 * Tabelas Status
 */
class TabelasStatus(
        val tabela: String,
        val retorno: Boolean
)
