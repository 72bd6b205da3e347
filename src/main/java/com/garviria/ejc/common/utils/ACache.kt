package com.garviria.ejc.common.utils

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * A small disk cache of Serializable objects in the app's cache folder, one file for each key;
 * it lasts until the system clears the cache. A value that cannot be read back is absent.
 */
class ACache private constructor(private val dir: File) {

    fun put(key: String, value: Serializable) {
        ObjectOutputStream(FileOutputStream(file(key))).use { it.writeObject(value) }
    }

    fun getAsObject(key: String): Any? {
        val file = file(key)
        if (!file.exists()) {
            return null
        }
        return try {
            ObjectInputStream(FileInputStream(file)).use { it.readObject() }
        } catch (e: Exception) {
            null
        }
    }

    private fun file(key: String) = File(dir, key.hashCode().toString())

    companion object {
        fun get(context: Context) = ACache(File(context.cacheDir, "ACache").apply { mkdirs() })
    }
}
