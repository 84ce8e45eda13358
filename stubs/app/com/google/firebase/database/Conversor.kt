// Stand-in for the Firebase Realtime Database library (firebase-database), written for this project.
// Maps app objects to stored values and back (through Gson), and orders keys and values.
package com.google.firebase.database

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.FieldNamingStrategy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.TreeMap

internal object Conversor {

    /**
     * Keys that are 32-bit integers (written canonically) come first, in numeric order; the other
     * keys follow in string order.
     */
    val ORDEM_CHAVES: Comparator<String> = Comparator { a, b ->
        val ia = inteiro(a)
        val ib = inteiro(b)
        when {
            ia != null && ib != null -> ia.compareTo(ib)
            ia != null -> -1
            ib != null -> 1
            else -> a.compareTo(b)
        }
    }

    private fun inteiro(chave: String): Int? {
        val n = chave.toIntOrNull() ?: return null
        return if (n.toString() == chave) n else null
    }

    private fun getter(classe: Class<*>, campo: String): List<Method> {
        val sufixo = campo.replaceFirstChar { it.uppercaseChar() }
        val nomes = setOf("get$sufixo", "is$sufixo", campo)
        val metodos = ArrayList<Method>()
        var c: Class<*>? = classe
        while (c != null && c != Any::class.java) {
            for (m in c.declaredMethods) {
                if (m.parameterTypes.isEmpty() && m.name in nomes) metodos.add(m)
            }
            c = c.superclass
        }
        return metodos
    }

    private fun excluido(classe: Class<*>, nome: String, campo: Field?): Boolean {
        if (campo?.getAnnotation(Exclude::class.java) != null) return true
        return getter(classe, nome).any { it.getAnnotation(Exclude::class.java) != null }
    }

    private fun nomeGravado(campo: Field): String {
        campo.getAnnotation(PropertyName::class.java)?.let { return it.value }
        for (m in getter(campo.declaringClass, campo.name)) {
            m.getAnnotation(PropertyName::class.java)?.let { return it.value }
        }
        return campo.name
    }

    private val exclusao = object : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            val campo = try {
                f.declaringClass.getDeclaredField(f.name)
            } catch (e: NoSuchFieldException) {
                null
            }
            if (campo != null && (campo.isSynthetic || Modifier.isTransient(campo.modifiers))) return true
            return excluido(f.declaringClass, f.name, campo)
        }

        override fun shouldSkipClass(clazz: Class<*>): Boolean = false
    }

    private val gson: Gson = GsonBuilder()
        .setFieldNamingStrategy(FieldNamingStrategy { nomeGravado(it) })
        .addSerializationExclusionStrategy(exclusao)
        .addDeserializationExclusionStrategy(exclusao)
        .serializeSpecialFloatingPointValues()
        .create()

    private fun mapa(pares: List<Pair<String, Any?>>): Any? {
        val m = TreeMap<String, Any>(ORDEM_CHAVES)
        for ((k, v) in pares) if (v != null) m[k] = v
        return if (m.isEmpty()) null else m
    }

    /** Stored numbers are Long when whole, else Double. */
    private fun numero(n: Number): Any {
        val inteiro = n is Long || n is Int || n is Short || n is Byte
        if (inteiro) return n.toLong()
        val d = n.toDouble()
        return if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) d.toLong() else d
    }

    /** [valor] as a stored value: String, Long, Double, Boolean, a sorted map, or null. */
    fun paraNo(valor: Any?): Any? = when (valor) {
        null -> null
        is String, is Boolean -> valor
        is Char -> valor.toString()
        is Number -> numero(valor)
        is Enum<*> -> valor.name
        is Map<*, *> -> mapa(valor.entries.map { it.key.toString() to paraNo(it.value) })
        is Iterable<*> -> mapa(valor.mapIndexed { i, x -> i.toString() to paraNo(x) })
        is Array<*> -> mapa(valor.mapIndexed { i, x -> i.toString() to paraNo(x) })
        else -> deJson(gson.toJsonTree(valor))
    }

    private fun deJson(e: JsonElement): Any? = when {
        e.isJsonNull -> null
        e.isJsonPrimitive -> {
            val p = e.asJsonPrimitive
            when {
                p.isBoolean -> p.asBoolean
                p.isNumber -> {
                    val texto = p.asString
                    if (texto.contains('.') || texto.contains('e') || texto.contains('E')) numero(p.asDouble)
                    else texto.toLongOrNull() ?: numero(p.asDouble)
                }
                else -> p.asString
            }
        }
        e.isJsonArray -> mapa(e.asJsonArray.mapIndexed { i, x -> i.toString() to deJson(x) })
        else -> mapa(e.asJsonObject.entrySet().map { it.key to deJson(it.value) })
    }

    /**
     * A map whose keys are all non-negative integers, with more than half of the slots up to the
     * largest key in use, reads back as a list.
     */
    private fun comoLista(m: Map<*, *>): Boolean {
        var maior = -1
        for (k in m.keys) {
            val n = inteiro(k.toString()) ?: return false
            if (n < 0) return false
            if (n > maior) maior = n
        }
        return m.size * 2 > maior + 1
    }

    private fun paraJson(no: Any?): JsonElement = when (no) {
        null -> JsonNull.INSTANCE
        is String -> JsonPrimitive(no)
        is Boolean -> JsonPrimitive(no)
        is Number -> JsonPrimitive(no)
        is Map<*, *> -> if (comoLista(no)) {
            val lista = JsonArray()
            val maior = no.keys.maxOf { it.toString().toInt() }
            for (i in 0..maior) lista.add(paraJson(no[i.toString()]))
            lista
        } else {
            val objeto = JsonObject()
            for ((k, v) in no) objeto.add(k.toString(), paraJson(v))
            objeto
        }
        else -> throw IllegalStateException("valor inesperado: $no")
    }

    private fun paraJava(no: Any?): Any? = when (no) {
        is Map<*, *> -> if (comoLista(no)) {
            val maior = no.keys.maxOf { it.toString().toInt() }
            (0..maior).map { paraJava(no[it.toString()]) }
        } else {
            val m = LinkedHashMap<String, Any?>()
            for ((k, v) in no) m[k.toString()] = paraJava(v)
            m
        }
        else -> no
    }

    /** The stored value mapped to [classe]; Object, Map and List get plain Java values. */
    fun <T> paraObjeto(no: Any?, classe: Class<T>): T? {
        if (no == null) return null
        if (classe == Any::class.java || Map::class.java.isAssignableFrom(classe) || List::class.java.isAssignableFrom(classe)) {
            @Suppress("UNCHECKED_CAST")
            return paraJava(no) as T
        }
        return gson.fromJson(paraJson(no), classe)
    }

    /** equalTo: same type and same value (numbers compared as numbers). */
    fun igual(armazenado: Any?, procurado: Any?): Boolean {
        if (armazenado is Number && procurado is Number) return armazenado.toDouble() == procurado.toDouble()
        return armazenado == procurado
    }

    private fun classe(v: Any?): Int = when (v) {
        null -> 0
        false -> 1
        true -> 2
        is Number -> 3
        is String -> 4
        else -> 5
    }

    /** Order of orderByChild: missing, false, true, numbers, strings, then objects. */
    fun compararValores(a: Any?, b: Any?): Int {
        val ca = classe(a)
        val cb = classe(b)
        if (ca != cb) return ca.compareTo(cb)
        return when (a) {
            is Number -> a.toDouble().compareTo((b as Number).toDouble())
            is String -> a.compareTo(b as String)
            else -> 0
        }
    }
}
