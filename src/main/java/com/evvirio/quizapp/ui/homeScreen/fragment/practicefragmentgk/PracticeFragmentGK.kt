/*
 * Shows, as a two-column grid, the categories of the entry in Constants.typeList whose typeid
 * equals GKTYPEID, and opens LevelScreen for the tapped category. onCreateView first fills
 * categoryList from the cached Constants.typeList. A swipe-to-refresh calls
 * typeCategoryServiceBaseActivity, which fetches the types with the stored user id and token,
 * replaces Constants.typeList and repeats the same search. categoryList is shared by the adapter,
 * its click handler and checkList, so each of them reads whichever list was assigned last.
 * setAdapter needs recyclerViewGKType to be found first, because it dereferences that view with
 * !!.
 */
package com.evvirio.quizapp.ui.homeScreen.fragment.practicefragmentgk

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultResponse
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultTypeCategory
import com.evvirio.quizapp.ui.categoryScreen.adapter.CategoryAdapter
import com.evvirio.quizapp.ui.levelScreen.activity.LevelScreen
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.Constants.Companion.CATEGORYDATA
import com.evvirio.quizapp.utils.Constants.Companion.CATEGORYID
import com.evvirio.quizapp.utils.Constants.Companion.CATEGORYNAME
import com.evvirio.quizapp.utils.Constants.Companion.GKTYPEID
import com.evvirio.quizapp.utils.Constants.Companion.TYPEID
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Response

class PracticeFragmentGK : Fragment() {
    private var categoryAdapter: CategoryAdapter? = null
    /**
     * Starts empty so the adapter and checkList have a list before any type data arrives. Later it
     * is reassigned rather than changed in place, and each new list is passed to the adapter
     * through setList.
     */
    private var categoryList = listOf<GetDefaultTypeCategory>()
    private var recyclerViewGKType: RecyclerView? = null
    var nodtaFountTextView: AppCompatTextView? = null
    var topView: RelativeLayout? = null
    val loader: LoaderDialog = LoaderDialog()
    var connection: CheckInternetConnection = CheckInternetConnection()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_practice_g_k, container, false)
        // The top bar belongs to the host activity's layout, not this fragment's, so it is looked
        // up through activity and made visible each time this view is created.
        topView = activity!!.findViewById<RelativeLayout>(R.id.rl_topView)
        topView!!.visibility = View.VISIBLE
        recyclerViewGKType = rootView.findViewById<RecyclerView>(R.id.rv_gktype)
        nodtaFountTextView = rootView.findViewById<AppCompatTextView>(R.id.tv_noDataFoundGkPractice)
        val swiperefresh: SwipeRefreshLayout =
            rootView.findViewById<View>(R.id.swiperefresh_gktype) as SwipeRefreshLayout
        swiperefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                typeCategoryServiceBaseActivity()
                val swiperefresh: SwipeRefreshLayout =
                    rootView.findViewById<View>(R.id.swiperefresh_gktype) as SwipeRefreshLayout
                // The spinner is cleared right after the request is enqueued, not when it
                // finishes. The loader dialog shows progress instead. The lookup returns the same
                // view as the outer swiperefresh.
                swiperefresh.isRefreshing = false
            }
        })
        recyclerViewGKType!!.layoutManager = GridLayoutManager(activity, 2)
        setAdapter()
        // Reads only the cached list, so the grid stays empty until some earlier load has filled
        // Constants.typeList. If no entry has typeid GKTYPEID, categoryList keeps its empty value.
        // A matching entry with a null category throws at the !!.
        if (Constants.typeList.isNotEmpty()) {
            for (i in 0 until Constants.typeList.size) {
                if (Constants.typeList[i].typeid == GKTYPEID) {
                    categoryList = Constants.typeList[i].category!!
                    break
                }
            }
            categoryAdapter!!.setList(categoryList)
        }


        // Runs even when the cache is empty, so the no-data text stays visible until a refresh
        // returns categories.
        checkList()
        return rootView
    }

    private fun setAdapter() {
        categoryAdapter =
            CategoryAdapter(categoryList, object : MyClickListener {
                override fun onItemClicked(view: View, position: Int, clickOn: String) {
                    val intent = Intent(activity, LevelScreen::class.java)
                    // The whole category is turned into a JSON string so it can travel in the
                    // Intent extras, next to its separate id and name fields.
                    val categoryJson = Gson().toJson(categoryList[position])
                    intent.putExtras(
                        bundleOf(
                            TYPEID to categoryList[position].typeid,
                            CATEGORYID to categoryList[position].categoryid,
                            CATEGORYNAME to categoryList[position].cname,
                            CATEGORYDATA to categoryJson
                        )
                    )
                    startActivity(intent)
                }
            })
        recyclerViewGKType!!.adapter = categoryAdapter
    }

    /**
     * Api call get data category
     */
    fun typeCategoryServiceBaseActivity() {
        // The loader is shown before the connectivity check, so both the online branch and the
        // offline branch must hide it.
        loader.showDialog(activity!!)
        if (connection.isConnection(activity!!)) {

            AppController.clientInstance?.apiService?.getTypeCategoryService(
                SharedPref.getString(SharedPref.userId, "").toString(),
                SharedPref.getString(SharedPref.token, "").toString(),
            )?.enqueue(
                object : CustomCallback<GetDefaultResponse?>() {
                    override fun onCustomResponse(
                        call: Call<GetDefaultResponse?>,
                        response: Response<GetDefaultResponse?>
                    ) {
                        loader.hideDialog()
                        // If the response is not successful or its data is null, only the loader
                        // is hidden here. categoryList and the no-data text keep their last state.
                        if (response.isSuccessful) {
                            if (response.body()?.data != null) {
                                // Replacing the shared cache means the next onCreateView also
                                // reads this response, not the older list.
                                Constants.typeList = response.body()?.data!!
                                for (i in 0 until Constants.typeList.size) {
                                    if (Constants.typeList[i].typeid == GKTYPEID) {
                                        categoryList = Constants.typeList[i].category!!
                                        break
                                    }
                                }
                                categoryAdapter!!.setList(
                                    categoryList
                                )
                                checkList()
                            }
                        }
                    }

                    override fun onCustomFailure(
                        call: Call<GetDefaultResponse?>,
                        t: Throwable?,
                        errorResponse: RestError
                    ) {
                        loader.hideDialog()
                        checkList()
                        // A 401 status shows no message. Every other failure passes the error's
                        // message to SharedPref.message.
                        if (errorResponse.status != 401) {
                            SharedPref.message(errorResponse.message.toString())
                        }
                    }
                })
        } else {
            checkList()
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    /**
     * Shows the no-data text when categoryList is empty. For example, with no matching type, or a
     * matching type with zero categories, it becomes VISIBLE. Otherwise it is GONE.
     */
    fun checkList() {
        if (categoryList.isEmpty()) {
            nodtaFountTextView!!.visibility = View.VISIBLE
        } else {
            nodtaFountTextView!!.visibility = View.GONE
        }
    }

}
