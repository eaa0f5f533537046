package com.fl.livesports.video.player

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/**
 * 播放器的播放引擎 (setUp 时传入): 用系统 MediaPlayer 播放
 */
class JzvdMediaPlayer(jzvd: Jzvd) : JZMediaSystem(jzvd)
