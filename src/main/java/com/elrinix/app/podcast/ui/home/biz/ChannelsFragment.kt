/*
 * Shows the home page podcasts in a three-column grid, where category headers take a full row, and
 * drives it from HomeViewModel's LiveData. onCreateView inflates the binding and registers with
 * EventBus, and onViewCreated wires the grid and the observers, loading data only if no items are
 * cached yet. refreshData, reached from onViewCreated and setUserVisibleHint, reloads when a
 * FollowChangedEvent has set needsRefresh or when CHANNEL_LIST_TIMEOUT_SEC has passed since
 * lastLoadTime. Otherwise it only rereads new-episode counts. Each non-empty list update feeds the
 * adapter and passes the listed podcast ids to FcmSubscribeService.
 */
package com.elrinix.app.podcast.ui.home.biz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.elrinix.app.podcast.PbConf
import com.elrinix.app.podcast.bgservice.FcmSubscribeService
import com.elrinix.app.podcast.databinding.FragmentChannelsBinding
import com.elrinix.app.podcast.event.FollowChangedEvent
import com.elrinix.app.podcast.base.BaseFragment
import com.elrinix.app.podcast.ui.home.PodcastActivity
import com.elrinix.app.podcast.utils.AppUtils
import com.elrinix.app.podcast.utils.PreferenceUtils
import com.elrinix.app.slalom.R
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChannelsFragment : BaseFragment() {

    /**
     * Milliseconds of the last non-empty list delivery; starting at zero makes the first expiry
     * check in refreshData pass.
     */
    private var lastLoadTime:Long = 0
    private lateinit var binding: FragmentChannelsBinding
    private lateinit var viewModel: HomeViewModel

    private var adapter: ChannelsAdapter? = null
    private var needsRefresh = false  //if true, it means it's changed (subscribe or un-subscribe) and should reload data
    /**
     * True only between onViewCreated and onDestroyView, so setUserVisibleHint never refreshes
     * before the view model and binding exist.
     */
    private var viewReady = false

    private fun setupRecycler() {
        val context = this.context
        val gridLayoutManager = GridLayoutManager(context, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Type 0 items are headers; for items [header, podcast, podcast, podcast, podcast] the
            // spans are 3,1,1,1,1, so the header sits alone, three podcasts fill the next row and
            // the fourth starts a new one.
            override fun getSpanSize(position: Int): Int {

                // header items span the whole row
                val homePageItem = viewModel.items.value!![position]
                if (homePageItem.type == 0) {
                    return 3
                }
                return 1
            }
        }
        binding.rvCategories.layoutManager = gridLayoutManager
        binding.rvCategories.setHasFixedSize(true)

        // Starts empty; the items observer fills it through updateData.
        adapter = ChannelsAdapter(context!!, arrayListOf())
        adapter?.setOnItemClickListener(object : ChannelsAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {

                // The click position indexes the view model's list, so that list must stay aligned
                // with the adapter's data.
                val homePageItem = viewModel.items.value!![position]
                PodcastActivity.start(activity, homePageItem.podcast?.id, homePageItem.podcast?.id_tag)
            }
        })
        binding.rvCategories.adapter = adapter
    }

    private fun observeViewModel() {
        // Scoped to this fragment, so loaded items outlive a recreated view; that is why
        // onViewCreated checks for existing items before loading.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        viewModel.loading.observe(this, Observer {
            binding.pbLoading.visibility = if (it == true) View.VISIBLE else View.GONE
        })
        viewModel.index.observe(this, Observer {
            Logger.i("dbg mIndex = %d", it)
            // Negative values are skipped, and a null value redraws position 0.
            if ((it ?: 0) >= 0) {
                adapter?.notifyItemChanged(it ?: 0)
            }
        })

        viewModel.errorMessage.observe(this, Observer {
            if (it != null) {
                AppUtils.showMessage(it, activity)
            }
        })
        viewModel.items.observe(this, Observer {
            Logger.i("data is changed!")
            if (it != null && it.size > 0) {
                binding.rvCategories.visibility = View.VISIBLE
                binding.tvEmptyHint.visibility = View.GONE
                adapter?.updateData(it)
                //update the new episodes count
                viewModel.updateNewEpisodeCounts()
                // subscribe the push topics of the listed podcasts, drop the others
                FcmSubscribeService.startSubscribe(it.mapNotNull { item -> item.podcast?.id }.toTypedArray(), context!!)

                // Only a non-empty result resets the expiry clock, so after an empty list the
                // timeout check keeps its old start time.
                lastLoadTime = System.currentTimeMillis()
            } else {
                binding.rvCategories.visibility = View.GONE
                binding.tvEmptyHint.visibility = View.VISIBLE

                val emptyMessage = getString(R.string.no_podcasts_available)
                // The string resource is a format template filled with the app name.
                val message = emptyMessage.format(PreferenceUtils.getAppName())
                binding.tvEmptyHint.text = message
            }
        })
        viewModel.countsChanged.observe(this, Observer {
            // countsChanged flips on each count update, so every change redraws the whole list.
            adapter?.notifyDataSetChanged()
        })
        binding.viewModel = viewModel
    }

    private fun refreshData() {
        // Skips while a load is in flight; needsRefresh stays set, so the next call still reloads.
        if (viewModel.loading.value == true) {
            return
        }

        // reload when the follow state changed or the cached list has expired
        if (needsRefresh ||
            System.currentTimeMillis() - lastLoadTime > PbConf.CHANNEL_LIST_TIMEOUT_SEC*1000L) {
            // The timeout is in seconds and is scaled to milliseconds; with a value of 600, a list
            // delivered ten minutes and one millisecond ago would reload.
            viewModel.loadHomePage()
            needsRefresh = false
        }
        val list = viewModel.items.value
        // Counts are reread from preferences even without a reload, so the badges update when the
        // tab returns; during a reload this runs on the old list.
        list?.let {
            viewModel.updateNewEpisodeCounts()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecycler() //only initialize the channel grid list
        observeViewModel()

        val list = viewModel.items.value
        // Avoids a reload when the view model already holds items, for example after the view is
        // recreated.
        if ((list?.size ?: 0) <= 0) {
            refreshData()
        }
        viewReady = true
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getArguments()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowChanged(event: FollowChangedEvent) {
        // Only sets a flag; the reload happens at the next refreshData, such as when the tab
        // becomes visible again.
        needsRefresh = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater,
            R.layout.fragment_channels, container, false)
        // Paired with unregister in onDestroyView, so follow events arrive only while the view
        // exists.
        EventBus.getDefault().register(this)
        return binding.root
    }

    companion object {
        @JvmStatic
        fun newInstance(): ChannelsFragment {
            val fragment = ChannelsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
    override fun onDestroyView() {
        viewReady = false
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility hints can arrive before the view is created; viewReady prevents refreshing
        // then.
        if (isVisibleToUser && viewReady) {
            refreshData()
        }
    }
}
