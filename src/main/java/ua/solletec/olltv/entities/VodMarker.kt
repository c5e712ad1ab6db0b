package ua.solletec.olltv.entities

/**
 * Marks the server lists in a video's "vod_markers": coming soon, and a new episode out.
 */
enum class VodMarker(val id: String) {
    Soon("soon"),
    NewEpisode("new_episode")
}
