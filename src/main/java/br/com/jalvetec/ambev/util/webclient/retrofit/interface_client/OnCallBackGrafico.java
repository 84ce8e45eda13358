/*
 * Callback contract that hands its implementer a status flag and a Grafico result.
 */
package br.com.jalvetec.ambev.util.webclient.retrofit.interface_client;

import br.com.jalvetec.ambev.regras.model.Grafico;

public interface OnCallBackGrafico {
    void onRetorno(boolean status, Grafico chamadaVolta);
}
