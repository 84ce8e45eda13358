/*
 * Extension on Application that starts the Koin dependency container, binding the Android context
 * and logger and then letting each feature module register its definitions through loadModules
 * inside the same startKoin block.
 */
package br.com.jalvetec.ambev.util

import android.app.Application
import br.com.jalvetec.ambev.coleta.material.di.MaterialModule
import br.com.jalvetec.ambev.rx.atendimentonotificacao.di.AtendimentoNotificacaoModule
import br.com.jalvetec.ambev.rx.checkinoutbackground.di.CheckInOutBackgroundModule
import br.com.jalvetec.ambev.rx.configuracao.di.ConfiguracaoModule
import br.com.jalvetec.ambev.rx.enviardados.di.EnviarDadosModule
import br.com.jalvetec.ambev.rx.roteiro.di.RoteiroModule
import br.com.jalvetec.ambev.rx.tracker.di.TrackerModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

fun Application.startKoinApp() {
	startKoin {
		androidContext(this@startKoinApp)
		androidLogger()

		// These calls must stay inside the startKoin lambda so the modules load into the app being
		// started; startKoin only allows one global start per process.
		RoteiroModule.loadModules()
		EnviarDadosModule.loadModules()
		CheckInOutBackgroundModule.loadModules()
		TrackerModule.loadModules()
		ConfiguracaoModule.loadModules()
		AtendimentoNotificacaoModule.loadModules()
		MaterialModule.loadModules()
	}
}
