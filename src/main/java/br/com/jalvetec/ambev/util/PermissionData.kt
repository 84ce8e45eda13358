package br.com.jalvetec.ambev.util

/**
 * One permission CheckReadPermission asks for, read by Gson from its JSON text: the name shown to
 * the user and the Android permission.
 */
class PermissionData {
    var name: String? = null
    var permission: String? = null
}
