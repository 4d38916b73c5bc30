/*
 * Runs a Quick Settings tile that clears the cache when tapped and shows whether any cache is left
 * to clean. Both onClick and onStartListening start a coroutine on the IO dispatcher that updates
 * the two shared cache flags. A completion handler then sets the tile state from isCacheCleanable
 * and redraws the tile. Each entry point cancels its own earlier job before it starts a new one.
 */
package com.dalvara.clearcache.cachecleaner.service

import android.content.Context
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import util.CacheUtils

@Suppress("NewApi")
class CacheCleanerTileService : TileService() {
    /**
     * Kept so that a new onStartListening or onStopListening can cancel a refresh that is still
     * running.
     */
    var listenJob: Job? = null
    var clickJob: Job? = null

    var isCacheEmpty = false
    var isCacheCleanable = false

    // Reads both cache flags; the tile is redrawn by the jobs' completion handlers.
    suspend fun refreshTile(context: Context) {
        isCacheEmpty = CacheUtils.isCacheEmpty(context)
        isCacheCleanable = CacheUtils.isCacheCleanable(context)
    }

    override fun onClick() {
        super.onClick()

        // Cancelling first means a fast second tap replaces the earlier clear-and-refresh job.
        clickJob?.cancel()
        clickJob = CoroutineScope(Dispatchers.IO).launch {
            CacheUtils.clearCache(this@CacheCleanerTileService)
            refreshTile(this@CacheCleanerTileService)
        }.apply {
            // Completion handlers also run when a job is cancelled, so the tile is redrawn from
            // the last stored flags. ACTIVE means the cache can still be cleaned.
            invokeOnCompletion {
                qsTile?.apply {
                    state = if (isCacheCleanable) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
                    updateTile()
                }
            }
        }
    }

    override fun onStartListening() {
        super.onStartListening()

        listenJob?.cancel()
        listenJob = CoroutineScope(Dispatchers.IO).launch {
            refreshTile(this@CacheCleanerTileService)
        }.apply {
            invokeOnCompletion {
                qsTile?.apply {
                    state = if (isCacheCleanable) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
                    updateTile()
                }
            }
        }
    }

    override fun onStopListening() {
        // Only the listen job is cancelled here, so a clear started by onClick keeps running.
        listenJob?.cancel()
        super.onStopListening()
    }
}
