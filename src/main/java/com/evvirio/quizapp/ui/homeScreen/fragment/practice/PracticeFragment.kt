/*
 * Lists practice types from the shared Constants.typeList and opens CategoryScreen for the type
 * the user taps. When the view is created, it shows the host activity's top bar, attaches a
 * TypeAdapter over the current shared list, and toggles a no-data label. Pulling to refresh calls
 * the type-category service with the stored user id and token. A successful response with data
 * replaces Constants.typeList and pushes it into the adapter. Because that callback uses
 * typeAdapter, setAdapter must run before any refresh.
 */
package com.evvirio.quizapp.ui.homeScreen.fragment.practice

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.evvirio.quizapp.R
import com.evvirio.quizapp.controller.AppController
import com.evvirio.quizapp.network.CustomCallback
import com.evvirio.quizapp.network.RestError
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultResponse
import com.evvirio.quizapp.ui.categoryScreen.activity.CategoryScreen
import com.evvirio.quizapp.ui.homeScreen.adapter.TypeAdapter
import com.evvirio.quizapp.utils.CheckInternetConnection
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.LoaderDialog
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref
import com.google.android.gms.ads.rewarded.RewardedAd

import retrofit2.Call
import retrofit2.Response

class PracticeFragment : Fragment() {

    private var recyclerViewType: RecyclerView? = null
    private var typeAdapter: TypeAdapter? = null
    var topView: RelativeLayout? = null
    var nodtaFountTextView: AppCompatTextView? = null
    val loader: LoaderDialog = LoaderDialog()
    var connection: CheckInternetConnection = CheckInternetConnection()
    private var typeResponse = GetDefaultResponse()
    var rewardAd: RewardedAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_practice, container, false)
        // rl_topView belongs to the host activity's layout, not this fragment's, so every activity
        // that hosts this fragment must contain that id.
        topView = activity!!.findViewById(R.id.rl_topView)
        topView!!.visibility = View.VISIBLE

        recyclerViewType = view.findViewById(R.id.rv_type)
        nodtaFountTextView = view.findViewById(R.id.tv_noDataFoundPractice)

        view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_type)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                // The swipe spinner is cleared at once, before the request finishes, so the loader
                // dialog is the only progress shown during the call.
                override fun onRefresh() {
                    typeCategoryServiceBaseActivity()
                    view.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_type).isRefreshing =
                        false
                }
            })

        recyclerViewType!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        setAdapter()
        // This runs after setAdapter so the label matches the list the adapter was just given,
        // which may already be filled from an earlier load.
        checkList()

        return view
    }

    /**
     * Visibility depends on the shared list, not on the adapter, so both must hold the same list
     * for the label to match what is on screen.
     */
    fun checkList() {
        if (Constants.typeList.isEmpty()) {
            nodtaFountTextView!!.visibility = View.VISIBLE
        } else {
            nodtaFountTextView!!.visibility = View.GONE
        }
    }

    fun typeCategoryServiceBaseActivity() {
        // The dialog opens before the connection check, so every branch below has to hide it.
        loader.showDialog(activity!!)
        if (connection.isConnection(activity!!)) {
            AppController.getClientInstance()?.apiService?.getTypeCategoryService(
                "${SharedPref.getString(SharedPref.userId, "")}",
                "${SharedPref.getString(SharedPref.token, "")}"
            )
                ?.enqueue(object : CustomCallback<GetDefaultResponse>() {
                    override fun onCustomResponse(
                        call: Call<GetDefaultResponse>,
                        response: Response<GetDefaultResponse>
                    ) {
                        loader.hideDialog()
                        if (response.isSuccessful) {
                            // Only a successful response with non-null data replaces the list. A
                            // success without data leaves the old list and the label as they were.
                            if (response?.body()?.data != null) {
                                Constants.typeList = response.body()?.data!!
                                // The adapter gets the same list object the click handler indexes,
                                // which keeps tap positions matched to the items shown.
                                typeAdapter!!.setList(Constants.typeList)
                                checkList()
                            }
                        }
                    }

                    override fun onCustomFailure(
                        call: Call<GetDefaultResponse>,
                        t: Throwable?,
                        errorResponse: RestError
                    ) {
                        loader.hideDialog()
                        // After a failure the list keeps its last contents, and the label is
                        // checked again against them.
                        checkList()
                        // 401 is not shown to the user
                        if (errorResponse.status == 401) {
                        } else {
                            SharedPref.message("${errorResponse.message}")
                        }
                    }

                })
        } else {
            // With no connection, no request is sent. The label is checked, the dialog closed, and
            // a message asks the user to connect.
            checkList()
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }

    private fun setAdapter() {
        typeAdapter = TypeAdapter(Constants.typeList, object : MyClickListener {
            override fun onItemClicked(view: View, position: Int, clickOn: String) {
                // The tapped row's position selects the shared list entry. For example, tapping
                // position 2 sends typeList[2].name as TYPENAME and typeList[2].typeid as TYPEID.
                startActivity(
                    Intent(activity!!, CategoryScreen::class.java).putExtras(
                        bundleOf(
                            Constants.TYPENAME to Constants.typeList[position].name,
                            Constants.TYPEID to Constants.typeList[position].typeid
                        )
                    )
                )
            }
        })
        recyclerViewType!!.adapter = typeAdapter
    }
}
