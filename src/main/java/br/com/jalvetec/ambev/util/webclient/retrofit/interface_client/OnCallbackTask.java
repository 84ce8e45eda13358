/*
 * Callback contract whose overloaded onRetorno methods report plain completion, a status with
 * message and optional interval flag, or Roteiro lists with a version.
 */
package br.com.jalvetec.ambev.util.webclient.retrofit.interface_client;

import br.com.jalvetec.ambev.regras.model.Roteiro;

import java.util.ArrayList;

public interface OnCallbackTask {

    void onRetorno();

    void onRetorno(boolean status, String mensagem);

    void onRetorno(boolean status, String mensagem, boolean completouIntervalo);

    void onRetorno(ArrayList<Roteiro> roteiros, Integer versao);
}
