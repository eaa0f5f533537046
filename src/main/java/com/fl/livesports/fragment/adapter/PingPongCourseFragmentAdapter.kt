package com.fl.livesports.fragment.adapter

// the ping-pong course list adapter, as search results name it
typealias PingPongCourseFragmentAdapter = PingPongCourseAdapter
