package br.com.jalvetec.ambev.util.webclient.retrofit.interface_client;

import br.com.jalvetec.ambev.regras.model.MensagemJson;

public interface OnCallBackJustificativa {

    /**
     * @deprecated Utilize o {@link #onRetorno(boolean, MensagemJson)} no lugar.
     * */
    @Deprecated
    void onRetorno();

    /**
     * Carries a status flag with the message; also deprecated, like the no-argument overload.
     */
    @Deprecated
    void onRetorno(boolean status, MensagemJson mensagem);
}
