/*
 * Keeps Firebase Cloud Messaging topic subscriptions in step with the array of podcast ids passed
 * in the intent. The stored comma-separated id list is read from preferences. Ids missing from it
 * get an "ent-" topic subscription, and stored ids absent from the array are unsubscribed. The
 * list is written back only when it changed. Work runs on the IntentService worker thread, and
 * startSubscribe starts it only when the FCM check passes.
 */
package com.elrinix.app.podcast.bgservice

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.elrinix.app.podcast.utils.AppUtils
import com.elrinix.app.podcast.utils.PreferenceUtils
import com.orhanobut.logger.Logger
import java.util.Arrays

class FcmSubscribeService: IntentService("fcm-helper") {

    override fun onHandleIntent(intent: Intent?) {
        intent?:return
        val latestPodcastIdArray = intent.getStringArrayExtra("podcast_id_array")
        Logger.i("latest podcast ids = %s", Arrays.toString(latestPodcastIdArray))

        var changed = false
        // Subscribed podcast ids are stored as a comma-separated list
        val subscribedPodcastIdsStr = PreferenceUtils.getString(this, "subscribed_podcast_ids", "")
        Logger.i("subscribed topics is = %s", subscribedPodcastIdsStr)

        // Splitting keeps empty entries: "" gives [""] and "a,b," gives [a, b, ""], so the isEmpty
        // checks below skip them.
        val subscribedPodcastIds = if (subscribedPodcastIdsStr != null) ArrayList(subscribedPodcastIdsStr.split(",")) else arrayListOf<String>()

        // Each new id is added to the stored list as soon as the request is issued, before the
        // Task reports any result.
        latestPodcastIdArray!!.forEach {
            if (!subscribedPodcastIds.contains(it)) {
                if (!TextUtils.isEmpty(it)) {
                    val topic = "ent-" + it
                    try {
                        // subscribeToTopic runs asynchronously, so the catch only sees exceptions
                        // thrown while starting the request.
                        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                                .addOnCompleteListener(SubscribeListener(topic))
                        subscribedPodcastIds.add(it)
                        changed = true
                        Logger.i("Subscribe one topic:%s", topic)
                    } catch (throwable: Throwable) {
                        Logger.i("Subscribe one topic:%s FAILED!!! ERROR=%S", topic, throwable)
                    }
                }
            }
        }

        val iterator = subscribedPodcastIds.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Stored ids not in the latest array are unsubscribed and removed through the
            // iterator, which avoids concurrent modification.
            if ((latestPodcastIdArray == null || !latestPodcastIdArray.contains(item)) && !TextUtils.isEmpty(item)) {
                val topic = "ent-" + item
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                        .addOnCompleteListener(UnsubscribeListener(topic))
                Logger.i("Unsubscribe one topic:%s", topic)
                iterator.remove()
                changed = true
            }
        }
        Logger.i("subscribed ids = %s", subscribedPodcastIds)


        // Nothing is written unless at least one id remains and a subscribe or unsubscribe
        // happened.
        if (subscribedPodcastIds.size > 0 && changed) {
            val stringBuilder = StringBuilder()
            subscribedPodcastIds.forEach {
                if (!TextUtils.isEmpty(it)) {
                    // Each id is followed by a comma, so [a, b] becomes "a,b,", and the trailing
                    // empty entry is skipped on the next read.
                    stringBuilder.append(it + ",")
                }
            }
            Logger.i("all subscribed ids = %s", stringBuilder.toString())
            PreferenceUtils.putString(this, "subscribed_podcast_ids", stringBuilder.toString())
        }
    }

    companion object {
        fun startSubscribe(ids: Array<String>, context: Context) {
            if (AppUtils.isFcmEnabled()) {
                val intent = Intent(context, FcmSubscribeService::class.java)
                intent.putExtra("podcast_id_array", ids)
                context.startService(intent)
            }
        }
    }

    /**
     * Both listeners log "success" on completion without inspecting the task's outcome.
     */
    class SubscribeListener<T>(val topic: String) : OnCompleteListener<T> {
        override fun onComplete(task: Task<T>) {
            Logger.i("subscribe one topic success: %s", topic)
        }

    }

    class UnsubscribeListener<T>(val topic: String) : OnCompleteListener<T> {
        override fun onComplete(task: Task<T>) {
            Logger.i("unsubscribe one topic success: %s", topic)
        }

    }
}
