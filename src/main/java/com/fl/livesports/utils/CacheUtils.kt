package com.fl.livesports.utils

import android.content.Context
import java.io.File

//缓存大小与清理 (内部与外部 cache 目录)
object CacheUtils {
    @JvmStatic
    fun getTotalCacheSize(context: Context): String {
        val size = dirs(context).sumOf { size(it) }
        return when {
            size < 1024 -> "0K"
            size < 1024 * 1024 -> "%.2fK".format(size / 1024.0)
            size < 1024 * 1024 * 1024 -> "%.2fM".format(size / 1024.0 / 1024.0)
            else -> "%.2fG".format(size / 1024.0 / 1024.0 / 1024.0)
        }
    }

    @JvmStatic
    fun clearAllCache(context: Context) {
        dirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun dirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun size(file: File): Long = if (file.isDirectory) (file.listFiles()?.sumOf { size(it) } ?: 0L) else file.length()
}
