/*
 * Shows the ringtone home screen and its search mode, and plays ringtone previews. A banner and a
 * set of column ids are loaded first, then the new and hot lists. Search results are loaded in
 * pages of twenty. The new, search and hot lists share one MediaPlayer. Each item's isPlaying
 * flag, together with type and the per-list positions, tracks which row is playing. Choosing an
 * item stores it in mAudioBean, which the later steps read: the storage-permission request and
 * download, the write-settings permission and setting the ringtone, and the success dialog. Layout
 * modes are switched by toggling visibility of yc1 (main list), yc2 (search container), yc3
 * (history), refreshLayout2 (search results) and ll_no_network.
 */
package com.jf.scan.lightning.ui.ring

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jf.scan.lightning.R
import com.jf.scan.lightning.api.JSSRetrofitClient
import com.jf.scan.lightning.api.VIDEO_URL
import com.jf.scan.lightning.download.DownloadHelper
import com.jf.scan.lightning.ext.click
import com.jf.scan.lightning.ui.ring.BLColumnListBean.Data
import com.jf.scan.lightning.ui.base.BaseJSSFragment
import com.jf.scan.lightning.ui.web.JSSWebHelper
import com.jf.scan.lightning.util.JSSLogUtils
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.util.isInternetAvailable
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.squareup.picasso.Picasso
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements MediaPlayer.OnCompletionListener so that play can register the fragment itself as the
 * completion callback.
 */
class BLNewRingFragment : BaseJSSFragment(), MediaPlayer.OnCompletionListener {
    /**
     * Item last chosen in toSettingCLorRing. downloadVideo, toSetRing and the success dialog all
     * read it, so it must be set before any of them runs.
     */
    private var mAudioBean: BLColumnListBean.Data? = null
    /**
     * Which list the current playback came from: 0 for the new list, 1 for search and 2 for hot.
     * onCompletion uses it to pick the list whose flag it clears, and toCancelSearch pauses only
     * when it is 1.
     */
    var type = 0
    /**
     * Page index sent as "px" for search requests. Pull-to-refresh and clearing the search field
     * set it back to 0, and load-more adds 1.
     */
    private var searchFrom = 0
    /**
     * Last flow the user started. The retry button reloads the main screen for "ring" and reruns
     * the search for "search", "flow", "history" or "editText".
     */
    internal var status = "ring"
    /**
     * Page index of the new-ring list. 0 makes loadNewRingList replace the list, and any higher
     * value makes it append.
     */
    internal var from = 0
    internal var searchHiUtils: BLSearchHiUtils? = null
    internal var searchContent: String? = null
    internal var searchMPHistoryAdapter: BLSearchHistoryAdapter? = null
    /**
     * After the first search page, this is the same list object that was given to
     * newSearchAdapter, so later pages appended here also change what the adapter holds.
     */
    internal var searchList: MutableList<BLColumnListBean.Data> = ArrayList()
    internal var newSearchAdapter: BLNewSearchAdapter? = null
    /**
     * Stays -1 until the first play tap in search results. A tap on the row stored here while
     * audio is playing pauses playback instead of restarting it.
     */
    private var mSearchPosition: Int = -1  //列表搜索
    internal var ringNewList: MutableList<BLColumnListBean.Data> = ArrayList()
    internal var ringListAdapter: BLNewSearchAdapter? = null
    private var mNewPosition: Int = -1    // 最新铃声
    internal var ringHotList: MutableList<BLColumnListBean.Data> = ArrayList()
    internal var hotRingAdapter: BLHotRingAdapter? = null
    /**
     * Read by onCompletion when type is 2 to clear the flag of the finished hot item.
     */
    internal var mHotPosition = -1  //最热铃声
    private var mMideaPlayer: MediaPlayer? = null
    /**
     * Marks the write-settings screen launched by toRequestRing, so that onActivityResult can
     * recognise its return.
     */
    private val REQUEST_CODE_GENERAL_SET_RING = 10000
    /**
     * Set from the ids that getData receives and null until that response arrives. The classify
     * screens get it as the "subid" extra, and loadNewRingList requires it.
     */
    private var subNewId: String? = null
    internal var subHotId: String? = null
    private var subDYId: String? = null
    private var subLXId: String? = null
    private var bannerlist: List<BLColumnSutBean.Data.Col>? = null
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. It runs the banner auto-scroll.
     */
    private var handler = Handler()
    private var bannerRunnable: Runnable? = null
    /**
     * Jobs of the coroutines launched below, kept one per request kind.
     */
    var dataJob: Job? = null
    var newRingJob: Job? = null
    var searchJob: Job? = null
    var hotSearchJob: Job? = null
    var hotRingJob: Job? = null

    @SuppressLint("MissingInflatedId")
    override fun setLayoutResId(): Int = R.layout.fragment_new_ring

    override fun initView() {
        // Pads the top bar and the ring area so their content starts below the status bar.
        JSSStatusBarUtil.setPaddingSmart(requireActivity(), view!!.findViewById(R.id.rl_new_ring_top))
        JSSStatusBarUtil.setPaddingSmart(requireActivity(), view!!.findViewById(R.id.rl_ring))
        // One player instance serves all three lists. play resets it before each new source.
        mMideaPlayer = MediaPlayer()
        // Hot items are shown in a vertical grid of three columns.
        view!!.findViewById<RecyclerView>(R.id.rcv_hot_ring).layoutManager = GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
        hotRingAdapter = BLHotRingAdapter()
        view!!.findViewById<RecyclerView>(R.id.rcv_hot_ring).adapter = hotRingAdapter

        view!!.findViewById<RecyclerView>(R.id.rcv_new_ring).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // The new-ring list and the search results use the same adapter class, with separate
        // instances and separate data lists.
        ringListAdapter = BLNewSearchAdapter()
        view!!.findViewById<RecyclerView>(R.id.rcv_new_ring).adapter = ringListAdapter

        view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        newSearchAdapter = BLNewSearchAdapter()
        view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).adapter = newSearchAdapter

        // The new block and its title both open the classify screen with subNewId. Only the "name"
        // extra differs. If getData has not finished yet, subid is null.
        JSSRxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.ll_ring_new), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), BLClassifyRingActivity::class.java)
                intent.putExtra("subid", subNewId)
                intent.putExtra("name", "最新")
                startActivity(intent)
            }
        })
        JSSRxUtils.doubleClick(view!!.findViewById<TextView>(R.id.tv_new_song), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), BLClassifyRingActivity::class.java)
                intent.putExtra("subid", subNewId)
                intent.putExtra("name", "最新铃声")
                startActivity(intent)
            }
        })

        JSSRxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.ll_ring_hot), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), BLClassifyRingActivity::class.java)
                intent.putExtra("subid", subHotId)
                intent.putExtra("name", "最热")
                startActivity(intent)
            }
        })
        JSSRxUtils.doubleClick(view!!.findViewById<TextView>(R.id.tv_recommend_song), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), BLClassifyRingActivity::class.java)
                intent.putExtra("subid", subHotId)
                intent.putExtra("name", "推荐歌曲")
                startActivity(intent)
            }
        })

        JSSRxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.ll_ring_dy), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), BLClassifyRingActivity::class.java)
                intent.putExtra("subid", subDYId)
                intent.putExtra("name", "抖音热歌")
                startActivity(intent)
            }
        })

        JSSRxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.ll_ring_lx), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), BLClassifyRingActivity::class.java)
                intent.putExtra("subid", subLXId)
                intent.putExtra("name", "网络流行")
                startActivity(intent)
            }
        })

        // This entry passes no "subid" extra, only a name.
        JSSRxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.ll_ring_more), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), BLClassifyRingActivity::class.java)
                intent.putExtra("name", "分类")
                startActivity(intent)
            }
        })

        // Retry chooses what to reload from status. With isRetry set to true, a still-offline
        // device also shows a toast.
        JSSRxUtils.doubleClick(view!!.findViewById<TextView>(R.id.tv_try_again), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                when (status) {
                    "ring" -> toGetData(true)
                    "search", "flow", "history", "editText" -> toRefreshSearchData(true)
                }
            }
        })

        // Paging for the main lists. Load-more asks for page from + 1, and refresh goes back to
        // page 0. Both only reload the lists, using the column ids already cached.
        view!!.findViewById<SmartRefreshLayout>(R.id.yc1)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                from = from.plus(1)
                status = "ring"
                toRefreshGetData()
            }

            // Playback is paused before page 0 replaces the list that the playing row belongs to.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                from = 0
                status = "ring"
                if (isPlaying()) {
                    pause()
                }
                toRefreshGetData()
            }
        })

        // Same paging scheme for search results, driven by searchFrom.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                searchFrom = searchFrom.plus(1)
                status = "search"
                toRefreshSearchData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                searchFrom = 0
                status = "search"
                if (isPlaying()) {
                    pause()
                }
                toRefreshSearchData()
            }
        })

        // Enters search mode. The history panel yc3 shows inside the search container, and the
        // results list stays hidden until a search runs.
        JSSRxUtils.doubleClick(view!!.findViewById<TextView>(R.id.rr_ring), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                view!!.findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
                view!!.findViewById<NestedScrollView>(R.id.yc3).visibility = View.VISIBLE
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            }
        })

        // Records the analytics event "qx" before going back to the main list.
        JSSRxUtils.doubleClick(view!!.findViewById<TextView>(R.id.tv_cancel), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "qx")
                status = "ring"
                toCancelSearch()
            }
        })

        searchHiUtils = BLSearchHiUtils()
        searchMPHistoryAdapter = BLSearchHistoryAdapter()
        // Deleting one history entry re-reads the filtered list and shows it newest first. When
        // nothing is left, only the header is hidden and the adapter keeps its old rows.
        searchMPHistoryAdapter?.setDeleteListener(object : BLSearchHistoryAdapter.Linstener {
            override fun onClick(name: String) {
                JSSLogUtils.e("delete name $name")
                val filterHistory = searchHiUtils!!.deleteHistoryList(name)
                if (filterHistory.size <= 0) {
                    view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                    searchMPHistoryAdapter?.setNewInstance(filterHistory.reversed().toMutableList())
                    searchMPHistoryAdapter?.notifyDataSetChanged()
                }
            }
        })
        // Any exception while reading history is caught here. The rest of initView still runs, but
        // the history list may be left without its data or click handler.
        try {
            view!!.findViewById<RecyclerView>(R.id.re_ring_ssls).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            val list = searchHiUtils!!.getHistoryList()
            if (list.size <= 0) {
                view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
            } else {
                view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
            }

            view!!.findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchMPHistoryAdapter
            searchMPHistoryAdapter?.setNewInstance(list.reversed().toMutableList())
            // Rows are displayed reversed, so the click handler reverses the stored list too, to
            // map the position back. For example, stored [a, b, c] is shown as [c, b, a], and
            // position 0 reverses to c.
            searchMPHistoryAdapter?.setOnItemClickListener { adapter, view, position ->
                var historyList = searchHiUtils!!.getHistoryList()
                historyList.reverse()
                ssls(historyList[position])
            }
        } catch (error: Exception) {

        }

        // Clears all history. The adapter is refreshed only when the re-read list is not empty;
        // otherwise only the header is hidden.
        view!!.findViewById<LinearLayout>(R.id.ll_ring_qkls).click {
            searchHiUtils!!.clearHistory()
            val filterHistory = searchHiUtils!!.getHistoryList()
            if (filterHistory.size <= 0) {
                view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
            } else {
                view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                searchMPHistoryAdapter?.setNewInstance(filterHistory.toMutableList())
                searchMPHistoryAdapter?.notifyDataSetChanged()
            }
        }

        view!!.findViewById<EditText>(R.id.ring_r).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // When the field becomes empty, search paging and the query are reset, so the next
                // search starts from page 0.
                if (view!!.findViewById<EditText>(R.id.ring_r).text.length == 0) {
                    searchFrom = 0
                    searchContent = ""
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })

        // Reacts only to the keyboard's search action.
        view!!.findViewById<EditText>(R.id.ring_r).setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (view!!.findViewById<EditText>(R.id.ring_r).text.length > 0) {
                    toHideSoft()
                    // The query is trimmed, so "  abc " is saved and searched as "abc".
                    searchContent = view!!.findViewById<EditText>(R.id.ring_r).text.toString().trim()
                    view!!.findViewById<EditText>(R.id.ring_r).setSelection(view!!.findViewById<EditText>(R.id.ring_r).text.length)
                    // Text made only of spaces still consumes the action, but nothing is saved or
                    // searched.
                    if (!TextUtils.isEmpty(searchContent)) {
                        searchHiUtils!!.insertHistory(searchContent!!)
                        val filterHistory = searchHiUtils!!.getHistoryList()
                        if (filterHistory.size <= 0) {
                            view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                            filterHistory.reverse()
                            searchMPHistoryAdapter?.setNewInstance(filterHistory.toMutableList())
                            searchMPHistoryAdapter?.notifyDataSetChanged()
                            view!!.findViewById<RecyclerView>(R.id.re_ring_ssls).adapter = searchMPHistoryAdapter
                        }
                        status = "editText"
                        if (isPlaying()) {
                            pause()
                        }
                        // Starts at whatever page searchFrom holds. Clearing the field sets it to
                        // 0.
                        toRefreshSearchData()
                    }
                    return@setOnEditorActionListener true
                } else {
                    Toast.makeText(requireContext(), "搜索内容不能为空！", Toast.LENGTH_SHORT).show()
                }
            }
            // For other actions, and for empty text after the toast, false lets the system handle
            // the action.
            false
        }


    }

    override fun initData() {
        // The first load goes through toGetData, so an offline start shows the no-network view
        // without a toast.
        toGetData()
    }

    /**
     * Loads the banner and the column ids, and only then starts the list requests, because those
     * requests need the ids.
     */
    private fun getData() {

        dataJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val params = HashMap<String, Any>()
                // "px" is the page index and "ps" the page size. "tc" is a random UUID with its
                // four dashes removed, which leaves 32 hex characters.
                params["a"] = "YOUR_APP_KEY"
                params["id"] = "324821"
                params["px"] = 0
                params["ps"] = 20
                params["tc"] = UUID.randomUUID().toString().replace("-", "")
                val result = JSSRetrofitClient(VIDEO_URL).service.getColumnSub(params)
                if (result.data?.cols != null) {
                    // Takes the first column whose name equals the banner label and uses its child
                    // columns as banner items.
                    bannerlist = result.data?.cols!!.filter {
                        it.name == "轮播图"
                    }[0].cols as List<BLColumnSutBean.Data.Col>
                    initBanner()
                    val cols = result.data?.cols!!.filter {
                        it.name != "轮播图"
                    }
                    // Only columns whose id equals one of the four listed ids fill a sub id. A
                    // missing column leaves its field null.
                    cols.forEach { col ->
                        when (col.id) {
                            "310301" -> subNewId = col.id
                            "315497" -> subHotId = col.id
                            "317133" -> subDYId = col.id
                            "317137" -> subLXId = col.id
                            else -> {}
                        }
                    }
                    // The list loads start only after the ids are assigned. Any exception in the
                    // block goes to toException.
                    getDataList()
                }
            } catch (error: Exception) {
                toException(error)
            }
        }

    }


    /**
     * Starts the new-ring and hot-ring loads as two independent coroutines on the main dispatcher.
     * Either one may finish first.
     */
    private fun getDataList() {
        newRingJob = CoroutineScope(Dispatchers.Main).launch {
            loadNewRingList()
        }
        hotRingJob = CoroutineScope(Dispatchers.Main).launch {
            loadHotRingList()
        }
    }


    /**
     * Loads one page of ten items of the new-ring column. It stops the matching refresh or
     * load-more spinner, merges the page into ringNewList and rebinds the play and set callbacks.
     */
    private suspend fun loadNewRingList(){
        try {
            val map= mutableMapOf<String, Any>()
            map["a"] = "YOUR_APP_ID"
            map["id"] = subNewId!!
            map["px"]=from
            map["ps"] = 10
            map["tc"] = UUID.randomUUID().toString().replace("-", "")
            val ringListBean = JSSRetrofitClient(VIDEO_URL).service.getColumnList(map)
            // Page 0 ends a pull-to-refresh, and any later page ends a load-more.
            if (from == 0){
                view!!.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
            }else{
                view!!.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
            }
            if (ringListBean.data == null) {
                return
            }
            // A page shorter than the requested size means there is nothing more to load
            if (ringListBean.data!!.size < 10){
                view!!.findViewById<SmartRefreshLayout>(R.id.yc1)?.setEnableLoadMore(false)
            }else{
                view!!.findViewById<SmartRefreshLayout>(R.id.yc1)?.setEnableLoadMore(true)
            }
            // Page 0 replaces the list object. Later pages append to it. For example, pages of 10
            // and then 7 items give 17 rows, and load-more is switched off after the 7.
            if (from == 0){
                ringNewList = ringListBean.data as MutableList<BLColumnListBean.Data>
                ringListAdapter?.setNewInstance(ringNewList)
            }else{
                ringNewList.addAll(ringListBean.data as MutableList<BLColumnListBean.Data>)
                ringListAdapter?.setList(ringNewList)
            }
            // The listener is registered again after every page. It reads ringNewList at tap time,
            // so positions refer to the merged list.
            ringListAdapter?.setButtonListener(object : BLNewSearchAdapter.Linstener {
                override fun onPlay(position: Int, bean: BLColumnListBean.Data) {
                    // A second tap on the playing row pauses and clears every flag. Otherwise the
                    // tapped URL plays, only rows with the same id are marked, and the flags in
                    // the search and hot lists are cleared.
                    if (isPlaying() && mNewPosition == position){
                        pause()
                        for (data in ringNewList){
                            data.isPlaying = false
                        }
                        ringListAdapter?.notifyDataSetChanged()
                    }else{
                        type = 0
                        play(ringNewList[position].audiourl)
                        for (data in ringNewList){
                            data.isPlaying = data.id == ringNewList[position].id
                        }
                        ringListAdapter?.notifyDataSetChanged()
                        for (data in searchList){
                            data.isPlaying = false
                        }
                        newSearchAdapter?.notifyDataSetChanged()
                        for (data in ringHotList){
                            data.isPlaying = false
                        }
                        hotRingAdapter?.notifyDataSetChanged()
                    }
                    // The tapped position is stored in both branches, so the next tap on the same
                    // row compares against it.
                    mNewPosition = position
                }

                override fun onSet(bean: BLColumnListBean.Data) {
                   toSettingCLorRing(bean)
                }
            })
        }catch (e:Exception){
            // On failure the spinner is stopped the same way as on success, so the layout does not
            // stay stuck in a refreshing state.
            if (from == 0){
                view!!.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
            }else{
                view!!.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
            }
            toException(e)
        }
    }

    /**
     * Loads one search page of twenty items for searchContent. It merges the page into searchList
     * the same way as the new-ring list and binds the play and set callbacks.
     */
    private suspend fun loadSearchList() {
        try {
            val params = HashMap<String, Any>().apply {
                put("a", "YOUR_APP_ID")
                put("w", searchContent!!)
                put("px", searchFrom)
                put("ps", 20)
                put("tc", UUID.randomUUID().toString().replace("-", ""))
            }
            val response =
                JSSRetrofitClient(VIDEO_URL).service.getSearchLbList(params)
            // requireView throws if the view is gone. The exception is caught below and goes to
            // toException.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.apply {
                if (searchFrom == 0)
                    finishRefresh()
                else
                    finishLoadMore()
            }
            // The "not found" text, built from the query, is shown only when the first page
            // returns no data.
            if (searchFrom == 0 && response.data == null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.wss).text="未搜索到"+ searchContent + "铃声"
            } else {
                JSSLogUtils.e("get search list ${response.data?.size}")
                val newDatas = response.data!!

                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.apply {
                    // Fewer than 20 items means this was the last page, so load-more is turned
                    // off.
                    if (newDatas.size < 20)
                        setEnableLoadMore(false)
                    else
                        setEnableLoadMore(true)
                }
                if (searchFrom == 0) {
                    searchList = response.data as MutableList<Data>

                    newSearchAdapter?.setNewInstance(searchList)
                } else {
                    searchList.addAll(response.data as MutableList<Data>)

                    newSearchAdapter?.setList(searchList)
                }

                // Same toggle rules as the new-ring list, but with type 1. Starting a search
                // preview clears the flags in the hot and new lists.
                newSearchAdapter?.setButtonListener(object : BLNewSearchAdapter.Linstener {
                    override fun onPlay(position: Int, bean: Data) {
                        if (isPlaying() && mSearchPosition == position) {
                            pause()

                            searchList.forEach {
                                it.isPlaying = false
                            }
                            newSearchAdapter?.notifyDataSetChanged()
                        } else {
                            type = 1

                            play(searchList[position].audiourl)

                            searchList.forEach {
                                it.isPlaying = it.id == searchList[position].id
                            }
                            newSearchAdapter?.notifyDataSetChanged()
                            ringHotList.forEach{
                                it.isPlaying = false
                            }
                            hotRingAdapter?.notifyDataSetChanged()

                            ringNewList.forEach{
                                it.isPlaying = false
                            }
                            ringListAdapter?.notifyDataSetChanged()
                        }
                        mSearchPosition = position
                    }

                    override fun onSet(bean: Data) {
                        toSettingCLorRing(bean)
                    }
                })
            }
        } catch (e: Exception) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.apply {
                if (searchFrom == 0)
                    finishRefresh()
                else
                    finishLoadMore()
            }
            toException(e)
        }
    }

    /**
     * Confirm listener for the permission-failure dialog. Its click does nothing.
     */
    private class PermissionFailListener : BLSetTingShowDialog.Linstener {
        override fun onClick() {
        }
    }

    private fun getRmssList() {
        // The job is kept in hotSearchJob. Its request runs in loadRmssList.
        hotSearchJob = CoroutineScope(Dispatchers.Main).launch {
            loadRmssList()
        }
    }

    private fun getSearchList() {
        searchJob = CoroutineScope(Dispatchers.Main).launch {
            loadSearchList()
        }
    }

    /**
     * 点击获取铃声数据
     */
    private fun toGetData(isRetry: Boolean? = false) {
        // Full load: banner and column ids through getData, plus the loadRmssList request.
        // toRefreshGetData reloads only the two lists.
        if (isInternetAvailable()) {
            view!!.findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            view!!.findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getData()
            getRmssList()
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            view!!.findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            // The toast is shown only for a user retry. The automatic first load shows only the
            // no-network panel.
            if (isRetry!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 刷新获取铃声数据
     */
    private fun toRefreshGetData(isRetry: Boolean? = false) {
        // Reloads the lists with the cached sub ids. It requires getData to have succeeded
        // earlier.
        if (isInternetAvailable()) {
            view!!.findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            view!!.findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getDataList()
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            view!!.findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (isRetry!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 用户点击搜索
     */
    internal fun toRefreshSearchData(isRetry: Boolean? = false) {
        // Shows the results panel and hides the "not found" text from any earlier search before
        // starting the request.
        if (isInternetAvailable()) {
            view!!.findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
            view!!.findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.wss).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getSearchList()
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            view!!.findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (isRetry!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * 初始化轮播图
     */
    private fun initBanner() {
        // The adapter reports Int.MAX_VALUE pages and indexes the banner list modulo its size, so
        // the pager can keep moving forward.
        view!!.findViewById<ViewPager>(R.id.vpager).adapter = BannerAdapter()
        view!!.findViewById<ViewPager>(R.id.vpager).currentItem = 0

        // Advances by one page and posts itself again, so the banner keeps moving every 3000 ms
        // until onDestroyView removes the posts.
        bannerRunnable = Runnable {
            view!!.findViewById<ViewPager>(R.id.vpager).currentItem = view!!.findViewById<ViewPager>(R.id.vpager).currentItem + 1
            handler.postDelayed(bannerRunnable, 3000)
        }
        // Each call to initBanner posts another runnable. Calling it twice leaves two chains
        // running and doubles the advance rate, because only the latest one is stored in bannerRunnable.
        handler.postDelayed(bannerRunnable, 3000)
    }

    /**
     * 无网络
     */
    fun toException(error: Exception) {
        // Only timeouts and SSL handshake failures switch to the no-network panel. Any other
        // exception leaves the views as they are.
        if (error is TimeoutException
            || error is SSLHandshakeException
        ) {
            view!!.findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            view!!.findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
        }
    }

    /**
     * 取消搜索
     */
    private fun toCancelSearch() {
        // Returns to the main list. Clearing the text fires the TextWatcher, which resets
        // searchFrom and searchContent.
        view!!.findViewById<SmartRefreshLayout>(R.id.yc1).visibility = View.VISIBLE
        view!!.findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
        view!!.findViewById<NestedScrollView>(R.id.yc3).visibility = View.GONE
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
        view!!.findViewById<EditText>(R.id.ring_r).setText("")
        toHideSoft()
        // Only a preview started from search results is stopped here. A preview from the new or
        // hot list keeps playing.
        if (type == 1 && isPlaying()) {
            pause()
            searchList.forEach {
                it.isPlaying = false
            }
            newSearchAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 隐藏键盘
     */
    fun toHideSoft() {
        // Uses the window token of the activity's decor view, so the keyboard is hidden whichever
        // view has focus.
        val view = requireActivity().window.peekDecorView()
        //用InputMethodManager隐藏虚拟键盘
        val inputmanger: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
    }


    /**
     * 处理搜索历史列表的点击
     */
    private fun ssls(name: String) {
        // Fills the field with the tapped entry, saves it to history again, refreshes the history
        // list newest first, and then searches with status "history".
        view!!.findViewById<EditText>(R.id.ring_r).text = Editable.Factory.getInstance().newEditable(name)
        searchContent = name
        searchHiUtils!!.insertHistory(name)
        val filterHistory = searchHiUtils!!.getHistoryList()
        filterHistory.reverse()
        searchMPHistoryAdapter?.setNewInstance(filterHistory.toMutableList())
        searchMPHistoryAdapter?.notifyDataSetChanged()
        status = "history"
        if (isPlaying()) {
            pause()
        }
        toRefreshSearchData()
    }


    /**
     * 请求系统权限
     */
    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // requestEachCombined emits one combined result, which is granted only when both storage
        // permissions are granted. The download runs only in that case.
        RxPermissions(this)
            .requestEachCombined(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
            .subscribe { permission ->
                if (permission.granted) {
                    downloadVideo()
                } else {
                    BLPermissionWarningDialogBL(
                        requireActivity(),
                    ).show()
                }
            }
    }

    /**
     * 下载
     */
    private fun downloadVideo() {
        // Downloads the audio URL of the item stored by toSettingCLorRing.
        DownloadHelper.downloadAudioUrl(mAudioBean?.audiourl, DownloadVideoListener(this))
    }

    /**
     * 隐藏回调
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        JSSLogUtils.e("ringFragment onHiddenChanged $hidden")
        // When hidden, playback stops and onCompletion clears the row flag. Search mode is also
        // closed, so the main list shows when the fragment returns.
        if (hidden) {
            if (isPlaying()) {
                pause()
                onCompletion(mMideaPlayer)
            }
            toCancelSearch()
        }
    }

    /**
     * Same stop as when hidden, but search mode stays as it is.
     */
    override fun onPause() {
        super.onPause()
        JSSLogUtils.e("ringFragment onPause")
        if (isPlaying()) {
            pause()
            onCompletion(mMideaPlayer)
        }
    }

    /**
     * The player is paused if it was playing, then released and set to null, so isPlaying and
     * pause later become no-ops; initView makes a new one for the next view. Every pending banner
     * post is removed before the view goes away, so the runnable never touches a view that has
     * been destroyed.
     */
    override fun onDestroyView() {
        // Existing cleanup before the view goes away.
        if (isPlaying()) {
            pause()
        }
        mMideaPlayer?.release()
        mMideaPlayer = null
        handler.removeCallbacks(bannerRunnable)
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    fun isPlaying(): Boolean {
        // False while no player exists, for example after onDestroyView.
        return mMideaPlayer?.isPlaying == true
    }

    private fun isPreparing(): Boolean {
        return mMideaPlayer != null && isPreparing
    }

    /**
     * Does nothing while a source is still preparing, so a pause right after play is ignored and
     * playback starts once preparation ends.
     */
    fun pause() {
        if (isPreparing()) {
            return
        }
        if (!isPlaying()) {
            return
        }
        mMideaPlayer?.pause()
    }

    /**
     * //准备播放音频
     */
    private var isPreparing = false
    /**
     * Starts playback as soon as asynchronous preparation finishes.
     */
    val mPreparedListener = MediaPlayer.OnPreparedListener { _ ->
        isPreparing = false
        mMideaPlayer?.start()
    }

    /**
     * Switches the shared player to a new URL. reset drops the previous source, so only one
     * preview plays at a time.
     */
    fun play(url: String) {
        try {
            mMideaPlayer?.reset() //重置音频
            mMideaPlayer?.setDataSource(url) //设置音频资源
            mMideaPlayer?.prepareAsync()
            isPreparing = true
            // The listeners are set after prepareAsync. The prepared event is delivered through
            // the looper, so it cannot run before this method returns on that thread.
            mMideaPlayer?.setOnPreparedListener(mPreparedListener)
            mMideaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Also called by hand from onPause and onHiddenChanged. type picks the list, and the stored
     * position picks the row whose flag is cleared.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        JSSLogUtils.e("MediaPlayer onCompletion")
        when (type) {
            0 -> {
                ringNewList[mNewPosition].isPlaying = false
                ringListAdapter?.notifyDataSetChanged()
            }

            1 -> {
                searchList[mSearchPosition].isPlaying = false
                newSearchAdapter?.notifyDataSetChanged()
            }

            2 -> {
                ringHotList[mHotPosition].isPlaying = false
                hotRingAdapter?.notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    inner class BannerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            // A practically endless count keeps the pager from reaching an end. instantiateItem
            // wraps each position into the banner list.
            return Int.MAX_VALUE
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        @SuppressLint("SuspiciousIndexAccess")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val networkImageView = ImageView(requireActivity())
            if (bannerlist != null) {
                // The position wraps into the list. With 4 banners, page 9 shows item 1.
                val urlStr = bannerlist!![position % bannerlist!!.size].simg
                // An empty image URL leaves the page blank, because the ImageView is returned
                // without being added.
                if (!TextUtils.isEmpty(urlStr)) {
                    Picasso.get().load(urlStr).transform(BLCircleCornerForm(12)).into(networkImageView)
                    networkImageView.scaleType = ImageView.ScaleType.FIT_XY
                    container.addView(networkImageView)
                }
            }
            return networkImageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    // 设置铃声
    private fun toSetRing() {
        // Sets the default ringtone from the stored item's URL, title and singer. The success
        // dialog opens only from the onSuccess callback.
        BLRingSetUtil.setDefaultRing(requireActivity()!!, mAudioBean?.audiourl, mAudioBean?.title, mAudioBean?.singer, object : BLRingSetUtil.Listener {
            override fun onSuccess() {
                toSetSuccessDialog()
            }
        })
    }

    // 设置成功弹窗
    private fun toSetSuccessDialog() {
        val dialog = BLSetTingShowDialog(requireActivity())
        dialog.setSureListener(object : BLSetTingShowDialog.Linstener {
            override fun onClick() {
                // Confirming stores the local save path of the stored item's audio under the key
                // "CallShowRing".
                JSSMmkvUtil.set("CallShowRing", DownloadHelper.getRingSavePath(mAudioBean?.audiourl))
            }
        })
        dialog.show()
    }

    /**
     * 设置错误弹窗
     */
    private fun toShowPermissionFail() {
        // The second constructor argument, 1, selects the failure form of the dialog, whose
        // confirm button does nothing.
        val dialog = BLSetTingShowDialog(requireActivity(), 1)
        dialog.setSureListener(PermissionFailListener())
        dialog.show()
    }

    // 请求修改系统设置权限后设置铃声
    fun toRing() {
        // Entry point for setting the ringtone after the write-settings permission has been
        // checked.
        toRequestRing()
    }

    private fun toRequestRing() {
        // Below API 23 this method does nothing, so no ringtone is set from here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(requireActivity())) {
                toSetRing()
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                // The package URI opens this app's entry on the write-settings screen directly.
                intent.data = Uri.parse("package:" + requireActivity().packageName)
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The permission is checked again after the user returns. The result code is not used, so
        // only canWrite decides.
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            if (Settings.System.canWrite(requireActivity())) {
                toSetRing()
            } else {
                toShowPermissionFail()
            }
        }
    }


    /**
     * 显示设置彩铃或铃声
     */
    fun toSettingCLorRing(bean: BLColumnListBean.Data) {
        // Stored first, because the dialog's later paths (download, setting the ringtone, the
        // success dialog) read mAudioBean rather than the bean argument.
        mAudioBean = bean
        BLRingSettingDialogBL(requireActivity(), bean).also { dialog ->
            dialog.setButtonListener(object : BLRingSettingDialogBL.Linstener {
                override fun onSetCl() {
                    // Opens a web page through JSSWebHelper, with the item's id appended as the
                    // "wno" query parameter.
                    JSSWebHelper.showH5Web(
                        requireContext(),
                        "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=" + bean.id,
                        "设置彩铃",
                    )
                }

                override fun onSetRing() {
                    // Setting the ringtone starts with the storage permission check and then the
                    // download.
                    checkAndRequestPermission()
                }
            })
            dialog.show()
        }
    }
}
