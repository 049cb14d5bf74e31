/*
 * Shows the categories of one type in a two-column grid and opens the level screen for the tapped
 * category. The type id and name arrive in the intent extras, and the categories are looked up by
 * that id in the shared Constants.typeList. The lookup runs at creation and again on each
 * swipe-to-refresh, so a refresh only re-reads that in-memory list and fetches nothing. A no-data
 * view is shown when the resolved list is empty. The tapped category is passed on as its ids, its
 * name and a Gson JSON copy.
 */
package com.evvirio.quizapp.ui.categoryScreen.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultTypeCategory
import com.evvirio.quizapp.ui.categoryScreen.adapter.CategoryAdapter
import com.evvirio.quizapp.ui.levelScreen.activity.LevelScreen
import com.evvirio.quizapp.ui.notificationScreen.activity.NotificationScreen
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref
import com.google.gson.Gson

class CategoryScreen : AppCompatActivity() {

    /**
     * Stays empty when no entry in Constants.typeList matches typeId, which makes checkList show
     * the no-data view.
     */
    private var categoryList: List<GetDefaultTypeCategory> = listOf()
    private var categoryAdapter: CategoryAdapter? = null
    var typeId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_screen)

        val backbtn: AppCompatImageView = findViewById(R.id.iv_back)
        backbtn.setOnClickListener {
            finish()
        }

        SharedPref.activity = this
        val notificationCount: RelativeLayout = findViewById(R.id.rl_notificationCount)
        notificationCount.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    NotificationScreen::class.java
                )
            )
        }

        val refreshLayout: SwipeRefreshLayout = findViewById(R.id.swiperefresh_category)
        refreshLayout.setOnRefreshListener {
            // Re-reads the categories for typeId, so changes made to Constants.typeList since
            // creation show up; the first matching type wins, and if none matches, the previous
            // categoryList is kept.
            for (i in 0 until Constants.typeList.size) {
                if (Constants.typeList[i].typeid == typeId) {
                    categoryList = Constants.typeList[i].category!!
                    break
                }
            }
            // categoryAdapter is assigned in onCreate through setAdapter, which completes before
            // the user can start a refresh.
            categoryAdapter!!.setList(categoryList)
            checkList()
            // The lookup is synchronous, so the spinner is cleared as soon as the list is updated.
            refreshLayout.isRefreshing = false
        }

        val data = intent.extras
        val typeName: String = data?.getString(Constants.TYPENAME, "").toString()
        // With no extras, data is null, so typeName and typeId become the text "null". Such a
        // typeId matches no type unless one has that id, and the empty-list view appears.
        typeId = data?.getString(Constants.TYPEID, "").toString()

        val title: AppCompatTextView = findViewById(R.id.tv_title)
        title.text = typeName

        val subCategoryRecyclerView: RecyclerView = findViewById(R.id.rv_subcategory)
        subCategoryRecyclerView.layoutManager = GridLayoutManager(this, 2)
        // The adapter is built first with the still-empty list and then receives the resolved list
        // through setList below.
        setAdapter()
        for (i in 0 until Constants.typeList.size) {
            if (Constants.typeList[i].typeid == typeId) {
                categoryList = Constants.typeList[i].category!!
                break
            }
        }
        categoryAdapter!!.setList(categoryList)
        checkList()
    }

    private fun setAdapter() {
        // The listener indexes the categoryList field when the click happens, so it uses whatever
        // list was last assigned to the field, including after a refresh.
        categoryAdapter =
            CategoryAdapter(categoryList,
                object : MyClickListener {
                    override fun onItemClicked(view: View, position: Int, clickOn: String) {
                        val intent = Intent(this@CategoryScreen, LevelScreen::class.java)
                        // The whole category is serialized with Gson so LevelScreen can receive it
                        // as a string under CATEGORYDATA, next to its separate typeid, categoryid
                        // and cname extras.
                        val myJson = Gson().toJson(categoryList[position])
                        val bundles = bundleOf(
                            Constants.TYPEID to categoryList[position].typeid,
                            Constants.CATEGORYID to categoryList[position].categoryid,
                            Constants.CATEGORYNAME to categoryList[position].cname,
                            Constants.CATEGORYDATA to myJson
                        )
                        intent.putExtras(bundles)
                        startActivity(intent)
                    }

                })
        // This is the same view that received the two-column GridLayoutManager in onCreate.
        val categoryRecyclerView: RecyclerView = findViewById(R.id.rv_subcategory)
        categoryRecyclerView.adapter = categoryAdapter
    }

    /**
     * Only the no-data view is toggled; the grid itself stays visible whether or not the list is
     * empty.
     */
    fun checkList() {
        if (categoryList.isEmpty()) {
            findViewById<View>(R.id.nodata_categoryList).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.nodata_categoryList).visibility = View.GONE
        }
    }
}
