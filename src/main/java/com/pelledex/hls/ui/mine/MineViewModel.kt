/*
 * Backs the profile tab by turning a UserInfo into observable fields for the bound layout, and
 * exposes BindingCommands that open screens depending on login state. The UserInfo comes from the
 * server, or from the CacheStore copy when the server answers with another code. refreshUserInfo
 * is the entry point: it either calls login or fetches user info, and both paths end in
 * updateUserInfo, the only method here that writes the observable fields. The command lambdas read
 * loggedIn and userInfo, so any command run before the first update sees loggedIn false and a null
 * user. Invite codes go through submitInviteCode and InviteCodeSubscriber.
 */
package com.pelledex.hls.ui.mine

import android.app.Application
import android.app.Dialog
import android.text.SpannableString
import android.text.TextUtils
import android.view.View

import androidx.databinding.ObservableField

import app.ads.AdConfig
import app.ads.AdLogger
import app.ads.CacheStore
import app.ads.ScoreFormatter

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ActivityUtils
import com.shared.app.widget.dialog.InviteCodeDialog
import mvvm.binding.command.BindingAction
import mvvm.binding.command.BindingCommand
import mvvm.binding.command.BindingConsumer
import app.video.base.bus.RxBus
import app.video.main.ads.share.ShareToolUtil
import com.shared.mvvm.bus.event.SingleLiveEvent
import com.shared.mvvm.utils.TimeUtils

import com.blankj.utilcode.util.ToastUtils
import com.pelledex.hls.app.AppApplication
import com.pelledex.hls.data.AppRepository
import com.pelledex.hls.data.SimpleEasySubscriber
import com.pelledex.hls.data.VideoApi
import com.pelledex.hls.entity.BaseBean
import com.pelledex.hls.entity.HomeTabEvent
import com.pelledex.hls.entity.UserInfo
import com.pelledex.hls.entity.UserInfoResp
import com.pelledex.hls.ui.feedback.FeedbackAt
import com.pelledex.hls.ui.login.LoginAt
import com.pelledex.hls.ui.mine.collection.CollectionListAt
import com.pelledex.hls.ui.mine.share.ExtensionRecordAt
import com.pelledex.hls.ui.mine.upload.MyUploadVideoAt
import com.pelledex.hls.ui.userinfo.UserInfoAt
import com.pelledex.mvvmhabit.base.BaseViewModel

class MineViewModel(application: Application, model: AppRepository?) : BaseViewModel<AppRepository?>(application, model) {

    // 用户信息
    val userInfo: ObservableField<UserInfo?> = ObservableField()
    /**
     * Starts false and is changed only by updateUserInfo; while it is false, userInfoCommand and
     * collectionCommand open LoginAt.
     */
    val loggedIn = ObservableField(false)

    // 名称
    val nickname = ObservableField<String>()

    /**
     * Emits userInfo.pic once for each updateUserInfo call.
     */
    val picEvent = SingleLiveEvent<String?>()

    /**
     * 用户id
     */
    val userId = ObservableField<String>()

    /**
     * 邀请好友
     */
    val inviteCountText: ObservableField<SpannableString?> = ObservableField()

    /**
     * 邀请好友
     */
    val inviteDurationText: ObservableField<SpannableString?> = ObservableField()

    /**
     * 免广告提示
     */
    val freeAdLabel = ObservableField<String?>()

    /**
     * 免广告剩余时长
     */
    val freeTimeText = ObservableField<String>()

    /**
     * 免广告时长是否可见
     * View.VISIBLE = 0;
     * View.INVISIBLE = 4;
     * View.GONE = 8;
     */
    val adVisibility = ObservableField(0)

    val messageEvent = SingleLiveEvent<String?>()

    /**
     * 完善用户信息
     */
    val userInfoCommand = BindingCommand<Any?>(BindingAction {
        // The field holds a nullable Boolean, so only an explicit false opens LoginAt; a null
        // value opens UserInfoAt.
        if (loggedIn.get() == false) {
            startActivity(LoginAt::class.java)
        } else {
            startActivity(UserInfoAt::class.java)
        }
    })

    /**
     * 分享
     */
    val shareCommand = BindingCommand<Any?>(ShareTabAction)

    /**
     * 推广记录
     */
    val extensionCommand = BindingCommand<Any?>(BindingAction { startActivity(ExtensionRecordAt::class.java) })

    /**
     * 观看历史
     */
    val historyCommand = BindingCommand<Any?>(BindingAction { startActivity(HistoryAt::class.java) })
    val layoutType = ObservableField("view")
    val collectionCommand = BindingCommand<Any?>(BindingAction {
        if (loggedIn.get() == true) {
            startActivity(CollectionListAt::class.java)
        } else {
            startActivity(LoginAt::class.java)
        }
    })

    /**
     * 点击下载
     */
    val downloadCommand = BindingCommand<Any?>(BindingAction { startActivity(DownloadAt::class.java) })

    /**
     * 点击审核视频(匿名模式 跳转到登陆页面)
     */
    val uploadCommand = BindingCommand<Any?>(BindingAction {
        val user = userInfo.get()
        // Only a known user with login_type 1 is sent to LoginAt; before any UserInfo arrives,
        // userInfo is null and the upload screen opens directly.
        if (user != null && user.login_type == 1) {
            startActivity(LoginAt::class.java)
        } else {
            startActivity(MyUploadVideoAt::class.java)
        }
    })

    /**
     * 意见反馈
     */
    val feedbackCommand = BindingCommand<View?>(
        object : BindingConsumer<View?> {
            override fun call(view: View?) {
                startActivity(FeedbackAt::class.java)
            }
        })

    /**
     * 系统设置
     */
    val settingCommand = BindingCommand<Any?>(BindingAction { startActivity(SettingAt::class.java) })

    /**
     * 邀请弹窗
     */
    val inviteCommand = BindingCommand<Any?>(BindingAction {
        // A saved inviteCode, written by InviteCodeSubscriber after a success code, makes this
        // show a toast instead of the dialog.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("inviteCode")))
            // The dialog gets the current top activity as its host and this view model.
            InviteCodeDialog(ActivityUtils.getTopActivity(), this@MineViewModel)
                .show()
        else
            ToastUtils.showLong("您已经输入过邀请码")
    })

    /**
     * Gives five days per invite plus cumulative bonuses: 3 invites give 15+5=20, and 10 give
     * 50+5+10+30=95. From 50 invites up, a fixed label replaces the number.
     */
    private fun formatInviteDays(count: Int): String {
        var days = count * 5
        if (count >= 3) days += 5
        if (count >= 5) days += 10
        if (count >= 10) days += 30
        if (count >= 50) return "永久"
        return days.toString()
    }

    /**
     * Every update is first written to CacheStore, which makes it the fallback for
     * refreshUserInfo. savetoken is true only for responses from login.
     */
    fun updateUserInfo(userInfo: UserInfo, savetoken: Boolean = false) {
        CacheStore.saveObject(AppApplication.getInstance(), userInfo)
        if (savetoken) SPUtils.getInstance().put("appToken", userInfo.token)
        this.userInfo.set(userInfo)
        picEvent.setValue(userInfo.pic)

        // login_type 1 counts as not logged in: the nickname slot shows a login prompt and
        // loggedIn turns false, so the commands route to LoginAt.
        if (userInfo.login_type == 1) {
            nickname.set("点击登录")
            loggedIn.set(false)
        } else {
            nickname.set(userInfo.nickname)
            loggedIn.set(true)
        }

        userId.set("ID:" + userInfo.user_id)
        SPUtils.getInstance().put("invite_url", userInfo.invite_url)
        ShareToolUtil.saveSharePic(userInfo.share_pic)
        // The count and the day strings get a unit suffix before ScoreFormatter turns them into
        // the SpannableString the layout shows.
        inviteCountText.set(ScoreFormatter.format(userInfo.invited_count.toString() + "人"))
        // A zero or negative count skips formatInviteDays and shows zero days.
        if (userInfo.invited_count > 0) {
            inviteDurationText.set(ScoreFormatter.format(formatInviteDays(userInfo.invited_count) + "天"))
        } else {
            inviteDurationText.set(ScoreFormatter.format("0天"))
        }
        // free_time is multiplied by 1000 to compare with the millisecond clock, so it is read as
        // seconds; an expiry at or before now hides the countdown.
        if (userInfo.free_time * 1000L > System.currentTimeMillis()) {
            adVisibility.set(View.VISIBLE)
            freeTimeText.set(TimeUtils.format(userInfo.free_time * 1000L).toString())
            freeAdLabel.set("剩余免广告：")
            // The application-wide free time is set in both branches, to the expiry in
            // milliseconds or to 0, so it follows the UserInfo of each update.
            AppApplication.getInstance().setFreeTime(userInfo.free_time * 1000L)
        } else {
            freeAdLabel.set("邀请好友获得终身免广告特权")
            adVisibility.set(View.GONE)
            AppApplication.getInstance().setFreeTime(0)
        }
    }

    private fun login() {
        val map = HashMap<String, String>()
        // The login request is sent with an empty parameter map. Only code 10000 with a non-null
        // result is applied, and that call also stores the token; any other response leaves the
        // fields unchanged.
        VideoApi.getInstance().login(map).subscribe(object : SimpleEasySubscriber<UserInfoResp>() {
            public override fun onSuccess(userInfoResp: UserInfoResp) {
                if (userInfoResp.code == 10000 && userInfoResp.result != null) {
                    updateUserInfo(userInfoResp.result, true)
                }
            }

            public override fun getClassType(): Class<UserInfoResp> {
                return UserInfoResp::class.java
            }
        })
    }

    fun refreshUserInfo() {
        // Without a stored appToken the user-info request is skipped and login runs instead.
        // login stores the token it receives through updateUserInfo(..., true).
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("appToken"))) {
            login()
            return
        }
        VideoApi.getInstance().userInfo()
            .subscribe(object : SimpleEasySubscriber<UserInfoResp>() {
                public override fun onSuccess(bean: UserInfoResp) {
                    // Code 10000 with a null result changes nothing.
                    if (bean.code == 10000) {
                        if (bean.result != null) {
                            AdLogger.logError("===========>>>> 用户ID: " + bean.result.user_id)
                            // An is_show value of 3 ends the process instead of updating the
                            // fields.
                            if (bean.result.is_show == 3) {
                                System.exit(0)
                            } else updateUserInfo(bean.result)
                        }
                    } else if (bean.code == 10004) { // 未登录
                        // Clearing account and appToken before login keeps later refreshUserInfo
                        // calls on the login path until a new token is stored.
                        SPUtils.getInstance().put("account", "")
                        SPUtils.getInstance().put("appToken", "")
                        login()
                    } else {
                        // 获取缓存
                        val user = CacheStore.load(AppApplication.getInstance(), UserInfo::class.java)
                        if (user != null) updateUserInfo(user)
                    }
                }

                public override fun getClassType(): Class<UserInfoResp> {
                    return UserInfoResp::class.java
                }
            })
    }

    /**
     * Starts no activity; it posts a HomeTabEvent with TAB_SHARE on the default RxBus, so the
     * subscriber of that event handles sharing.
     */
    object ShareTabAction : BindingAction {
        override fun call() {
            RxBus.getDefault().post(HomeTabEvent(HomeTabEvent.TAB_SHARE))
        }
    }

    // 邀请码
    fun submitInviteCode(dialog: Dialog, code: String) {
        // Each submission gets its own subscriber holding the dialog and the code, so the code can
        // be saved once the server accepts it.
        VideoApi.getInstance().postCode(code).subscribe(InviteCodeSubscriber(dialog, code))
    }

    class InviteCodeSubscriber(private val myDlg: Dialog, private val code: String) :
        SimpleEasySubscriber<BaseBean>() {

        /**
         * Runs on success and on failure, so the dialog is dismissed whatever the outcome.
         */
        public override fun onFinish(success: Boolean, bean: BaseBean?, error: Throwable?) {
            super.onFinish(success, bean, error)
            myDlg.dismiss()
        }

        public override fun onSuccess(bean: BaseBean) {
            super.onSuccess(bean)
            // The code is stored only when AdConfig judges the response code a success; the server
            // message is shown as a toast in every case.
            if (AdConfig.isSuccessCode(bean.code)) {
                myDlg.dismiss()
                SPUtils.getInstance().put("inviteCode", code)
            }
            ToastUtils.showLong(bean.message)
        }

        public override fun getClassType(): Class<BaseBean> {
            return BaseBean::class.java
        }
    }
}
