package com.fl.livesports.widget.player

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/**
 * 直播间播放器的播放引擎: 直播流用系统 MediaPlayer 播
 */
class PlaybackPlayer(jzvd: Jzvd) : JZMediaSystem(jzvd)
