/*
 * Loads the home page categories from HomeRepository on the io scheduler and flattens them into
 * one list of header items (type 0) and podcast items (type 1), published through items. Failures,
 * whether reported inside the result or raised by the stream, go to errorMessage, and loading is
 * set for the duration of each fetch. updateNewEpisodeCounts fills each podcast item's newCount
 * from preferences and flips countsChanged so observers redraw. customerFlag is set once at
 * construction from AppUtils.isCustomer(), and for customers each category's podcasts are also
 * sorted newest first.
 */
package com.elrinix.app.podcast.ui.home.biz

import android.app.Application
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.elrinix.app.podcast.viewmodel.BaseViewModel
import com.elrinix.app.podcast.repository.HomeRepository
import com.elrinix.app.podcast.model.HomePageItem
import com.elrinix.app.podcast.model.HomePageResult
import com.elrinix.app.podcast.model.Podcast
import com.elrinix.app.podcast.utils.AppUtils
import com.elrinix.app.podcast.utils.PreferenceUtils
import com.elrinix.app.slalom.R
import com.orhanobut.logger.Logger
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HomeViewModel(app: Application) : BaseViewModel(app) {

    private val homePageResult = MutableLiveData<HomePageResult>()
    val errorMessage = MutableLiveData<String>()
    private val repository = HomeRepository()

    val countsChanged = MutableLiveData<Boolean>()
    val customerFlag = ObservableField(false)
    val indexNotifier = MutableLiveData<Int>()
    val index = MutableLiveData<Int>()
    val items = MutableLiveData<ArrayList<HomePageItem>>()

    init {
        Logger.i("dbg customer = %s", "sample")
        if (AppUtils.isCustomer()) {
            customerFlag.set(true)
        }
    }

    fun loadHomePage() {
        Logger.i("to load home page data")
        // Resetting countsChanged to false gives updateNewEpisodeCounts a non-null value to
        // toggle.
        countsChanged.value = false
        indexNotifier.value = -1
        loading.value = true

        // The fetch runs inside map, so it executes on the io thread, while results and errors
        // arrive on the main thread, where the LiveData values are set directly.
        addDisposable(Observable.just("")
            .map { repository.fetchHomePage(getApplication()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading.value = false
                // An error result leaves items untouched, so the fragment keeps showing the
                // previous list.
                if (it?.getError() != null) {
                    errorMessage.value = it.getError()
                } else {
                    homePageResult.value = it
                    Logger.i("home page result = %s", it)

                    // a single "no-folder" category is listed without its header
                    val categories = it.getCategories()
                    Logger.i("categories size = %d", categories.size)
                    // A single category named no-folder with 3 podcasts yields 3 podcast items;
                    // two categories with 2 and 1 podcasts yield header, podcast, podcast, header,
                    // podcast.
                    val noFolderItem = categories.size == 1 && categories[0].name ==  "no-folder"
                    val homeItems = arrayListOf<HomePageItem>()
                    categories.forEach { category ->
                        Logger.i("categories = %s", category)
                        if (!noFolderItem) {
                            homeItems.add(HomePageItem(0, null, category))
                        }

                        val podcasts = category.podcasts
                        // sort the podcasts in the channel by last publish time, newest first
                        if (AppUtils.isCustomer() && podcasts != null && podcasts.size > 1) {
                            // sortWith reorders the category's own list in place, so the stored
                            // homePageResult sees the new order too.
                            podcasts.sortWith(compareByDescending<Podcast> { it.getLast_publish_time() })
                        }

                        Logger.i("podcasts size = %d", podcasts?.size ?: 0)
                        podcasts?.forEach { podcast ->
                            homeItems.add(HomePageItem(1, podcast, null))
                        }
                    }
                    // Setting this triggers the fragment's items observer, and an empty list makes
                    // it show the empty hint.
                    items.value = homeItems
                    Logger.i("item size = %d", homeItems.size)
                }
            }, {
                // On a failed fetch the spinner is hidden and the error is reported.
                loading.value = false
                errorMessage.value = it.message ?: getApplication<Application>().getString(R.string.unknown_error)
            }))
    }

    fun updateNewEpisodeCounts() {
        if (items.value != null) {
            items.value!!.forEach { item ->
                if (item.type == 1) {
                    val app = getApplication<Application>()
                    // The key is built from the podcast id; an id of 42 reads
                    // count_new_episode_of_42.
                    val count = PreferenceUtils.getInt(app, "count_new_episode_of_%s".format(item.podcast?.getId()))
                    Logger.i("read new episode count = %d", count)
                    // Items are changed in place and no new list is posted, so only the
                    // countsChanged toggle below tells the fragment to redraw.
                    item.newCount = count
                }
            }
        }
        // Toggles the flag so observers see a change on every call; countsChanged must be set
        // beforehand, as loadHomePage does, or this throws.
        countsChanged.value = !countsChanged.value!!
    }
}
