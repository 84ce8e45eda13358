// Stand-in for the Firebase Realtime Database library (firebase-database), written for this project.
// The in-memory tree behind FirebaseDatabase, and the listener registrations.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import java.util.TreeMap

/** One attached listener: a value listener (possibly single-shot) or a child listener. */
internal class Registro(
    val consulta: Query,
    val valor: ValueEventListener?,
    val filho: ChildEventListener?,
    val unico: Boolean
) {
    @Volatile
    var ativo = true

    /** What the listener last saw: the value, or the ordered children. */
    var ultimoValor: Any? = null
    var ultimosFilhos: List<Pair<String, Any>> = emptyList()
}

internal object BancoMemoria {

    private val trava = Any()

    /**
     * The whole database: null, String, Long, Double, Boolean or a sorted map of children. A write
     * copies the maps along its path, so snapshots already handed out never change.
     */
    private var raiz: Any? = null

    private val registros = ArrayList<Registro>()

    val sincronizados = java.util.concurrent.ConcurrentHashMap<String, Boolean>()

    private val principal: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun ler(no: Any?, caminho: List<String>): Any? {
        var atual = no
        for (segmento in caminho) {
            atual = (atual as? Map<*, *>)?.get(segmento) ?: return null
        }
        return atual
    }

    private fun comValor(no: Any?, caminho: List<String>, i: Int, valor: Any?): Any? {
        if (i == caminho.size) return valor
        val filhos = TreeMap<String, Any>(Conversor.ORDEM_CHAVES)
        if (no is Map<*, *>) {
            for ((k, v) in no) filhos[k.toString()] = v!!
        }
        val novo = comValor(filhos[caminho[i]], caminho, i + 1, valor)
        if (novo == null) filhos.remove(caminho[i]) else filhos[caminho[i]] = novo
        return if (filhos.isEmpty()) null else filhos
    }

    /** Applies the writes (path to value, null removes) and notifies the listeners that changed. */
    fun gravar(escritas: List<Pair<List<String>, Any?>>) {
        // Values are converted before taking the lock: the conversion may call into app classes.
        val convertidas = escritas.map { it.first to Conversor.paraNo(it.second) }
        synchronized(trava) {
            var nova = raiz
            for ((caminho, valor) in convertidas) {
                nova = comValor(nova, caminho, 0, valor)
            }
            raiz = nova
            for (registro in ArrayList(registros)) {
                notificar(registro, false)
            }
        }
    }

    fun registrar(registro: Registro) {
        synchronized(trava) {
            if (!registro.unico) registros.add(registro)
            notificar(registro, true)
        }
    }

    fun remover(caminho: List<String>, ouvinte: Any) {
        synchronized(trava) {
            val iterador = registros.iterator()
            while (iterador.hasNext()) {
                val registro = iterador.next()
                if (registro.consulta.caminho == caminho && (registro.valor === ouvinte || registro.filho === ouvinte)) {
                    registro.ativo = false
                    iterador.remove()
                }
            }
        }
    }

    /** Works out what [registro] must be told about the current tree and posts it to the main thread. */
    private fun notificar(registro: Registro, inicial: Boolean) {
        val consulta = registro.consulta
        val ouvinteValor = registro.valor
        if (ouvinteValor != null) {
            val valor = consulta.resultado(raiz)
            if (!inicial && valor == registro.ultimoValor) return
            registro.ultimoValor = valor
            val snapshot = DataSnapshot(consulta.caminho, valor)
            postar(registro) { ouvinteValor.onDataChange(snapshot) }
            return
        }
        val ouvinte = registro.filho ?: return
        val novos = consulta.filhos(ler(raiz, consulta.caminho))
        val antigos = registro.ultimosFilhos
        registro.ultimosFilhos = novos
        if (!inicial && novos == antigos) return

        val antigosPorChave = antigos.toMap()
        val novosPorChave = novos.toMap()
        val anteriorAntigo = HashMap<String, String?>()
        antigos.forEachIndexed { i, par -> anteriorAntigo[par.first] = if (i == 0) null else antigos[i - 1].first }

        for ((chave, valor) in antigos) {
            if (!novosPorChave.containsKey(chave)) {
                val snapshot = DataSnapshot(consulta.caminho + chave, valor)
                postar(registro) { ouvinte.onChildRemoved(snapshot) }
            }
        }
        novos.forEachIndexed { i, (chave, valor) ->
            val anterior = if (i == 0) null else novos[i - 1].first
            val snapshot = DataSnapshot(consulta.caminho + chave, valor)
            val antigo = antigosPorChave[chave]
            when {
                antigo == null -> postar(registro) { ouvinte.onChildAdded(snapshot, anterior) }
                antigo != valor -> {
                    postar(registro) { ouvinte.onChildChanged(snapshot, anterior) }
                    if (consulta.ordem == Query.Ordem.FILHO && anteriorAntigo[chave] != anterior) {
                        postar(registro) { ouvinte.onChildMoved(snapshot, anterior) }
                    }
                }
            }
        }
    }

    /** Runs [acao] on the main thread unless the listener has been removed by then. */
    private fun postar(registro: Registro, acao: () -> Unit) {
        principal.post {
            if (registro.ativo) acao()
        }
    }
}
