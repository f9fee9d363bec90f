/*
 * Lists a topic's articles and lets the user open, pin or unpin, copy, delete or rename each one.
 * The fragment shares a TopicViewModel looked up by TopicHelper.currentLink. initData collects
 * that model's articleList flow and rebinds the adapter on each emission, while onResume and each
 * successful server action call loadPage to refresh it. Taps reach the adapter's two callbacks,
 * which open the article or the NewArticleChooseDialog. Each dialog action runs an ApiClient call
 * in lifecycleScope and shows the server's errMsg on failure.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.dalrarix.common.dialog.DialogType
import com.dalrarix.common.dialog.EditDialog
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.dataOrNull
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.TopicArticleCardAdapter
import com.dalrarix.main.databinding.FragmentTopicArticleBinding
import com.dalrarix.main.ui.dialog.NewArticleChooseDialog
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.ChangeArticleTitleReq
import com.dalrarix.network.params.NewArticleItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import res.ColorRes
import toast.ToastUtils

class TopicArticleFragment : BaseBindingFragment<FragmentTopicArticleBinding>() {

	/**
	 * Resolved once, at construction, so the value of TopicHelper.currentLink at that moment fixes
	 * which shared view model this fragment uses.
	 */
	private var viewModel = ViewModelLocator.getInstance().get(
		TopicHelper.currentLink, TopicViewModel::class.java
	)

	private val activityLauncher =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
			{ result: ActivityResult ->
			})

	private val articleAdapter = TopicArticleCardAdapter().apply {
		articleClickListener = { article ->
			onItemClick(article)
		}
		moreClickListener = { item, v ->
			onItemMoreClick(item, v)
		}
	}

	/**
	 * Refetches on every resume, so the list is reloaded whenever the fragment returns to the
	 * foreground, such as after an article opened by onItemClick is closed.
	 */
	override fun onResume() {
		super.onResume()
		viewModel.loadPage()
	}

	override fun initView(view: View, savedInstanceState: Bundle?) {
		binding?.run {
			// With no animator, list resets from setData show no item change animations.
			recyclerView.itemAnimator = null
			// emit is a suspend call, so it needs a coroutine; throttling limits how often true is
			// emitted.
			rootView.setOnThrottledClick {
				lifecycleScope.launch {
					viewModel.collapsedMoment.emit(true)
				}
			}
		}
	}

	override fun initData() {
		lifecycleScope.launch {
			// collect does not return while lifecycleScope is active, so this keeps rebinding the
			// list for the fragment's whole life.
			viewModel.articleList.collect {
				showArticles(it.list)
			}
		}
	}

	/**
	 * Runs on every emission, setting the adapter and a fresh LinearLayoutManager each time. The
	 * empty image and text show only for an empty list, and the bottom line always shows.
	 * Permission is applied only when dataOrNull yields a value; otherwise the adapter keeps what
	 * it had.
	 */
	private fun showArticles(articles: List<NewArticleItem>): RecyclerView? {
		return binding?.recyclerView?.apply {
			adapter = articleAdapter
			layoutManager = LinearLayoutManager(this.context)
			setVisibleOrGone(binding?.tvEmpty, articles.isEmpty())
			setVisibleOrGone(binding?.ivEmpty, articles.isEmpty())
			articleAdapter.setData(articles)
			binding?.tvBottomLine.show()
			//设置权限
			viewModel.subscriptionStatus.dataOrNull()?.let { pay ->
				articleAdapter.setUserPermission(pay)
			}
		}
	}



	private fun onItemMoreClick(item: NewArticleItem, v: View) {
		activity?.let {
			NewArticleChooseDialog(
				it,
				item.pinned, !item.topicAbstract,
				viewModel.isPastFirstPage,
				onClickTop = {
					if (item.pinned) {
						// The item's current pinned flag picks unpin versus pin. Success reloads
						// the page so the new order appears.
						lifecycleScope.launch {
							val result = ApiClient.apiService.unpinArticle(item.id)
							if (result.isCodeSuc()) {
								viewModel.loadPage()
							} else {
								withContext(Dispatchers.Main) {
									ToastUtils.showToast(result.errMsg)
								}
							}
						}
					} else {
						lifecycleScope.launch {
							val result = ApiClient.apiService.pinArticle(item.id)
							if (result.isCodeSuc()) {
								viewModel.loadPage()
							} else {
								showToast(result.errMsg)
							}
						}
					}
				},
				onClickCopyTo = {
					lifecycleScope.launch {
						val result = ApiClient.apiService.importArticle(item.id)
						if (result.isCodeSuc()) {
							withContext(Dispatchers.Main) {
								ToastUtils.showToast("已成功复制到「知识库」！")
							}
						} else {
							withContext(Dispatchers.Main) {
								ToastUtils.showToast(result.errMsg)
							}
						}
					}
				},
				onClickDelete = {
					MessageDialog(it).setTitle("确定删除")
						.setMessage("您确定要将此文章删除吗？")
						.setConfirmTextColor(ResourceUtils2.getColor(ColorRes.primary))
						.setOnConfirm { dialog ->
							deleteTopicArticle(item)
							// Dismisses right after starting the delete, without waiting for the
							// server's answer.
							dialog?.dismiss()
						}.setOnCancel { dialog ->
							dialog?.dismiss()
						}.show()
				},
				onClickChangeTitle = {
					EditDialog(requireActivity(), DialogType.CreateFile)
						.setTitle("修改标题")
						.setHint("请输入标题")
						.setMessage(item.title)
						.setOnConfirm { dialog, text ->
							if (text.isNotEmpty()) {
								// A blank title sends no request and only shows a toast. The
								// dialog is dismissed either way.
								lifecycleScope.launch {
									val result = ApiClient.apiService.updateArticleTitle(
										ChangeArticleTitleReq(item.id, text)
									)
									if (result.isCodeSuc()) {
										withContext(Dispatchers.Main) {
											ToastUtils.showToast("标题修改成功")
										}
										viewModel.loadPage()
									} else {
										withContext(Dispatchers.Main) {
											ToastUtils.showToast(result.errMsg)
										}
									}
								}
							} else {
								ToastUtils.showToast("请输入新的标题名称")
							}
							dialog?.dismiss()
						}.setOnCancel { dialog ->
							dialog?.dismiss()
						}.build().show()
				},
			).show()
		}
	}

	/**
	 * Passes the view model's isPastFirstPage and hasDisplayMoment values as read at click time.
	 */
	private fun onItemClick(item: NewArticleItem) {
		context?.run {
			TopicHelper.openMilkdownArticle(
				this,
				item.id,
				item.title,
				viewModel.isPastFirstPage,
				viewModel.hasDisplayMoment()
			)
		}
	}

	private fun deleteTopicArticle(item: NewArticleItem) {
		lifecycleScope.launch {
			val result = ApiClient.apiService.deleteArticle(item.id)
			if (result.isCodeSuc()) {
				withContext(Dispatchers.Main) {
					ToastUtils.showToast("删除成功")
				}
				// The deleted item leaves the screen only when this reload makes articleList emit
				// again.
				viewModel.loadPage()
			} else {
				withContext(Dispatchers.Main) {
					ToastUtils.showToast(result.errMsg)
				}
			}
		}
	}

}
