package br.com.jalvetec.ambev.util.servicos.firebase

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

/**
 * Entry points of the chat's Firebase: the database root, the storage root and the auth instance,
 * each made once. token holds this device's instance id (set by Application) and is sent with the
 * route sync through getToken().
 * Callers use both the property and the getter forms (firebaseDatabase / getFirebaseDatabase(),
 * token / getToken()), so the properties get other JVM names.
 */
object ConfiguracaoFirebase {

    private var referenciaFirebase: DatabaseReference? = null
    private var referenciaStorage: StorageReference? = null
    private var autenticacao: FirebaseAuth? = null

    @get:JvmName("tokenAtual")
    var token: String? = null

    @get:JvmName("firebaseDatabaseRaiz")
    val firebaseDatabase: DatabaseReference
        get() = getFirebaseDatabase()

    fun getToken(): String {
        return token ?: ""
    }

    fun getFirebaseDatabase(): DatabaseReference {
        if (referenciaFirebase == null) {
            referenciaFirebase = FirebaseDatabase.getInstance().reference
        }
        return referenciaFirebase!!
    }

    fun getFirebaseStorage(): StorageReference {
        if (referenciaStorage == null) {
            referenciaStorage = FirebaseStorage.getInstance().reference
        }
        return referenciaStorage!!
    }

    fun getFirebaseAutenticacao(): FirebaseAuth {
        if (autenticacao == null) {
            autenticacao = FirebaseAuth.getInstance()
        }
        return autenticacao!!
    }
}
