/*
 * Holds the base URL for network requests, ending in a slash.
 */
package com.fl.livesports.net

class ApiConfig {
    companion object {
        const val BASE_URL = "https://api.sports-app.example/sport-api/v2.3.0/"
    }
}
