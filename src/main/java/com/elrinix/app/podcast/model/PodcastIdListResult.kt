/*
 * Result holder for a podcast id list, where the constructor sets podcasts and total_count, and
 * msg and error stay null until assigned.
 */
package com.elrinix.app.podcast.model

class PodcastIdListResult(podcasts: List<PodcastId>, total_count: Int?) {
    var msg: String? = null
    var error: String? = null
    var podcasts: List<PodcastId>? = null
    var total_count: Int? = null

    init {
        this.podcasts = podcasts
        this.total_count = total_count
    }

    override fun toString(): String {
        return "PodcastIdListResult(msg=$msg, error=$error, podcasts=$podcasts, total_count=$total_count)"
    }


}
