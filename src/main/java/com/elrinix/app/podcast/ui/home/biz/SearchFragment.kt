/*
 * Lets the user search episodes by text and shows the results in a list that opens the audio
 * player on tap. Each keystroke that leaves three or more characters overwrites queryText and
 * reposts the one shared searchRunnable with a 500 ms delay, so only the text left after a pause
 * is searched; the keyboard search action posts it after 10 ms instead. searchEpisodes cancels any
 * running request before sending a new one and, on success, refills the episodes list in place and
 * switches between the list and the empty-results text. Views are bound by ButterKnife in
 * onViewCreated before the listeners and list are set up, and onDestroyView drops the queued and
 * running search.
 */
package com.elrinix.app.podcast.ui.home.biz

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elrinix.app.podcast.http.ApiCallback
import com.elrinix.app.podcast.api.SearchApi
import com.elrinix.app.podcast.base.BaseFragment
import com.elrinix.app.podcast.model.Episode
import com.elrinix.app.podcast.model.json.EpisodeList
import com.elrinix.app.podcast.ui.player.AudioPlayerActivity
import com.elrinix.app.podcast.utils.AppUtils
import com.elrinix.app.podcast.utils.ImageLoader
import com.elrinix.app.podcast.utils.KeyboardUtils
import com.elrinix.app.podcast.utils.RequestUtils
import com.elrinix.app.slalom.R
import com.orhanobut.logger.Logger
import rx.Subscription

class SearchFragment : BaseFragment() {
    @BindView(R.id.listview_search_result)
    lateinit var lv: RecyclerView
    @BindView(R.id.pb_search_view)
    lateinit var searchView:EditText
    @BindView(R.id.btn_cancel)
    lateinit var btnCancel:TextView
    @BindView(R.id.iv_clear_query_text)
    lateinit var ivClearQueryText:ImageView
    @BindView(R.id.rl_search_result)
    lateinit var rlSearchResult:RelativeLayout
    @BindView(R.id.tv_empty_results)
    lateinit var tvEmptyResults:TextView
    @BindView(R.id.pb_searching)
    lateinit var pbLoading:ProgressBar

    companion object {
        @JvmStatic
        fun newInstance(): SearchFragment {
            return SearchFragment().apply {
                arguments = Bundle()
            }
        }
    }


    /**
     * Created on first use, which is the first search that gets past the empty-query check.
     */
    private val searchService by lazy { SearchApi() }
    private val episodes: MutableList<Episode> = mutableListOf()
    private var episodeAdapter:EpisodeListAdapter?=null
    /**
     * Holds the query of the last successful search; it is only written, in onSuccess.
     */
    private var submittedQuery:String?=null
    /**
     * Read by searchRunnable when it runs, not when it is posted, so the latest text written by
     * either listener is the one searched.
     */
    private var queryText = ""
    private val debounceDelay:Long = 500
    /**
     * The no-argument Handler uses the Looper of the thread that constructs the fragment, so
     * searchRunnable runs on that thread.
     */
    private val handler = Handler()
    /**
     * A single instance is kept so that removeCallbacks can withdraw the pending search; every
     * search in this class is started through it with offset 0.
     */
    private val searchRunnable = Runnable { searchEpisodes(queryText,0) }
    /**
     * Subscription of the request in flight; it is cancelled before each new search, when the text
     * drops below three characters, and in onDestroyView.
     */
    private var searchCall : Subscription?=null


    private fun cancelSearch(){
        RequestUtils.cancel(searchCall)
    }

    /**
     * An empty query returns at once, so an empty submit from the keyboard does nothing.
     */
    private fun searchEpisodes(query:String,offset:Int) {
       if (TextUtils.isEmpty(query))
           return
        pbLoading.visibility = View.VISIBLE
        cancelSearch()
        searchCall = searchService.search(query,offset,50,object:ApiCallback<EpisodeList>(context){
            override fun onSuccess(result: EpisodeList?) {
                Logger.i("on search episodes:success, %s",result.toString())
                // Recorded only once results arrive, so a cancelled or failed request leaves the
                // previous value.
                submittedQuery = query
                rlSearchResult.visibility = View.VISIBLE
                val episodeList = result?.episodes
                // A null or empty result hides the list and shows the empty text, but the earlier
                // episodes stay in the list behind it.
                if (null != episodeList && episodeList.size > 0) {
                    // The list is cleared and refilled in place rather than replaced, then the
                    // adapter is told to redraw.
                    this@SearchFragment.episodes.clear()
                    this@SearchFragment.episodes.addAll(episodeList)
                    episodeAdapter!!.notifyDataSetChanged()
                    // Offset 0 means a fresh query, so the list jumps back to the first row.
                    if (offset == 0) lv.scrollToPosition(0)
                    lv.visibility = View.VISIBLE
                    tvEmptyResults.visibility = View.GONE
                } else {
                    lv.visibility = View.INVISIBLE
                    tvEmptyResults.visibility = View.VISIBLE
                }
            }

            override fun onComplete() {
                Logger.i("on search episodes:complete")
                // The progress bar is hidden here rather than in onSuccess.
                pbLoading.visibility = View.INVISIBLE
            }

            override fun onError(message: String) {
                Logger.i("on search episodes:failed")
                episodes.clear()
                lv.adapter = episodeAdapter
                episodeAdapter!!.notifyDataSetChanged()
            }
        })
    }

    private fun setupResultList(){
        lv.layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        lv.setHasFixedSize(true)
        // The adapter is given the fragment's episodes list, which searchEpisodes and the clear
        // button later change in place.
        episodeAdapter = EpisodeListAdapter(R.layout.downloading_item).apply {
            setNewData(episodes)

        }
        lv.adapter = episodeAdapter
        episodeAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            Logger.i("position = %d",position)
            val episode = episodeAdapter!!.getItem(position)
            // The player gets the tapped episode plus an array holding only its id.
            AudioPlayerActivity.startWithEpisode(context,episode,arrayOf(episode?.id))
        }
    }

    private fun setupListeners(){

        ivClearQueryText.setOnClickListener {
            // setText fires onTextChanged with empty text, which withdraws the pending search,
            // cancels the running one, hides the results and hides this icon.
            searchView.setText("")
            episodes.clear()
            episodeAdapter?.notifyDataSetChanged()
        }
        ivClearQueryText.visibility = View.GONE
        searchView.setOnEditorActionListener { v, actionId, _ ->
            var handled = false
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Unlike typing, the submitted text is trimmed and has no three-character minimum.
                queryText = v.getText().toString().trim { it <= ' ' }
                handler.removeCallbacks(searchRunnable)
                pbLoading.visibility = View.INVISIBLE
                // Going through the handler with the same runnable replaces any debounced search
                // still pending. Example: typing "jazz" and pressing search within 500 ms runs one
                // search, not two.
                handler.postDelayed(searchRunnable, 10)
                handled = true
            }
            handled
        }

        searchView.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Logger.i("s = $s, start=$start, before=$before, count=$count")
                val typedText = s.toString()
                // search once at least three characters are typed, after a short pause
                if (typedText.length >= 3) {
                    queryText = typedText
                    handler.removeCallbacks(searchRunnable)
                    pbLoading.visibility = View.INVISIBLE
                    handler.postDelayed(searchRunnable, debounceDelay)
                } else {
                    // A shorter query drops the pending and the running search of the old one.
                    handler.removeCallbacks(searchRunnable)
                    cancelSearch()
                    pbLoading.visibility = View.INVISIBLE
                    rlSearchResult.visibility = View.INVISIBLE
                }
                if (TextUtils.isEmpty(typedText)) ivClearQueryText.visibility = View.GONE else ivClearQueryText.visibility = View.VISIBLE
            }

        })

        btnCancel.setOnClickListener {
            // The Cancel button only hides the keyboard; the query and results are left as they
            // are.
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            KeyboardUtils.hideKeyboard(it.windowToken, imm)
        }
    }

    class EpisodeListAdapter(layout:Int):BaseQuickAdapter<Episode,BaseViewHolder>(layout){
        override fun convert(helper: BaseViewHolder, episode: Episode) {
            val logoUrl = episode.getLogo()
            ImageLoader.load(mContext,logoUrl,helper.getView<ImageView>(R.id.iv_episode_logo))

            helper.setText(R.id.tv_episode_title, episode.getTitle())
            // The publish time is converted to a Long before AppUtils formats it as a date.
            helper.setText(R.id.tv_episode_publishdate, AppUtils.formatDate(episode.getPublish_time().toLong()))
            helper.setText(R.id.tv_loading_status, AppUtils.formatDuration(java.lang.Long.valueOf(episode.getDuration())))

            // The row layout has a download button, which search results always hide.
            helper.getView<View>(R.id.iv_download_btn).visibility = View.INVISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding must come first, because both setup methods touch the lateinit views, which
        // throw if read before they are assigned.
        ButterKnife.bind(this,view)

        setupListeners()

        setupResultList()
    }

    override fun onDestroyView() {
        // Withdrawing the queued runnable stops a search from starting after the view is gone, and
        // the request in flight is passed to RequestUtils.cancel.
        handler.removeCallbacks(searchRunnable)
        cancelSearch()
        super.onDestroyView()
    }

}
