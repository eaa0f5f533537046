/*
 * Sums file sizes by walking both cache trees, and clears them by deleting their children while
 * keeping the directories.
 */
package com.fl.livesports.utils

import android.content.Context
import java.io.File

/**
 * 应用缓存（内部与外部缓存目录）的大小与清理
 */
object CacheUtils {

    fun getTotalCacheSize(context: Context): String {
        val size = sizeOf(context.cacheDir) + sizeOf(context.externalCacheDir)
        // Example: 3,145,728 bytes shows 3.00M; 500,000 bytes shows 488k, truncated.
        return if (size >= 1024 * 1024) String.format("%.2fM", size / 1024f / 1024f) else "${size / 1024}k"
    }

    fun clearAllCache(context: Context) {
        context.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun sizeOf(file: File?): Long =
        file?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L
}
