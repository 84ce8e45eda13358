package br.com.jalvetec.ambev.util

object FileUtilidades {

    // The last path segment of a URL, without query or fragment: ".../a/v.mp4?x=1" gives "v.mp4".
    fun getFileNameFromURL(url: String?): String? {
        if (url == null) return null
        val semParametros = url.substringBefore('#').substringBefore('?')
        return semParametros.substringAfterLast('/')
    }
}
